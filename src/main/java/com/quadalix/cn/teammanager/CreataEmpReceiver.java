/*
 * Passes JSON client broadcasts of type 247 to CreataEmpLogic.onRevCreateEmployee; any other type,
 * or a missing one read as 0, is dropped.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CreataEmpReceiver extends BroadcastReceiver {
	
	private CreataEmpLogic logic;
	
	protected CreataEmpReceiver(CreataEmpLogic logic){
		this.logic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.work.data.JsonClient.Action".equals(action)) {
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 247:
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				logic.onRevCreateEmployee(json);
				break;
			}
		}
	}

}
