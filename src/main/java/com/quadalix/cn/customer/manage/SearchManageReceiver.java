/*
 * Forwards JSON client broadcasts to SearchManageLogic: types 102 and 260 call
 * onRevTeamOrganization with the json extra, type 324 calls onRevGetCrmManageDepartList, and any
 * other action or type, including a missing type read as 0, is ignored.
 */
package com.quadalix.cn.customer.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SearchManageReceiver extends BroadcastReceiver {
	
	private SearchManageLogic mLogic;

	public SearchManageReceiver(SearchManageLogic mLogic) {
		this.mLogic = mLogic;
	}
		
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			case 102:
			case 260:
				mLogic.onRevTeamOrganization(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 324:
				mLogic.onRevGetCrmManageDepartList();
				break;
			}	
		
		}
		
	}

}
