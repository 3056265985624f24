/*
 * Caches sign records in two maps of SignDayItem, one keyed by each day's local midnight in
 * seconds and one keyed by user id, plus a list of user ids. Both map getters create and store an
 * empty item on a miss, so they never return null. LinkedHashMap keeps days and users in insertion
 * order.
 */
package com.quadalix.cn.sign;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class SignInfo {

	private LinkedHashMap<Long, SignDayItem>mSignDayMap;
	private LinkedHashMap<Integer, SignDayItem>mUserSignMap;
	
	private long time;
	
	private ArrayList<Integer> signUserIdList;
	
	public SignInfo() {
		mSignDayMap = new LinkedHashMap<Long, SignDayItem>();
		mUserSignMap = new LinkedHashMap<Integer, SignDayItem>();
		time = 0;
		signUserIdList = new ArrayList<Integer>();
	}
	
	
	public SignDayItem getSignDayMap(long time) {
		SignDayItem item = mSignDayMap.get(time);
		if(item == null){
			item = new SignDayItem();
			item.setTime(time);
			mSignDayMap.put(time, item);
		}
		return item;
	}
	
	public void addSignDayMap(SignItem item) {
		Calendar calendar = Calendar.getInstance();
		// Seconds are turned into milliseconds, so the millisecond field is already 0 and the set
		// below gives an exact local midnight; e.g. 09:30 maps to 00:00:00 of that day.
		calendar.setTimeInMillis(item.getSign_in_time() * 1000l);
		
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		long time = calendar.getTimeInMillis() / 1000;
		
		// time tracks the newest sign-in time seen and is reset to 0 only by clearSignDayMap.
		if(item.getSign_in_time() > this.time){
			this.time = item.getSign_in_time();
		}
		
		SignDayItem mDayItem = mSignDayMap.get(time);
		if(mDayItem == null){
			mDayItem = new SignDayItem();
			mDayItem.setTime(time);
			mSignDayMap.put(time, mDayItem);
		}
		
		mDayItem.addSignList(item);
		
	}
	
	public void clearSignDayMap() {
		mSignDayMap.clear();
		time = 0;
	}
	
	public long getTime() {
		return time;
	}
	
	
	
	public void clearUserSignMap() {
		mUserSignMap.clear();
	}
	
	public SignDayItem getUserSignMap(int user_id) {
		SignDayItem item = mUserSignMap.get(user_id);
		if(item == null){
			item = new SignDayItem();
			mUserSignMap.put(user_id, item);
		}
		return item;
	}
	
	
	public ArrayList<Integer> getSignUserIdList() {
		return signUserIdList;
	}
	
	public int getSignUserIdListItem(int index) {
		return signUserIdList.get(index);
	}

	public int getSignUserIdListSize() {
		return signUserIdList.size();
	}

	public void addSignUserIdList(int userId) {
		signUserIdList.add(userId);
	}
	
	/**
	 * Because it takes an Integer, this calls ArrayList.remove(Object), which removes the first
	 * equal id rather than the element at that index.
	 */
	public void removeSignUserIdList(Integer userId) {
		signUserIdList.remove(userId);
	}
	
	public boolean containsSignUserIdList(int userId) {
		return signUserIdList.contains(userId);
	}
	
	public void clearSignUserIdList() {
		signUserIdList.clear();
	}
	
}
