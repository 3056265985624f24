/*
 * Forwards JSON client broadcasts of type 326 to SelectedLogic as the raw JSON string; every other
 * type is ignored.
 */
package com.quadalix.cn.customer.clue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SelectedReceiver extends BroadcastReceiver{

	private SelectedLogic mLogic;
	
	public SelectedReceiver(SelectedLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			// A missing type reads as 0, which matches no case.
			final int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			// reply to a clue update request
			case 326:
				final String json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevUpdateCustomerClue(json);
				break;
			}
		}
	}

}
