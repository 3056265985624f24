/*
 * Relays JSON client broadcasts to ContractLogic by type. Types 266 and 267 re-query stored
 * contracts, -213 rebuilds the list, and other types or actions are ignored.
 */
package com.quadalix.cn.customer.contract;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ContractReceiver extends BroadcastReceiver {

	private ContractLogic mLogic;

	public ContractReceiver(ContractLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra reads as 0 and falls to the default branch.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 266:
			case 267:
				mLogic.onRevContractList();
				break;
			case -213:
				mLogic.onRevOnlineReceiveReplyProgress();
				break;

			default:
				break;
			}
		}
	}

}
