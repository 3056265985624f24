/*
 * Turns JSON client broadcasts into calls on the ContractInfoLogic it was built with. The integer
 * type extra selects the handler, and the JSON string extra is passed along where a handler needs
 * it. Types not listed are ignored.
 */
package com.quadalix.cn.customer.contract;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ContractInfoReceiver  extends BroadcastReceiver {

	private ContractInfoLogic mLogic;
	
	public ContractInfoReceiver(ContractInfoLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// A broadcast without a type extra yields 0, which matches no case and is dropped.
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			case 265:
				mLogic.onRevGetContractInfo();
				break;
			case 268:
				mLogic.onRevUpdateContractInfo(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;	
			case 270:
				mLogic.onRevDeleteContract(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 274:
				mLogic.onRevGetContractRepayPlanList();
				break;
			case 445:
				// result holds the repay id and the new repay status
				int[] actionResult = intent.getIntArrayExtra("org.work.data.JsonClient.Result");
				// A null array, or one with fewer than two entries, is skipped and no status is
				// updated.
				if (actionResult != null && actionResult.length >= 2) {
					mLogic.updateRepayLogStatus(actionResult[0], actionResult[1]);
				}
				break;
			case 448:
				mLogic.onRevGetContractRepayLogList(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
				
			// Negative types are matched like any other value. They reach the progress handlers in
			// ContractInfoLogic.
			case -208:
				mLogic.onRevGetProgressIDList();
				break;
			case -201:
				mLogic.onRevCreateCustomerProgress(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;	
			case -213:
				mLogic.onRevOnlineReceiveReplyProgress(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;	
			case 209:
				mLogic.onRevGetProgressInfoByIDList();
				break;
			case 210:
				mLogic.onRevGetNewReplyProgressByIDList();
				break;
			}
		}
	}

}
