/*
 * Forwards the two broadcasts SignClockLogic registers for: JSON replies of type 361 go to
 * onRevUserWorkSigned with their json extra, and location results go to onRevGetLocation; other
 * JSON types are ignored.
 */
package com.quadalix.cn.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SignClockReceiver extends BroadcastReceiver {

	private SignClockLogic mLogic;
	
	public SignClockReceiver(SignClockLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			switch(intent.getIntExtra("org.work.data.JsonClient.type", 0)){
			case 361:
				mLogic.onRevUserWorkSigned(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}else if("org.work.data.Location.Action".equals(intent.getAction())){
			mLogic.onRevGetLocation(intent);
		}
	}

}
