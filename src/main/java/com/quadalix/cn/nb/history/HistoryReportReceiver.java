/*
 * Passes JsonClient broadcasts of type 405 to HistoryReportLogic as the monthly data reply and
 * ignores every other type.
 */
package com.quadalix.cn.nb.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HistoryReportReceiver extends BroadcastReceiver {
	
	private HistoryReportLogic mLogic;
	
	public HistoryReportReceiver(HistoryReportLogic mLogic){
		this.mLogic = mLogic; 
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			String json = null;
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			
			case 405:
				json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevGetMonthFormDataForSomeone(json);
				break;
				
			default:
				break;
			}
		}
	}

}
