/*
 * Forwards JSON client broadcasts to SellStepSelectedLogic: only messages of type 204 are passed
 * on, with their JSON text, to onRevUpdateBusinessInfo, and all others are ignored.
 */
package com.quadalix.cn.customer.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SellStepSelectedReceiver extends BroadcastReceiver{
	
	private SellStepSelectedLogic mLogic;

	public SellStepSelectedReceiver(SellStepSelectedLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String json = null;
		String act = intent.getAction();
		if("org.work.data.JsonClient.Action".equals(act)){
			// A missing type extra reads as 0 and falls through to default.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 204:
				json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevUpdateBusinessInfo(json);
				break;

			default:
				break;
			}
		}
	}

}
