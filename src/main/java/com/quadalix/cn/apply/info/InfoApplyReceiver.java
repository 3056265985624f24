/*
 * Listens for the JsonClient action broadcast and uses the integer type extra to route detail
 * results (162), reply notices (160) and delete results (365) to the InfoApplyLogic it was built
 * with; other types and actions are ignored.
 */
package com.quadalix.cn.apply.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class InfoApplyReceiver extends BroadcastReceiver {

	private InfoApplyLogic logic;

	public InfoApplyReceiver(InfoApplyLogic logic) {
		super();
		this.logic = logic;
	}

	@Override
	public void onReceive(Context context, Intent it) {
		final String action = it.getAction();
		if ("org.work.data.JsonClient.Action".equals(action)) {
			final int type = it.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 162:
				int[] code = it.getIntArrayExtra("org.work.data.JsonClient.Result");
				logic.onGetApplyDetail(code);
				break;
			case 160:
				logic.onRecvApplyReply();
				break;
			case 365:
				// A missing result extra defaults to 20000, which onDeleteApplication treats as a
				// failure.
				int result = it.getIntExtra("org.work.data.JsonClient.Result",  20000);
				int applyId = it.getIntExtra("org.work.data.JsonClient.ReportId", 0);
				logic.onDeleteApplication(result, applyId);
				break;
			default:
				break;
			}
		}
	}
}
