/*
 * Holds the ids of the user's sent tasks, reloading them from the activity's task data and driving
 * the fragment's empty text, refresh indicators and adapter.
 */
package com.quadalix.cn.task;

import android.content.Intent;

import java.util.ArrayList;

public class MySendLogic {

	private MySendFragment mFragment;
	private TaskFragmentActivity mActivity;
	
	private ArrayList<Integer> mTaskIdList;

	public MySendLogic(MySendFragment mFragment) {
		this.mFragment = mFragment;
		
		mActivity = (TaskFragmentActivity) mFragment.getActivity();
		mTaskIdList = new ArrayList<Integer>();
	}

	protected ArrayList<Integer> getTaskIdList() {
		return mTaskIdList;
	}

	protected void onQueryTask(boolean isRev) {
		if(isRev){
			mFragment.onRefreshComplete();
		}else{
			mFragment.onFootLoadingComplete();
		}
		onNotifyDataSetChanged();
	}

	protected void onNotifyDataSetChanged() {
		// The list is refilled in place so the adapter, which reads this same list, sees the new
		// ids.
		mTaskIdList.clear();
		mTaskIdList.addAll(mActivity.getTaskData().getTaskList(2));
		if(mTaskIdList.size() > 0){
			mFragment.onShowGone();
		}else{
			mFragment.onShowVisible();
		}
		mFragment.onNotifyDataSetChanged();
	}

	protected void onItemClick(int arg2) {
		// Position 1 maps to index 0; position 0 and positions past the list are ignored. With
		// three ids, position 3 opens index 2 and position 4 does nothing.
		if(mTaskIdList.size() > arg2 - 1 && arg2 > 0){
			int task_id = mTaskIdList.get(arg2 - 1);
			Intent intent = new Intent(mFragment.getActivity(), TaskInfoActivity.class);
			intent.putExtra("task_id", task_id);
			mFragment.startActivityForResult(intent, 1);
		}
	}
}
