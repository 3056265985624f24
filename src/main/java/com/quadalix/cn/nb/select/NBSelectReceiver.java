/*
 * Listens for JSON client broadcasts and passes responses of type 372 to the logic's team-list
 * handler. Any other type, or any other action, is ignored.
 */
package com.quadalix.cn.nb.select;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NBSelectReceiver extends BroadcastReceiver {

	private NBSelectLogic mLogic;
	
	public NBSelectReceiver(NBSelectLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra reads as 0, which matches no case.
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			// team list response
			case 372:
				mLogic.onRevGetNBusinessTeamList(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}

}
