/*
 * Holds the day list of the chosen range, a per-day PerItem map keyed by day start in seconds, the
 * MM-dd labels and one yellow line series for the chart. PerLogic fills the list and the labels in
 * the same order, so index i of each refers to the same day, and it changes this object under a
 * lock on it.
 */
package com.quadalix.cn.customer.dashboard.trend;

import android.graphics.Color;

import com.quadalix.view.ChartData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PerTimedData {

	private ArrayList<Long> mTimesList;
	private LinkedHashMap<Long, PerItem> mPerItems;
	private ArrayList<String> mShowTimes;
	
	protected ChartData[] mChartData ;

	public PerTimedData() {
		this.mTimesList = new ArrayList<Long>();
		this.mPerItems = new LinkedHashMap<Long, PerItem>();
		this.mShowTimes = new ArrayList<String>();
		ChartData lineData = new ChartData();
		lineData.setLineColor(Color.rgb(0xff, 0xcd, 0x3a));
		lineData.setDotColor(Color.rgb(0xff, 0xcd, 0x3a));
		this.mChartData = new ChartData[1];
		this.mChartData[0] = lineData;
	}
	
	public ArrayList<Long> getTimesList() {
		return mTimesList;
	}

	public int getTimesListSize() {
		return mTimesList.size();
	}
	
	public long getTimesListItem(int index) {
		return mTimesList.get(index);
	}
	
	public void addTimesList(long time) {
		mTimesList.add(time);
	}

	/**
	 * Clears the map along with the lists, so PerItems from the previous range don't carry over.
	 */
	public void clearTimes() {
		this.mTimesList.clear();
		this.mPerItems.clear();
		this.mShowTimes.clear();
	}
	
	/**
	 * Creates and stores a PerItem for an unknown time, so callers never get null; asking for a
	 * time outside the range still adds an entry.
	 */
	public PerItem getPerItems(long time) {
		PerItem item = mPerItems.get(time);
		if (item == null) {
			item = new PerItem();
			item.setTime(time);
			mPerItems.put(time, item);
		}
		return item;
	}

	public boolean containsKeyPerItems(long time) {
		return mPerItems.containsKey(time);
	}

	public ArrayList<String> getShowTimes() {
		return mShowTimes;
	}
	
	public String getShowTimesItem(int index) {
		return mShowTimes.get(index);
	}
	
	public int getShowTimesSize() {
		return this.mShowTimes.size();
	}
	
	public boolean containsShowTimes(String show_time) {
		return this.mShowTimes.contains(show_time);
	}
	
	public void addShowTimes(String show_time) {
		mShowTimes.add(show_time);
	}
	
}
