/*
 * Holds the sign records for the list: a map from sign log id to LocSignItem that creates entries
 * on demand, a list of ids, and a list of days with a map from each day to the ids signed on it.
 * The id and day lists refuse duplicates, but addDateMapList appends with no such check. The
 * getters hand out the live collections.
 */
package com.quadalix.cn.locationsign;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LocSignData {
	
	private ArrayList<Integer> mLocSignList ;
	private LinkedHashMap<Integer, LocSignItem> mLocSignMap ;
	
	private ArrayList<Long> mDateList ;
	private LinkedHashMap<Long, ArrayList<Integer>> mDateMap ;
	
	public LocSignData(){
		
		mLocSignList = new ArrayList<Integer>() ;
		mLocSignMap = new LinkedHashMap<Integer, LocSignItem> () ;
	
		mDateList = new ArrayList<Long>() ;
		mDateMap = new LinkedHashMap<Long, ArrayList<Integer>> () ;
	}


	public ArrayList<Integer> getLocSignList() {
		return mLocSignList;
	}
	
	public int getLocSignListItem(int index){
		return mLocSignList.get(index);
	}
	
	public int getLocSignListSize(){
		return mLocSignList.size() ;
	}
	
    /**
     * The linear contains check keeps ids unique and keeps the order of first insertion.
     */
    public void addLocSignList(int time) {
		if (!mLocSignList.contains(time)) {
			mLocSignList.add(time);
		}
	}
    
    public void clearLocSignList() {
  		mLocSignList.clear();
  	}

	/**
	 * Never returns null: an unknown id gets a new empty item carrying that id, which is stored,
	 * so later calls return the same object.
	 */
	public LocSignItem getLocSignMap(int signLogId) {

		LocSignItem item = mLocSignMap.get(signLogId) ;

		if (item == null){

			item = new LocSignItem() ;
			item.setSignLogId(signLogId);
			mLocSignMap.put(signLogId, item) ;
		}

		return item;
	}

	public ArrayList<Long> getDateList() {
		return mDateList;
	}
	
	public int getDateListSize(){
		return mDateList.size();
	}
	
	public long getDateListItem(int index){
		return mDateList.get(index);
	}

	public void addDateList(long date) {
		if (!mDateList.contains(date)) {
			mDateList.add(date);
		}
	}

	public boolean containsDateList(long date) {
		return mDateList.contains(date);
	}

	public LinkedHashMap<Long, ArrayList<Integer>> getDateMap() {
		return mDateMap;
	}
	
	/**
	 * Returns 0 for an unknown date.
	 */
	public int getDateMapListItem(long date, int index) {
		return mDateMap.containsKey(date)? mDateMap.get(date).get(index) : 0;
	}
	
	public int getDateMapListSize(long date) {
		return mDateMap.containsKey(date)? mDateMap.get(date).size() : 0;
	}

	/**
	 * Creates the day's list on first use; an id added twice for the same day appears twice.
	 */
	public void addDateMapList(long date, int sign_id) {
		
		if(mDateMap.containsKey(date)){  
			mDateMap.get(date).add(sign_id) ;
		}else{
			ArrayList<Integer> mIntegers = new ArrayList<Integer>() ;
			mDateMap.put(date, mIntegers) ;
			mDateMap.get(date).add(sign_id) ;
		}
	}
	
	public void clearAllDate(){
		mDateList.clear();
		mDateMap.clear();
	}

}
