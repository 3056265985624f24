/*
 * Passes JSON client broadcasts of type 246 to CreataDepartLogic.onRevCreateDepartment; any other
 * type, or a missing one read as 0, is ignored.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreataDepartReceiver extends BroadcastReceiver {

	private CreataDepartLogic mLogic;
	
	public CreataDepartReceiver(CreataDepartLogic mLogic){
		this.mLogic = mLogic;
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if ("org.work.data.JsonClient.Action".equals(action)) {
			
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			
			switch (type) {
			case 246:
				String json2 = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevCreateDepartment(json2);
				break;

			}
		}

	}

}
