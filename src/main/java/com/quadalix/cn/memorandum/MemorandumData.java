package com.quadalix.cn.memorandum;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds the memorandum list as an ordered list of row ids that sets display order, plus a map from
 * id to item. Adapter positions index the list, and the map supplies each row's item.
 */
public class MemorandumData {

	private ArrayList<Long> mMemorandumList;
	private LinkedHashMap<Long, MemorandumItem> mMemorandumMap;

	public MemorandumData() {
		mMemorandumList = new ArrayList<Long>();
		mMemorandumMap = new LinkedHashMap<Long, MemorandumItem>();
	}

	public ArrayList<Long> getMemorandumList() {
		return mMemorandumList;
	}

	public long getMemorandumListItem(int index) {
		return mMemorandumList.get(index);
	}

	public int getMemorandumListSize() {
		return mMemorandumList.size();
	}

	public void addMemorandumList(long rowId) {
		mMemorandumList.add(rowId);
	}

	public void clearMemorandumList() {
		mMemorandumList.clear();
	}

	/**
	 * Never returns null: an unknown id gets a new empty item carrying that id, which is stored
	 * before it is returned.
	 */
	public MemorandumItem getmMemorandumMap(long rowId) {
		MemorandumItem item = mMemorandumMap.get(rowId);
		if (item == null) {
			item = new MemorandumItem();
			item.setRowId(rowId);
			mMemorandumMap.put(rowId, item);
		}
		return item;
	}

	public void clearMemorandumMap() {
		mMemorandumMap.clear();
	}

	/**
	 * Boxes rowId and searches by equals, returning -1 when the id is not in the list.
	 */
	public int indexOf(long rowId) {
		return mMemorandumList.indexOf(rowId);
	}
}
