/*
 * Forwards JSON client broadcasts to StatusLogic. Only a type extra of 268 is passed to
 * onRevUpdateContractInfo, and any other type or action is ignored.
 */
package com.quadalix.cn.customer.contract;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StatusReceiver extends BroadcastReceiver {

	private StatusLogic mLogic;
	
	public StatusReceiver(StatusLogic mLogic){
		this.mLogic=mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		if ("org.work.data.JsonClient.Action".equals(action)) {
			int type=intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 268:
				mLogic.onRevUpdateContractInfo(intent.getStringExtra("org.work.data.JsonClient.json"));break;
			}
		}
	}

}
