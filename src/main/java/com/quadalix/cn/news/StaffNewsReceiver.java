/*
 * Passes app broadcasts to StaffNewsLogic. JSON-client broadcasts are dispatched by their integer
 * type: 110 to online messages, 109 to send results, and 374, 379, 385 and 398 to NB messages;
 * other types are ignored. File broadcasts pass a row id and audio time to onRevDownFile. Missing
 * extras default to 0.
 */
package com.quadalix.cn.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StaffNewsReceiver extends BroadcastReceiver {

	private StaffNewsLogic mLogic;
	
	public StaffNewsReceiver(StaffNewsLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			
			switch (type) {
			case 110:
				long RowId = intent.getLongExtra("org.work.data.JsonClient.RowId", 0L);
				mLogic.onRevOnlineMessage(intent.getStringExtra("org.work.data.JsonClient.json"), RowId);
				break;
				
			case 109:
				mLogic.onRevSendChatMessage(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
				
			case 374:
			case 379:
			case 385:
			case 398:
				mLogic.onRevOnlineNbMessage(intent.getLongExtra("org.work.data.JsonClient.RowId", 0L));
				break;

			default:
				break;
			}
		}else if("org.work.data.File.Action".equals(intent.getAction())) {
			int time = intent.getIntExtra("org.work.data.JsonClient.audiotime", 0);
			long _id = intent.getLongExtra("org.work.data.JsonClient.RowId", 0L);
			mLogic.onRevDownFile(_id, time);
		}
	}
}
