/*
 * Forwards JsonClient broadcasts of type 249 to EmpEditLogic with their JSON payload. Other
 * actions and types are ignored, including a missing type, which reads as 0.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EmpEditReceiver extends BroadcastReceiver{

	private EmpEditLogic mLogic;
	
	protected EmpEditReceiver(EmpEditLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			// response to the update-employee request
			case 249:
				mLogic.onRevUpdateEmployee(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}

}
