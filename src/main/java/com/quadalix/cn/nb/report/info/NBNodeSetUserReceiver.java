/*
 * Passes broadcasts of type 415, with their JSON text, to NBNodeSetUserLogic. Other types are
 * ignored, and so is a missing type extra, which reads as 0.
 */
package com.quadalix.cn.nb.report.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NBNodeSetUserReceiver extends BroadcastReceiver{

	private NBNodeSetUserLogic mLogic;

	public NBNodeSetUserReceiver(NBNodeSetUserLogic mLogic) {
		super();
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			switch(intent.getIntExtra("org.work.data.JsonClient.type", 0)){
			case 415:
				mLogic.onRevUpdateReportFormNodes(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}
}
