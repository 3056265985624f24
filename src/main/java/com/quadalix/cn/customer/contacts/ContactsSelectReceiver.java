/*
 * Routes JSON client broadcasts to ContactsSelectLogic by their integer type extra. Two of the
 * types pass the JSON string to the contract or business update handlers, one triggers the
 * contacter-list reload, and any other type is ignored.
 */
package com.quadalix.cn.customer.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ContactsSelectReceiver extends BroadcastReceiver{

	private ContactsSelectLogic mLogic;
	
	public ContactsSelectReceiver(ContactsSelectLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent data) {
		if("org.work.data.JsonClient.Action".equals(data.getAction())){
			int type = data.getIntExtra("org.work.data.JsonClient.type",0);
			switch(type){
			case 269:
				mLogic.onRevUpdateContractContacter(data.getStringExtra("org.work.data.JsonClient.json"));
				
				break;
			case 199:
				mLogic.onRevGetCustomerContacterList();
				
				break;
			case 205:
				mLogic.onRevUpdateBusinessContacter(data.getStringExtra("org.work.data.JsonClient.json"));
				
				break;
			}
		}
	}

}
