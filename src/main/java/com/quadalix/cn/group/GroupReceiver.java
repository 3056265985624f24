/*
 * Filters broadcasts on the JsonClient action and forwards their JSON payload. Types 112, 114, 146
 * and 261 go to onRevGroupChatInfoChanged, and type 122 goes to onRevOnlineGroupChatNameChanged.
 * Every other type is dropped.
 */
package com.quadalix.cn.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GroupReceiver extends BroadcastReceiver{
	
	private GroupActivity mGroup;
	
	public GroupReceiver(GroupActivity mGroup) {
		this.mGroup = mGroup;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 112:
			case 114:
			case 146:
			case 261:
				mGroup.onRevGroupChatInfoChanged(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 122:
				mGroup.onRevOnlineGroupChatNameChanged(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}
}
