/*
 * Listens for the JSON client broadcast and, for types 102 and 260, makes MoreUserSelectLogic
 * reload the user's department.
 */
package com.quadalix.cn.depart.select;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MoreUserSelectReceiver extends BroadcastReceiver {

	private MoreUserSelectLogic mLogic;
	
	public MoreUserSelectReceiver(MoreUserSelectLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type reads as 0 and, like any other type, is ignored.
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			case 102:
			case 260:
				mLogic.onRevTeamOrganization(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}

}
