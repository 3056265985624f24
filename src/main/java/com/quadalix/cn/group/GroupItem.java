/*
 * Holds one group's id, name, creator id, update time, system flag and an ordered list of member
 * staff ids. The add methods keep that list free of duplicates, and getGroupUrls turns the first
 * members into user URLs through a DepartData lookup.
 */
package com.quadalix.cn.group;

import com.quadalix.cn.depart.DepartData;

import java.util.ArrayList;

public class GroupItem {

	private int GroupId = 0;
	private String GroupName = "";
	private int creater_id = 0;
	private int update_time;
	private int system_group_flag;
	
	private ArrayList<Integer> mStaffList = new ArrayList<Integer>();
	
	public int getGroupId() {
		return GroupId;
	}
	public void setGroupId(int groupId) {
		GroupId = groupId;
	}
	public String getGroupName() {
		return GroupName;
	}
	public void setGroupName(String groupName) {
		GroupName = groupName;
	}
	public int getCreater_id() {
		return creater_id;
	}
	public void setCreater_id(int creater_id) {
		this.creater_id = creater_id;
	}
	public int getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(int update_time) {
		this.update_time = update_time;
	}
	public int getSystem_group_flag() {
		return system_group_flag;
	}
	public void setSystem_group_flag(int system_group_flag) {
		this.system_group_flag = system_group_flag;
	}
	/**
	 * Returns the live list itself, so anything a caller adds through it skips the duplicate check
	 * in addStaffList.
	 */
	public ArrayList<Integer> getStaffList(){
		return mStaffList;
	}
	
	public int getStaffListItem(int idx){
		return mStaffList.get(idx);
	}
	
	public int getStaffListSize(){
		return mStaffList.size();
	}
	
	public void addStaffList(int StaffId){
		if(!mStaffList.contains(StaffId)){
			mStaffList.add(StaffId);
		}
	}
	
	/**
	 * Inserts at idx only when the id is absent, so an id that is already present keeps its old
	 * position; shifting later entries follows ArrayList.add(int, E).
	 */
	public void addStaffList(int idx, int StaffId){
		if(!mStaffList.contains(StaffId)){
			mStaffList.add(idx, StaffId);
		}
	}
	
	/**
	 * The parameter is an Integer so List.remove matches by value, not by index; callers passing
	 * an int get it boxed, so for example removeStaffList(5) drops member id 5 rather than the
	 * sixth entry.
	 */
	public void removeStaffList(Integer StaffId){
		mStaffList.remove(StaffId);
	}
	
	public String[] getGroupUrls(DepartData data){

		// The array is sized to the full member count, but the loop fills only indices 0 to 3;
		// with 6 members it returns 4 URLs followed by two null entries.
		String[] GroupUrls = new String[mStaffList.size()];
		
		for(int i = 0; i < mStaffList.size(); i++){
			if(i < 4){
			 String url = data.getStaffMap(mStaffList.get(i)).getUserUrl();
			 GroupUrls[i] = url;
			}
		}
		
		return GroupUrls;
	}
	
	public void clearStaffList(){
		mStaffList.clear();
	}
	
}
