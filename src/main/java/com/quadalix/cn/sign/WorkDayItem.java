/*
 * Holds one year's workday rules: a map from weekday to type, a list of rest dates and a list of
 * adjust dates that are worked despite holidays. Date lookups are linear exact string matches, and
 * the lists allow duplicates. Getters return the internal lists themselves, so changes through
 * them affect this item.
 */
package com.quadalix.cn.sign;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WorkDayItem {

	/**
	 * Keyed Monday=1 through Sunday=7. WorkDayConfig.isWorkDay treats type 1 as a workday.
	 */
	private LinkedHashMap<Integer, Integer> weekDayMap;
	
	private ArrayList<String> mRestDate;
	
	private ArrayList<String> mAdjustDate;
	
	
	public WorkDayItem(){
		weekDayMap = new LinkedHashMap<Integer, Integer>();
		mRestDate = new ArrayList<String>();;
		mAdjustDate = new ArrayList<String>();;
	}
	
	public void addWeekDayConfig(int week_day, int type){
		weekDayMap.put(week_day, type);
	}
	
	public int getWeekDayConfig(int week_day){
		// Missing weekdays default to 1, which isWorkDay reads as a workday.
		return weekDayMap.containsKey(week_day) ? weekDayMap.get(week_day) : 1;
	}
	
	public ArrayList<String> getRestDate() {
		return mRestDate;
	}

	public int getRestDateSize(){
		return mRestDate.size();
	}
	
	public String getRestDateItem(int index){
		return mRestDate.get(index);
	}
	
	public void addRestDate(String rest_date) {
		this.mRestDate.add(rest_date);;
	}

	public void clearRestDate(){
		mRestDate.clear();
	}
	
	public boolean containsRestDate(String date){
		return mRestDate.contains(date);
	}
	
	public ArrayList<String> getAdjustDate() {
		return mAdjustDate;
	}

	public String getAdjustDateItem(int index){
		return mAdjustDate.get(index);
	}
	
	public int getAdjustDateSize(){
		return mAdjustDate.size();
	}
	
	public void addAdjustDate(String adjust_date) {
		this.mAdjustDate.add(adjust_date);;
	}

	public void clearAdjustDate(){
		mAdjustDate.clear();
	}
	
	public void clearWeekDayMap(){
		weekDayMap.clear();
	}

	public boolean containsAdjustDate(String date){
		return mAdjustDate.contains(date);
	}
	
}
