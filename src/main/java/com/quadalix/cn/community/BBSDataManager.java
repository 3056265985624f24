/*
 * Keeps forum posts in memory, grouped by board. bbsIdMap holds each board's post ids in the order
 * they arrived, myBBSIdMap holds the subset the current user created, and bbsDataMap maps each
 * post id to its data. addBBSInfoData fills all three maps. The size and index getters return 0
 * for an unknown board or a bad index, and getBBSInfoData creates an empty entry when a post is
 * missing.
 */
package com.quadalix.cn.community;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BBSDataManager {
	
	private LinkedHashMap<Integer , ArrayList<Integer>> bbsIdMap;
	private LinkedHashMap<Integer , BBSInfoData> bbsDataMap;
	private LinkedHashMap<Integer , ArrayList<Integer>> myBBSIdMap;
	
	public BBSDataManager() {
		bbsIdMap = new LinkedHashMap<Integer , ArrayList<Integer>>();
		bbsDataMap = new LinkedHashMap<Integer , BBSInfoData>();
		myBBSIdMap = new LinkedHashMap<Integer , ArrayList<Integer>>();
	}
	

	public void clearData(){
		bbsIdMap.clear();
		bbsDataMap.clear();
		myBBSIdMap.clear();
	}
	
	/**
	 * Removes only the board's id lists. The post objects stay in bbsDataMap until clearData is
	 * called.
	 */
	public void clearBBSIdList(int type_id){
		bbsIdMap.remove(type_id);
		myBBSIdMap.remove(type_id);
	}
	
	/**
	 * A post that arrives again keeps its first position in the lists, but its stored data is
	 * replaced by the newer object.
	 */
	public void addBBSInfoData(BBSInfoData infoData , int myUserId){
		int type_id = infoData.getType_id();
		int posts_id = infoData.getPost_id();
		if (!bbsIdMap.containsKey(type_id)){
			bbsIdMap.put(type_id, new ArrayList<Integer>());
		}
		
		ArrayList<Integer> postsIdList = bbsIdMap.get(type_id);
		if (!postsIdList.contains(posts_id)) {
			postsIdList.add(posts_id);
		}
		
		// Posts whose creator id equals myUserId are also indexed in the per-user list, in the
		// same arrival order.
		if (myUserId == infoData.getCreator_id()) {
			if (!myBBSIdMap.containsKey(type_id)) {
				myBBSIdMap.put(type_id, new ArrayList<Integer>());
			}
			
			ArrayList<Integer> myPostsIdList = myBBSIdMap.get(type_id);
			if (!myPostsIdList.contains(posts_id)) {
				myPostsIdList.add(posts_id);
			}
		}
		
		bbsDataMap.put(posts_id, infoData);
	}
	
	public int getBBSIdListSize(int type_id){
		if (bbsIdMap.containsKey(type_id)) {
			return bbsIdMap.get(type_id).size();
		}
		return 0;
	}
	
	public int getMyBBSIdListSize(int type_id){
		if (myBBSIdMap.containsKey(type_id)) {
			return myBBSIdMap.get(type_id).size();
		}
		return 0;
	}
	
	/**
	 * 0 stands for "no such post" here, so callers cannot tell it apart from a real post id of 0.
	 */
	public int getBBSId(int type_id , int idx){
		if (bbsIdMap.containsKey(type_id)) {
			ArrayList<Integer> postsIdList = bbsIdMap.get(type_id);
			if (idx >= 0 && idx < postsIdList.size()) {
				return postsIdList.get(idx);
			}
		}
		return 0;
	}
	
	public int getMyBBSId(int type_id , int idx){
		if (myBBSIdMap.containsKey(type_id)) {
			ArrayList<Integer> postsIdList = myBBSIdMap.get(type_id);
			if (idx >= 0 && idx < postsIdList.size()) {
				return postsIdList.get(idx);
			}
		}
		return 0;
	}
	 
	
	/**
	 * Never returns null: on a miss it stores and returns a new empty BBSInfoData, which stays in
	 * the map afterwards.
	 */
	public BBSInfoData getBBSInfoData(int post_id){
		if (!bbsDataMap.containsKey(post_id)) {
			bbsDataMap.put(post_id, new BBSInfoData());
		}
		return bbsDataMap.get(post_id);
	}
}
