/*
 * Holds one chart query's date range, axis mode and labels, a get-or-create map of per-user info,
 * and the series handed to the chart view. setShowXtext builds the x-axis labels from dateType,
 * dayCount and the month range. The labels are not rebuilt when those fields change, so it must be
 * called again after setting them.
 */
package com.quadalix.cn.customer.contract.planchart;

import android.graphics.Color;

import com.quadalix.view.ChartData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PlanChartData {

	private long start_time = 0;
	private long end_time = 0;
	private boolean isPlan = false;
	private LinkedHashMap<Integer, PlanChartInfo> mInfoMap = new LinkedHashMap<Integer, PlanChartInfo>();
	private int year = 0;
	private int start_month = 0;
	private int end_month = 0;
	private int dateType = 0;
	private int dayCount = 31;
	private String[] showXtext = null;
	/**
	 * The chart series is shared with the adapter, which writes the x values into it; its line and
	 * dot colours are set once in the constructor.
	 */
	protected ChartData mChartData = new ChartData();
	
	public PlanChartData(){
		mChartData.setLineColor(Color.rgb(0x93,0xc2,0x44));
		mChartData.setDotColor(Color.rgb(0x93,0xc2,0x44));
	}

	public int getDayCount() {
		return dayCount;
	}

	public void setDayCount(int dayCount) {
		this.dayCount = dayCount;
	}

	public int getDateType() {
		return dateType;
	}

	public void setDateType(int dateType) {
		this.dateType = dateType;
	}

	public String[] getShowXtext() {
		return showXtext;
	}

	public void setShowXtext() {
		ArrayList<String> date = new ArrayList<String>();
		// Type 0 gives day labels, so a dayCount of 31 gives "1日" to "31日"; otherwise months from
		// 3 to 5 give num 3 and "3月", "4月", "5月". If end_month is below start_month, num is zero
		// or negative and the array is empty.
		if(dateType == 0){
			for(int i = 0; i < dayCount; i++){
				date.add(new StringBuilder(String.valueOf(i + 1)).append("日").toString());
			}
		}else{
			int num = end_month - start_month + 1;
			for(int i = 0; i < num; i++){
				date.add(new StringBuilder(String.valueOf(start_month + i)).append("月").toString());
			}
		}
		showXtext = date.toArray(new String[date.size()]);
	}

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

	public boolean isPlan() {
		return isPlan;
	}

	public void setPlan(boolean isPlan) {
		this.isPlan = isPlan;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getStart_month() {
		return start_month;
	}

	public void setStart_month(int start_month) {
		this.start_month = start_month;
	}

	public int getEnd_month() {
		return end_month;
	}

	public void setEnd_month(int end_month) {
		this.end_month = end_month;
	}
	
	/**
	 * Get-or-create: an unknown user_id gets a new info object, which is stored, so repeated calls
	 * with the same id return the same object in insertion order.
	 */
	public PlanChartInfo getInfoMap(int user_id){
		PlanChartInfo info = mInfoMap.get(user_id);
		if(info == null){
			info = new PlanChartInfo();
			info.setUser_id(user_id);
			mInfoMap.put(user_id, info);
		}
		return info;
	}

	public LinkedHashMap<Integer, PlanChartInfo> getInfoMap() {
		return mInfoMap;
	}
	
	public void clearInfoMap(){
		mInfoMap.clear();
	}
	
}
