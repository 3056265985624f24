/*
 * Triggers a reload of the contact list from SQLite through ContactsLogic whenever a JSON client
 * broadcast of type 291 or 292 arrives.
 */
package com.quadalix.cn.customer.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ContactsReceiver extends BroadcastReceiver {

	private ContactsLogic mLogic;

	public ContactsReceiver(ContactsLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.work.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 291:
			case 292:
				mLogic.onRevGetContacterList();
				break;
			}
		}
	}
}
