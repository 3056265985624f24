/*
 * Keeps two structures in step: mGroupList holds the display order and mGroupMap holds the item
 * for each id. getGroupMap fills the map on demand, addGroupList appends to the order, and
 * removeGroupList and clearAll drop entries from both.
 */
package com.quadalix.cn.group;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The user's group chats: the ids in list order and the items keyed by id, like DepartData.
 */
public class GroupData {

	private ArrayList<Integer> mGroupList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, GroupItem> mGroupMap = new LinkedHashMap<Integer, GroupItem>();

	public GroupData(){

	}
	/**
	 * Never returns null: an unknown id creates and stores an empty item.
	 */
	public GroupItem getGroupMap(int GroupId) {
		GroupItem item = mGroupMap.get(GroupId);
		// Because this lookup stores a new item, asking for an unknown id adds it to the map but
		// not to the list, and it stays there until removeGroupList or clearAll.
		if(item == null){
			item = new GroupItem();
			item.setGroupId(GroupId);
			mGroupMap.put(GroupId, item);
		}
		return item;
	}
	public boolean containsGroupList(int GroupId){
		return mGroupList.contains(GroupId);
	}
	/**
	 * Each id is listed once.
	 */
	public void addGroupList(int GroupId){
		if(!mGroupList.contains(GroupId)){
			mGroupList.add(GroupId);
		}
	}
	public void removeGroupList(int GroupId){
		// Integer.valueOf selects remove(Object) rather than remove(int index); with a bare int,
		// id 3 would remove the fourth entry or throw.
		mGroupList.remove(Integer.valueOf(GroupId));
		mGroupMap.remove(GroupId);
	}
	public int getGroupListItem(int index){
		return mGroupList.get(index);
	}
	public int getGroupListSize(){
		return mGroupList.size();
	}
	public void clearAll(){
		mGroupList.clear();
		mGroupMap.clear();
	}
}
