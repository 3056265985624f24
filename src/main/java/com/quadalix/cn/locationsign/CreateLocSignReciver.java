/*
 * Routes the two broadcasts that CreateLocSignLogic registers for: location updates go to
 * onRevGetLocation, and JSON client results of type 243 go to submitRet. A missing result value is
 * passed as -1, which submitRet treats as a failure, and all other types are ignored.
 */
package com.quadalix.cn.locationsign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateLocSignReciver extends BroadcastReceiver{
	
	private CreateLocSignLogic logic;
	
	protected CreateLocSignReciver(CreateLocSignLogic logic) {
		this.logic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.Location.Action".equals(intent.getAction())) {
			logic.onRevGetLocation(intent);
		} else if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			// result of the location sign submission
			case 243:
				int ret = intent.getIntExtra("org.work.data.JsonClient.Result", -1);
				logic.submitRet(ret);
				break;
			}
		}
		
	}

}
