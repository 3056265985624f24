/*
 * Passes JsonClient broadcasts on to TrackManageLogic by their type extra. Types 102 and 260 call
 * onRevTeamOrganization, type 323 calls onRevGetManageDepartList, and other types or actions are
 * ignored. The logic registers and unregisters this receiver.
 */
package com.quadalix.cn.track.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TrackManageReceiver extends BroadcastReceiver {

	private TrackManageLogic mLogic;

	protected TrackManageReceiver(TrackManageLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.work.data.JsonClient.Action".equals(action)) {
			// A missing type extra reads as 0, which falls through to the default branch.
			int event = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			String json ;
			switch (event) {
			case 102:
				json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevTeamOrganization(json);
				break;
			case 260:
				json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevTeamOrganization(json);
				break;
			case 323:
				json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevGetManageDepartList(json);
				break;
			default:
				break;
			}
		}
	}
}
