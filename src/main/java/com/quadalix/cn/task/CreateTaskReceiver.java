/*
 * Forwards JsonClient broadcasts to CreateTaskLogic by their type extra: type 123 goes to
 * onRevCreateTask, and types 102 and 260 go to onRevTeamOrganization. A missing type reads as 0
 * and is ignored.
 */
package com.quadalix.cn.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CreateTaskReceiver extends BroadcastReceiver {

	private CreateTaskLogic mLogic;
	
	public CreateTaskReceiver(CreateTaskLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		if("org.work.data.JsonClient.Action".equals(action)){
			
			int handler_key = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (handler_key) {
			case 123:
				
				mLogic.onRevCreateTask(intent.getStringExtra("org.work.data.JsonClient.json"));
				
				break;
				
			case 102:
			case 260:
				
				mLogic.onRevTeamOrganization(intent.getStringExtra("org.work.data.JsonClient.json"));
				
				break;

			default:
				break;
			}
		}
	}
}
