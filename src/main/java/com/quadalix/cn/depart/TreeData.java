/*
 * Holds the state of a tree listing as one list of TreeItem entries and three integer lists (up,
 * select, optional). Callers fill, query and clear each list separately, and no method keeps the
 * four lists consistent with each other.
 */
package com.quadalix.cn.depart;

import java.util.ArrayList;

public class TreeData {

	private ArrayList<TreeItem> mTreeIdList = new ArrayList<TreeItem>();
	
	private ArrayList<Integer> mUpList = new ArrayList<Integer>();
	
	private ArrayList<Integer> mSelectList = new ArrayList<Integer>();
	
	private ArrayList<Integer> mOptionalList = new ArrayList<Integer>();
	
	/**
	 * Returns the live list, so any change the caller makes to it changes this object.
	 */
	public ArrayList<TreeItem> getTreeIdList() {
		return mTreeIdList;
	}
	
	public int getTreeIdListSize() {
		return mTreeIdList.size();
	}
	
	public TreeItem getTreeIdListItem(int index)
	{
		TreeItem data = null;
		// An out-of-range index returns a fresh default TreeItem (id 0, not a department, select
		// 0) instead of throwing; for example, index 5 on a three-entry list yields such a
		// placeholder, and it is not added to the list.
		if((index >= 0) && (index < getTreeIdListSize()))
		{
			data = mTreeIdList.get(index);
		}else
		{
			data = new TreeItem();
		}
		return data;
	}
	
	public void addTreeIdList(TreeItem treeItem) {
		mTreeIdList.add(treeItem);
	}
	
	public void addTreeIdList(int index , TreeItem treeItem) {
		mTreeIdList.add(index ,treeItem);
	}
	
	public void clearTreeIdList() {
		this.mTreeIdList.clear();
	}

	public ArrayList<Integer> getUpList() {
		return mUpList;
	}
	
	public int getUpListItem(int index)
	{
		// Unlike getTreeIdListItem, a bad index here throws IndexOutOfBoundsException.
		return mUpList.get(index);
	}
	
	public int getUpListSize() {
		return mUpList.size();
	}
	
	public void addUpList(int index , int UpId) {
		mUpList.add(index ,UpId);
	}
	
	
	public void addUpList(int UpId) {
		mUpList.add(UpId);
	}
	
	public void clearUpList() {
		this.mUpList.clear();
	}
	
	public ArrayList<Integer> getSelectList() {
		return mSelectList;
	}
	
	public int getSelectListItem(int index)
	{
		return mSelectList.get(index);
	}
	
	public int getSelectListSize()
	{
		return mSelectList.size();
	}
	
	/**
	 * The argument is appended as a value; it is not used as a position.
	 */
	public void addSelectList(int index) {
		mSelectList.add(index);
	}
	
	public void addAllSelectList(ArrayList<Integer> selectList) {
		mSelectList.addAll(selectList);
	}
	
	public void removeSelectList(Integer index) {
		// Because the parameter is an Integer, remove(Object) deletes the first equal value;
		// passing an int would pick remove(int) and delete by position instead.
		mSelectList.remove(index);
	}
	
	public void clearSelectList() {
		mSelectList.clear();
	}
	
	public boolean containsSelectList(int index)
	{
		// The int is autoboxed, and contains compares by value.
		return mSelectList.contains(index);
	}
	
	public ArrayList<Integer> getOptionalList() {
		return mOptionalList;
	}

	public int getOptionalListItem(int index)
	{
		return mOptionalList.get(index);
	}
	
	public int getOptionalListSize()
	{
		return mOptionalList.size();
	}
	
	public void addOptionalList(int index) {
		mOptionalList.add(index);
	}
	
	public void addAllOptionalList(ArrayList<Integer> optionalList) {
		mOptionalList.addAll(optionalList);
	}
	

	public boolean containsOptionalList(int index)
	{
		return mOptionalList.contains(index);
	}
	
	public void clearOptionalList() {
		this.mOptionalList.clear();
	}
}
