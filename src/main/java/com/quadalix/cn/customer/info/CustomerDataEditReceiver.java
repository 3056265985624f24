/*
 * Forwards update replies from the JSON client broadcast to CustomerDataEditLogic; broadcasts with
 * any other type value are ignored.
 */
package com.quadalix.cn.customer.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomerDataEditReceiver extends BroadcastReceiver{
	
	private CustomerDataEditLogic mLogic;
	
	public CustomerDataEditReceiver(CustomerDataEditLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String json = "";
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			// Type 195 carries the update result as JSON in the json extra.
			case 195:
				
				json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevUpdateCustomerInfo(json);
				break;
			}
		}
	}

}
