/*
 * Holds organisation data in memory: departments and staff keyed by id, an ordered list of
 * department staff ids, and join ids with their JoinItem records. The get…Map lookups create and
 * store an empty entry for an unknown id, so they never return null but do grow the maps.
 * LinkedHashMap keeps entries in insertion order.
 */
package com.quadalix.cn.depart;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DepartData {

	private LinkedHashMap<Integer, DepartItem> mDepartMap = new LinkedHashMap<Integer, DepartItem>();
	private LinkedHashMap<Integer, StaffItem> mStaffMap = new LinkedHashMap<Integer, StaffItem>();

	private ArrayList<Integer> mDepartStaff = new ArrayList<Integer>();
	private ArrayList<Integer> mJoinList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, JoinItem> mJoinMap = new LinkedHashMap<Integer, JoinItem>();

	public DepartData(){

	}
	public ArrayList<Integer> getDepartStaff() {
		return mDepartStaff;
	}
	public int getDepartStaffSize() {
		return mDepartStaff.size();
	}
	public int getDepartStaffItem(int index){
		return mDepartStaff.get(index);
	}
	public void addDepartStaff(int UserId) {
		mDepartStaff.add(UserId);
	}
	public boolean containsDepartStaff(int UserId){
		return mDepartStaff.contains(UserId);
	}
	public void removeDepartStaff(int UserId) {
		// Integer.valueOf makes this remove by value, not by index.
		mDepartStaff.remove(Integer.valueOf(UserId));
	}
	/**
	 * A miss inserts a new StaffItem carrying only the id.
	 */
	public StaffItem getStaffMap(int UserId) {
		StaffItem item = mStaffMap.get(UserId);
		if(item == null){
			item = new StaffItem();
			item.setUserId(UserId);
			mStaffMap.put(UserId, item);
		}
		return item;
	}
	public void petStaffMap(StaffItem item) {
		mStaffMap.put(item.getUserId(), item);
	}
	public DepartItem getDepartMap(int DepartId) {
		DepartItem item = mDepartMap.get(DepartId);
		if(item == null){
			item = new DepartItem();
			item.setDepartId(DepartId);
			mDepartMap.put(DepartId, item);
		}
		return item;
	}
	public boolean containsDepartMap(int DepartId){
		return mDepartMap.containsKey(DepartId);
	}
	/**
	 * Drops departments and the staff id list but keeps mStaffMap and all join data.
	 */
	public void clearDepartMap() {
		mDepartMap.clear();
		mDepartStaff.clear();
	}
	public void clearAll(){
		mDepartMap.clear();
		mStaffMap.clear();
		mDepartStaff.clear();
	}
	/**
	 * Depth-first preorder into mList: did, then each child subtree in list order. With 3 having
	 * children 5 and 7, and 5 having child 9, it appends 3, 5, 9, 7. Ids of 0 or below add
	 * nothing; unknown ids get empty entries through getDepartMap.
	 */
	public void getUnderDidList(ArrayList<Integer> mList, int did) {
		if(did > 0){
			mList.add(did);
			DepartItem item = getDepartMap(did);
			for(int i = 0; i <item.getDepartListSize() ; i++){
				getUnderDidList(mList, item.getDepartListItem(i));
			}
		}
	}
	public ArrayList<Integer> getJoinList() {
		return mJoinList;
	}
	public int getJoinListSize() {
		return mJoinList.size();
	}
	public int getJoinListItem(int index){
		return mJoinList.get(index);
	}
	public void addJoinList(int join_id){
		mJoinList.add(join_id);
	}
	public void clearJoinList(){
		mJoinList.clear();
	}
	/**
	 * The Integer parameter selects remove(Object), so the id is removed by value.
	 */
	public void removeJoinList(Integer join_id){
		mJoinList.remove(join_id);
	}
	public JoinItem getJoinMap(int join_id){
		JoinItem item = mJoinMap.get(join_id);
		if(item == null){
			item = new JoinItem();
			item.setJoin_id(join_id);
			mJoinMap.put(join_id, item);
		}
		return item;
	}
}
