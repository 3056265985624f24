/*
 * Passes JSON replies from the client broadcast to the file-editing logic. Only message type 268
 * is handled. Other types, and broadcasts without a type (read as 0), are ignored.
 */
package com.quadalix.cn.customer.contract;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ContractFileReceiver extends BroadcastReceiver {

	private ContractFileLogic mLogic;

	public ContractFileReceiver(ContractFileLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is checked again here even though the intent filter already limits it.
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			case 268:
				mLogic.onRevUpdateContractInfo(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;

			default:
				break;
			}
		}

	}
}
