/*
 * Holds recent replies in first-seen order: mDailyIds gives each reply id its index and mDailyMap
 * maps the id to its item, next to an unread count and a replier id kept in NewlyLastItem.
 */
package com.quadalix.cn.report.newlyreply;

import com.quadalix.cn.report.ReportReplyItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NewlyReplyData {
	
	private NewlyLastItem dailyNewly;
	private ArrayList<Integer> mDailyIds;
	private LinkedHashMap<Integer, ReportReplyItem> mDailyMap;
	
	public NewlyReplyData(){
		dailyNewly = new NewlyLastItem();
		mDailyIds = new ArrayList<Integer>();
		mDailyMap = new LinkedHashMap<Integer, ReportReplyItem>();
	}
	
	public int getDailyNotReadNum() {
		return dailyNewly.getNotReadNum();
	}

	public void setDailyNotReadNum(int dailyNotReadNum) {
		this.dailyNewly.setNotReadNum(dailyNotReadNum);
	}

	public int getDailyReplyerId() {
		return dailyNewly.getReplyerId();
	}

	public void setDailyReplyerId(int replyerId) {
		this.dailyNewly.setReplyerId(replyerId);
	}

	public void addDailyReplyData(ReportReplyItem item){
		// A repeated reply id replaces the stored item but keeps its first position, e.g. adding
		// ids 7, 9, 7 leaves size 2 with the newer 7 at index 0.
		int replyId = item.getReplyId();
		if(!mDailyIds.contains(replyId)){
			mDailyIds.add(replyId);
		}
		mDailyMap.put(replyId, item);
	}
	
	public int getDailyReplySize(){
		return mDailyIds.size();
	}
	
	public ReportReplyItem getDailyReplyItem(int index){
		ReportReplyItem item;
		// Out-of-range indices get a new empty item instead of null or an exception.
		if(index >= 0 && index < getDailyReplySize()){
			int replyId = mDailyIds.get(index);
			item = mDailyMap.get(replyId);
		}else{
			item = new ReportReplyItem();
		}
		return item;
	}
	
	/**
	 * Only the replies are cleared; the unread count and replier id keep their values.
	 */
	public void clearData(){
		mDailyIds.clear();
		mDailyMap.clear();
	}
	
	private class NewlyLastItem {
		private int notReadNum;
		private int replyerId;
		
		public NewlyLastItem(){
			notReadNum = 0;
			replyerId = 0;
		}
		

		public int getNotReadNum() {
			return notReadNum;
		}

		public void setNotReadNum(int notReadNum) {
			this.notReadNum = notReadNum;
		}

		public int getReplyerId() {
			return replyerId;
		}

		public void setReplyerId(int replyerId) {
			this.replyerId = replyerId;
		}

	}
	
}
