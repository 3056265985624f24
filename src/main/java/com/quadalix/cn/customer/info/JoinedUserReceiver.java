/*
 * Forwards JSON client broadcasts to JoinedUserLogic, choosing the handler by the integer type
 * extra and passing along the json string extra.
 */
package com.quadalix.cn.customer.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JoinedUserReceiver extends BroadcastReceiver {

	private JoinedUserLogic mLogic;
	
	public JoinedUserReceiver(JoinedUserLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if ("org.work.data.JsonClient.Action".equals(action))
		{
			// Types 102 and 260 reload the organization and 195 is the save reply; other types,
			// including a missing one (0), are ignored.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
				case 102:
				case 260:
					mLogic.onRevTeamOrganization(intent.getStringExtra("org.work.data.JsonClient.json"));
					break;
				case 195:
					mLogic.onRevUpdateCustomerInfo(intent.getStringExtra("org.work.data.JsonClient.json"));
					break;

				default:
					break;
			}
		}
	}
}
