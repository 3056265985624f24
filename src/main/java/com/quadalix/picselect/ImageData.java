/*
 * Indexes image file paths in the order they are added: a flat list of all paths, one ImageItem
 * per path, and per-folder path lists keyed by the parent folder's name. getImageMap both
 * registers a path and returns its item, so callers build the index by looking each path up.
 * Folders are grouped by name alone, so same-named folders in different places merge into one
 * entry.
 */
package com.quadalix.picselect;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ImageData {
	
	private ArrayList<String> mImageList;
	private LinkedHashMap<String, ImageItem> mImageMap;
	
	private ArrayList<String> mImageDirList;
	private LinkedHashMap<String, ArrayList<String>> mImageDirMap;
	
	public ImageData(){
		mImageList = new ArrayList<String>();
		mImageMap = new LinkedHashMap<String, ImageItem>();
		mImageDirList = new ArrayList<String>();
		mImageDirMap = new LinkedHashMap<String, ArrayList<String>>();
	}
	
	/**
	 * Clears the flat list and the folder groups but keeps the ImageItems and folder names, so a
	 * folder that no longer has images still appears with size 0.
	 */
	public void clearImageList(){
		mImageList.clear();
		mImageDirMap.clear();
	}
	
	public ArrayList<String> getImageList(){
		return mImageList;
	}
	
	/**
	 * An index out of range, including any index on an empty list, returns "".
	 */
	public String getImageListPicUrl(int idx){
		String url = "";
		if(idx >= 0 && idx < getImageList().size()){
			url = mImageList.get(idx);
		}
		return url;
	}
	
	/**
	 * A path joins a folder group only when the file exists and its parent folder name is not
	 * blank; the flat list and item map take it regardless. Repeats are ignored, so
	 * "/sd/DCIM/a.jpg" added twice appears once in the list and once under "DCIM".
	 */
	public ImageItem getImageMap(String key){
		File tempFile = new File(key);
		if(tempFile.exists()){
			File dirFile = tempFile.getParentFile();
			if(dirFile != null){
				String dirName = dirFile.getName();
				if(dirName != null && dirName.trim().length() > 0){
					if(!mImageDirList.contains(dirName)){
						mImageDirList.add(dirName);
					}
					if(mImageDirMap.containsKey(dirName)){
						ArrayList<String> mList = mImageDirMap.get(dirName);
						if(!mList.contains(key)){
							mList.add(key);
						}
					}else{
						ArrayList<String> mList = new ArrayList<String>();
						mList.add(key);
						mImageDirMap.put(dirName, mList);
					}
				}
			}
		}
		if(!mImageList.contains(key)){
			mImageList.add(key);
		}
		if(!mImageMap.containsKey(key)){
			mImageMap.put(key, new ImageItem());
		}
		return mImageMap.get(key);
	}
	
	public int getImageDirListSize(){
		return mImageDirList.size();
	}
	
	/**
	 * Returns the live list, so changes by the caller change the index; an unknown title gets a
	 * new empty list.
	 */
	public ArrayList<String> getImageDirList(String title){
		if(mImageDirMap.containsKey(title)){
			return mImageDirMap.get(title);
		}else{
			return new ArrayList<String>();
		}
	}
	
	public String getImageDirName(int idx){
		String url = "";
		if(idx >= 0 && idx < getImageDirListSize()){
			url = mImageDirList.get(idx);
		}
		return url;
	}
	
	public int getImageDirSize(String title){
		if(mImageDirMap.containsKey(title)){
			ArrayList<String> mList = mImageDirMap.get(title);
			return mList.size();
		}else{
			return 0;
		}
	}
	
	/**
	 * Returns "" for an unknown folder or an empty group, otherwise the first path added to it.
	 */
	public String getImageDirFirstPicUrl(String title){
		if(mImageDirMap.containsKey(title)){
			ArrayList<String> mList = mImageDirMap.get(title);
			if(mList.size() > 0){
				return mList.get(0);
			}
			return "";
		}else{
			return "";
		}
	}
}
