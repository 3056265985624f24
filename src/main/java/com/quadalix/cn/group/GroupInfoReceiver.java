/*
 * Routes JSON client broadcasts to GroupInfoLogic by the integer type extra and passes the json
 * string extra along. Only types 112, 122, 146 and 261 are handled. Any other type, including the
 * default 0 for a missing extra, is ignored.
 */
package com.quadalix.cn.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GroupInfoReceiver extends BroadcastReceiver{

	private GroupInfoLogic mLogic;
	
	public GroupInfoReceiver(GroupInfoLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action check matches the filter registered in GroupInfoLogic.
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			switch (intent.getIntExtra("org.work.data.JsonClient.type",0)) {
			case 112:
				mLogic.onRevGroupChatInfoChanged(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 122:	
				mLogic.onRevOnlineGroupChatNameChanged(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 146:
				mLogic.onRevBeKickOutFromGroupChat(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 261:
				mLogic.onRevGetGroupChatInfo(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}

}
