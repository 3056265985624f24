/*
 * Screen for recovering a password by mobile phone. The user enters a number, asks for an SMS
 * verification code, then submits the number and the code. Button clicks, countdown ticks, dialog
 * cancellation and team-menu picks all reach one inner listener, which forwards requests to
 * FindPhonePwdLogic. That logic calls back into the protected methods here to show or hide
 * progress, start the 60-step resend countdown and show a team menu. The logic's broadcast
 * receiver is registered at the end of init and must be unregistered in onDestroy.
 */
package com.quadalix.cn.forgetpwd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.login.LoginMenu;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.CountTime_Thread;

public class FindPhonePwdActivity extends MyActivity {
	
	private EditText phone_edit, verify_edit;
	private TextView get_verify_code_text;

	private ProgressDialog mProgressDialog;
	private LoginMenu mLoginMenu;
	private FindPhonePwdLogic mLogic;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_phone_pwd);
		init();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// The password-setting screen started by the logic can return result code 12014, and that
		// closes this screen too.
		case 12014:
			finish();
			break;
		}
	}

	protected void onDestroy() {
		// Unregisters before calling super. mLogic exists here because onCreate always runs init
		// first.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		phone_edit = (EditText) findViewById(R.id.phone_edit);
		verify_edit = (EditText) findViewById(R.id.verify_edit);
		get_verify_code_text = (TextView) findViewById(R.id.get_verify_code_text);
		FindPhonePwdListener listener  = new FindPhonePwdListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.next_text).setOnClickListener(listener);
		get_verify_code_text.setOnClickListener(listener);

		// The Handler is created in init, which runs on the main thread from onCreate, so the
		// countdown's callbacks can update the views.
		time_Thread = new CountTime_Thread(new Handler(), listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mLoginMenu = new LoginMenu(this, listener);
		mLogic = new FindPhonePwdLogic(this);
		mLogic.onRegisterReceiver();
	}

	private CountTime_Thread time_Thread;

	/**
	 * Puts the resend control back into its clickable blue "get code" state once the countdown
	 * reports that it is over.
	 */
	private void onGetVerfyCode() {
		get_verify_code_text.setText(R.string.regist_info_verify_code_get);
		get_verify_code_text.setClickable(true);
		get_verify_code_text.setFocusable(true);
		get_verify_code_text.setTextColor(Color.WHITE);
		get_verify_code_text.setBackgroundColor(0xff129cff);
	}

	/**
	 * The logic calls this only after the server accepts the code request. It disables the control
	 * and shows 60 straight away, before the first tick, then starts the countdown from 60.
	 */
	protected void startCount() {
		get_verify_code_text.setClickable(false);
		get_verify_code_text.setFocusable(false);
		get_verify_code_text.setTextColor(0xffa0a0a0);
		get_verify_code_text.setText(getString(R.string.regist_info_verify_code_reget, 60));
		get_verify_code_text.setBackgroundColor(0xffcccccc);
		time_Thread.startCount(60);
	}
	
	protected void onShowProgressDialog(int resid) {
		mProgressDialog.showDialog("", resid);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
	
	protected void onShowMenu(ArrayList<LoginItem> mItems){
		mLoginMenu.onShowMenu(mItems);
	}

	class FindPhonePwdListener implements View.OnClickListener, CountTime_Thread.CountTime_Thread_CallBack,
			ProgressDialog.CancelListener, LoginMenu.OnMenuItemClickListener{

		public void OnMenuItemClick(LoginItem item) {
			mLogic.onMenuItemClick(item);
		}

		/**
		 * Cancelling the progress dialog also tears down the application's TCP connection before
		 * it closes the dialog.
		 */
		public void onCancel(String tag) {
			((TeamApplication)getApplication()).getTcpManager().onDestroyTcp();
			mProgressDialog.cancelDialog();
		}

		public void isOver() {
			onGetVerfyCode();
		}

		/**
		 * Each tick rewrites the label with the remaining count and reapplies the grey disabled
		 * colours.
		 */
		public void count(int count) {
			get_verify_code_text.setText(getString(
					R.string.regist_info_verify_code_reget,
					count));
			get_verify_code_text.setBackgroundColor(0xffcccccc);
			get_verify_code_text.setTextColor(0xffa0a0a0);
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.next_text:
				// Passes the raw text without trimming. The logic checks the length of 11 and that
				// the code is not empty.
				mLogic.getVerifyMobilepResetPasswd(phone_edit.getText().toString(), verify_edit
						.getText().toString());
				break;
			case R.id.get_verify_code_text:
				mLogic.onGetMobilephoneVerifyCode(phone_edit.getText().toString());
				break;
			}
		}
	}
}
