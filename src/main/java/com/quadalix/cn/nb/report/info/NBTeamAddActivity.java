/*
 * A team-selection screen with a cancellable progress dialog. The chosen ids go to NBTeamAddLogic
 * through onComplete, while single selections are ignored.
 */
package com.quadalix.cn.nb.report.info;

import android.os.Bundle;

import com.quadalix.cn.nb.select.NBSelectActivity;
import com.quadalix.dialog.ProgressDialog;

import java.util.ArrayList;

public class NBTeamAddActivity extends NBSelectActivity implements ProgressDialog.CancelListener{

	private ProgressDialog mProgressDialog;
	private NBTeamAddLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProgressDialog = new ProgressDialog(this, this);
		mLogic = new NBTeamAddLogic(this);
		// Registered once here and unregistered in onDestroy before the base class tears down.
		mLogic.onRegisterReceiver();
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	@Override
	public void onSelect(int team_id) {
		
	}

	@Override
	public void onComplete(ArrayList<Integer> mSelectList) {
		mLogic.onComplete(mSelectList);
	}
	
	protected void onShowProgressDialog(int resid) {
		mProgressDialog.showDialog("", resid);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	/**
	 * Lets callers check whether the progress dialog is showing.
	 */
	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}

	/**
	 * Cancelling only hides the dialog.
	 */
	@Override
	public void onCancel(String tag) {
		mProgressDialog.cancelDialog();
	}

	
}
