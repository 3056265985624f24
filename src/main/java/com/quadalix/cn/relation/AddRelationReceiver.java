/*
 * Forwards JSON reply broadcasts of types 149 and 165, the add and verify request types that
 * AddRelationLogic sends, to onRevAddRelatedUser. Any other type is dropped.
 */
package com.quadalix.cn.relation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AddRelationReceiver extends BroadcastReceiver {
	
	private AddRelationLogic mLogic;
	
	public AddRelationReceiver(AddRelationLogic mLogic) {
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			// Both cases share one handler, which takes its verify flag from the logic rather than
			// from the reply type.
			case 149:
				mLogic.onRevAddRelatedUser(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
				
			case 165:
				mLogic.onRevAddRelatedUser(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}
	
}
