/*
 * Forwards reply broadcasts to PlanChartLogic, handing the JSON payload of one reply type to
 * onGetSaleRepayLogList.
 */
package com.quadalix.cn.customer.contract.planchart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlanChartReceiver extends BroadcastReceiver {
	
	private PlanChartLogic mLogic;
	
	public PlanChartReceiver(PlanChartLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			// Type 447 is the only one routed; other types, including the default 0 for a missing
			// type, are ignored.
			case 447:
				mLogic.onGetSaleRepayLogList(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;

			default:
				break;
			}
		}
	}

}
