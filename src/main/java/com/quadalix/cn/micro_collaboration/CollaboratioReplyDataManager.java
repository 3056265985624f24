/*
 * Keeps reply records keyed by id and groups their ids by creation date string, to feed a
 * two-level list of date headers and replies. addData and addDataToFirst write the working
 * structures: the reply order, the date order, the date-to-ids map and the id-to-record map. The
 * group and child getters read only the show copies, so initShowList must run after a batch of
 * adds before those getters reflect it. For example, adding ids 5 and 6 with date "d1" and then 7
 * with "d2" gives dates [d1, d2] and {d1: [5, 6], d2: [7]}; after initShowList, getGroupSize is 2
 * and getReplyIdInGroupItem("d1", 1) is 6. Missing positions or keys yield "", 0 or an empty
 * record rather than throwing.
 */
package com.quadalix.cn.micro_collaboration;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CollaboratioReplyDataManager {

	private ArrayList<Integer> replyList = new ArrayList<Integer>();
	
	private LinkedHashMap<Integer, CollaborationData> replyData = new LinkedHashMap<Integer, CollaborationData>();
	
	private ArrayList<Integer> showList = new ArrayList<Integer>();
	
	 private  ArrayList<String> createTimeList = new ArrayList<String>();
	 
	 private  LinkedHashMap<String, ArrayList<Integer>> replyIdData = new LinkedHashMap<String, ArrayList<Integer>>();
	 
	 private  ArrayList<String> createTimeShowList = new ArrayList<String>();
	 
	 private  LinkedHashMap<String, ArrayList<Integer>> replyIdShowData = new LinkedHashMap<String, ArrayList<Integer>>();
	 
	 /**
	  * Empties only the working lists; the id-to-record map and the show copies keep their
	  * contents until the next adds and initShowList.
	  */
	 public void clearData(){
		 replyList.clear();
		 createTimeList.clear();
		 replyIdData.clear();
	 }
	 
	 public void addData(CollaborationData replyData){
		 
		 int reply_id = replyData.getId();
		 
		 // The id keeps its first place in the order; a repeat only replaces the stored record on
		 // the next line.
		 if (!replyList.contains(reply_id)) {
			replyList.add(reply_id);
		}
		 
		this.replyData.put(reply_id, replyData);
		 
		 // 处理时间与replyid对应的只能匹配
		 String createDateStr = replyData.getCreateDateStr();
		 
		 if (!createTimeList.contains(createDateStr)) {
			createTimeList.add(createDateStr);
		}
		 
		 // The first reply of a date starts that date's id list and later ones are appended, so
		 // ids stay in add order within each date.
		 if (!replyIdData.containsKey(createDateStr)) {
			
			 ArrayList<Integer> idList = new ArrayList<Integer>();
			 
			 idList.add(reply_id);
			 
			 replyIdData.put(createDateStr, idList);
			 
		}else{
			
			ArrayList<Integer> idList = replyIdData.get(createDateStr);
			
			idList.add(reply_id);
			
		}
		 
		 
	 }
	 
	 public int getGroupSize(){
		 return createTimeShowList.size();
	 }
	 
	 public String getGroupItem(int groupPosition){
		 if (groupPosition < 0 || groupPosition >= getGroupSize() ) {
			return "";
		}
		 
		 return createTimeShowList.get(groupPosition);
	 }
	 
	 public int getChildSize(String createDateStr){
		 
		 if (replyIdShowData.containsKey(createDateStr)) {
			return replyIdShowData.get(createDateStr).size();
		 }else{
			return 0;
		 }
		 
	 }
	 
	 public int getReplyIdInGroupItem(String createDateStr,int childPosition){
		 int replyId = 0;
		 
		 if (replyIdShowData.containsKey(createDateStr)) {
			ArrayList<Integer> idList = replyIdShowData.get(createDateStr);
			
			if (childPosition >= 0 && childPosition < idList.size()) {
				replyId = idList.get(childPosition);
			}
		}
		 
		 return replyId;
	 }
	 
	 
	 /**
	  * Mirrors addData but puts a new id, a new date, and the id within an existing date at the
	  * front, ahead of the records already loaded.
	  */
	 public void addDataToFirst(CollaborationData replyData){
		 
		 int reply_id = replyData.getId();
		 
		 if (!replyList.contains(reply_id)) {
			replyList.add(0,reply_id);
		}
		 
		 this.replyData.put(reply_id, replyData);
		 
		 String createDateStr = replyData.getCreateDateStr();
		 
		 if (!createTimeList.contains(createDateStr)) {
			 createTimeList.add(0,createDateStr);
		 }
		 
		 if (!replyIdData.containsKey(createDateStr)) {
			
			 ArrayList<Integer> idList = new ArrayList<Integer>();
			 
			 idList.add(reply_id);
			 
			 replyIdData.put(createDateStr, idList);
			 
		}else{
			
			ArrayList<Integer> idList = replyIdData.get(createDateStr);
			
			idList.add(0,reply_id);
			
		}
		 
	 }
	 
	 public int getListSize(){
		 return replyList.size();
	 }
	 

	 /**
	  * 初始化列表数据
	  */
	 public void initShowList(){
		 showList.clear();
		 showList.addAll(replyList);
		 
		 createTimeShowList.clear();
		 createTimeShowList.addAll(createTimeList);
		 
		 // putAll copies references to the same id lists, so a later add to a date already present
		 // also shows up here before the next initShowList.
		 replyIdShowData.clear();
		 replyIdShowData.putAll(replyIdData);
	 }
	 
	 
	 public int getShowListSize(){
		return showList.size();
	 }
	 
	 
	 private int getShowDataKey(int position){
		 return position >= 0 && position < getShowListSize() ? 
				 showList.get(position) : 0;
	 }
	 
	 
	 public CollaborationData getDataByPosition(int position){
		 int reply_id = getShowDataKey(position);
		 return getDataById(reply_id);
	 }
	 
	 
	 public CollaborationData getDataById(int reply_id){
		 return replyData.containsKey(reply_id) ? 
				 replyData.get(reply_id) : new CollaborationData();
	 }


}
