/*
 * Passes JSON client broadcasts of reply type 446, the dashboard statistics reply, to
 * DashBoardLogic, which parses them on its worker thread; every other type is ignored.
 */
package com.quadalix.cn.customer.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DashBoardReceiver extends BroadcastReceiver {
	
	private DashBoardLogic mLogic;
	public DashBoardReceiver(DashBoardLogic logic) {
		this.mLogic=logic;
	}

	public void onReceive(Context context, Intent intent) {
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type reads as 0, which matches no case.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 446:// 获取仪表盘数据应答
				mLogic.onRevGetDashboardStatisticalData(intent
						.getStringExtra("org.work.data.JsonClient.json"));
				break;
			default:
				break;
			}
				
		}
		
	}

}
