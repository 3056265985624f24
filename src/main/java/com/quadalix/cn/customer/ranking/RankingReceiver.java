/*
 * Passes JSON from the networking broadcast to RankingLogic when the type extra names the
 * sale-ranking reply. Other types and other actions are ignored.
 */
package com.quadalix.cn.customer.ranking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RankingReceiver extends BroadcastReceiver{
	
	private RankingLogic mLogic;
	
	public RankingReceiver(RankingLogic logic) {
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			
			// A missing type extra reads as 0, which no case handles.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			// sale top rank list response
			case 349 :
				mLogic.onRevGetSaleTopRankList(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
				
			}
		}
	}

}
