/*
 * Holds board data shared through the application: an ordered list of post types, an
 * insertion-ordered map of reply items keyed by integer, and a list of manager user ids without
 * duplicates.
 */
package com.quadalix.cn.community;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BBSTempData{
	
	private ArrayList<BBSTypeData> typeList;
	private LinkedHashMap<Integer, ReplyItemData> bbsRelpyTempData;
	private ArrayList<Integer> bbsManagerList ;
	
	public BBSTempData(){
		typeList = new ArrayList<BBSTypeData>();
		bbsRelpyTempData = new LinkedHashMap<Integer, ReplyItemData>();
		bbsManagerList = new ArrayList<Integer>();
	}
	
	public void clearTypeData(){
		typeList.clear();
	}
	
	public void addTypeData(BBSTypeData bbsTypeData){
		this.typeList.add(bbsTypeData);
	}
	
	public int getTypeListSize(){
		return typeList.size();
	}
	
	public BBSTypeData getTypeData(int pos){
		// An out-of-range position, including -1, yields a fresh empty BBSTypeData instead of null
		// or an exception.
		return pos >= 0 && pos < typeList.size() ? typeList.get(pos) : new BBSTypeData();
	}
	
	public LinkedHashMap<Integer, ReplyItemData> getBbsRelpyTempData() {
		// Returns the live map, so changes made by callers alter this shared state.
		return bbsRelpyTempData;
	}
	
	public void addBBSManager(int userId){
		// The id is boxed and compared with equals, so adding a repeated id leaves one entry.
		if (!bbsManagerList.contains(userId)) {
			bbsManagerList.add(userId);
		}
	}
	
	public boolean isManager(int userId){
		return bbsManagerList.contains(userId);
	}
	
	public int getManagerListSize(){
		return bbsManagerList.size();
	}
	
	public void clearBBSManager(){
		bbsManagerList.clear();
	}
}
