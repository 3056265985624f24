/*
 * Forwards reply broadcasts of type 415, with their JSON text, to the rename logic. Other types
 * are ignored, and so is an intent with no type extra, which reads as 0.
 */
package com.quadalix.cn.nb.report.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NBNodeEditReceiver extends BroadcastReceiver{

	private NBNodeEditLogic mLogic;
	
	public NBNodeEditReceiver(NBNodeEditLogic mLogic) {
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
