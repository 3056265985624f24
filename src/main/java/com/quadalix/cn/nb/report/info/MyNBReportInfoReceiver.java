/*
 * Passes JsonClient broadcasts to MyNBReportInfoLogic, choosing the handler by the reply type: 401
 * for the node list, 402 for the daily data and 403 for the upload.
 */
package com.quadalix.cn.nb.report.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyNBReportInfoReceiver extends BroadcastReceiver {

	private MyNBReportInfoLogic mLogic;

	public MyNBReportInfoReceiver(MyNBReportInfoLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			// A missing type reads as 0, and any type outside 401 to 403 is ignored.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 401:
				mLogic.onRevGetReportFormNodesInfoList(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 402:
				mLogic.onRevGetDailyFormDataForSomeone(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 403:
				mLogic.onRevUploadFormData(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}

}
