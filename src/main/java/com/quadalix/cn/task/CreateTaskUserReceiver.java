/*
 * Listens for broadcasts with the action "org.work.data.JsonClient.Action" and, for two type
 * values, asks the logic object to reload the organisation view.
 */
package com.quadalix.cn.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateTaskUserReceiver extends BroadcastReceiver{

	private CreateTaskUserLogic mLogic;
	
	public CreateTaskUserReceiver(CreateTaskUserLogic mLogic) {
		super();
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			int Type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			// Types 102 and 260 lead to the same reload, and any other type, including the default
			// 0 when the extra is missing, is ignored.
			switch (Type) {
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
