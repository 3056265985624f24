/*
 * Keeps several team-id lists alongside a map of team items keyed by team id. getNbMap never
 * returns null: an unknown id gets a new item, which is stored for later calls. Only the main and
 * unapproved lists skip duplicates; the adopt list accepts repeats.
 */
package com.quadalix.cn.nb;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class NBData {

	private boolean isNewlyFlag = false;

	private ArrayList<Integer> mNbList = new ArrayList<Integer>();
	private ArrayList<Integer> mNbAdoptList = new ArrayList<Integer>();
	private ArrayList<Integer> mNbUnApprovalList = new ArrayList<Integer>();
	private LinkedHashMap<Integer, NBTeamItem> mNbMap = new LinkedHashMap<Integer, NBTeamItem>();

	public boolean isNewlyFlag() {
		return isNewlyFlag;
	}

	public void setNewlyFlag(boolean isNewlyFlag) {
		this.isNewlyFlag = isNewlyFlag;
	}

	public ArrayList<Integer> getNbList() {
		return mNbList;
	}

	public int getNbListItem(int index){
		return mNbList.get(index);
	}

	public int getNbListSize() {
		return mNbList.size();
	}

	public void addNbList(int team_id) {
		if (!mNbList.contains(team_id)) {
			mNbList.add(team_id);
		}
	}

	/**
	 * team_id is an Integer, so remove uses the object overload. Removing 7 deletes the value 7,
	 * not the entry at index 7. The id is also dropped from the adopt list.
	 */
	public void removeNbList(Integer team_id) {
		mNbList.remove(team_id);
		mNbAdoptList.remove(team_id);
	}

	public void clearNbList() {
		mNbList.clear();
	}

	public NBTeamItem getNbMap(int team_id) {
		NBTeamItem item = mNbMap.get(team_id);
		if (item == null) {
			item = new NBTeamItem();
			item.setTeam_id(team_id);
			mNbMap.put(team_id, item);
		}
		return item;
	}

	public ArrayList<Integer> getNbAdoptList() {
		return mNbAdoptList;
	}

	public int getNbAdoptListItem(int index){
		return mNbAdoptList.get(index);
	}

	public int getNbAdoptListSize() {
		return mNbAdoptList.size();
	}

	public void addNbAdoptList(int team_id) {
		mNbAdoptList.add(team_id);
	}

	public void clearNbAdoptList() {
		mNbAdoptList.clear();
	}

	public void putNbMap(NBTeamItem item) {
		mNbMap.put(item.getTeam_id(), item);
	}

	public void clearNbUnApprovalList() {
		mNbUnApprovalList.clear();
	}

	public void addNbUnApprovalList(int team_id) {
		if (!mNbUnApprovalList.contains(team_id)) {
			mNbUnApprovalList.add(team_id);
		}
	}

	public int getNbUnApprovalListSize() {
		return mNbUnApprovalList.size();
	}

	/**
	 * An out-of-range index gives 0 instead of throwing, unlike the other item getters.
	 */
	public int getNbUnApprovalListItem(int index) {
		return index >= 0 && index < getNbUnApprovalListSize() ? mNbUnApprovalList.get(index) : 0;
	}

}
