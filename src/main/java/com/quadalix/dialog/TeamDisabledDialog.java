/*
 * A full-screen activity tells the user that the team has been disabled and shows a single
 * acknowledgement text to tap. When it is started with the LoginStart extra set to true, the tap
 * just closes it. Otherwise the tap runs the application's annul-to-login step and opens
 * LoginActivity.
 */
package com.quadalix.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity_NoSystemBar;
import com.quadalix.cn.login.LoginActivity;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

public class TeamDisabledDialog extends MyActivity_NoSystemBar {
	
	private TeamApplication mApplication;

	private TextView dialog_prompt_text;
	private TextView dialog_text;
	public static final String START_STRING = "LoginStart";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exist_prompt);
		init();
	}
	
	/**
	 * Back is reported as unhandled without calling the superclass, so it cannot close the prompt.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	} 
	
	private void init() {
		mApplication = (TeamApplication) getApplication();
		dialog_prompt_text = (TextView) findViewById(R.id.dialog_prompt_text);
		dialog_text = (TextView) findViewById(R.id.dialog_text);
		dialog_prompt_text.setText(R.string.team_disabled_text);
		dialog_text.setText(R.string.exist_know_prompt);
		
		TeamDisabledListener listener = new TeamDisabledListener();
		dialog_text.setOnClickListener(listener);
	}

	class TeamDisabledListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_text:
				// The extra defaults to false, so an intent without it takes the login path.
				if(getIntent().getBooleanExtra(START_STRING, false)) {
					finish();
				} else {
					mApplication.getExitOrAnnul().onAnnulToLogin();
					Intent intent = new Intent(TeamDisabledDialog.this, LoginActivity.class);
					startActivity(intent);
				}
			default:
				break;
			}
		}

	}

}
