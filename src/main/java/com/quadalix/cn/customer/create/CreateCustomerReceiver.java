/*
 * Forwards JSON-client broadcasts of message type 194 to CreateCustomerLogic.onRevCreateCustomer
 * with their JSON string extra, and ignores every other action or type.
 */
package com.quadalix.cn.customer.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateCustomerReceiver extends BroadcastReceiver{

	private CreateCustomerLogic mLogic;
	
	public CreateCustomerReceiver(CreateCustomerLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.work.data.JsonClient.Action".equals(action)) {
			// A missing type extra gives 0, which falls to the default branch and is ignored.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 194:
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevCreateCustomer(json);
				
				break;

			default:
				break;
			}

		}
	}

}
