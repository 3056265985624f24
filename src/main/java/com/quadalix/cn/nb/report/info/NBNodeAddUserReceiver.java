/*
 * Forwards broadcasts of type 414 to NBNodeAddUserLogic.onRevAddNewReportFormNodes. It ignores
 * every other type, including the default 0 used when the type extra is missing.
 */
package com.quadalix.cn.nb.report.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NBNodeAddUserReceiver extends BroadcastReceiver {

	private NBNodeAddUserLogic mLogic;

	public NBNodeAddUserReceiver(NBNodeAddUserLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 414:
				mLogic.onRevAddNewReportFormNodes(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}
}
