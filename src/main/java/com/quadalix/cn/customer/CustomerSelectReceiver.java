/*
 * Handles the JsonClient broadcast action and routes by the integer "type" extra: 192 goes to
 * onRevGetCustomerIDList and 193 to onRevGetCustomerInfoByIDList, each passed the json extra.
 * Other actions and types, including the default 0 when type is missing, are ignored.
 */
package com.quadalix.cn.customer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomerSelectReceiver extends BroadcastReceiver {

	private CustomerSelectLogic mLogic;

	public CustomerSelectReceiver(CustomerSelectLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("org.work.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);

			switch (type) {
				case 192:
					mLogic.onRevGetCustomerIDList(intent.getStringExtra("org.work.data.JsonClient.json"));
					break;
				case 193:
					mLogic.onRevGetCustomerInfoByIDList(intent.getStringExtra("org.work.data.JsonClient.json"));
					break;

			}
		}
	}
}
