/*
 * Forwards trend replies from the JsonClient broadcast to PerLogic: it checks the action, and only
 * a type extra of 344 passes the JSON string on to onRevGetPerformanceTrendList, while other types
 * are ignored.
 */
package com.quadalix.cn.customer.dashboard.trend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PerReceiver extends BroadcastReceiver {
	
	private PerLogic mLogic;
	
	public PerReceiver(PerLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction()) ) {
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 344:
				mLogic.onRevGetPerformanceTrendList(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}
	
}
