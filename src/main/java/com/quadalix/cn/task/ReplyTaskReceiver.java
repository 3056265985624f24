/*
 * Forwards broadcasts that carry the JsonClient action to ReplyTaskLogic according to the integer
 * type extra: 125 goes to the reply answer handler and 126 to the online task update.
 */
package com.quadalix.cn.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReplyTaskReceiver extends BroadcastReceiver{

	private ReplyTaskLogic mLogic;
	
	public ReplyTaskReceiver(ReplyTaskLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if ("org.work.data.JsonClient.Action".equals(action)) {
			// A missing type reads as 0, which matches no case, so the broadcast is ignored.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 125:
				mLogic.onRevSendTaskMsg(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 126:
				mLogic.onRevOnlineTask(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}	
	}
}
