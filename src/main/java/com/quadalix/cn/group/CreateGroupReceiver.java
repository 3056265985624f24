/*
 * Receives the JSON client broadcast while registered by CreateGroupLogic and passes the reply
 * JSON to it: type 111 goes to onRevCreateGroupChat and type 113 to onRevAddMember, and every
 * other type is ignored.
 */
package com.quadalix.cn.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateGroupReceiver extends BroadcastReceiver {

	private CreateGroupLogic mLogic = null;
	
	public CreateGroupReceiver(CreateGroupLogic context){
		this.mLogic = context;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.work.data.JsonClient.Action".equals(action)) {
			// A missing type extra becomes 0, which falls to the default branch and is ignored.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 111:
				String json111 = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevCreateGroupChat(json111);
				break;
			case 113:
				String json113 = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevAddMember(json113);
				break;
			default:
				break;
			}
		}
	}

}
