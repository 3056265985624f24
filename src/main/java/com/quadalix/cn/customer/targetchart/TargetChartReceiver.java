/*
 * Listens for the JSON client broadcast and hands the JSON of message type 346 to
 * TargetChartLogic; other types and actions are ignored.
 */
package com.quadalix.cn.customer.targetchart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TargetChartReceiver extends BroadcastReceiver {

	private TargetChartLogic mLogic;

	public TargetChartReceiver(TargetChartLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 346:
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevGetSaleObjectiveList(json);
				break;
			default:
				break;
			}
		}
	}
}
