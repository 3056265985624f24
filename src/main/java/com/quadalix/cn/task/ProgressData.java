/*
 * Keeps progress-reply ids in display order beside an insertion-ordered map from id to
 * ProgressItem. The list and the map are filled and cleared separately, so clearing one leaves the
 * other intact.
 */
package com.quadalix.cn.task;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ProgressData {

	private ArrayList<Integer> mProgressList;// 进度回复ID列表
	private LinkedHashMap<Integer, ProgressItem> mProgressMap;// 进度回复信息数据列表

	public ProgressData() {
		mProgressList = new ArrayList<Integer>(5);
		mProgressMap = new LinkedHashMap<Integer, ProgressItem>(5, 1);
	}

	public ArrayList<Integer> getProgressList() {
		return mProgressList;
	}
	/**
	 * 方法描述：获取progressList的数量加一
	 */
	public int getProgressListSize(){
		return mProgressList.size() + 1;
	}
	public int getProgressListItem(int index) {
		return mProgressList.get(index);
	}

	public void addProgressList(int ProgressId) {
		mProgressList.add(ProgressId);
	}
	
	public void addProgressList(int index,int ProgressId){
		mProgressList.add(index,ProgressId);
	}
	
	public void clearProgressList(){
		mProgressList.clear();
	}
	
	public ProgressItem getProgressMap(int ProgressId) {
		// Never returns null: a missing id gets a new empty item with that id, which is stored so
		// later calls return the same instance.
		ProgressItem item = mProgressMap.get(ProgressId);
		if (item == null) {
			item = new ProgressItem();
			item.setProgressId(ProgressId);
			mProgressMap.put(ProgressId, item);
		}
		return item;
	}
	public void putProgressMap(ProgressItem item){
		// Replaces any item already stored under the same id.
		mProgressMap.put(item.getProgressId(), item);
	}
	public void clearProgressMap(){
		mProgressMap.clear();
	}

}
