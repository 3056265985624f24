/*
 * Forwards JsonClient broadcasts of type 102 or 260 to the logic's organization reload.
 */
package com.quadalix.cn.report.daily.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DailyCopyUserReceiver extends BroadcastReceiver {

	private DailyCopyUserLogic mLogic = null;

	protected DailyCopyUserReceiver(DailyCopyUserLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// Any other type is ignored, including a missing extra, which defaults to 0.
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			case 102:
			case 260:
				mLogic.onRevTeamOrganization(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}
}
