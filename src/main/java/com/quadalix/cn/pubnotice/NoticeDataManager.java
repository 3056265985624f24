/*
 * Keeps notices by message id. msgIdList records ids in first-insert order without duplicates, and
 * msgMap holds the latest NoticeData for each id.
 */
package com.quadalix.cn.pubnotice;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NoticeDataManager {
	
	private ArrayList<Integer> msgIdList;
	private LinkedHashMap<Integer, NoticeData> msgMap;
	
	public NoticeDataManager() {
		msgIdList = new ArrayList<Integer>();
		msgMap = new LinkedHashMap<Integer, NoticeData>();
	}
	
	public void clearData() {
		msgIdList.clear();
		msgMap.clear();
	}
	
	/**
	 * Clears only the id list. The cached notices stay in msgMap and are still returned by
	 * getNoticeData.
	 */
	public void clearNoticeDataList() {
		msgIdList.clear();
	}
	
	/**
	 * Adding id 5 twice leaves the list as [5] and the map holding the second item.
	 */
	public void addNoticeData(NoticeData item) {
		int msgId = item.getMsgId();
		if (!msgIdList.contains(msgId)) {
			msgIdList.add(msgId);
		}
		msgMap.put(msgId, item);
	}
	
	public ArrayList<Integer> getMsgIdList() {
		return msgIdList;
	}
	
	/**
	 * An unknown id gets an empty NoticeData stored in the map but not in msgIdList, so this never
	 * returns null.
	 */
	public NoticeData getNoticeData(int msgId) {
		if (!msgMap.containsKey(msgId)) {
			msgMap.put(msgId, new NoticeData());
		}
		return msgMap.get(msgId);
	}
	
}
