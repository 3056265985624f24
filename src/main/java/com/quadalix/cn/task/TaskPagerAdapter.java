/*
 * Backs a three-page pager whose pages 0, 1 and 2 are DoFragment, DoneFragment and MySendFragment,
 * each created once in the constructor. onQueryTask reloads the shared TaskData from SQLite on a
 * single worker thread and sorts its three lists. It then posts to the handler to update the newly
 * flags and let each fragment refresh. initData runs the first load, selects the starting page and
 * asks the server for the id list. Server replies and child-screen results all end in another
 * onQueryTask.
 */
package com.quadalix.cn.task;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quadalix.oa.R;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;

public class TaskPagerAdapter extends FragmentPagerAdapter{

	/**
	 * Index of the highlighted tab; it starts at 0, so the first onPageSelected resets tab 0's
	 * colours.
	 */
	private int type = 0;
	
	private DoFragment mDoFragment;
	private DoneFragment mDoenFragment;
	private MySendFragment mSendFragment;
	
	private TeamApplication mApplication;
	private TaskFragmentActivity mTask;
	private TaskData mTaskData;
	private TaskJsonManager mJsonManager;
	
	/**
	 * Bound to the looper of the thread that constructs the adapter, so posted work runs on that
	 * thread.
	 */
	private Handler handler = new Handler();
	private ExecutorService mExecutorService;
	
	public TaskPagerAdapter(FragmentManager mFragmentManager, TaskFragmentActivity mTask) {
		super(mFragmentManager);
		this.mTask = mTask;
		mApplication = (TeamApplication) mTask.getApplication();
		mJsonManager = new TaskJsonManager(mApplication);
		mTaskData = new TaskData();
		
		// A single thread runs reloads one at a time in submission order, so two queries never
		// fill mTaskData at once.
		mExecutorService = Executors.newFixedThreadPool(1);
		
		mDoFragment = new DoFragment();
		mDoenFragment = new DoneFragment();
		mSendFragment = new MySendFragment();
	}
	
	protected TaskData getTaskData(){
		return mTaskData;
	}
	
	protected void initData(){
		onQueryTask(false);
		int index = mTask.getIntent().getIntExtra("index", 0);
		mTask.setCurrentItem(index);
		onPageSelected(index);
		onHeadLoading();
	}

	/**
	 * Returns the same instances on every call; any position above 1 falls to MySendFragment.
	 */
	@Override
	public Fragment getItem(int arg0) {
		Fragment mFragment;
		
		switch (getTaskType(arg0)) {
		case 0:
			mFragment = mDoFragment;
			break;
			
		case 1:
			mFragment = mDoenFragment;
			break;

		default:
			mFragment = mSendFragment;
			break;
		}
		return mFragment;
	}

	@Override
	public int getCount() {
		return 3;
	}
	
	/**
	 * Page index and task type are the same number.
	 */
	private int getTaskType(int arg0){
		return arg0;
	}
	
	/**
	 * Example: moving from page 0 to 2 repaints tab 0 with the dce1e8/989898 pair, stores 2, and
	 * then paints tab 2 with the 129cff pair.
	 */
	protected void onPageSelected(int arg0){
		// Reset the previously selected tab's colours
		switch (getTaskType(type)) {
		case 0:
			mTask.onShowOne(R.color.item_line_dce1e8, R.color.text_989898);
			break;
			
		case 1:
			mTask.onShowTwo(R.color.item_line_dce1e8, R.color.text_989898);
			break;
			
		case 2:
			mTask.onShowThree(R.color.item_line_dce1e8, R.color.text_989898);
			break;
			
		default:
			break;
		}
		
		type = arg0;

		// Highlight the newly selected tab
		switch (getTaskType(arg0)) {
		case 0:
			mTask.onShowOne(R.color.item_line_129cff, R.color.text_129cff);
			break;
			
		case 1:
			mTask.onShowTwo(R.color.item_line_129cff, R.color.text_129cff);
			break;
			
		case 2:
			mTask.onShowThree(R.color.item_line_129cff, R.color.text_129cff);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Each handled result reloads the lists; 10108 first moves to the page in the "index" extra,
	 * which defaults to 0.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode == 10107 && data != null ){
			onQueryTask(false);
		}else if(resultCode == 10108){
			if(data != null){
				int index = data.getIntExtra("index", 0);
				mTask.setCurrentItem(index);
			}
			onQueryTask(false);
		}else if(resultCode == 10109){
			onQueryTask(false);
		}
	}

	protected void onHeadLoading(){
		byte[] data = mJsonManager.getMissionIdListJson();
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevGetMissionList(String json){
		// Resets the task count, then reloads with isRev true; the json itself is not read.
		mApplication.getUserInfo().setTask_count(0);
		onQueryTask(true);
	}


	protected void onRevOnlineCreatedMssion(String json){
		onQueryTask(false);
	}

	public void onRevOnlineReplyMssion(String json){
		onQueryTask(false);
	}

	protected void onQueryTask(final boolean isRev){

		mExecutorService.submit(new Runnable() {

			@Override
			public void run() {

				final int team_id = mApplication.getUserInfo().getTeamId();
				final int user_id = mApplication.getUserInfo().getUserId();

				// The SQLite helper fills mTaskData's three lists, and each is then sorted with a
				// comparator for its own list index.
				mApplication.getSQLiteHelper().queryTask(mTask, team_id, user_id, mTaskData);
				Collections.sort(mTaskData.getTaskList(0) , new TaskComparator(mTaskData,0));
				Collections.sort(mTaskData.getTaskList(1) , new TaskComparator(mTaskData,1));
				Collections.sort(mTaskData.getTaskList(2) , new TaskComparator(mTaskData,2));

				// Per-list counts from queryReadTask, handed to showNewlyFlag.
				final int[] newlySize = mApplication.getSQLiteHelper().queryReadTask(mTask, team_id, user_id);

				// The fragment and activity updates run on the handler's thread, only after the
				// query and sorting finish.
				handler.post(new Runnable() {

					@Override
					public void run() {
						mTask.showNewlyFlag(newlySize);
						// isRev is passed on unchanged to each fragment.
						mDoFragment.onQueryTask(isRev);
						mDoenFragment.onQueryTask(isRev);
						mSendFragment.onQueryTask(isRev);
					}
				});
			}
		});
	}
}
