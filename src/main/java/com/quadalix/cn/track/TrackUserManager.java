/*
 * Lazily created process-wide singleton holding a list of integer user ids. Only getIntence is
 * synchronized; the list methods are not. getUserList returns the live list, so a caller's changes
 * alter the shared state, and addUserList appends without checking for duplicates.
 */
package com.quadalix.cn.track;

import java.util.ArrayList;

class TrackUserManager {

	private ArrayList<Integer> mUserList = new ArrayList<Integer>();

	private static TrackUserManager manager;

	private TrackUserManager() {

	}

	protected synchronized static TrackUserManager getIntence() {
		if (manager == null) {
			manager = new TrackUserManager();
		}
		return manager;
	}
	
	protected ArrayList<Integer> getUserList(){
		return mUserList;
	}

	protected int getUserListSize() {
		return mUserList.size();
	}

	protected void addUserList(int UserId) {
		mUserList.add(UserId);
	}

	protected int getUserListItem(int index) {
		return mUserList.get(index);
	}

	protected boolean containsUserList(int UserId) {
		return mUserList.contains(UserId);
	}

	protected void clearUserList() {
		mUserList.clear();
	}
}
