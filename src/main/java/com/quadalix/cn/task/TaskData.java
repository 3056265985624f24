/*
 * Keeps task items in a single map keyed by id, plus three ordered id lists (to-do, done and sent)
 * chosen by the type constants 0, 1 and 2. The lists hold only ids, so one item can appear in
 * several lists without being copied. getTaskMap creates and stores a blank item for an unknown
 * id, so lookups can grow the map. clearAllList empties the lists but keeps the items, while
 * clearAll drops both.
 */
package com.quadalix.cn.task;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TaskData {
	
	private ArrayList<Integer> mAllList;
	private ArrayList<Integer> mDoenAllList;
	private ArrayList<Integer> mSendAllList;
	private LinkedHashMap<Integer, TaskItem> mTaskMap;
	
	public final static int DO_ALL_TYPE = 0;
	public final static int DOEN_ALL_TYPE = 1;
	public final static int SEND_ALL_TYPE = 2;

	public TaskData() {
		mAllList = new ArrayList<Integer>();
		mDoenAllList = new ArrayList<Integer>();
		mSendAllList = new ArrayList<Integer>();
		// Initial capacity 5 with load factor 1.0; this constructor keeps insertion order.
		mTaskMap = new LinkedHashMap<Integer, TaskItem>(5,1.0f);
	}
	
	public TaskItem getTaskMap(int task_id){
		
		TaskItem item = mTaskMap.get(task_id);
		if(item == null){
			item = new TaskItem();
			item.setTaskId(task_id);
			mTaskMap.put(task_id, item);
		}
		return item;
	}
	
	public void removeTaskList(int TaskList_Type, Long RowId){
		
		// the lists hold Integer ids, so a Long would never match
		Integer task_id = RowId == null ? null : RowId.intValue();
		// Passing an Integer selects List.remove(Object), which removes the id by value instead of
		// by index.
		switch(TaskList_Type){
		case DO_ALL_TYPE:
			mAllList.remove(task_id);
			break;
		case DOEN_ALL_TYPE:
			mDoenAllList.remove(task_id);
			break;
		case SEND_ALL_TYPE:
			mSendAllList.remove(task_id);
			break;
		}
	}
	
	
	public ArrayList<Integer> getTaskList(int TaskList_Type){
		
		ArrayList<Integer> mList = null;
		// Returns the live list, not a copy. Unlike the other methods here, an unknown type falls
		// back to the to-do list.
		switch(TaskList_Type){
		case DO_ALL_TYPE:
		default:
			mList = mAllList;
			break;
		case DOEN_ALL_TYPE:
			mList = mDoenAllList;
			break;	
		case SEND_ALL_TYPE:
			mList = mSendAllList;
			break;	
		}
		return mList;
	}
	
	/**
	 * An unknown type gives 0 here and in getTaskListItem, and it is ignored by add, clear and
	 * contains.
	 */
	public int getTaskListSize(int TaskList_Type){
		
		int Size = 0;
		switch(TaskList_Type){
		case DO_ALL_TYPE:
			Size = mAllList.size();
			break;
		case DOEN_ALL_TYPE:
			Size = mDoenAllList.size();
			break;
		case SEND_ALL_TYPE:
			Size = mSendAllList.size();
			break;
		}
		return Size;
	}
	
	public long getTaskListItem(int TaskList_Type, int position){
		
		long task_row_id = 0;
		switch(TaskList_Type){
		case DO_ALL_TYPE:
			// The id is unboxed and widened to long; a position out of range throws
			// IndexOutOfBoundsException.
			task_row_id = mAllList.get(position);
			break;
		case DOEN_ALL_TYPE:
			task_row_id = mDoenAllList.get(position);
			break;
		case SEND_ALL_TYPE:
			task_row_id = mSendAllList.get(position);
			break;
		}
		return  task_row_id;
	}
	
	public void addTaskList(int TaskList_Type, int task_id){
		
		switch(TaskList_Type){
		case DO_ALL_TYPE:
			// The contains check keeps each id at most once per list, at the cost of a linear scan
			// on every add.
			if(!mAllList.contains(task_id)){
				mAllList.add(task_id);
			}
			break;
		case DOEN_ALL_TYPE:
			if(!mDoenAllList.contains(task_id)){
				mDoenAllList.add(task_id);
			}
			break;
		case SEND_ALL_TYPE:
			if(!mSendAllList.contains(task_id)){
				mSendAllList.add(task_id);
			}
			break;
		}
	}
	
	public void clearTaskList(int TaskList_Type){
		
		switch(TaskList_Type){
		case DO_ALL_TYPE:
			mAllList.clear();
			break;
		case DOEN_ALL_TYPE:
			mDoenAllList.clear();
			break;
		case SEND_ALL_TYPE:
			mSendAllList.clear();
			break;
		}
	}
	
	public boolean containsTaskList(int TaskList_Type, int task_id){
		
		boolean isTrue = false;
		switch(TaskList_Type){
		case DO_ALL_TYPE:
			isTrue = mAllList.contains(task_id);
			break;
		case DOEN_ALL_TYPE:
			isTrue = mDoenAllList.contains(task_id);
			break;
		case SEND_ALL_TYPE:
			isTrue = mSendAllList.contains(task_id);
			break;
		}
		return isTrue;
	}
	
	public void clearAllList(){
		mAllList.clear();
		mDoenAllList.clear();
		mSendAllList.clear();
	}
	
	public void clearAll(){
		clearAllList();
		mTaskMap.clear();
	}
	
}
