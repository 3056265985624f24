/*
 * Orders task ids for one of TaskData's three lists by looking up each TaskItem through
 * getTaskMap, which stores a blank item for an unknown id. Acute tasks come first in every list,
 * and ties go to the larger update time. The done ordering inserts one key between these two:
 * close state 1 comes before any other close state. The to-do and sent orderings are identical.
 */
package com.quadalix.cn.task;

import java.util.Comparator;

public class TaskComparator implements Comparator<Integer>{

	private TaskData mTaskData;
	private int task_type;
	
	public TaskComparator(TaskData mTaskData, int task_type) {
		this.mTaskData = mTaskData;
		this.task_type = task_type;
	}
	
	@Override
	public int compare(Integer task_id1, Integer task_id2) {
		int state = 0;
		
		switch (task_type) {
		case TaskData.DOEN_ALL_TYPE:
			state = getDoenTask(task_id1,task_id2);
			break;
		case TaskData.SEND_ALL_TYPE:
			state = getSendTask(task_id1,task_id2);
			break;
		case TaskData.DO_ALL_TYPE:
		// Any unrecognised type falls back to the to-do ordering.
		default:
			state = getDoTask(task_id1,task_id2);
			break;
		}
		
		return state;
	}
	
	private int getDoTask(Integer task_id1, Integer task_id2) {
		
		int state = 0;
		TaskItem item1 = mTaskData.getTaskMap(task_id1);
		TaskItem item2 = mTaskData.getTaskMap(task_id2);
		
		if (item1.isAcute() && !item2.isAcute()) {
			state = -1;
		} else if (!item1.isAcute() && item2.isAcute()) {
			state = 1;
		} else {
			// Example: two non-acute tasks with update times 200 and 100 give -1, so 200 sorts
			// first; equal times give 0.
			if (item1.getUpdate_time() > item2.getUpdate_time()) {
				state = -1;
			} else if(item1.getUpdate_time() < item2.getUpdate_time()) {
				state = 1;
			}
		}
		return state;
	}
	
	private int getSendTask(Integer task_id1, Integer task_id2) {
		
		int state = 0;
		TaskItem item1 = mTaskData.getTaskMap(task_id1);
		TaskItem item2 = mTaskData.getTaskMap(task_id2);
		
		if (item1.isAcute() && !item2.isAcute()) {
			state = -1;
		} else if (!item1.isAcute() && item2.isAcute()) {
			state = 1;
		} else {
			if (item1.getUpdate_time() > item2.getUpdate_time()) {
				state = -1;
			} else if(item1.getUpdate_time() < item2.getUpdate_time()) {
				state = 1;
			}
		}
		return state;
	}
	
	private int getDoenTask(Integer task_id1, Integer task_id2) {
		
		int state = 0;
		TaskItem item1 = mTaskData.getTaskMap(task_id1);
		TaskItem item2 = mTaskData.getTaskMap(task_id2);
		
		if (item1.isAcute() && !item2.isAcute()) {
			state = -1;
		} else if (!item1.isAcute() && item2.isAcute()) {
			state = 1;
		} else {
			// Close state 1 goes before any other close state; two items that are both 1 or both
			// not 1 (such as 0 and 2) fall through to update_time.
			if (item1.getTaskCloseState() == 1 && item2.getTaskCloseState() != 1) {
				state = -1;
			} else if(item1.getTaskCloseState() != 1 && item2.getTaskCloseState() == 1) {
				state = 1;
			} else {
				if (item1.getUpdate_time() > item2.getUpdate_time()) {
					state = -1;
				} else if(item1.getUpdate_time() < item2.getUpdate_time()) {
					state = 1;
				}
			}
		}
		return state;
	}

}
