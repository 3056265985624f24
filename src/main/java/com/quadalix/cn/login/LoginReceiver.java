/*
 * Passes the three broadcasts registered by LoginLogic.onRegisterReceiver to its handlers. JSON
 * replies are routed by their type extra: 100 goes to onRevLoginVerify, 15 to onRevLogin and 189
 * to onRevExperienceUserLogin. Push broadcasts go to onPushData, and the connect action goes to
 * onConnectFailed.
 */
package com.quadalix.cn.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoginReceiver extends BroadcastReceiver {
	
	private LoginLogic mLogic;
	
	public LoginReceiver(LoginLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context con, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// Other type values, and a missing extra read as 0, are ignored.
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			case 100: {//登录验证返回的数据
				mLogic.onRevLoginVerify(intent.getStringExtra("org.work.data.JsonClient.json"));
			}
				break;
			case 15: {//登录返回的数据
				mLogic.onRevLogin(intent.getStringExtra("org.work.data.JsonClient.json"));
			}
				break;
			case 189: {//体验帐号登录
				mLogic.onRevExperienceUserLogin(intent.getStringExtra("org.work.data.JsonClient.json"));
			}
				break;
			default:
				break;
			}
		}else if ("org.work.data.Push.action".equals(intent.getAction())) {
			mLogic.onPushData(intent);
		}else if ("org.work.data.Connect.Action".equals(intent.getAction())) {
			mLogic.onConnectFailed();
		}
	}

}
