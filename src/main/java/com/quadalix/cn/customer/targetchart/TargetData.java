/*
 * Holds the state for one load of targets: the requested period, a flag marking that it holds
 * targets, and the summed totals. Per-user items are kept by user id, with a separate ordered list
 * of ids that the logic sorts and filters.
 */
package com.quadalix.cn.customer.targetchart;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TargetData {

	private long start_time = 0;
	private long end_time = 0;

	private boolean isTarget = false;

	private double complete = 0;
	private double target = 0;

	private LinkedHashMap<Integer, TargetItem> mTargetMap;
	private ArrayList<Integer> mUserList;

	public TargetData() {
		mTargetMap = new LinkedHashMap<Integer, TargetItem>();
		mUserList = new ArrayList<Integer>();
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public boolean isTarget() {
		return isTarget;
	}

	public void setTarget(boolean isTarget) {
		this.isTarget = isTarget;
	}

	public double getComplete() {
		return complete;
	}

	public void setComplete(double complete) {
		this.complete = complete;
	}

	public double getTarget() {
		return target;
	}

	public void setTarget(double target) {
		this.target = target;
	}

	/**
	 * Creates and stores an empty item holding just the id when none exists, so it never returns
	 * null.
	 */
	public TargetItem getTargetMap(int user_id) {
		TargetItem map = mTargetMap.get(user_id);
		if (map == null) {
			map = new TargetItem();
			map.setUserId(user_id);
			mTargetMap.put(user_id, map);
		}
		return map;
	}

	public LinkedHashMap<Integer, TargetItem> getTargetMap() {
		return mTargetMap;
	}

	public void clearTargetMap() {
		mTargetMap.clear();
		mUserList.clear();
	}

	public ArrayList<Integer> getUserList() {
		return mUserList;
	}

	public int getUserListItem(int index) {
		return mUserList.get(index);
	}
	
	public int getUserListSize(){
		return mUserList.size();
	}

	/**
	 * Appends the id to the user list unless it is already there.
	 */
	public void getUserList(int user_id) {
		if (!mUserList.contains(user_id)) {
			mUserList.add(user_id);
		}
	}
}
