/*
 * Holds a parsed change-log reply in three parts: an ordered list of date strings, a map from date
 * to the log ids for that day, and a map from log id to its NBDailyItem. The two lookup methods
 * create and store an entry on a miss, so the parser and onChildClick always get a non-null item
 * back.
 */
package com.quadalix.cn.nb.daily;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.logic.DateLogic;

public class NBDailyData {
	
	private ArrayList<String> mDateList;
	private LinkedHashMap<String, NBDailyDateItem> mDateMap;
	private LinkedHashMap<Integer, NBDailyItem> mLogMap;
	
	private DateLogic mDateLogic;
	
	public NBDailyData() {
		
		mDateList = new ArrayList<String>();
		mDateMap = new LinkedHashMap<String, NBDailyDateItem>();
		mLogMap = new LinkedHashMap<Integer, NBDailyItem>();
		
		mDateLogic = new DateLogic(null);
	}
	
	public ArrayList<String> getDateList() {
		return mDateList;
	}
	
	public String getDateListItem(int position){
		return mDateList.get(position);
	}
	
	public int getDateListSize(){
		return mDateList.size();
	}
	
	public void addDateList(String item){
		// Skips duplicates, so each date appears once however many logs it has.
		if( !mDateList.contains(item) ){
			mDateList.add(item);
		}
	}
	
	/**
	 * Clears all three collections together, so the list and maps never refer to entries from an
	 * earlier reply.
	 */
	public void clearDateList(){
		mDateList.clear();
		mDateMap.clear();
		mLogMap.clear();
	}
	
	public NBDailyDateItem getDateMap(String date) {
		NBDailyDateItem dateItem = mDateMap.get(date);
		if( dateItem == null ){
			dateItem = new NBDailyDateItem();
			dateItem.setReport_time(date);
			// The parsed time is stored on the new item alongside the raw string.
			dateItem.setNb_report_time( mDateLogic.getDateTime(date, "yyyy-MM-dd") );
			mDateMap.put(date, dateItem);
		}
		return dateItem;
	}
	
	public LinkedHashMap<String, NBDailyDateItem> getDateMap() {
		return mDateMap;
	}
	
	public NBDailyItem getLogMap(int log_id) {
		NBDailyItem nbDailyItem = mLogMap.get(log_id);
		// A miss creates an item with only its log id set, so it is never null but may hold no
		// other data.
		if( nbDailyItem == null ){
			nbDailyItem = new NBDailyItem();
			nbDailyItem.setLog_id(log_id);
			mLogMap.put(log_id, nbDailyItem);
		}
		return nbDailyItem;
	}

}
