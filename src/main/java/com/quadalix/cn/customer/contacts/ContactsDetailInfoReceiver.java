/*
 * Forwards JSON client broadcasts for the open contact to ContactsDetailInfoLogic: type 200 to the
 * info reload, 198 to the update result and 217 to the delete result; any other type is dropped.
 */
package com.quadalix.cn.customer.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ContactsDetailInfoReceiver extends BroadcastReceiver {

	private ContactsDetailInfoLogic mLogic;
	
	public ContactsDetailInfoReceiver(ContactsDetailInfoLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.work.data.JsonClient.Action".equals(action)) {
			// A missing type reads as 0, which matches no case.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 200:
				mLogic.onRevGetCustomerContacterInfo(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 198:
				mLogic.onRevUpdateCustomerContacter(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 217:
				mLogic.onRevDeleteCustomerContacter(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}
}
