/*
 * Listens for the shared JSON client broadcast and forwards types 331 and 332, with their JSON
 * text, and type 213, with no extras, to ClueLogic. Other types, including a missing type read as
 * 0, are ignored.
 */
package com.quadalix.cn.customer.clue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ClueReceiver extends BroadcastReceiver {
	
	private ClueLogic mLogic;	
	
	/**
	 * Only the logic is kept. ClueLogic.onRegisterReceiver creates and registers this receiver.
	 */
	public ClueReceiver(ClueLogic logic) {
		mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("org.work.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 331:
				mLogic.onRevGetCustomerClueIdList(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 332:
				mLogic.onRevGetClueInfoByIdList(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 213:
				mLogic.onRevGetOnlineReplyProgress();
				break;
			default:
				break;
			}
		}
	}
}
