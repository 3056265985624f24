/*
 * Receives JSON-client broadcasts and forwards their JSON string extra to NBReportFragmentLogic,
 * choosing the method by message type. NBReportFragmentLogic registers it for this single action.
 */
package com.quadalix.cn.nb.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NBReportFragmentReceiver extends BroadcastReceiver {

	private NBReportFragmentLogic mLogic;

	public NBReportFragmentReceiver(NBReportFragmentLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			// A missing type extra reads as 0 and is ignored, as is any type other than 387, 388
			// and 385.
			switch(intent.getIntExtra("org.work.data.JsonClient.type",0)){
			case 387:
				mLogic.onRevGetMyNeedReportForms(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 388:
				mLogic.onRevGetMyManageReportForms(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 385:
				mLogic.onRevOnlineRecvNBAdminCheckNewForm(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}

}
