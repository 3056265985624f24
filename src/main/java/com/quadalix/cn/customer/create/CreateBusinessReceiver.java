/*
 * Passes data broadcasts on to CreateBusinessLogic. For the JsonClient action, only type 202 is
 * handled, and its JSON string goes to onRevCreateCustomerBusiness.
 */
package com.quadalix.cn.customer.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CreateBusinessReceiver extends BroadcastReceiver{
	
	private CreateBusinessLogic mLogic;
	
	public CreateBusinessReceiver(CreateBusinessLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type defaults to 0 and falls through to the default branch, which does
			// nothing.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			// reply to the create-business request
			case 202:
				mLogic.onRevCreateCustomerBusiness(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	
	}

}
