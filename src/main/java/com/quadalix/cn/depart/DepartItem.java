/*
 * One node of the department tree: its id, parent id, a staff id, name and finished flag, plus ids
 * of child departments and of member staff. Both id lists reject duplicates on add and remove by
 * value, so each behaves as an ordered set. Ids start at 0 and the name at the empty string.
 */
package com.quadalix.cn.depart;

import java.util.ArrayList;

public class DepartItem {

	private ArrayList<Integer> mDepartList = new ArrayList<Integer>();
	private ArrayList<Integer> mStaffList = new ArrayList<Integer>();

	private int DepartId = 0;
	private int DepartUpId = 0;
	private int StaffId = 0;
	
	private String DepartName = "";

	private boolean isFinished = false;

	public DepartItem(){

	}

	public ArrayList<Integer> getDepartList() {
		return mDepartList;
	}

	public int getDepartListItem(int index){
		return mDepartList.get(index);
	}

	public void removeDepartList(int DepartId){
		// Integer.valueOf removes the matching id, not the element at that index.
		mDepartList.remove(Integer.valueOf(DepartId));
	}

	public int getDepartListSize(){
		return mDepartList.size();
	}

	public void addDepartList(int DepartId) {
		if(!mDepartList.contains(DepartId)){
			mDepartList.add(DepartId);
		}
	}

	public void clearDepartList() {
		mDepartList.clear();
	}

	public ArrayList<Integer> getStaffList() {
		return mStaffList;
	}

	public void addStaffList(int StaffId) {
		if(!mStaffList.contains(StaffId)){
			mStaffList.add(StaffId);
		}
	}
	
	/**
	 * Inserts at index only if the id is absent; index must lie within 0 to size or ArrayList
	 * throws.
	 */
	public void addStaffList(int index, int StaffId) {
		if(!mStaffList.contains(StaffId)){
			mStaffList.add(index, StaffId);
		}
	}

	public void removeStaffList(int StaffId) {
		mStaffList.remove(Integer.valueOf(StaffId));
	}

	public int getStaffListSize() {
		return mStaffList.size();
	}

	public void clearStaffList(){
		mStaffList.clear();
	}
	
	public int getStaffListItem(int index){
		return mStaffList.get(index);
	}

	public int getDepartId() {
		return DepartId;
	}

	public void setDepartId(int departId) {
		DepartId = departId;
	}

	public String getDepartName() {
		return DepartName;
	}

	public void setDepartName(String departName) {
		DepartName = departName;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}

	public int getDepartUpId() {
		return DepartUpId;
	}

	public void setDepartUpId(int departUpId) {
		DepartUpId = departUpId;
	}

	public int getStaffId() {
		return StaffId;
	}

	public void setStaffId(int staffId) {
		StaffId = staffId;
	}
	
}
