/*
 * Forwards JSON-client broadcasts to SetFeedBackLogic. Only type 145, the problem-report command,
 * is passed on with its JSON extra. Other types, and a missing type read as 0, are ignored.
 */
package com.quadalix.cn.help;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetFeedBackReceiver extends BroadcastReceiver{
	
	private SetFeedBackLogic mLogic;
	
	public SetFeedBackReceiver(SetFeedBackLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			case 145:
				mLogic.onRevProblemReport(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;

			default:
				break;
			}
		}
	}
	
	
}
