/*
 * Keeps three separate in-memory collections for the history report. One is an ordered list of
 * string log ids that fixes row order. Another maps those ids to NBNodeItem for lookup. The third
 * maps integer value ids to double totals. Each clear method empties only its own collection.
 */
package com.quadalix.cn.nb.history;

import com.quadalix.cn.nb.NBNodeItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class HistoryData {
	
	private ArrayList<String> mHistoryList = new ArrayList<String>();
	private LinkedHashMap<String, NBNodeItem> mHistoryMap = new LinkedHashMap<String, NBNodeItem>();
	private LinkedHashMap<Integer, Double> mHistoryAllMap = new LinkedHashMap<Integer, Double>();
	
	public NBNodeItem getHistoryMap(String log_id) {
		return mHistoryMap.get(log_id);
	}
	public void putHistoryMap(String log_id, NBNodeItem mNodeItem) {
		mHistoryMap.put(log_id, mNodeItem);
	}
	public boolean containsHistoryMap(String log_id){
		return mHistoryMap.containsKey(log_id);
	}
	public void clearHistoryMap() {
		mHistoryMap.clear();
	}
	
	public ArrayList<String> getHistoryList() {
		return mHistoryList;
	}
	public String getHistoryListItem(int position){
		return mHistoryList.get(position);
	}
	public int getHistoryListSize(){
		return mHistoryList.size();
	}
	public void addHistoryList(String log_id) {
		mHistoryList.add(log_id);
	}
	public void clearHistoryList() {
		mHistoryList.clear();
	}
	
	/**
	 * A value id that was never put reads as 0. The containsKey check also avoids unboxing a null
	 * Double.
	 */
	public double getHistoryAllMap(int value_id) {
		double value = 0;
		if(mHistoryAllMap.containsKey(value_id)){
			value = mHistoryAllMap.get(value_id);
		}
		return value;
	}
	public void putHistoryAllMap(int value_id, double value) {
		mHistoryAllMap.put(value_id, value);
	}
	public void clearHistoryAllMap() {
		mHistoryAllMap.clear();
	}
}
