/*
 * Listens for the JSON client broadcast and routes its type extra to SaleBusinessLogic: 213
 * refreshes the list view, and 221 and 222 reload businesses from the database; other types, or a
 * missing extra read as 0, are ignored.
 */
package com.quadalix.cn.customer.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SaleBusinessReceiver extends BroadcastReceiver {
	
	private SaleBusinessLogic mLogic;

	public SaleBusinessReceiver(SaleBusinessLogic mLogic) {
		super();
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			
			case 213:
				mLogic.onRevGetOnlineReplyProgress();
				break;
				
			case 221:
				mLogic.onRevGetBusinessIDList();
				break;

			case 222:
				mLogic.onRevGetBusinessInfoByIDList();
				break;

			default:
				break;
			}
		}
	}
}
