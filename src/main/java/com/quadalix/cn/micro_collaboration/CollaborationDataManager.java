/*
 * Holds collaboration records keyed by row id, with the order of all rows and of the rows flagged
 * as the user's own. Writes go to these lists and the map; initShowList then copies one list into
 * the show list that the position-based getters read. Type 0 copies all rows, 1 copies own rows,
 * and any other value leaves the show list empty.
 */
package com.quadalix.cn.micro_collaboration;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CollaborationDataManager {

	private ArrayList<Long> allDataList = new ArrayList<Long>();
	
	private ArrayList<Long> myDataList = new ArrayList<Long>();
	
	private LinkedHashMap<Long, CollaborationData> dataMap = new LinkedHashMap<Long, CollaborationData>();
	
	private ArrayList<Long> showList = new ArrayList<Long>();
	
	public void clearData(){
		allDataList.clear();
		myDataList.clear();
	}
	
	public void addData(CollaborationData data, boolean isMine){
		
		long row_id = data.getRow_id();
		
		if (!allDataList.contains(row_id)) {
			allDataList.add(row_id);
		}
		
		if (isMine) {
			if (!myDataList.contains(row_id)) {
				myDataList.add(row_id);
			}
		}
		
		dataMap.put(row_id, data);
		
	}
	
	
	/**
	 * The same idx is used for both lists, so it must be in range (0 to that list's size) for
	 * each, or add throws IndexOutOfBoundsException.
	 */
	public void addData(int idx ,CollaborationData data, boolean isMine){
		
		long row_id = data.getRow_id();
		
		if (!allDataList.contains(row_id)) {
			allDataList.add(idx ,row_id);
		}
		
		if (isMine) {
			if (!myDataList.contains(row_id)) {
				myDataList.add(idx,row_id);
			}
		}
		
		dataMap.put(row_id, data);
		
	}
	
	public int getAllDataListSize(){
		return allDataList.size();
	}
	
	public void initShowList(int siftType){
		showList.clear();
		switch (siftType) {
		case 0:
			showList.addAll(allDataList);
			break;
		case 1:
			showList.addAll(myDataList);
			break;
		default:
			break;
		}
		
	}
	
	public int getShowListSize(){
		return showList.size();
	}
	
	public ArrayList<Long> getShowList(){
		return showList;
	}
	
	private long getShowDataKey(int position){
		 return position >= 0 && position < getShowListSize() ? 
				 showList.get(position) : 0;
	 }
	
	public CollaborationData getShowData(int position){
		long row_id = getShowDataKey(position);
		
		return getShowData(row_id);
	}
	
	public CollaborationData getShowData(long row_id){
		// A missing row id, including the 0 returned for an out-of-range position, gives a new
		// empty record that is not stored.
		return dataMap.containsKey(row_id) ? 
				dataMap.get(row_id) : new CollaborationData();
	}
	
	
	public CollaborationData removeData(long row_id){
		// A long argument cannot select remove(int), so these calls box it to Long and remove the
		// first equal element by value.
		allDataList.remove(row_id);
		myDataList.remove(row_id);
		showList.remove(row_id);
		return dataMap.remove(row_id);
	}
	
	public int getUnreadNum(){
		int unreadNum = 0;
		for (int i = 0; i < allDataList.size(); i++) {
			// Counts over all rows, not the show list, and counts each row whose read flag is
			// nonzero.
			if (getShowData(allDataList.get(i)).getReadFlag() != 0) {
				unreadNum++;
			}
		}
		
		return unreadNum;
	}
	
}
