/*
 * Holds the ids of open tasks from the activity's task data in one list that DoAdapter reads
 * directly, and tells DoFragment when to refresh.
 */
package com.quadalix.cn.task;

import android.content.Intent;

import java.util.ArrayList;

public class DoLogic {

	private DoFragment mFragment;
	private ArrayList<Integer> mTaskIdList;
	private TaskFragmentActivity mActivity;

	public DoLogic(DoFragment mFragment){
		this.mFragment = mFragment;
		mActivity = (TaskFragmentActivity) mFragment.getActivity();
		mTaskIdList = new ArrayList<Integer>();
	}

	protected ArrayList<Integer> getTaskIdList(){
		return mTaskIdList;
	}

	/**
	 * isRev selects which indicator to end: pull-down refresh when true, footer loading otherwise.
	 * The ids are reloaded in both cases.
	 */
	protected void onQueryTask(boolean isRev) {
		if (isRev) {
			mFragment.onRefreshComplete();
		} else {
			mFragment.onFootLoadingComplete();
		}
		onNotifyDataSetChanged();
	}

	protected void onNotifyDataSetChanged(){
		mTaskIdList.clear();
		// 0: tasks that are not closed yet
		mTaskIdList.addAll(mActivity.getTaskData().getTaskList(0));
		if(mTaskIdList.size() > 0){
			mFragment.onShowGone();
		}else{
			mFragment.onShowVisible();
		}
		mFragment.onNotifyDataSetChanged();
	}
	
	 protected void onItemClick(int arg2){
		 // Positions 1 to size map to index position - 1, so position 1 opens the first task and
		 // position 0 is ignored. The result of request 1 returns to the activity.
		 if(mTaskIdList.size() > arg2 - 1 && arg2 > 0){
				int task_id = mTaskIdList.get(arg2 - 1);
				Intent intent = new Intent(mFragment.getActivity(), TaskInfoActivity.class);
				intent.putExtra("task_id", task_id);
				mFragment.getActivity().startActivityForResult(intent, 1);
			}	 
	 }
}
