/*
 * Keeps reply row IDs in order without duplicates and caches an ApplyReplyItem for each row ID,
 * creating it on first request.
 */
package com.quadalix.cn.apply.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ApplyReplyData {
	
	private ArrayList<Long> mReplyList = new ArrayList<Long>();
	private LinkedHashMap<Long, ApplyReplyItem> mReplyMap = new LinkedHashMap<Long, ApplyReplyItem>();
	
	public ArrayList<Long> getReplyList(){
		return mReplyList;
	}
	
	public long getReplyListItem(int index){
		return mReplyList.get(index);
	}
	
	/**
	 * Returns one more than the stored count: 3 replies give 4.
	 */
	public int getReplyListSize(){
		return mReplyList.size() + 1;
	}
	
	public void addReplyList(long RowId){
		if(!mReplyList.contains(RowId)){
			mReplyList.add(RowId);
		}
	}
	
	public void clearReplyList(){
		mReplyList.clear();
	}
	
	/**
	 * Creates, tags and stores any missing item, so it never returns null.
	 */
	public ApplyReplyItem getReplyMap(long rowId){
		ApplyReplyItem replyItem = mReplyMap.get(rowId);
		if(replyItem == null){
			replyItem = new ApplyReplyItem();
			replyItem.setRowId(rowId);
			mReplyMap.put(rowId, replyItem);
		}
		return replyItem;
	}
}
