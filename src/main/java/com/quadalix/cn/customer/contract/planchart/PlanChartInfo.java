/*
 * Holds one user's chart entries keyed by date, in insertion order. getPlanChartMap(long) returns
 * the existing entry or creates and stores a new one with that date.
 */
package com.quadalix.cn.customer.contract.planchart;

import java.util.LinkedHashMap;

public class PlanChartInfo {
	
	private int user_id = 0;
	private int did = 0;
	private LinkedHashMap<Long, PlanChartItem> mPlanChartMap = new LinkedHashMap<Long, PlanChartItem>();
	
	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public PlanChartItem getPlanChartMap(long date){
		PlanChartItem item = mPlanChartMap.get(date);
		if(item == null){
			item = new PlanChartItem();
			item.date = date;
			// The new item is stored under the date it was just given, so a later lookup with the
			// same date finds it.
			mPlanChartMap.put(item.date, item);
		}
		return item;
	}

	public LinkedHashMap<Long, PlanChartItem> getPlanChartMap() {
		return mPlanChartMap;
	}
	
	public void clearPlanChartMap(){
		mPlanChartMap.clear();
	}
	
}
