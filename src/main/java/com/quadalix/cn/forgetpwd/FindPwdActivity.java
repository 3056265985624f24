/*
 * Screen for resetting a password by email. The user types an address and taps send, and
 * FindPwdLogic checks it and sends the request. An inner receiver, registered in onCreate and
 * unregistered in onDestroy, catches the type 12 reply, parses its result code and hands it to the
 * logic. Each tap disables the send button, and the logic turns it back on whenever the check
 * fails, the request fails or the dialog is cancelled.
 */
package com.quadalix.cn.forgetpwd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

public class FindPwdActivity extends MyActivity implements View.OnClickListener {
	private MyReceiver receiver;
	private EditText input_regist_emall;
	private TextView send_emall;
	private FindPwdLogic mLogic;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		registerReceiver(receiver, filter);
		setContentView(R.layout.activity_findpwd);
		init();
	}

	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void init() {
		input_regist_emall = (EditText) findViewById(R.id.input_regist_emall);
		send_emall = (TextView) findViewById(R.id.btn_send_emall);
		findViewById(R.id.back_image).setOnClickListener(this);
		send_emall.setOnClickListener(this);
		mLogic = new FindPwdLogic(this);
	}

	/**
	 * Disabling the button stops repeat taps from sending a second request while the logic is
	 * working on one.
	 */
	private void limitBtnClick() {
		send_emall.setFocusable(false);
		send_emall.setEnabled(false);
	}

	protected void allowBtnClick() {
		send_emall.setFocusable(true);
		send_emall.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;

		case R.id.btn_send_emall:
			limitBtnClick();
			// The address is trimmed, so surrounding spaces do not count as input and do not fail
			// the email check.
			mLogic.sendEmall(input_regist_emall.getText().toString().trim());
			break;
		}
	}

	private class MyReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				switch (type) {
				case 12:
					TeamApplication ta = (TeamApplication) getApplication();
					String json = intent.getStringExtra("org.work.data.JsonClient.json");
					FindPwdJsonManager ljm = new FindPwdJsonManager(ta.getClientAPI());
					// parseJsonResetPwd returns 20000 when the JSON cannot be read or has no
					// result, and resetResult treats that as a failure.
					int ret = ljm.parseJsonResetPwd(json);
					mLogic.resetResult(ret);
					break;
				}

			}
		}
	}
}
