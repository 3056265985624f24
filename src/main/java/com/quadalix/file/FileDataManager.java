/*
 * Holds a list of file entries with a JSON string describing them. addFileList(String) resets
 * both, parses the JSON through PicJsonManager and rebuilds fileJson from the parsed list; the
 * other mutators change only the list.
 */
package com.quadalix.file;

import android.text.TextUtils;

import com.quadalix.cn.pic.PicJsonManager;

import java.util.ArrayList;

public class FileDataManager {
	
	private String fileJson = "";
	
	private ArrayList<FileItemData> fileList = new ArrayList<FileItemData>();
	
	public final String getFileJson() {
		return fileJson;
	}

	public final void setFileJson(String fileJson) {
		this.fileJson = fileJson;
	}
	
	public final ArrayList<FileItemData> getFileList() {
		return fileList;
	}
	
	public final void clearFileList() {
		this.fileList.clear();
	}

	public final void addFileList(ArrayList<FileItemData> list) {
		this.fileList.addAll(list);
	}

	public final void addFileList(String json) {
		this.fileJson = "";
		this.fileList.clear();
		// Blank or whitespace-only input leaves both the list and the JSON empty.
		if(!TextUtils.isEmpty(json) && json.trim().length() > 0){
			PicJsonManager pic = new PicJsonManager();
			
			fileList.addAll(pic.parseJsonFileUrl(json));
			
			fileJson = pic.getFileUrlJson(fileList);
		}
	}
	
	/**
	 * An out-of-range position yields a new empty FileItemData instead of throwing.
	 */
	public FileItemData getFileData(int position) {
		
		if (position >= 0 && position < this.fileList.size()) {
			
			return fileList.get(position);
		
		}else {
		
			return new FileItemData();
		}
	}

}
