/*
 * Passes organization-data broadcasts on to SelectUserLogic. For the JsonClient action with type
 * 102 or 260 it calls onRevTeamOrganization; every other type, including the default 0 when the
 * extra is absent, is ignored.
 */
package com.quadalix.cn.depart.select;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SelectUserReceiver extends BroadcastReceiver {

	private SelectUserLogic mLogic;
	
	public SelectUserReceiver(SelectUserLogic logic){
		this.mLogic=logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 102:
			case 260:
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevTeamOrganization(json);
				break;
			}
		}
	}
}
