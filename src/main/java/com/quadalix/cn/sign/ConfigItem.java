/*
 * Holds one year's sign settings: a year number, a single work-day item and a list of sign config
 * items that callers add to and read by index. clearConfigItem empties the list and the work-day
 * item's adjust dates, rest dates and weekday map, but leaves year as it is.
 */
package com.quadalix.cn.sign;

import java.util.ArrayList;

public class ConfigItem {

	private int year = 0;
	private WorkDayItem mWorkDayItem = new WorkDayItem();
	private ArrayList<SignConfigItem> mSignConfigItems = new ArrayList<SignConfigItem>();
	
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}

	public WorkDayItem getWorkDayItem() {
		return mWorkDayItem;
	}

	/**
	 * Returns the backing list itself, so changes made by the caller show up in this object.
	 */
	public ArrayList<SignConfigItem> getSignConfigItem(){
		return mSignConfigItems;
	}
	
	public int getSignConfigItemSize(){
		return mSignConfigItems.size();
	}
	
	public SignConfigItem getSignConfigItemItem(int index){
		return mSignConfigItems.get(index);
	}
	
	public void addSignConfigItemItem(SignConfigItem mSignConfigItem){
		mSignConfigItems.add(mSignConfigItem);
	}
	
	public void clearConfigItem(){
		mSignConfigItems.clear();
		mWorkDayItem.clearAdjustDate();
		mWorkDayItem.clearRestDate();
		mWorkDayItem.clearWeekDayMap();
	}
}
