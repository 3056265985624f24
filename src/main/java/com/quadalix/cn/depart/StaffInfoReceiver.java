/*
 * Receives the app's JSON client broadcasts and passes employee info replies, type 106, to
 * StaffInfoLogic, which refreshes the profile screen. All other types are ignored.
 */
package com.quadalix.cn.depart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StaffInfoReceiver extends BroadcastReceiver {

	private StaffInfoLogic mLogic;

	public StaffInfoReceiver(StaffInfoLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			// A broadcast without the type extra reads as 0 and falls through to default.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			// employee info response
			case 106:
				mLogic.onRevEmployeInfo(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;

			default:
				break;
			}
		}
	}
}
