/*
 * Passes the JSON of a JsonClient broadcast of type 19, the complete-register reply, to
 * RegisterInfoLogic; every other type is ignored.
 */
package com.quadalix.cn.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RegisterInfoReceiver extends BroadcastReceiver {
	
	private RegisterInfoLogic mLogic;
	
	public RegisterInfoReceiver(RegisterInfoLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {

			// A broadcast without this extra reads as 0 and matches no case.
			int msg = intent.getIntExtra("org.work.data.JsonClient.type", 0);

			switch (msg) {

			// mobile complete register
			case 19:

				String register_info = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevMobileCompleteRegister(register_info);

				break;
			}
		}
	}
	
}
