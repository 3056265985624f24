/*
 * Routes JsonClient broadcasts to RegisterLogic by their integer type extra. Type 16 is the reply
 * to a verify-code request and 18 is the reply to a code verification. Any other type, including a
 * missing one read as 0, is dropped.
 */
package com.quadalix.cn.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RegisterReceiver extends BroadcastReceiver {

	private RegisterLogic mLogic;

	public RegisterReceiver(RegisterLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {

			int msg = intent.getIntExtra("org.work.data.JsonClient.type", 0);

			switch (msg) {

			// get mobile phone verify code
			case 16:

				String register_info = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevGetMobilephoneVerifyCode(register_info);

				break;
			// verify mobile phone code
			case 18:
				// The JSON extra is read the same way as for type 16 and goes to the verification
				// handler.
				String register_phone = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevVerifyMobilephoneCode(register_phone);

				break;
			}
		}
	}

}
