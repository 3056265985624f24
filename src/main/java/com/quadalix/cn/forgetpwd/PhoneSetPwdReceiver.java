/*
 * Passes JsonClient broadcasts to PhoneSetPwdLogic. Only type 21 carries the reset reply, and its
 * JSON string goes to onRevMobilepResetPasswd. Other types are ignored, and so is a missing type,
 * which reads as 0.
 */
package com.quadalix.cn.forgetpwd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PhoneSetPwdReceiver extends BroadcastReceiver {

	private PhoneSetPwdLogic mLogic;

	public PhoneSetPwdReceiver(PhoneSetPwdLogic logic){
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
				case 21:
					String json = intent.getStringExtra("org.work.data.JsonClient.json");
					mLogic.onRevMobilepResetPasswd(json);
					break;
				default:
					break;
			}
			
		}
		
	}

}
