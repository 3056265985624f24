/*
 * Passes broadcasts carrying the JsonClient action to NBSetLogic. The integer "type" extra picks
 * the handler, and the "json" string extra is handed to it.
 */
package com.quadalix.cn.nb.set;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NBSetReceiver extends BroadcastReceiver {
	
	private NBSetLogic mLogic;
	
	public NBSetReceiver(NBSetLogic logic) {
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("org.work.data.JsonClient.Action".equals(action)){
			// A missing type extra reads as 0, which falls to the default case and is ignored, as
			// is any type not listed.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 372:
				String message_1 = intent
						.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevGetNBusinessTeamList(message_1);
				break;
			case 370:
				String message_2= intent
				.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevInviteTeamForNBusiness(message_2);
				break;
			case 373:
				String message_3= intent
				.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevHandleNBusinessInvite(message_3);
				break;
			case 374:
				String message_4= intent
				.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevOnliveRecvHandleInviteNBusiness(message_4);
				break;
			default:
				break;
			}
		}
	}

}
