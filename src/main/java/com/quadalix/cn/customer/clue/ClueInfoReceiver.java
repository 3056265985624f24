/*
 * Receives the app-wide JSON client broadcast and routes it by its integer type extra to
 * ClueInfoLogic. Types 328, 329 and 330 go to the info, delete and convert handlers, and 208, 209,
 * 210 and 213 go to the progress and reply handlers.
 */
package com.quadalix.cn.customer.clue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ClueInfoReceiver extends BroadcastReceiver {
	
	private ClueInfoLogic mLogic;	
	
	/**
	 * The context argument is not kept; only the logic is stored.
	 */
	public ClueInfoReceiver(Context context,ClueInfoLogic logic) {
		mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("org.work.data.JsonClient.Action".equals(action)) {
			// A missing type extra reads as 0, which falls to the default branch and is ignored.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 328:
				mLogic.onRevGetCustomerClueInfo();
				break;
			case 329:
				mLogic.onRevDeleteCustomerClue(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 330:
				mLogic.onRevChangeClueToCustomer(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 208:
				mLogic.onRevGetProgressIDList();
				break;
			case 209:
				mLogic.onRevGetDataProgressByID();
				break;
			case 210:
				mLogic.onRevGetDataNewlyReplyByID();
				break;
			case 213:
				// Only type 213 reads an int array. Types 329 and 330 read the JSON text instead.
				mLogic.onRevGetReplyProgress(intent.getIntArrayExtra("org.work.data.JsonClient.array"));
				break;
			default:
				break;
			}
		}
	}
}
