/*
 * Keeps application row IDs in ordered lists for three user views (my applications, approvals,
 * copies), plus a cache of ApplyItem objects keyed by row ID. Each view has one list of all its
 * rows and a set of sublists, one per model type. Callers add a row with addDataList, which files
 * it in both the model list and the all list, then fetch the record through getItemMap.
 * Index-based reads go through getDataList, which also creates missing model lists on demand.
 */
package com.quadalix.cn.apply.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ApplyData {

	/**
	 * Model type value that selects a view's all-rows list instead of a per-model list.
	 */
	public static final int modelType_none = -1;

	public static final int user_type_myApply = 1;
	public static final int user_type_myApproval = 2;
	public static final int user_type_myCopy = 3;
	
	/**
	 * Maps row ID to record, ordered by first insertion and filled lazily by getItemMap.
	 */
	private LinkedHashMap<Long,ApplyItem> itemMap = new LinkedHashMap<Long, ApplyItem>();
	private LinkedHashMap<Integer, ArrayList<Long>> myApplyMap = new LinkedHashMap<Integer, ArrayList<Long>>();
	private LinkedHashMap<Integer, ArrayList<Long>> myCopyMap = new LinkedHashMap<Integer, ArrayList<Long>>();
	private LinkedHashMap<Integer, ArrayList<Long>> myApprovalMap = new LinkedHashMap<Integer, ArrayList<Long>>();

	private ArrayList<Long> myApplyAllList = new ArrayList<Long>();
	private ArrayList<Long> myApprovalAllList = new ArrayList<Long>();
	private ArrayList<Long> myCopyAllList = new ArrayList<Long>();

	/**
	 * Returns the live list, so callers' changes stick. An unknown userType falls through to a new
	 * empty list that nothing holds. Example: asking for user_type_myCopy with model 5 for the
	 * first time creates an empty list and stores it under 5.
	 */
	public ArrayList<Long> getDataList(int userType,int modelType){
		ArrayList<Long> list = null;
		if(modelType == modelType_none){
			switch (userType) {
				case user_type_myApply:
					list = myApplyAllList;
					break;
				case user_type_myApproval:
					list = myApprovalAllList;
					break;
				case user_type_myCopy:
					list = myCopyAllList;
					break;
			}
		}else{
			switch (userType) {
				case user_type_myApply:
					if(!myApplyMap.containsKey(modelType)){
						list = new ArrayList<Long>();
						myApplyMap.put(modelType, list);
					}
					list = myApplyMap.get(modelType);
					break;
				case user_type_myApproval:
					if(!myApprovalMap.containsKey(modelType)){
						list = new ArrayList<Long>();
						myApprovalMap.put(modelType, list);
					}
					list = myApprovalMap.get(modelType);
					break;
				case user_type_myCopy:
					if(!myCopyMap.containsKey(modelType)){
						list = new ArrayList<Long>();
						myCopyMap.put(modelType, list);
					}
					list = myCopyMap.get(modelType);
					break;
			}
		}
		if(list == null){
			list = new ArrayList<Long>();
		}
		return list;
	}
	
	/**
	 * An index out of range gives 0 rather than throwing, so this result cannot be told apart from
	 * a stored row ID of 0.
	 */
	public long getDataListItem(int userType,int modelType,int index){
		long rowId = 0;
		ArrayList<Long> list = getDataList(userType, modelType);
		if(index >= 0 && index < list.size()){
			rowId = list.get(index);
		}
		return rowId;
	}
	
	public long removeDataListItem(int userType,int modelType,int index){
		ArrayList<Long> list = getDataList(userType, modelType);
		// remove(int) removes by position and throws for an index outside the list. It touches
		// only the one list chosen.
		return list.remove(index);
	}
	
	public int getDataSize(int userType,int modelType){
		ArrayList<Long> list = getDataList(userType, modelType);
		return list.size();
	}
	
	/**
	 * Example: adding row 7 under model 2 twice leaves [7] in the model-2 list and [7] in the all
	 * list. With modelType_none, both steps hit the same list.
	 */
	public void addDataList(int userType,int modelType,long rowId){
		ArrayList<Long> list = getDataList(userType, modelType);
		if(!list.contains(rowId)){
			list.add(rowId);
		}
		list = getDataList(userType, modelType_none);
		if(!list.contains(rowId)){
			list.add(rowId);
		}
	}
	
	public ApplyItem getItemMap(long rowId){
		if(!itemMap.containsKey(rowId)){
			ApplyItem item = new ApplyItem();
			item.setRowId(rowId);
			itemMap.put(rowId, item);
		}
		return itemMap.get(rowId);
	}
	
	public ApplyItem removeItemMap(long rowId){
		return itemMap.remove(rowId);
	}
	
	public void clearListData(int userType){
		switch (userType) {
			case user_type_myApply:
				myApplyMap.clear();
				myApplyAllList.clear();
				break;
			case user_type_myApproval:
				myApprovalMap.clear();
				myApprovalAllList.clear();
				break;
			case user_type_myCopy:
				myCopyMap.clear();
				myCopyAllList.clear();
				break;
		}
	}
	
	/**
	 * Clears the three views first, then the record cache.
	 */
	public void clearAllData(){
		clearListData(user_type_myApply);
		clearListData(user_type_myApproval);
		clearListData(user_type_myCopy);
		itemMap.clear();
	}

}
