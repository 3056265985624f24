/*
 * Forwards broadcast replies to the join logic: only an intent with the expected action and an
 * integer type of 417 reaches JoinInfoLogic, which gets the intent's JSON string extra.
 */
package com.quadalix.cn.news.recent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class JoinInfoReceiver extends BroadcastReceiver{
	
	private JoinInfoLogic logic;
	
	protected JoinInfoReceiver(JoinInfoLogic logic) {
		this.logic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.work.data.JsonClient.Action".equals(action)) {
			// A missing type extra reads as 0, which falls to the default branch and is ignored.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			// reply to a user's request to join the team
			case 417:
				logic.onRevHandleUserJoinTeamRequest(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			default:
				break;
			}
		}
	}

}
