/*
 * Holds two ordered form-id lists alongside a map of report items keyed by form id. getNBReportMap
 * creates and stores a new item for an unknown id, so it never returns null. Neither list skips
 * duplicates.
 */
package com.quadalix.cn.nb;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NBReportData {

	private ArrayList<Integer> mMyNBReportList = new ArrayList<Integer>();
	private ArrayList<Integer> mMyNBManagerList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, NBReportItem> mNBReportMap = new LinkedHashMap<Integer, NBReportItem>();

	public ArrayList<Integer> getMyNBReportList() {
		return mMyNBReportList;
	}

	/**
	 * An index outside 0 to size-1 throws IndexOutOfBoundsException.
	 */
	public int getMyNBReportListItem(int index){
		return mMyNBReportList.get(index);
	}

	public int getMyNBReportListSize() {
		return mMyNBReportList.size();
	}

	public void addMyNBReportList(int form_id) {
		mMyNBReportList.add(form_id);
	}

	/**
	 * Inserts at the given position and shifts later ids back. Index 0 puts the id first, and an
	 * index beyond the size throws.
	 */
	public void addMyNBReportList(int index , int form_id) {
		mMyNBReportList.add(index , form_id);
	}

	public void clearMyNBReportList() {
		mMyNBReportList.clear();
	}

	public ArrayList<Integer> getMyNBManagerList() {
		return mMyNBManagerList;
	}

	public int getMyNBManagerListItem(int index){
		return mMyNBManagerList.get(index);
	}

	public int getMyNBManagerListSize() {
		return mMyNBManagerList.size();
	}

	public void addMyNBManagerList(int form_id) {
		mMyNBManagerList.add(form_id);
	}

	public void addMyNBManagerList(int index , int form_id) {
		mMyNBManagerList.add(index , form_id);
	}

	public void clearMyNBManagerList() {
		mMyNBManagerList.clear();
	}

	public NBReportItem getNBReportMap(int form_id) {
		NBReportItem item = mNBReportMap.get(form_id);
		if (item == null) {
			item = new NBReportItem();
			item.setForm_id(form_id);
			mNBReportMap.put(form_id, item);
		}
		return item;
	}

	/**
	 * Replaces any item already stored under the same form id.
	 */
	public void putNBReportMap(NBReportItem item) {
		mNBReportMap.put(item.getForm_id(), item);
	}


}
