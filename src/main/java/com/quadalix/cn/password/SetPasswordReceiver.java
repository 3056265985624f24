/*
 * Listens for client broadcasts and passes the JSON of change-password replies (type 98) to
 * SetPasswordLogic.onRevChangePasswd.
 */
package com.quadalix.cn.password;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetPasswordReceiver extends BroadcastReceiver {

	private SetPasswordLogic mLogic;
	
	public SetPasswordReceiver(SetPasswordLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type reads as 0 and is ignored like any other type.
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			case 98:
				mLogic.onRevChangePasswd(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}
}
