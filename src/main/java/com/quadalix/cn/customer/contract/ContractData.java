/*
 * Holds two ordered lists of contract ids, the full list and the current search results, which
 * adapters index by position. The getters hand out the live lists, so changes made through them
 * are seen by every reader.
 */
package com.quadalix.cn.customer.contract;

import java.util.ArrayList;

public class ContractData {

	private ArrayList<Integer> mContractList = new ArrayList<Integer>();
	
	private ArrayList<Integer> mSearchList = new ArrayList<Integer>();

	public ArrayList<Integer> getContractList() {
		return mContractList;
	}

	/**
	 * An index outside 0..size-1 throws IndexOutOfBoundsException. The stored Integer is unboxed
	 * on return.
	 */
	public int getContractListItem(int index) {
		return mContractList.get(index);
	}

	public int getContractListSize() {
		return mContractList.size();
	}

	public void addContractList(int con_id) {
		mContractList.add(con_id);
	}

	public void clearContractList() {
		mContractList.clear();
	}
	
	public ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	public int getSearchListSize() {
		return mSearchList.size();
	}

	public int getSearchListItem(int index) {
		return mSearchList.get(index);
	}

	public void addSearchList(int con_id) {
		mSearchList.add(con_id);
	}

	public void clearSearchList() {
		mSearchList.clear();
	}
}
