/*
 * Forwards JsonClient broadcasts to LocSignLogic: only type 350 acts, triggering a re-read of
 * local sign data, while any other or missing type (read as 0) is ignored.
 */
package com.quadalix.cn.locationsign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LocSignReceiver extends BroadcastReceiver {
	
	private LocSignLogic mLogic;
	
	protected LocSignReceiver(LocSignLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 350:
				mLogic.onRevGetUserLocalSignLogList();
				break;

			default:
				break;
			}
		}
	}

}
