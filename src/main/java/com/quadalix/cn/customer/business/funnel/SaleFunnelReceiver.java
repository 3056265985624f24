/*
 * Passes the JSON extra of JsonClient broadcasts with type 347 to
 * SaleFunnelLogic.onRevGetSaleBusinessInfo and ignores every other type.
 */
package com.quadalix.cn.customer.business.funnel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SaleFunnelReceiver extends BroadcastReceiver {
	
	private SaleFunnelLogic mLogic;

	public SaleFunnelReceiver(SaleFunnelLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra defaults to 0 and matches no case.
			switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
			case 347:
				mLogic.onRevGetSaleBusinessInfo(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}

}
