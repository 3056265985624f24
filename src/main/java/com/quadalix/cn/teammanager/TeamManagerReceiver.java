/*
 * Forwards broadcasts to TeamManagerLogic: a JsonClient action whose type extra is 102 or 260
 * calls onRevTeamOrganization, and the Create_Updata action calls onUpdataTeam.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TeamManagerReceiver extends BroadcastReceiver {

	private TeamManagerLogic mLogic;
	
	public TeamManagerReceiver(TeamManagerLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra reads as 0 and matches no case, so such a broadcast is ignored.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 102:
			case 260:
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevTeamOrganization(json);
				break;
			}
		}else if ("org.work.data.Create_Updata".equals(intent.getAction())) {
			mLogic.onUpdataTeam();
		}
	}

}
