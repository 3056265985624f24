/*
 * Forwards JSON client broadcasts to NBTeamAddLogic. Only the JsonClient action with type 394 is
 * passed on, along with its JSON string extra; other types and actions are ignored.
 */
package com.quadalix.cn.nb.report.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NBTeamAddReceiver extends BroadcastReceiver {
	
	private NBTeamAddLogic mLogic;

	public NBTeamAddReceiver(NBTeamAddLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type defaults to 0, which falls through to the default branch.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 394:
				mLogic.onRevInviteNewTeamForReportForm(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;

			default:
				break;
			}
		}
	}

}
