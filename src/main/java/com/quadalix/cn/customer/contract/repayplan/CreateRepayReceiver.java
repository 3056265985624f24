/*
 * Listens for the JSON client broadcast and forwards only type 275 messages, with their JSON
 * string, to CreateRepayLogic.onRevCreateRepayLog; all other types are ignored.
 */
package com.quadalix.cn.customer.contract.repayplan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateRepayReceiver extends BroadcastReceiver{

	private CreateRepayLogic mLogic;
	
	public CreateRepayReceiver(CreateRepayLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			int jsonTpye = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (jsonTpye) {
			case 275:
				mLogic.onRevCreateRepayLog(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}

}
