/*
 * Stores the state behind a contract's progress list: an ordered list of progress ids, a separate
 * list of newly added ids, and maps from id to progress item and to reply item. The map getters
 * create, store and return an empty item with its id set when none exists, so lookups never return
 * null and repeated lookups return the same object. The list getters return the live lists, so
 * callers change this state directly.
 */
package com.quadalix.cn.customer.contract;

import com.quadalix.cn.report.ReportReplyItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class InfoProgressData{

	
	private ArrayList<Integer> mProgressList;//动态数据
	private ArrayList<Integer> mNewlyList;
	
	/**
	 * A LinkedHashMap keeps entries in insertion order, while display order comes from
	 * mProgressList.
	 */
	private LinkedHashMap<Integer, InfoProgressItem> mProgressMap;
	private LinkedHashMap<Integer, ReportReplyItem> mReplyMap;
	
	public InfoProgressData() {
		this.mProgressList = new ArrayList<Integer>();
		this.mNewlyList = new ArrayList<Integer>();
		this.mProgressMap = new LinkedHashMap<Integer, InfoProgressItem>();
		this.mReplyMap = new LinkedHashMap<Integer, ReportReplyItem>();
	}

	public ArrayList<Integer> getProgressList() {
		return mProgressList;
	}

	public int getProgressListItem(int index) {
		return mProgressList.get(index);
	}

	public int getProgressListSize() {
		return mProgressList.size();
	}
	
	public void addProgressList(int pro_id) {
		this.mProgressList.add(pro_id);
	}
	
	/**
	 * Inserts at the given index and shifts later ids. An index greater than the list size throws
	 * IndexOutOfBoundsException.
	 */
	public void addProgressList(int index, int pro_id) {
		this.mProgressList.add(index, pro_id);
	}
	
	public void clearProgressList() {
		this.mProgressList.clear();
	}
	
	public void clearNewlyList() {
		this.mNewlyList.clear();
	}
	
	public InfoProgressItem getProgressMap(int pro_id) {
		
		InfoProgressItem item = mProgressMap.get(pro_id);
		if (item == null) {
			item = new InfoProgressItem();
			item.setPro_id(pro_id);
			mProgressMap.put(pro_id, item);
		}
		return item;
	}
	
	/**
	 * Replaces any item already stored under the same id.
	 */
	public void putProgressMap(int pro_id, InfoProgressItem item) {
		this.mProgressMap.put(pro_id, item);
	}
	
	public ReportReplyItem getReplyMap(int reply_id) {
		
		ReportReplyItem item = mReplyMap.get(reply_id);
		if (item == null) {
			item = new ReportReplyItem();
			// The new reply item gets its id through setReplyerId before it is stored.
			item.setReplyerId(reply_id);
			mReplyMap.put(reply_id, item);
		}
		return item;
	}
	
	public void putReplyMap(int reply_id, ReportReplyItem item) {
		this.mReplyMap.put(reply_id, item);
	}

	public ArrayList<Integer> getNewlyList() {
		return mNewlyList;
	}
	
	public int getNewlyListSize() {
		return mNewlyList.size();
	}
	
	public int getNewlyListItem(int index) {
		return mNewlyList.get(index);
	}
	
	public void addNewlyList(int reply_id) {
		this.mNewlyList.add(reply_id);
	}
}
