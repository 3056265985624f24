/*
 * Sales amounts for one user, keyed by a period start time in epoch seconds, together with a list
 * of business ids. Lookups give 0 for missing periods, and getSaleAll adds up the amounts whose
 * keys fall inside a range.
 */
package com.quadalix.cn.customer.targetchart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class SaleTargetItem {
	
	private int user_id;
	private String user_name;
	
	private LinkedHashMap<Long, Integer> mSaleMap = new LinkedHashMap<Long, Integer>();
	private ArrayList<Integer> mBusinessList = new ArrayList<Integer>();
	
	public SaleTargetItem() {
		user_id = 0;
		user_name = "";
	}
	
	public int getUser_id() {
		return user_id;
	}
	
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	
	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public int getSaleMap(long time){
		// A time with no entry gives 0 instead of null.
		return mSaleMap.containsKey(time) ? mSaleMap.get(time) : 0;
	}
	
	/**
	 * Both ends are inclusive. Example: keys 100, 200 and 300 with amounts 1, 2 and 3, queried
	 * with start 150 and end 300, give 5.
	 */
	public int getSaleAll(long start, long end){
		int sale = 0;
		Iterator<Long> comIter = mSaleMap.keySet().iterator();
		while (comIter.hasNext()) {
			long key = comIter.next();
			if (start <= key && key <= end) {
				sale = sale + mSaleMap.get(key);
			}
		}
		return sale;
	}
	
	public void putSaleMap(long time, int sale){
		mSaleMap.put(time, sale);
	}
	
	public LinkedHashMap<Long, Integer> getSaleMap() {
		return mSaleMap;
	}

	public ArrayList<Integer> getBusinessList() {
		return mBusinessList;
	}
	
	public int getBusinessListSize(){
		return mBusinessList.size();
	}
	
	public int getBusinessListItem(int index){
		return mBusinessList.get(index);
	}
	
	public void addBusinessList(int business_id){
		mBusinessList.add(business_id);
	}
	
	public void removeBusinessList(int business_id){
		// The cast makes this remove by value instead of by index; only the first matching id is
		// removed.
		mBusinessList.remove((Integer)business_id);
	}

}
