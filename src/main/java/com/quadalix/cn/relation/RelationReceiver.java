/*
 * Routes relation broadcasts to RelationLogic. A JsonClient action carries an integer type and a
 * json string, and the type picks the handler. A Connect action is treated as a connection
 * failure.
 */
package com.quadalix.cn.relation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RelationReceiver extends BroadcastReceiver {

	private RelationLogic mLogic;
	
	public RelationReceiver(RelationLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing type extra reads as 0 and falls to default, where it is ignored. Types 151,
		// 153 and 164 match the request codes used by RelationJsonManager.
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			
			case 11:
				
				mLogic.onRevLogin(intent.getStringExtra("org.work.data.JsonClient.json"));
				
				break;
			case 164:
				
				mLogic.onRevLoginVerify(intent.getStringExtra("org.work.data.JsonClient.json"));

				break;
			case 153:
				
				mLogic.onRevGetRelatedUserList(intent.getStringExtra("org.work.data.JsonClient.json"));

				break;
			case 151:

				mLogic.onRevDeleteRelatedUser(intent.getStringExtra("org.work.data.JsonClient.json"));

				break;
			case 154:

				mLogic.onRevRelatedUserMsgNotice(intent.getStringExtra("org.work.data.JsonClient.json"));

				break;
			case 155:

				mLogic.onRevRelatedUserLogin(intent.getStringExtra("org.work.data.JsonClient.json"));

				break;
			case 152:

				mLogic.onRevBeDeleteRelatedUser(intent.getStringExtra("org.work.data.JsonClient.json"));

				break;
			case 150:
				
				mLogic.onRevBeAddRelatedUser(intent.getStringExtra("org.work.data.JsonClient.json"));

				break;

			default:
				break;
			}
			
		}else if ("org.work.data.Connect.Action".equals(intent.getAction())) {
			
			mLogic.onConnectFailed();
		}
	}
}
