/*
 * Forwards JsonClient broadcasts to EmpInfoLogic according to their integer type extra, and drops
 * other types and actions.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EmpInfoReceiver extends BroadcastReceiver {

	private EmpInfoLogic mLogic;

	public EmpInfoReceiver(EmpInfoLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra gives 0, which matches no case and is dropped.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			String json = intent.getStringExtra("org.work.data.JsonClient.json");
			switch (type) {
			// single employee info
			case 106:
				mLogic.onRevEmployeInfo(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			// delete employee
			case 250:
				mLogic.onRevDeleteEmployee(json);
				break;
			default:
				break;
			}
		}
	}

}
