/*
 * Passes JsonClient broadcasts whose type extra is 326 to ClueLeaderLogic.onRevUpdateContractInfo
 * with their json string; all other types, including a missing one (0), are ignored.
 */
package com.quadalix.cn.customer.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ClueLeaderReceiver extends BroadcastReceiver {
	
	private ClueLeaderLogic mLogic;

	public ClueLeaderReceiver(ClueLeaderLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("org.work.data.JsonClient.Action".equals(action)) {
			int json_type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (json_type) {
			case 326:
				mLogic.onRevUpdateContractInfo(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}
}
