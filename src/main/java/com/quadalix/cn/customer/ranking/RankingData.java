/*
 * Holds the state of one ranking request: the queried time window in seconds, a flag for whether a
 * result has been filled in, the user ids in received order, and a map from id to item.
 */
package com.quadalix.cn.customer.ranking;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RankingData {
	
	private long start_time;
	private long end_time;

	/**
	 * Set to false when a request is sent. RankingLogic sorts and shows the result only when this
	 * is true after parsing.
	 */
	private boolean isRanking;
	private ArrayList<Integer> mRankingList;
	private LinkedHashMap<Integer, RankingItem> mRankingMap;

	public RankingData() {
		this.start_time = 0;
		this.end_time = 0;
		this.mRankingList = new ArrayList<Integer>();
		this.mRankingMap = new LinkedHashMap<Integer, RankingItem>();
		this.isRanking = false;
	}

	public boolean isRanking() {
		return isRanking;
	}

	public void setRanking(boolean isRanking) {
		this.isRanking = isRanking;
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

	public ArrayList<Integer> getRankingList() {
		return mRankingList;
	}

	public int getRankingListItem(int index) {
		return mRankingList.get(index);
	}

	public int getRankingListSize() {
		return mRankingList.size();
	}

	public void addRankingList(int id) {
		this.mRankingList.add(id);
	}

	public void clearRankingList() {
		this.mRankingList.clear();
	}

	/**
	 * Never returns null. An unknown id gets a new item holding only that id, and the item is
	 * stored so later lookups return the same object.
	 */
	public RankingItem getRankingMap(int user_id) {
		RankingItem item = mRankingMap.get(user_id);
		if (item == null) {
			item = new RankingItem();
			item.setUser_id(user_id);
			mRankingMap.put(user_id, item);
		}
		return item;
	}

	/**
	 * Also clears the id list, so the list never names ids that are missing from the map.
	 */
	public void clearRankingMap() {
		this.mRankingList.clear();
		this.mRankingMap.clear();
	}

}
