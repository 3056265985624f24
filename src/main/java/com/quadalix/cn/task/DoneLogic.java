/*
 * Holds the ids of closed tasks in one list that DoneAdapter reads directly, and drives
 * DoneFragment's refresh indicators, empty text and task detail navigation.
 */
package com.quadalix.cn.task;

import android.content.Intent;

import java.util.ArrayList;

public class DoneLogic {

	private DoneFragment mFragment;
	private TaskFragmentActivity mActivity;
	private ArrayList<Integer> mTaskIdList;

	public DoneLogic(DoneFragment mFragment){
		this.mFragment = mFragment;
		mActivity = (TaskFragmentActivity) mFragment.getActivity();
		mTaskIdList = new ArrayList<Integer>();
	}

	public ArrayList<Integer> getTaskIdList(){
		return mTaskIdList;
	}

	/**
	 * Ends pull-down refresh when isRev is true and footer loading otherwise, then reloads the
	 * ids.
	 */
	protected void onQueryTask(boolean isRev) {
		if (isRev) {
			mFragment.onRefreshComplete();
		} else {
			mFragment.onFootLoadingComplete();
		}
		onNotifyDataSetChanged();
	}

	public void onNotifyDataSetChanged(){
		mTaskIdList.clear();
		// 1: closed tasks
		mTaskIdList.addAll(mActivity.getTaskData().getTaskList(1));
		mFragment.onNotifyDataSetChanged();
		if(mTaskIdList.size() > 0){
			mFragment.onShowGone();
		}else{
			mFragment.onShowVisible();
		}
	}
	
	protected void onItemClick(int arg2){
		// Positions 1 to size map to index position - 1, and position 0 is ignored. Here the
		// fragment starts the detail screen, so the result of request 1 comes back through the
		// fragment.
		if(mTaskIdList.size() > arg2 - 1 && arg2 > 0){
			int task_id = mTaskIdList.get(arg2 - 1);
			Intent intent = new Intent(mFragment.getActivity(), TaskInfoActivity.class);
			intent.putExtra("task_id", task_id);
			mFragment.startActivityForResult(intent, 1);
		}	 
	}

}
