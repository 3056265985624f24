/*
 * Forwards the JSON client broadcast to SelectedDepartLogic by message type: organization reloads
 * (102, 260), department update replies (248) and employee update replies (249). Any other type is
 * dropped.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SelectedDepartReceiver extends BroadcastReceiver{
	
	private SelectedDepartLogic mLogic;
	
	public SelectedDepartReceiver(SelectedDepartLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra reads as 0, which matches no case.
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			
			case 102:
			case 260:
				mLogic.onRevTeamOrganization(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
				
			case 248:
				mLogic.onRevUpdateDepartment(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
				
			case 249:
				mLogic.onRevUpdateEmployee(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}

}
