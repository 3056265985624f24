/*
 * Passes JsonClient broadcasts of type 102 or 260 to onRevTeamOrganization so the picker rebuilds.
 * Other actions and types, including a missing type (read as 0), are ignored.
 */
package com.quadalix.cn.customer.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SearchDidManageReceiver extends BroadcastReceiver {

	private SearchDidManageLogic mLogic;
	
	public SearchDidManageReceiver(SearchDidManageLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch(type){
			case 102:
				mLogic.onRevTeamOrganization(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 260:
				mLogic.onRevTeamOrganization(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}
}
