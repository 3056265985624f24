/*
 * Passes JsonClient broadcasts of type 410 to DailyReportInfoLogic.onRevGetUpdateFormDataLogInfo.
 * All other actions and types are dropped; a missing type reads as 0.
 */
package com.quadalix.cn.nb.daily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DailyReportInfoReceiver extends BroadcastReceiver{
	
	private DailyReportInfoLogic mLogic;

	public DailyReportInfoReceiver(DailyReportInfoLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if( "org.work.data.JsonClient.Action".equals(action) ){
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 410:
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevGetUpdateFormDataLogInfo(json);
				break;
			}
		}
	}
	
}
