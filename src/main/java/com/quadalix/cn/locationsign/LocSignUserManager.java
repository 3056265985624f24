/*
 * Holds one process-wide list of user ids behind a lazily created singleton.
 */
package com.quadalix.cn.locationsign;

import java.util.ArrayList;

class LocSignUserManager {
	
	private static LocSignUserManager manager;
	
	private ArrayList<Integer> mUserList = new ArrayList<Integer>();
	
	private LocSignUserManager() {
		
	}
	
	/**
	 * Synchronized so concurrent first calls create only one instance; the list operations
	 * themselves take no lock.
	 */
	protected static synchronized LocSignUserManager getIntence() {
		if (manager == null) {
			manager = new LocSignUserManager();
		}
		return manager;
	}

	protected ArrayList<Integer> getUserList() {
		return mUserList;
	}
	
	protected int getUserListSize() {
		return mUserList.size();
	}
	
	/**
	 * Duplicates are kept; containsUserList compares the boxed ids by value.
	 */
	protected void addUserList(int UserId) {
		this.mUserList.add(UserId);
	}
	
	protected int getUserListItem(int idx) {
		return mUserList.get(idx);
	}
	
	protected boolean containsUserList(int Id) {
		return mUserList.contains(Id);
	}
	
	protected void clearUserList() {
		mUserList.clear();
	}
	
}
