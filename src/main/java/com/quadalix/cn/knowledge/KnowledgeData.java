/*
 * Shared in-memory store of files and folders keyed by id, plus the id of the root folder. The two
 * lookups never return null, because a missing id gets a new empty item carrying that id, which is
 * stored and returned. Reading an id therefore also adds it. LinkedHashMap keeps entries in the
 * order they were first added.
 */
package com.quadalix.cn.knowledge;

import java.util.LinkedHashMap;

public class KnowledgeData {
	
	private int folder_id = 0;
	private LinkedHashMap<Integer, FileItem> mFileMap = new LinkedHashMap<Integer, FileItem>();
	private LinkedHashMap<Integer, FolderItem> mFolderMap = new LinkedHashMap<Integer, FolderItem>();
	
	public int getFolder_id() {
		return folder_id;
	}

	public void setFolder_id(int folder_id) {
		this.folder_id = folder_id;
	}
	
	public FileItem getFileMap(int file_id) {
		
		FileItem item = mFileMap.get(file_id);
		
		if(item == null){
			item = new FileItem();
			item.setFile_id(file_id);
			mFileMap.put(file_id, item);
		}
		
		return item;
	}
	
	public FolderItem getFolderMap(int folder_id) {
		
		FolderItem item = mFolderMap.get(folder_id);
		
		if(item == null){
			item = new FolderItem();
			item.setFolder_id(folder_id);
			mFolderMap.put(folder_id, item);
		}
		
		return item;
	}

	/**
	 * Only folders are dropped. Cached FileItems stay and are reused when a folder's file list is
	 * loaded again.
	 */
	public void clearFolderMap(){
		mFolderMap.clear();
	}

}
