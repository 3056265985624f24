/*
 * Listens for JSON client broadcasts and passes the JSON of type 381 messages to
 * CreateReportNodeLogic.onRevCreateReportForms. Other types are ignored, and so is a missing type,
 * since it reads as 0.
 */
package com.quadalix.cn.nb.report.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateReportNodeReceiver extends BroadcastReceiver {

	private CreateReportNodeLogic mLogic;
	
	public CreateReportNodeReceiver(CreateReportNodeLogic logic) {
		mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		if("org.work.data.JsonClient.Action".equals(action)){
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 381:
				mLogic.onRevCreateReportForms(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}

}
