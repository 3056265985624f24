/*
 * Collects the time axis and per-time counts for a trend chart: an ordered list of time keys, a
 * NewItem per time created on demand, display labels, and three colored ChartData series. The
 * series array is indexed by the idx_ constants, so bus, ctm and clue sit at 0, 1 and 2 in the
 * order the constructor builds them. clearTimes resets the times, items, labels and every series
 * together, so a reload starts with all of them empty.
 */
package com.quadalix.cn.customer.dashboard.trend;

import android.graphics.Color;

import com.quadalix.view.ChartData;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NewTimedData {

	public static final int idx_bus = 0;
	public static final int idx_ctm = 1;
	public static final int idx_clue = 2;

	private ArrayList<Long> mTimesList = new ArrayList<Long>();
	private LinkedHashMap<Long, NewItem> mNewItems = new LinkedHashMap<Long, NewItem>();

	private ArrayList<String> mShowTimes = new ArrayList<String>();

	protected ChartData[] mChartData;

	public NewTimedData() {

		ChartData ctm_size = new ChartData();
		ctm_size.setLineColor(Color.rgb(156, 208, 68));
		ctm_size.setDotColor(Color.rgb(156, 208, 68));

		ChartData clue_size = new ChartData();
		clue_size.setLineColor(Color.rgb(255, 205, 58));
		clue_size.setDotColor(Color.rgb(255, 205, 58));

		ChartData bus_size = new ChartData();
		bus_size.setLineColor(Color.rgb(149, 158, 244));
		bus_size.setDotColor(Color.rgb(149, 158, 244));

		// This order must match idx_bus, idx_ctm and idx_clue, which index into the array.
		mChartData = new ChartData[]{bus_size, ctm_size, clue_size};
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

	public void clearTimes() {
		mTimesList.clear();
		mNewItems.clear();
		mShowTimes.clear();
		for (ChartData chartData : mChartData) {
			chartData.clearData();
		}
	}

	/**
	 * Lazily creates and caches the item for a time, so calling this adds an entry; use
	 * containsKeyNewItems to test for one without adding it.
	 */
	public NewItem getNewItems(long time) {
		NewItem item = mNewItems.get(time);
		if (item == null) {
			item = new NewItem();
			item.setTime(time);
			mNewItems.put(time, item);
		}
		return item;
	}

	public boolean containsKeyNewItems(long time) {
		return mNewItems.containsKey(time);
	}

	public ArrayList<String> getShowTimes() {
		return mShowTimes;
	}

	public String getShowTimesItem(int index) {
		return mShowTimes.get(index);
	}

	public int getShowTimesSize() {
		return mShowTimes.size();
	}

	public boolean containsShowTimes(String show_time) {
		return mShowTimes.contains(show_time);
	}

	public void addShowTimes(String show_time) {
		mShowTimes.add(show_time);
	}

}
