/*
 * Screen for changing the password. It has three password fields, a save button and a progress
 * dialog. Input checks and the request are handed to SetPasswordLogic, whose receiver is
 * registered in init and unregistered in onDestroy. One listener object handles the clicks, the
 * text changes and the dialog cancel.
 */
package com.quadalix.cn.password;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

public class SetPasswordActivity extends MyActivity {
	
	private EditText original_password_edit;
	private EditText new_password_edit;
	private EditText confirm_password_edit;
	
	private ProgressDialog mProgressDialog;
	private SetPasswordLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		init();
	}
	
	private void init(){
		SetPasswordListener listener = new SetPasswordListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		original_password_edit = (EditText) findViewById(R.id.original_password_edit);
		new_password_edit = (EditText) findViewById(R.id.new_password_edit);
		confirm_password_edit = (EditText) findViewById(R.id.confirm_password_edit);
		findViewById(R.id.save_text).setOnClickListener(listener);
		original_password_edit.addTextChangedListener(listener);
		new_password_edit.addTextChangedListener(listener);
		confirm_password_edit.addTextChangedListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		
		mLogic = new SetPasswordLogic(this);
		// Paired with onUnRegisterReceiver in onDestroy. Each creation of the activity registers
		// exactly once.
		mLogic.onRegisterReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLogic.onUnRegisterReceiver();
	}

	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	class SetPasswordListener implements View.OnClickListener,ProgressDialog.CancelListener,TextWatcher{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.save_text:
				// Sends the raw text of all three fields. Any comparison between the new and the
				// confirm password is left to the logic.
				mLogic.onChangePasswd(original_password_edit.getText().toString(), new_password_edit.getText().toString(), confirm_password_edit.getText().toString());
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling only closes the dialog; the request already sent is not withdrawn.
			onCancelProgressDialog();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The same watcher is attached to all three fields and cannot tell which one fired, so
			// the focused field is taken to be the one being typed in.
			if(new_password_edit.hasFocus()){
				mLogic.inputNewPassword(new_password_edit, s.toString());
			}else if(original_password_edit.hasFocus()){
				mLogic.inputOldPassword(original_password_edit, s.toString());
			}else if(confirm_password_edit.hasFocus()){
				mLogic.inputConfirmPassword(confirm_password_edit, s.toString());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
		
	}
	
}
