/*
 * Holds one day's entry in a change-log reply: the date string, its parsed time, and the ids of
 * the logs filed that day, in the order they were added.
 */
package com.quadalix.cn.nb.daily;

import java.util.ArrayList;

public class NBDailyDateItem {

	private String report_time;
	/**
	 * Starts at 0. NBDailyData.getDateMap fills it by parsing report_time with the "yyyy-MM-dd"
	 * format.
	 */
	private long nb_report_time;
	private ArrayList<Integer> mLogList;
	
	public NBDailyDateItem() {
		report_time = "";
		nb_report_time = 0;
		mLogList = new ArrayList<Integer>();
	}
	
	public String getReport_time() {
		return report_time;
	}
	public void setReport_time(String report_time) {
		this.report_time = report_time;
	}
	
	
	public long getNb_report_time() {
		return nb_report_time;
	}

	public void setNb_report_time(long nb_report_time) {
		this.nb_report_time = nb_report_time;
	}

	public ArrayList<Integer> getLogList() {
		return mLogList;
	}
	
	public int getLogListItem(int position){
		return mLogList.get(position);
	}
	
	public int getLogListSize(){
		return mLogList.size();
	}
	
	/**
	 * No duplicate check is made, unlike NBDailyData.addDateList.
	 */
	public void addLogList(int item){
		mLogList.add(item);
	}
	public void clearLogList(){
		mLogList.clear();
	}

}
