/*
 * Sends JSON-client broadcasts to the sales-target logic by their type extra: type 218 goes to
 * onRevSetSellObjective and type 219 goes to onRevGetSellObjectiveList. Other types and other
 * actions are ignored.
 */
package com.quadalix.cn.customer.targetchart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BusniessSaleMyTargetReceiver extends BroadcastReceiver{

	private BusniessSaleMyTargetLogic mLogic;
	
	public BusniessSaleMyTargetReceiver(BusniessSaleMyTargetLogic logic){
		this.mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.work.data.JsonClient.Action".equals(action)) {
			// A broadcast without a type extra gets 0 and ends at the default case.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			String json = intent.getStringExtra("org.work.data.JsonClient.json");
			switch (type) {
			case 218: // set sell objective
				mLogic.onRevSetSellObjective(json);
				break;
			case 219: // get sell objective list
				mLogic.onRevGetSellObjectiveList(json);
				break;

			default:
				break;
			}
		}
	}

}
