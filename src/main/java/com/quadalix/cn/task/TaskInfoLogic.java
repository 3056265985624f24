/*
 * Drives a task-detail screen. At construction it loads the task from the local SQLite helper, and
 * onHeadLoading requests fresh data through the TCP manager. Server replies arrive through
 * TaskInfoReceiver and are written into the shared TaskItem and ProgressData that the activity
 * renders. Deleting runs in three steps: a prompt dialog, then a delete request sent with a
 * progress dialog showing, then onDeleteMissionInfo handles the reply. Replies reach this object
 * only between onRegisterReceiver and onUnRegisterReceiver. TaskInfoListener routes the SQL
 * callback and both dialogs back here.
 */
package com.quadalix.cn.task;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.dialog.PromptDialog;
import com.quadalix.dialog.RoundProgressDialog;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.sql.SQLiteHelper;

class TaskInfoLogic {

	private TeamApplication ta;
	private TaskInfoActivity mTaskInfo;
	
	private TaskInfoListener listener;
	private TaskInfoReceiver mReceiver;
	private TaskJsonManager mJsonManager;
	
	private ProgressData mProgressData;
	/**
	 * Task on display; its id comes from the launching intent, and onActivityResult may swap in a
	 * parcelled copy.
	 */
	private TaskItem item;

	private PromptDialog promptDialog;
	private RoundProgressDialog progressDialog;
	private TeamToast toast;
	
	public TaskInfoLogic(TaskInfoActivity mTaskInfo){
		this.mTaskInfo = mTaskInfo;
		ta = (TeamApplication)mTaskInfo.getApplication();
		// A missing extra gives task id 0.
		int task_id = mTaskInfo.getIntent().getIntExtra("task_id", 0);
		
		item = new TaskItem();
		item.setTaskId(task_id);
		listener = new TaskInfoListener();
		// Runs before the fields below are set; it needs only ta, item and listener, which are
		// already assigned.
		onQueryTaskInfo();
		
		mProgressData = new ProgressData();
		mJsonManager = new TaskJsonManager(ta);
		promptDialog = new PromptDialog(mTaskInfo,listener);
		progressDialog = new RoundProgressDialog(mTaskInfo,listener);
		toast = TeamToast.getToast(mTaskInfo);
	}

