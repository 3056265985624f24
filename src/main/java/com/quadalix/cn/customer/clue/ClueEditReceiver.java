/*
 * Forwards JsonClient broadcasts to ClueEditLogic. Type 326 goes to the clue-info reply handler
 * and type 327 to the contacter reply handler; other types, or a missing type extra, which reads
 * as 0, are ignored.
 */
package com.quadalix.cn.customer.clue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ClueEditReceiver extends BroadcastReceiver{

	private ClueEditLogic mLogic;
	
	public ClueEditReceiver(ClueEditLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {

			case 326:
				mLogic.onRevUpdateCustomerClue(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
				
			case 327:
				mLogic.onRevUpdateClueContacter(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
				
			}
		}
	}

}
