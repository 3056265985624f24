/*
 * Listens for the JSON client's broadcasts and passes the JSON of a create-contact reply to
 * CreateContactsLogic, ignoring every other type.
 */
package com.quadalix.cn.customer.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateContactsReceiver extends BroadcastReceiver {

	private CreateContactsLogic mLogic;

	public CreateContactsReceiver(CreateContactsLogic createContactsLogic) {

		mLogic = createContactsLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {

			// A missing type extra reads as 0 and falls to the default branch.
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			// create customer contacter response
			case 197:
				mLogic.onRevCreateCustomerContacter(intent
						.getStringExtra("org.work.data.JsonClient.json"));
				break;

			default:
				break;
			}
		}
	}

}
