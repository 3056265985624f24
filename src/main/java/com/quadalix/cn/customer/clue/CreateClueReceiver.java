/*
 * Listens for JSON client broadcasts and forwards the JSON of a clue-creation reply (type 325) to
 * CreateClueLogic; any other type is ignored.
 */
package com.quadalix.cn.customer.clue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateClueReceiver extends BroadcastReceiver {

	private CreateClueLogic mLogic;
	
	public CreateClueReceiver(CreateClueLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is checked again here, even though the registered filter uses this same
		// action.
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			// clue created
			case 325:
				mLogic.onRevCreateCustomerClue(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}

}
