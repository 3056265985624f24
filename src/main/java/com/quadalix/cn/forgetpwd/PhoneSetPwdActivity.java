/*
 * Last step of the phone-based reset: it shows the chosen team and account and takes a new
 * password. PhoneSetPwdLogic is created in init and registers its receiver there. onDestroy
 * unregisters that receiver. The protected methods let the logic fill the labels and show or hide
 * the wait dialog. One inner listener handles back, save, the show-password toggle and cancelling
 * the dialog.
 */
package com.quadalix.cn.forgetpwd;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

public class PhoneSetPwdActivity extends MyActivity {
	
	private TextView team_name_text, account_text;
	private EditText pwd_edit;
	private ImageView set_pwd_image;

	private ProgressDialog mProgressDialog;
	private PhoneSetPwdLogic mLogic;

	/**
	 * Tracks whether the password shows as plain text. It starts false, so the field opens masked.
	 */
	private boolean isChecked;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_set_pwd);
		init();
	}

	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		set_pwd_image = (ImageView) findViewById(R.id.set_pwd_image);

		team_name_text = (TextView) findViewById(R.id.team_name_text);
		account_text = (TextView) findViewById(R.id.account_text);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		isChecked = false;

		onSetPwdVisible(isChecked);
		PhoneSetPwdListener listener = new PhoneSetPwdListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_text).setOnClickListener(listener);
		set_pwd_image.setOnClickListener(listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new PhoneSetPwdLogic(this);
		mLogic.onRegisterReceiver();
	}

	protected void onShowTeamName(String team_name) {
		team_name_text.setText(team_name);
	}

	protected void onShowAccount(String account) {
		account_text.setText(account);
	}

	protected void onSetPwdVisible(boolean isChecked) {
		// Changes both the field's input type and the toggle icon so that the two stay in step.
		if (isChecked) {
			pwd_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			set_pwd_image.setImageResource(R.drawable.set_pwd);
		} else {
			pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			set_pwd_image.setImageResource(R.drawable.set_not_pwd);
		}
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}

	class PhoneSetPwdListener implements View.OnClickListener, ProgressDialog.CancelListener {

		/**
		 * Tells the logic about the cancel before closing the dialog.
		 */
		public void onCancel(String tag) {
			mLogic.onCancelDialog();
			mProgressDialog.cancelDialog();
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.save_text:
				// Passes the password without trimming it.
				mLogic.getMobilepResetPasswd(pwd_edit.getText().toString());
				break;
			case R.id.set_pwd_image:
				// Flipping the flag and reapplying the input type switches the field between
				// masked and visible text.
				isChecked = !isChecked;
				onSetPwdVisible(isChecked);
				break;

			}
		}
	}
}
