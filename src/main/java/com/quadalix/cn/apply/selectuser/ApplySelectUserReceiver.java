/*
 * Relays organization-data broadcasts to ApplySelectUserLogic. Types 102 and 260 reload the
 * department tree, and any other type or action is ignored.
 */
package com.quadalix.cn.apply.selectuser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ApplySelectUserReceiver extends BroadcastReceiver{
	
	private ApplySelectUserLogic mLogic;
	
	public ApplySelectUserReceiver(ApplySelectUserLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String Action = intent.getAction();
		if("org.work.data.JsonClient.Action".equals(Action)){
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch(type){
			case 102:
			case 260:
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevTeamOrganization(json);
				break;
			}
		}
	}

}
