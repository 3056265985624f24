/*
 * Keeps an ordered list of recent conversation row ids and a map from row id to RecentNewsItem.
 * The list holds each id at most once: additions skip ids already present, and moving an id to the
 * front happens only if it is present. getRecentNewsMap creates and stores an item on the first
 * lookup, so it never returns null.
 */
package com.quadalix.cn.news.recent;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RecentNewsData {

	private ArrayList<Long> mRecentNewsList = new ArrayList<Long>();
	private LinkedHashMap<Long, RecentNewsItem> mRecentNewsMap = new LinkedHashMap<Long, RecentNewsItem>();

	public ArrayList<Long> getRecentNewsList() {
		return mRecentNewsList;
	}

	public long getRecentNewsListItem(int index) {
		if (index >= 0 && index < getRecentNewsListSize()) {
			return mRecentNewsList.get(index);
		} else {
			// An index out of range returns 0 instead of throwing.
			return 0;
		}
	}

	public int getRecentNewsListSize() {
		return mRecentNewsList.size();
	}

	public void addRecentNewsList(long RowId) {
		if (!mRecentNewsList.contains(RowId)) {
			mRecentNewsList.add(RowId);
		}
	}

	public void removeRecentNewsList(long RowId) {
		// Removes by value; an id that is not present leaves the list unchanged.
		mRecentNewsList.remove(Long.valueOf(RowId));
	}

	public void gotRecentNewsFristList(long RowId) {
		if (mRecentNewsList.contains(RowId)) {
			mRecentNewsList.remove(Long.valueOf(RowId));
			mRecentNewsList.add(0, RowId);
		}
	}

	public void clearRecentNewsList() {
		mRecentNewsList.clear();
	}

	public RecentNewsItem getRecentNewsMap(long RowId) {
		RecentNewsItem item = mRecentNewsMap.get(RowId);
		if (item == null) {
			item = new RecentNewsItem();
			item.setRowId(RowId);
			mRecentNewsMap.put(RowId, item);
		}
		return item;
	}

	public void clearAll() {
		mRecentNewsList.clear();
		mRecentNewsMap.clear();
	}

}
