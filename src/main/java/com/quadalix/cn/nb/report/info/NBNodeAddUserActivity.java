/*
 * Reuses the user picker to add the chosen users as nodes of a report form. onSelectedUserList
 * hands the selected user ids to NBNodeAddUserLogic, which shows this screen's progress dialog and
 * sends the request. The receiver is registered in onCreate and unregistered in onDestroy, so
 * replies are handled only while this screen exists.
 */
package com.quadalix.cn.nb.report.info;

import android.os.Bundle;

import com.quadalix.cn.user.select.UserSelectActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import java.util.ArrayList;

public class NBNodeAddUserActivity extends UserSelectActivity implements ProgressDialog.CancelListener{
	
	private ProgressDialog mProgressDialog;
	
	private NBNodeAddUserLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProgressDialog = new ProgressDialog(this, this);
		mLogic = new NBNodeAddUserLogic(this);
		// Registered right after the logic is built, so it is in place before any selection can
		// send a request.
		mLogic.onRegisterReceiver();
		
		onShowTitle(R.string.nb_node_add);
	}
	
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	@Override
	public void onSelectedUserList(ArrayList<Integer> mList) {
		mLogic.getAddNewReportFormNodes(mList);
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.get_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){return mProgressDialog.isShowing();}

	@Override
	public void onCancel(String tag) {
		// Only hides the dialog; the reply, if it arrives, is still handled.
		mProgressDialog.cancelDialog();
	}

}
