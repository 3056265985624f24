/*
 * Passes JsonClient broadcasts of type 406 to DailyReportLogic.onRevGetUpdateFormDataLog. All
 * other actions and types are ignored, and a missing type reads as 0.
 */
package com.quadalix.cn.nb.daily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DailyReportReceiver extends BroadcastReceiver {
	
	private DailyReportLogic mLogic;

	public DailyReportReceiver(DailyReportLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if( "org.work.data.JsonClient.Action".equals(action) ){
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 406:
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevGetUpdateFormDataLog(json);
				break;
			}
		}
	}

}
