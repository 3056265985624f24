/*
 * Holds one folder's id, parent id, display name and sort spelling, plus two lists of child ids,
 * one for files and one for subfolders. The lists store only Integer ids, so callers resolve each
 * id through KnowledgeData to reach the item itself. getFileList and getFolderList return the list
 * fields themselves, so changes made through them change this item.
 */
package com.quadalix.cn.knowledge;

import java.util.ArrayList;

public class FolderItem { 
	
	private int folder_id = 0;
	private int parent_fid = 0;
	
	private String fname = "";
	private String spell = "";
	
	/**
	 * addFileList and addFolderList do not check for an existing id, so adding the same id twice
	 * stores it twice.
	 */
	private ArrayList<Integer> mFileList = new ArrayList<Integer>();
	private ArrayList<Integer> mFolderList = new ArrayList<Integer>();
	
	public int getFolder_id() {
		return folder_id;
	}
	public void setFolder_id(int folder_id) {
		this.folder_id = folder_id;
	}
	public int getParent_fid() {
		return parent_fid;
	}
	public void setParent_fid(int parent_fid) {
		this.parent_fid = parent_fid;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public String getSpell() {
		return spell;
	}
	public void setSpell(String spell) {
		this.spell = spell;
	}
	
	public ArrayList<Integer> getFileList() {
		return mFileList;
	}
	
	public int getFileListSize(){
		return mFileList.size();
	}
	
	public int getFileListItem(int index){
		return mFileList.get(index);
	}
	
	public void addFileList(int file_id) {
		this.mFileList.add(file_id);
	}
	
	/**
	 * The parameter is an Integer, so ArrayList.remove(Object) is chosen and it removes the first
	 * element equal to that id; an int argument would choose remove(int) and delete by position
	 * instead.
	 */
	public void removeFileList(Integer file_id) {
		 this.mFileList.remove(file_id);
	}
	
	public void clearFileList() {
		this.mFileList.clear();
	}
	
	public ArrayList<Integer> getFolderList() {
		return mFolderList;
	}
	
	public int getFolderListSize(){
		return mFolderList.size();
	}
	
	public int getFolderListItem(int index){
		return mFolderList.get(index);
	}
	
	public void addFolderList(int folder_id) {
		this.mFolderList.add(folder_id);
	}
	
	/**
	 * Boxed Integer for the same reason as removeFileList: the match is by id value, not by index.
	 */
	public void removeFolderList(Integer folder_id) {
		 this.mFolderList.remove(folder_id);
	}
	
	public void clearFolderList() {
		this.mFolderList.clear();
	}

}
