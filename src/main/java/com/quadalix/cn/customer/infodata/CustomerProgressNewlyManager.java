/*
 * Keeps reply items in arrival order by reply id, with a lookup map, plus a reply count and user
 * id stored for callers. Positions map to reply ids and, through each item's report id, to
 * follow-up ids; out-of-range positions give 0.
 */
package com.quadalix.cn.customer.infodata;

import com.quadalix.cn.report.ReportReplyItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CustomerProgressNewlyManager {

	private ArrayList<Integer> replayIdList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, ReportReplyItem> dataMap = new LinkedHashMap<Integer, ReportReplyItem>();

	/**
	 * Starts at -1, not 0, until setNewlyReplyNum is called.
	 */
	private int newlyReplyNum = -1;
	private int newlyReplyUserId = 0;
	
	public int getNewlyReplyNum() {
		return newlyReplyNum;
	}

	public void setNewlyReplyNum(int newlyReplyNum) {
		this.newlyReplyNum = newlyReplyNum;
	}

	public int getNewlyReplyUserId() {
		return newlyReplyUserId;
	}

	public void setNewlyReplyUserId(int newlyReplyUserId) {
		this.newlyReplyUserId = newlyReplyUserId;
	}

	/**
	 * Re-adding a known reply id keeps its position in the list and replaces the stored item.
	 */
	public void addReportReplyItem(ReportReplyItem item) {
		int replyId = item.getReplyId();
		if(!replayIdList.contains(replyId)) {
			replayIdList.add(replyId);
		}
		
		dataMap.put(replyId, item);
	}
	
	public int getReplyListSize() {
		return replayIdList.size();
	}
	
	public int getProgressId(int position) {
		int proId = 0;
		if (position >= 0 && position < getReplyListSize()) {
			int replyId = replayIdList.get(position);
			proId = getReplyItem(replyId).getReportId();
		}
		return proId;
	}
	
	public int getReplyId(int position) {
		return (position >= 0 && position < getReplyListSize()) ? replayIdList.get(position) : 0;
	}
	
	public ReportReplyItem getReplyItem(int replyId) {
		return dataMap.containsKey(replyId) ? dataMap.get(replyId) : new ReportReplyItem();
	}
}
