/*
 * Screen that lists the user's own team and linked teams, with adding by team id and removal
 * behind a confirmation prompt. init builds the views, the three dialogs, NBSetLogic and the
 * adapter, and routes every click, dialog and refresh callback into one NBSetListener that
 * forwards to the logic. The logic reports back through the protected methods here to toggle
 * dialogs, redraw the list and end a refresh. A receiver registered in init is unregistered in
 * onDestroy.
 */
package com.quadalix.cn.nb.set;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

public class NBSetActivity extends MyActivity {

	private NBSetLogic mLogic;
	private NBSetAdapter mAdapter;
	private ProgressDialog mProgressDialog;
	private PromptDialog mPromptDialog;
	private TeamIdDialog mTeamIdDialog;
	
	private CustomListView nb_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nb_set);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// The progress dialog is closed before teardown so it does not stay attached to a
		// finishing activity, and the receiver registered in init is released here.
		mProgressDialog.cancelDialog();
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		nb_list = (CustomListView) findViewById(R.id.nb_list);
		// A transparent selector (color 0) removes the pressed highlight from rows.
		nb_list.setSelector(new ColorDrawable(0));
		NBSetListener listener = new NBSetListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.nb_add_text).setOnClickListener(listener);
		
		nb_list.setOnRefreshListner(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		mPromptDialog = new PromptDialog(this, listener);
		mTeamIdDialog = new TeamIdDialog(this, listener);
		
		// The logic must exist before the adapter, which reads its list in getCount.
		mLogic = new NBSetLogic(this);
		mAdapter = new NBSetAdapter(this, mLogic, nb_list);
		nb_list.setAdapter(mAdapter);
		
		mLogic.onRegisterReceiver();
		// This starts a header refresh; refreshes reach the logic through the listener's
		// onHeadLoading.
		nb_list.onRefreshHeadView(true);
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onRefreshComplete() {
		nb_list.onRefreshComplete();
	}

	/**
	 * The tag travels through the prompt and comes back in onPromptRightListener as the argument
	 * for deletion.
	 */
	protected void onShowDialog(String tag, String prompt) {
		mPromptDialog.showDialog(tag, prompt, R.string.cancel_text, R.string.ok_text);
	}

	/**
	 * This closes the team-id dialog, not the prompt dialog.
	 */
	protected void onCancelDialog() {
		mTeamIdDialog.cancelDialog();
	}
	
	class NBSetListener implements View.OnClickListener, ProgressDialog.CancelListener, 
	PromptDialog.OnPromptListener, TeamIdDialog.OnAddTeamListener, OnRefreshListner{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.nb_add_text:
				mTeamIdDialog.showDialog("");
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			// The prompt is dismissed first, then the tag given to onShowDialog is passed to the
			// logic for deletion.
			mLogic.onDetele(tag);
		}

		@Override
		public void onFootLoading() {
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onHeadLoading(boolean isFinish) {
			mLogic.onHeadLoading();
		}

		@Override
		public void onAddTeamListener(String tag, String team_id) {
			// The dialog's own tag is ignored; only the entered team id goes to the logic.
			mLogic.onAddTeamListener(team_id);
		}
		
	}
}
