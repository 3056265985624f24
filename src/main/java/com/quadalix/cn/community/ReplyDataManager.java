/*
 * Stores replies keyed by reply id, with a separate list that keeps the order in which each id
 * first arrived.
 */
package com.quadalix.cn.community;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ReplyDataManager {

	private ArrayList<Integer> replyIdList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, ReplyItemData> relpyMap = new LinkedHashMap<Integer, ReplyItemData>();
	
	public ReplyDataManager () {
		
	}
	
	public void clearData() {
		clearReplyIdList();
		relpyMap.clear();
	}
	
	public void clearReplyIdList() {
		replyIdList.clear();
	}
	
	/**
	 * A repeated reply id replaces the stored data but keeps its first place in the order.
	 */
	public void addReplyData(ReplyItemData data) {
		int replyId = data.getReply_id();
		if (!replyIdList.contains(replyId)) {
			replyIdList.add(replyId);
		}
		relpyMap.put(replyId, data);
	}
	
	public ArrayList<Integer> getReplyIdList() {
		return replyIdList;
	}
	
	/**
	 * An unknown id returns a new empty ReplyItemData instead of null.
	 */
	public ReplyItemData getReplyData(int replyId) {
		return relpyMap.containsKey(replyId) ? 
				relpyMap.get(replyId) : new ReplyItemData();
	}
}
