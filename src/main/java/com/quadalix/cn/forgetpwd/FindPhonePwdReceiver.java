/*
 * Routes JSON replies broadcast under the client action to FindPhonePwdLogic, picking the handler
 * by the integer type extra.
 */
package com.quadalix.cn.forgetpwd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FindPhonePwdReceiver extends BroadcastReceiver {
	
	private FindPhonePwdLogic mLogic;
	
	public FindPhonePwdReceiver(FindPhonePwdLogic mLogic) {
		
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// Type 16 is the verification-code reply and 20 is the code-check reply. A missing
			// extra defaults to 0, and the receiver ignores that and every other type.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 16:
				String mobliephone = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevGetMobilephoneVerifyCode(mobliephone);
				break;
			case 20:
				String verify = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevVerifyMobilepResetPasswd(verify);
				break;

			default:
				break;
			}
		}
	}
}