	protected void onRegisterReceiver() {
		// Kept in a field so onUnRegisterReceiver removes this same instance.
		mReceiver = new TaskInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mTaskInfo.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mTaskInfo.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Fills item from the local store; the listener's onSqlHelper then shows the option buttons
	 * and refreshes the list.
	 */
	protected void onQueryTaskInfo(){
		int team_id = ta.getUserInfo().getTeamId();
		int user_id = ta.getUserInfo().getUserId();
		ta.getSQLiteHelper().queryTaskInfoByTaskId(mTaskInfo, team_id, user_id, item, listener);
	}
	
	/**
	 * The reply comes back as a type 128 broadcast and is handled by onRevMissionInfo.
	 */
	protected void onHeadLoading(){
		byte[] data = mJsonManager.getMissionInfoJson(item.getTaskId());
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	protected TaskItem getTaskItem(){
		return item;
	}
	
	protected ProgressData getProgressData(){
		return mProgressData;
	}
	
	protected void onRevMissionInfo(String json){
		mTaskInfo.onRefreshComplete();
		// The parser fills item and mProgressData and returns a code that picks one of the three
		// branches below.
		int ret = mJsonManager.onRevTaskInfo(json, item, mProgressData);
		// Codes below 20000 refresh the screen and broadcast so that task lists reload.
		if(ret < 20000){
			mTaskInfo.onNotifyDataSetChanged();
			mTaskInfo.sendBroadcast(new Intent("org.work.data.update.task.list"));
			mTaskInfo.showOptionBtn();
		}else if(ret == 20047){
			toast.showToast(R.string.task_deleted);
			mTaskInfo.sendBroadcast(new Intent("org.work.data.update.task.list"));
			int team_id = ta.getUserInfo().getTeamId();
			int user_id = ta.getUserInfo().getUserId();
			ta.getSQLiteHelper().deleteTaskListByTaskId(mTaskInfo, team_id, user_id, item.getTaskId());
			mTaskInfo.finish();
		}else{
			// Any other code only shows a toast and leaves the current data in place.
			toast.showToast(R.string.update_failure_text);
		}
	}
	
	protected void onRevOnlineTask(String json){
		int TaskId = mJsonManager.getMessageId(json);
		// Pushes for other tasks are ignored; a match applies the reply and marks the task read
		// both in memory and in SQLite.
		if(TaskId == item.getTaskId()){
			mJsonManager.onRevOnlineReplyMssion(json, mProgressData, item);
			item.setRead(true);
			ta.getSQLiteHelper().updateTaskRead(ta, true, TaskId);
			mTaskInfo.onNotifyDataSetChanged();
			mTaskInfo.showOptionBtn();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode == 10107 && data != null){
			ProgressItem item = data.getParcelableExtra("task_progress_info");
			mProgressData.addProgressList(item.getProgressId());
			mProgressData.putProgressMap(item);
			// A nonzero task_handle means the returned intent also carries a task, which replaces
			// the field and is passed on to the caller with result 10107.
			if(data.getIntExtra("task_handle", 0) != 0){
				this.item = data.getParcelableExtra("task_info");
				mTaskInfo.setResult(10107, data);
			}
			mTaskInfo.onNotifyDataSetChanged();
			mTaskInfo.showOptionBtn();
		}else if(resultCode == 10108){
			mTaskInfo.setResult(10108);
		}
	}
	
	public void onDeleteTask(){
		// Empty title; the right-hand (ok) button leads to onPromptRightListener, which sends the
		// delete request.
		promptDialog.showDialog("", R.string.delete_task_tips, R.string.cancel_text, R.string.ok_text);
	}
	
	public void onDeleteMissionInfo(int ret , int mission_id){
		// The progress dialog closes on every reply, but only a reply for this task changes any
		// state.
		progressDialog.cancelDialog();
		if(mission_id == item.getTaskId()){
			if(ret < 20000){
				toast.showToast(R.string.delete_ret_ok);
				int team_id = ta.getUserInfo().getTeamId();
				int user_id = ta.getUserInfo().getUserId();
				ta.getSQLiteHelper().deleteTaskListByTaskId(mTaskInfo, team_id, user_id, item.getTaskId());
				Intent data = new Intent();
				data.putExtra("task_id", item.getTaskId());
				// Hands the deleted id back with result 10109 so the caller can react before this
				// screen finishes.
				mTaskInfo.setResult(10109, data);
				mTaskInfo.finish();
			}else{
				toast.showToast(R.string.delete_ret_failed);
			}
		}
	}
	
	/**
	 * One object serves as the SQL callback, the prompt listener and the progress-dialog cancel
	 * listener.
	 */
	class TaskInfoListener implements SQLiteHelper.OnSqlHelperListener,
	PromptDialog.OnPromptListener, RoundProgressDialog.CancelListener{

		@Override
		public void onSqlHelper(Object object) {
			mTaskInfo.showOptionBtn();
			mTaskInfo.onNotifyDataSetChanged();
		}

		@Override
		public void onPromptLeftListener(String tag) {
			promptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			promptDialog.cancelDialog();
			progressDialog.onShowDialog(R.string.deleting_text);
			byte[] data = mJsonManager.getJsonDeleteMissionInfo(item.getTaskId());
			ta.getTcpManager().onAddSendData(true, data);
		}

		@Override
		public void onCancel(String tag) {
			// Only hides the dialog; nothing here withdraws the delete request sent in
			// onPromptRightListener.
			progressDialog.cancelDialog();
		}
	}
}
