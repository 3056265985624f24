/*
 * Dispatches JSON reply broadcasts to NBManagerNodeLogic by their integer type extra. Type 391
 * goes to the node deletion handler, 392 to the team list handler, 393 to team removal, 398 to
 * invite handling and 399 to invitation cancel. Other types are ignored, including 0, which is
 * used when the type extra is missing. The JSON extra is passed on unchecked.
 */
package com.quadalix.cn.nb.report.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NBManagerNodeReceiver extends BroadcastReceiver {

	private NBManagerNodeLogic mLogic;

	public NBManagerNodeReceiver(NBManagerNodeLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
				case 391:
					mLogic.onRevDeleteReportFormNode(intent.getStringExtra("org.work.data.JsonClient.json"));
					break;
				case 392:
					mLogic.onRevGetFormAllReportTeams(intent.getStringExtra("org.work.data.JsonClient.json"));
					break;
				case 393:
					mLogic.onRevRemoveTeamFromReportList(intent.getStringExtra("org.work.data.JsonClient.json"));
					break;
				case 398:
					mLogic.onRevOnlineRecvHandleInviteForForm(intent.getStringExtra("org.work.data.JsonClient.json"));
					break;
				case 399:
					mLogic.onRevCancleInviteForReportForm(intent.getStringExtra("org.work.data.JsonClient.json"));
					break;
			}
		}
	}
}
