/*
 * Forwards the JSON client's broadcast to SignCalendarLogic by its integer type extra. Type 362
 * goes to onRevGetTodaySignedInfo with the json extra, 363 to onRevGetDailySignedList, and 360 to
 * onRevGetWorkdaysConfigInfo.
 */
package com.quadalix.cn.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SignCalendarReceiver extends BroadcastReceiver {

	private SignCalendarLogic mLogic;

	public SignCalendarReceiver(SignCalendarLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type defaults to 0, which is ignored like any other unlisted type.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			
			switch (type) {
			case 362:
				mLogic.onRevGetTodaySignedInfo(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 363:
				mLogic.onRevGetDailySignedList();
				break;
			case 360:
				mLogic.onRevGetWorkdaysConfigInfo();
				break;
			}
		}
	}

}
