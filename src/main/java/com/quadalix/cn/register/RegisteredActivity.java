/*
 * Shows the outcome of a finished registration in three TextViews (team id, team name and login
 * account) and offers a login button handled by RegisteredLogic. RegisteredLogic is created with
 * this activity, registers its receiver in init and unregisters it in onDestroy. It shows and
 * hides the progress dialog through the protected methods here. The back key is consumed, so the
 * user leaves only through the login flow or other code.
 */
package com.quadalix.cn.register;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quadalix.SystemBarActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

public class RegisteredActivity extends SystemBarActivity {
	
	private TextView team_id_text, team_name_text, login_account_text;
	private ProgressDialog mProgressDialog;
	private RegisteredLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered);
		init();
	}

	@Override
	protected void onDestroy() {
		// The dialog is cancelled and the receiver unregistered before super.onDestroy.
		mProgressDialog.cancelDialog();
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// Returning false without calling super skips the activity's default back-key handling
	    	// in onKeyDown.
	    	return false;
	    }
	    return super.onKeyDown(keyCode, event);
	} 
	
	private void init(){
		
		team_id_text = (TextView) findViewById(R.id.team_id_text);
		team_name_text = (TextView) findViewById(R.id.team_name_text);
		login_account_text = (TextView) findViewById(R.id.login_account_text);
		
		RegisteredListener listener = new RegisteredListener();
		findViewById(R.id.login_text).setOnClickListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		
		mLogic = new RegisteredLogic(this);
		mLogic.onRegisterReceiver();
	}
	
	protected void onShowTeamId(int team_id){
		// Concatenating with "" makes the id a string, because setText(int) would treat the number
		// as a resource id.
		team_id_text.setText(team_id + "");
	}
	
	protected void onShowTeamName(String team_name){
		team_name_text.setText(team_name);
	}
	
	protected void onShowAccount(String account){
		login_account_text.setText(account);
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.login_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
	
	class RegisteredListener implements View.OnClickListener, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_text:

				mLogic.onLogin();

				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}


	}

}
