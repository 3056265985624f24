/*
 * Forwards broadcasts that carry the JsonClient action to a CtmLeaderLogic, and picks which
 * callback runs from the integer type extra.
 */
package com.quadalix.cn.customer.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CtmLeaderReceiver extends BroadcastReceiver{

	private CtmLeaderLogic mLogic;
	
	public CtmLeaderReceiver(CtmLeaderLogic mTrackLogic) {
		this.mLogic = mTrackLogic;
	}

	@Override
	public void onReceive(Context context, Intent data) {
		if("org.work.data.JsonClient.Action".equals(data.getAction())){
			
			// A missing type extra reads as 0, which matches no case, so the broadcast is ignored.
			switch (data.getIntExtra("org.work.data.JsonClient.type", 0)) {
			case 324:
				mLogic.onRevGetCrmManageDepartList();
				break;
			case 195:
				mLogic.onRevUpdateCustomerInfo(data.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}

}
