/*
 * Passes replies from the JSON client broadcast to NoticeCreateLogic. Only a type 452 reply is
 * forwarded, with its JSON string, and every other type or action is ignored.
 */
package com.quadalix.cn.pubnotice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NoticeCreateReceiver extends BroadcastReceiver{
	
	private NoticeCreateLogic mLogic;
	
	public NoticeCreateReceiver(NoticeCreateLogic logic) {
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		// 判断广播的Action
		if (action.equals("org.work.data.JsonClient.Action")) {
			// A missing type reads as 0 and falls to the default branch.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			// 创建公告的返回
			case 452:
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevCreatePublicNotice(json);
				break;

			default:
				break;
			}
		}
		
	}

}
