/*
 * Listens for JSON client broadcasts and, for the customer-info type, tells CustomerDataLogic that
 * the reply came in.
 */
package com.quadalix.cn.customer.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomerDataReceiver extends BroadcastReceiver{
	
	private CustomerDataLogic mLogic;

	public CustomerDataReceiver(Context context, CustomerDataLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			// Broadcasts with any other type, or with none (read as 0), fall through and are
			// ignored.
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {

			
			case 196://获取客户信息
				mLogic.onRevGetCustomerInfo();
				break;
				
			}
		} 
		
	}
}
