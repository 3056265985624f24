/*
 * Forwards broadcasts to one GroupNewsLogic. For JsonClient actions, the integer type extra picks
 * the handler; File actions pass the row id and audio time to onRevDownFile. Unlisted types are
 * ignored, and missing numeric extras default to 0.
 */
package com.quadalix.cn.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GroupNewsReceiver extends BroadcastReceiver{

	private GroupNewsLogic mLogic;
	
	public GroupNewsReceiver(GroupNewsLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Types 119, 112, 122 and 146 pass the json and a row id, while 163 and 118 pass only the
		// json.
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			switch(intent.getIntExtra("org.work.data.JsonClient.type", 0)){
			case 119:
				mLogic.onRevOnlineGroupMessage(intent.getStringExtra("org.work.data.JsonClient.json"), intent.getLongExtra("org.work.data.JsonClient.RowId", 0));
				break;
			case 112:
				mLogic.onRevGroupChatInfoChanged(intent.getStringExtra("org.work.data.JsonClient.json"), intent.getLongExtra("org.work.data.JsonClient.RowId", 0));
				break;
			case 122:
				mLogic.updateTitle(intent.getStringExtra("org.work.data.JsonClient.json"), intent.getLongExtra("org.work.data.JsonClient.RowId", 0));
				break;
			case 163:
				mLogic.onRevGetHandleGroupChatLogList(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 118:
				mLogic.onRevSendGroupChatMessage(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 146:
				mLogic.onRevKickOutGroupChanged(intent.getStringExtra("org.work.data.JsonClient.json"), intent.getLongExtra("org.work.data.JsonClient.RowId", 0));
				break;
			}
		}else if("org.work.data.File.Action".equals(intent.getAction())){
			int time = intent.getIntExtra("org.work.data.JsonClient.audiotime", 0);
			long _id = intent.getLongExtra("org.work.data.JsonClient.RowId", 0);
			mLogic.onRevDownFile(_id, time);
		}
	
	}

}
