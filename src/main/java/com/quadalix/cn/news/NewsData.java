/*
 * Keeps order and content apart. The list orders row ids without duplicates, while the map stores
 * the items and is never pruned when an id leaves the list. A caller shows row i by passing
 * getNewsListItem(i) to getNewsMap.
 */
package com.quadalix.cn.news;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The messages of one conversation: the list holds the display order of row ids (negative ids
 * are time separators), the map holds each message keyed by row id. isQuery tells whether the
 * oldest page has been read.
 */
public class NewsData {

	private ArrayList<Long> mNewsList = new ArrayList<Long>();
	private LinkedHashMap<Long, NewsItem> mNewsMap = new LinkedHashMap<Long, NewsItem>();
	private int staffId = 0;
	private boolean isQuery = false;

	public int getNewsListSize() {
		return mNewsList.size();
	}

	public long getNewsListItem(int index) {
		if (index >= 0 && index < mNewsList.size()) {
			return mNewsList.get(index);
		}
		// An out-of-range index yields 0 rather than throwing.
		return 0;
	}

	public void addNewsList(long RowId) {
		// contains is a linear scan, so each add costs O(n). A duplicate id is ignored without
		// notice.
		if (!mNewsList.contains(RowId)) {
			mNewsList.add(RowId);
		}
	}

	/**
	 * The index must lie in 0..size, or add throws IndexOutOfBoundsException. For example, index 0
	 * puts the id first, ahead of every row already listed. A duplicate is skipped here as well.
	 */
	public void addNewsList(int index, long RowId) {
		if (!mNewsList.contains(RowId)) {
			mNewsList.add(index, RowId);
		}
	}

	public boolean containsNewsList(long RowId) {
		return mNewsList.contains(RowId);
	}

	public int indexOfNewsListItem(long RowId) {
		return mNewsList.indexOf(RowId);
	}

	public void removeNewsList(long RowId) {
		// Long.valueOf selects remove(Object): the id is removed by value, not as an index.
		mNewsList.remove(Long.valueOf(RowId));
	}

	public void clearNewsList() {
		mNewsList.clear();
	}

	/**
	 * Never returns null: an unknown row id gets a new item with that id, stored in the map.
	 */
	public NewsItem getNewsMap(long RowId) {
		// A lookup can grow the map, so probing ids that are not listed still creates entries that
		// stay.
		NewsItem item = mNewsMap.get(RowId);
		if (item == null) {
			item = new NewsItem();
			item.setRowId(RowId);
			mNewsMap.put(RowId, item);
		}
		return item;
	}

	public void putNewsMap(long RowId, NewsItem item) {
		mNewsMap.put(RowId, item);
	}

	public int getStaffId() {
		return staffId;
	}

	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}

	public boolean isQuery() {
		return isQuery;
	}

	public void setQuery(boolean isQuery) {
		this.isQuery = isQuery;
	}
}
