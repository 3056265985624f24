/*
 * Forwards organization-data broadcasts to DailyCreateUserLogic, which reloads the picker.
 */
package com.quadalix.cn.report.daily.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DailyCreateUserReceiver extends BroadcastReceiver {

	private DailyCreateUserLogic mLogic;

	protected DailyCreateUserReceiver(DailyCreateUserLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// Message types 102 and 260 trigger the reload; others, including a missing type (0),
			// are ignored.
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			case 102:
			case 260:
				mLogic.onRevTeamOrganization(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}
}
