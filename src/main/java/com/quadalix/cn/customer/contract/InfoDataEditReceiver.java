/*
 * Forwards the shared JSON client broadcast to InfoDataEditLogic: only intents with that action
 * and type 268 are handled, and their json extra goes to onRevUpdateContractInfo, while other
 * types are ignored.
 */
package com.quadalix.cn.customer.contract;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InfoDataEditReceiver extends BroadcastReceiver {

	private InfoDataEditLogic mLogic;
	
	public InfoDataEditReceiver(InfoDataEditLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			
			final int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			
			switch (type) {
			case 268:
				String update_json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevUpdateContractInfo(update_json);
				break;
			}		
		}	
	}
}
