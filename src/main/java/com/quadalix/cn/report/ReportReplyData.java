/*
 * Stores reply ids per report, reply items per reply id, and pending reply items keyed by a time
 * flag. A lookup for a missing key creates and keeps an empty list or blank item, so the getters
 * never return null.
 */
package com.quadalix.cn.report;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ReportReplyData {

	private LinkedHashMap<Integer, ArrayList<Integer>> mReplyListMap = new LinkedHashMap<Integer, ArrayList<Integer>>(4,
			1f);
	private LinkedHashMap<Integer, ReportReplyItem> mReplyMap = new LinkedHashMap<Integer, ReportReplyItem>(4, 1f);

	private LinkedHashMap<Integer, ReportReplyItem> tempReplyMap = new LinkedHashMap<Integer, ReportReplyItem>(8, 1f);

	/**
	 * Drops only the id list for that key; its reply items stay in mReplyMap.
	 */
	public void clearData(int proId) {
		mReplyListMap.remove(proId);
	}

	public ArrayList<Integer> getReplyList(int reportId) {
		if (!mReplyListMap.containsKey(reportId)) {
			mReplyListMap.put(reportId, new ArrayList<Integer>());
		}
		return mReplyListMap.get(reportId);
	}

	public void addReplyIdToList(int reportId, int replyId) {
		ArrayList<Integer> mReplyList = getReplyList(reportId);
		if (!mReplyList.contains(replyId)) {
			mReplyList.add(replyId);
		}
	}

	public ReportReplyItem getReplyItem(int replyId) {
		if (!mReplyMap.containsKey(replyId)) {
			ReportReplyItem item = new ReportReplyItem();
			item.setReplyId(replyId);
			mReplyMap.put(replyId, item);
		}
		return mReplyMap.get(replyId);
	}

	/**
	 * Replaces any item already stored for the id, including one created by getReplyItem.
	 */
	public void addReplyItem(int replyId, ReportReplyItem item) {
		mReplyMap.put(replyId, item);
	}

	public void removeReplyItem(int replyId) {
		mReplyMap.remove(replyId);
	}

	/**
	 * The temporary item gets no reply id. It stays stored until removeTempReplyData takes it out.
	 */
	public ReportReplyItem getTempReplyData(int timeFlag){
		if(!tempReplyMap.containsKey(timeFlag)){
			ReportReplyItem item = new ReportReplyItem();
			tempReplyMap.put(timeFlag, item);
		}
		return tempReplyMap.get(timeFlag);
	}

	public ReportReplyItem removeTempReplyData(int timeFlag){
		return tempReplyMap.remove(timeFlag);
	}

}
