/*
 * Routes broadcasts from the JSON client to SelectCityLogic by message type. Type 195 goes to the
 * customer update reply and type 326 goes to the clue update reply, each with the JSON string
 * extra; other types are ignored.
 */
package com.quadalix.cn.selctetedcity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SelectCityReceiver extends BroadcastReceiver {
	
	private SelectCityLogic mLogic;
	
	public SelectCityReceiver(SelectCityLogic mLogic) {
		super();
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The constant is placed first, so an intent with a null action does not throw.
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type defaults to 0 and falls through to the default case.
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			case 195:
				mLogic.onRevUpdateCustomerInfo(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 326:
				mLogic.onRevUpdateCustomerClue(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;

			default:
				break;
			}
		}
	}
	
}
