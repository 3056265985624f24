/*
 * Receives broadcasts that carry one action string. It reads the integer type extra and passes the
 * JSON string extra to the matching TrackLogic callback. Types 102 and 260 share one handler, as
 * do 180 and 181. Any other type is ignored, including the default 0 used when the extra is
 * missing.
 */
package com.quadalix.cn.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TrackReceiver extends BroadcastReceiver {
	
	private TrackLogic mLogic;
	
	/**
	 * Keeps the logic object that every handled result is forwarded to.
	 */
	protected TrackReceiver(TrackLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// 按返回数据的类型分发
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			case 102:
			case 260:
				mLogic.onRevTeamOrganization(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 180:
				mLogic.onRevGetUserTrackStatusList(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 181:
				mLogic.onRevGetUserTrackStatusList(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 323:
				mLogic.onRevGetManageDepartList(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}
}
