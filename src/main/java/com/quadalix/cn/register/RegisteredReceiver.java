/*
 * Routes broadcasts to RegisteredLogic: JSON replies of type 11 go to onRevLogin, type 100 goes to
 * onRevLoginVerify, and any connect-action broadcast goes to onConnectFailed. Other types and
 * actions are ignored.
 */
package com.quadalix.cn.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RegisteredReceiver extends BroadcastReceiver {
	
	private RegisteredLogic mLogic;
	
	public RegisteredReceiver(RegisteredLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra reads as 0 and lands in the default branch.
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			case 11:
				mLogic.onRevLogin(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 100:
				mLogic.onRevLoginVerify(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			default:
				break;
			}
		} else if ("org.work.data.Connect.Action".equals(intent.getAction())) {
			mLogic.onConnectFailed();
		} 
	}

}
