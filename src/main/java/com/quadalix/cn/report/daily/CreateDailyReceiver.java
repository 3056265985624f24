/*
 * Forwards JsonClient broadcasts to the CreateDailyActivity it was built with. Type 129 hands over
 * the JSON result string, type 260 triggers the employee-list callback, and every other type is
 * ignored.
 */
package com.quadalix.cn.report.daily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateDailyReceiver extends BroadcastReceiver {

	private CreateDailyActivity cActivity;
	
	public CreateDailyReceiver(CreateDailyActivity activity){
		this.cActivity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 129:
				String jsonString = intent.getStringExtra("org.work.data.JsonClient.json");
				cActivity.recvSendDailyResult(jsonString);
				break;
			case 260:
				cActivity.onGetTeamEmployeeList();
				break;
			default:
				break;
			}
		}
		
	}

}
