/*
 * Shows one task's details in a pull-to-refresh list and, when the task has an initiator, a bottom
 * bar of action buttons. TaskInfoLogic holds the task item and receives activity results,
 * TaskInfoAdapter renders into the CustomListView, and small protected callbacks expose refresh
 * completion, data changes and the progress dialog. The buttons either delete through the logic or
 * open ReplyTaskActivity or CreateTaskActivity with the task parceled into the intent.
 */
package com.quadalix.cn.task;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

public class TaskInfoActivity extends MyActivity {
	
	private TaskInfoAdapter mAdapter;
	private CustomListView task_data_list;
	
	private TaskInfoLogic mLogic;
	private ProgressDialog mProgressDialog;
	
	private TaskOptionBtn optionBtn;
	
	private LinearLayout bottom_btn_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_info);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		TaskInfoListener listener = new TaskInfoListener();
		
		task_data_list = (CustomListView) findViewById(R.id.task_data_list);
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		task_data_list.setOnRefreshListner(listener);
		bottom_btn_layout = (LinearLayout) findViewById(R.id.bottom_btn_layout);
		
		// The logic must exist before the adapter, which takes it as a constructor argument.
		mLogic = new TaskInfoLogic(this);
		// A zero ColorDrawable is fully transparent, so pressed rows show no highlight.
		task_data_list.setSelector(new ColorDrawable(0));
		mProgressDialog = new ProgressDialog(this, listener);
		optionBtn = new TaskOptionBtn(this, findViewById(R.id.task_reply_layout), listener);
		
		mAdapter = new TaskInfoAdapter(this, mLogic, task_data_list);
		task_data_list.setAdapter(mAdapter);
		
		// Registering before the first header refresh means a receiver is already waiting for
		// replies to that load.
		mLogic.onRegisterReceiver();
		task_data_list.onRefreshHeadView(true);
	}
	
	class TaskInfoListener implements View.OnClickListener, ProgressDialog.CancelListener, OnRefreshListner{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.delete_layout:
				mLogic.onDeleteTask();
				break;
			case R.id.reply_layout:
				gotoOption(0);
				break;
			case R.id.success_layout:
				gotoOption(10);
				break;
			case R.id.failure_layout:
				gotoOption(20);
				break;
			case R.id.repeat_layout:
				gotoOption(30);
				break;
			case R.id.forward_layout:
				Intent intent = new Intent(TaskInfoActivity.this, CreateTaskActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putParcelable("task_info", mLogic.getTaskItem());
				intent.putExtras(mBundle);
				startActivityForResult(intent, 1);
				break;
			default:
				break;
			}
		}

		@Override
		public void onHeadLoading(boolean flag) {
			mLogic.onHeadLoading();
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancel();
		}

		/**
		 * Footer loading does nothing here; data is only loaded through the header refresh.
		 */
		@Override
		public void onFootLoading() {
			
		}
	}
	
	protected void showOptionBtn(){
		// An initiator id of 0 leaves the bottom bar as the layout defines it. A non-zero id shows
		// the bar and fills the buttons from the task.
		if (mLogic.getTaskItem().getInitiatorId() != 0) {
			bottom_btn_layout.setVisibility(View.VISIBLE);
			optionBtn.onShowData(mLogic.getTaskItem());
		}
	}
	
	/**
	 * option_code travels as "task_handle": reply sends 0, success 10, failure 20 and repeat 30.
	 * Forward also uses request code 1, so results cannot be told apart by code alone.
	 */
	private void gotoOption(int option_code){
		
		Intent intent = new Intent(this, ReplyTaskActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("task_info", mLogic.getTaskItem());
		intent.putExtras(mBundle);
		intent.putExtra("task_handle", option_code);
		startActivityForResult(intent, 1);
	}
	
	protected void onRefreshComplete(){
		task_data_list.onHeadLoadingComplete();
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}

	protected void onShowProgressDialog() {
		// Shows an empty title with the processing prompt string.
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}

}
