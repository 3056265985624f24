/*
 * Passes JsonClient broadcasts whose type extra is 204 to BusLeaderLogic.onRevUpdateBusinessInfo
 * with their json string; every other type is ignored.
 */
package com.quadalix.cn.customer.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BusLeaderReceiver extends BroadcastReceiver {

	private BusLeaderLogic mLogic;

	public BusLeaderReceiver(BusLeaderLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("org.work.data.JsonClient.Action".equals(action)) {
			// A missing type extra defaults to 0, which matches no case.
			int json_type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (json_type) {
			case 204:
				mLogic.onRevUpdateBusinessInfo(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}
}
