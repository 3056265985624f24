/*
 * Form for linking another account. On the login button, the team id, account and password fields
 * go to AddRelationLogic, and a progress dialog covers the wait for the reply. When launched with
 * the Verify extra, the team id and account arrive prefilled and locked, so only the password can
 * be typed. The logic's receiver is registered at the end of init and unregistered in onDestroy.
 */
package com.quadalix.cn.relation;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

public class AddRelationActivity extends MyActivity {
	
	protected static final String Data_Key_Verify = "Verify";
	protected static final String Data_Key_TeamId = "TeamId";
	protected static final String Data_Key_Email = "Email";
	
	private AddRelationLogic mLogic;
	private EditText teamIdTv, accTv, pwdTv;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accadd);
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLogic.onUnRegisterReceiver();
	}
	
	private void init(){
		mLogic = new AddRelationLogic(this);
		teamIdTv = (EditText) findViewById(R.id.login_team_edit);
		accTv = (EditText) findViewById(R.id.login_account_edit);
		pwdTv = (EditText) findViewById(R.id.login_password_edit);
		AccAddListener listener = new AccAddListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.login_text).setOnClickListener(listener);
		if(getIntent().getBooleanExtra(Data_Key_Verify, false)){
			// Appending an empty string turns the int into text, so a missing extra shows 0.
			teamIdTv.setText(getIntent().getIntExtra(Data_Key_TeamId, 0) + "");
			accTv.setText(getIntent().getStringExtra(Data_Key_Email));
			teamIdTv.setEnabled(false);
			accTv.setEnabled(false);
		}
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic.onRegisterReceiver();
	}
	
	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.relation_add_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}
	
	class AccAddListener implements View.OnClickListener, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
				
			case R.id.login_text:
				mLogic.submitAccInfo(teamIdTv.getText().toString(), accTv.getText().toString(), pwdTv.getText().toString());
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// This only closes the dialog. The request already sent is not withdrawn, and its
			// reply is still handled while the receiver stays registered, which can still finish
			// the screen on success.
			mProgressDialog.cancelDialog();
		}
	}
}
