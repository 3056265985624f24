/*
 * Indexes follow-up records by id and groups their ids under creation-date strings, for a
 * two-level list of dates and entries. addData and addDataToFirst fill the source structures and
 * an id-to-record map, while the group and child readers use separate show copies. The show copies
 * change only when initShowProIdList copies the source into them, so it must run after adding or
 * clearing for the change to be seen. Reply operations pass straight to one ReportReplyData held
 * for all records.
 */
package com.quadalix.cn.customer.infodata;

import com.quadalix.cn.report.ReportReplyData;
import com.quadalix.cn.report.ReportReplyItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CustomerProgressDataManager {

	private ArrayList<String> proDateList = new ArrayList<String>();				//日期列表
	private LinkedHashMap<String, ArrayList<Integer>> proIdData = new LinkedHashMap<String, ArrayList<Integer>>();

	/**
	 * Initial capacity 4 and load factor 1.0; re-putting an existing id replaces its record but
	 * keeps its original order. clearProList leaves this map untouched.
	 */
	private LinkedHashMap<Integer, CustomerProgressData> proDataMap = new LinkedHashMap<Integer, CustomerProgressData>(4,1.0f);
	private ArrayList<Integer> proIdList = new ArrayList<Integer>();				//跟进id列表

	private ArrayList<String> proDateShowList = new ArrayList<String>();
	private LinkedHashMap<String, ArrayList<Integer>> proIdShowData = new LinkedHashMap<String, ArrayList<Integer>>();
	private ArrayList<Integer> proIdShowList = new ArrayList<Integer>();

	/**
	 * Every reply method below delegates to this single instance, which is never replaced.
	 */
	private ReportReplyData replyData = new ReportReplyData();
	
	public int getGroupSize(){
		return proDateShowList.size();
	}
	
	public String getGroupItem(int groupPosition){
		return (groupPosition >= 0 && groupPosition < getGroupSize()) ? proDateShowList.get(groupPosition) : "";
	}
	
	public int getChildSize(String date){
		return proIdShowData.containsKey(date) ? proIdShowData.get(date).size() : 0;
	}
	
	/**
	 * Returns 0 both for an unknown date and for a position outside that date's list.
	 */
	public int getShowProId(String date, int position){
		int id = 0;
		if (proIdShowData.containsKey(date)) {
			ArrayList<Integer> list = proIdShowData.get(date);
			id = (position >= 0 && position < list.size()) ? list.get(position) : 0;
		}
		return id;
	}
	
	public int getShowRroIdListSize(){
		return proIdShowList.size();
	}
	
	public int getShowProId(int position){
		return (position >= 0 && position < getShowRroIdListSize()) ? proIdShowList.get(position) : 0;
	}
	
	public void initShowProIdList() {
		proDateShowList.clear();
		proDateShowList.addAll(proDateList);
		
		proIdShowData.clear();
		// putAll copies the map entries, not the lists inside them, so later adds to a date
		// already present reach these show lists at once, while new dates wait for the next call.
		proIdShowData.putAll(proIdData);
		
		proIdShowList.clear();
		proIdShowList.addAll(proIdList);
	}
	
	/**
	 * Reads the source lists, which can differ from the show lists until initShowProIdList runs.
	 */
	public int getSrcProId(int groupPosition, int childPosition){
		int id = 0;
		if (groupPosition >= 0 && groupPosition < proDateList.size()) {
			String date = proDateList.get(groupPosition);
			if (proIdData.containsKey(date)) {
				ArrayList<Integer> list = proIdData.get(date);
				id = (childPosition >= 0 && childPosition < list.size()) ? list.get(childPosition) : 0;
			}
		}
		return id;
	}
	
	/**
	 * Appends, skipping duplicate ids and dates. An id re-added under a new date joins that date's
	 * list and stays in its old one, while the map keeps only the latest record.
	 */
	public void addData(CustomerProgressData data){
		int id = data.getProId();
		if (!proIdList.contains(id)) {
			proIdList.add(id);
		}
		String date = data.getProCreateDate();
		if (!proDateList.contains(date)) {
			proDateList.add(date);
		}
		if (proIdData.containsKey(date)) {
			ArrayList<Integer> list = proIdData.get(date);
			if (!list.contains(id)) {
				list.add(id);
			}
		}else {
			ArrayList<Integer> list = new ArrayList<Integer>();
			list.add(id);
			proIdData.put(date, list);
		}
		proDataMap.put(id, data);
	}
	/**
	 * Puts a new date at the front, and the id at the front of an existing date's list, but
	 * proIdList still appends at the end, so the flat and grouped orders can differ.
	 */
	public void addDataToFirst(CustomerProgressData data){
		int id = data.getProId();
		if (!proIdList.contains(id)) {
			proIdList.add(id);
		}
		String date = data.getProCreateDate();
		if (!proDateList.contains(date)) {
			proDateList.add(0,date);
		}
		if (proIdData.containsKey(date)) {
			ArrayList<Integer> list = proIdData.get(date);
			if (!list.contains(id)) {
				list.add(0,id);
			}
		}else {
			ArrayList<Integer> list = new ArrayList<Integer>();
			list.add(id);
			proIdData.put(date, list);
		}
		proDataMap.put(id, data);
	}
	
	public void clearProList(){
		proDateList.clear();
		proIdData.clear();
		proIdList.clear();
	}
	
	/**
	 * An unknown id yields a new empty record that is not stored.
	 */
	public CustomerProgressData getCustomerProgressData(int id){
		return proDataMap.containsKey(id) ? proDataMap.get(id) : new CustomerProgressData();
	}
	
	public int getSrcRroIdListSize(){
		return proIdList.size();
	}
	
	public int getSrcProId(int position){
		return (position >= 0 && position < getSrcRroIdListSize()) ? proIdList.get(position) : 0;
	}
	
	//回复数据的操作
	
	public ArrayList<Integer> getReplyList(int proId) {
		return replyData.getReplyList(proId);
	}
	
	public void addReplyIdToList(int proId, int replyId) {
		replyData.addReplyIdToList(proId, replyId);
	}
	
	public ReportReplyItem getReplyItem(int replyId) {
		return replyData.getReplyItem(replyId);
	}
	
	public void addReplyItem(int replyId, ReportReplyItem item) {
		replyData.addReplyItem(replyId, item);
	}
	
	public void removeReplyItem(int replyId) {
		replyData.removeReplyItem(replyId);
	}
	
	public ReportReplyItem getTempReplyData(int time) {
		return replyData.getTempReplyData(time);
	}
	
	public ReportReplyItem removeTempReplyData(int time) {
		return replyData.removeTempReplyData(time);
	}
	
	public void clearReplyData(int proId) {
		replyData.clearData(proId);
	}
}
