/*
 * Forwards broadcast replies to TrackInfoLogic, choosing the handler by the integer type extra of
 * the JsonClient action. Other actions, including the Location action the logic also registers
 * for, are ignored, and so are unknown types.
 */
package com.quadalix.cn.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TrackInfoReceiver extends BroadcastReceiver {
	
	private TrackInfoLogic mLogic;
	
	protected TrackInfoReceiver(TrackInfoLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.work.data.JsonClient.Action".equals(action)) {
			// A missing type extra defaults to 0, which falls to the ignored default case; type
			// 190 carries no JSON to read.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 182:
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevGetUserTrackLog(json);
				break;
			case 183:
				json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevGetUserRealTimePostion(json);
				break;
			case 186:
				json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevUserRealTimePostion(json);
				break;
			case 190:
				mLogic.onRevGetTrackTimeList();
				break;
			default:
				break;
			}
		}
	}
}
