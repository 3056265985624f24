/*
 * Holds funnel results for a time range: start and end times, a sale flag, an ordered list of
 * distinct user ids and a per-user SaleFunnelItem map that keeps insertion order.
 */
package com.quadalix.cn.customer.business.funnel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SaleFunnelData {
	
	private long start_time = 0, end_time = 0;
	
	private boolean isSale = false;
	
	private ArrayList<Integer> mUserList = new ArrayList<Integer>();
	
	private LinkedHashMap<Integer, SaleFunnelItem> mSaleMap = new LinkedHashMap<Integer, SaleFunnelItem>();
	
	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public boolean isSale() {
		return isSale;
	}

	public void setSale(boolean isSale) {
		this.isSale = isSale;
	}
	
	public ArrayList<Integer> getUserList() {
		return mUserList;
	}
	
	public int getUserListItem(int index){
		return mUserList.get(index);
	}
	
	public int getUserListSize(){
		return mUserList.size();
	}
	
	/**
	 * Duplicate ids are skipped; the contains check scans the whole list.
	 */
	public void addUserList(int user_id){
		if(!mUserList.contains(user_id)){
			mUserList.add(Integer.valueOf(user_id));
		}
	}
	
	/**
	 * Empties both collections but leaves the times and the flag as they were.
	 */
	public void clearSaleList(){
		mUserList.clear();
		mSaleMap.clear();
	}
	
	/**
	 * Never returns null: an unknown id gets a new zeroed item, which is stored in the map but not
	 * added to mUserList.
	 */
	public SaleFunnelItem getSaleMap(int user_id){
		SaleFunnelItem item = mSaleMap.get(user_id);
		if(item == null){
			item = new SaleFunnelItem();
			item.setUser_id(user_id);
			mSaleMap.put(user_id, item);
		}
		return item;
	}
	
}
