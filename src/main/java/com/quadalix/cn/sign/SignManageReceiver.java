/*
 * Routes JsonClient action broadcasts to SignManageLogic according to the integer type extra.
 * Types 369, 178, 179 and 187 pass on the json extra, 102 and 260 reload the staff list, and 360
 * refreshes after a work day config. Broadcasts of the Location action pass the registered filter
 * but reach no handling here.
 */
package com.quadalix.cn.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SignManageReceiver extends BroadcastReceiver {

	private SignManageLogic mLogic;
	
	public SignManageReceiver(SignManageLogic mLogic) {
		super();
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
			// A missing type extra defaults to 0, which matches no case and is ignored.
			int what = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (what) {
			case 369:
				// 获取员工日结列表json数据
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevGetDepartmentSignedList(json);
				break;
			case 178:
				// 标记签到状态json数据
				String status_json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevHandleSignedLog(status_json);
				break;
			case 102:
			case 260:
				// 员工列表
				mLogic.onRecvStaffList();
				break;
			case 179:
				// 未审批日志json数据
				String json1 = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevGetUnprocessedSignedLog(json1);
				break;
			case 187:
				// 获取签到状态json数据
				String status = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevGetDepartSignedStatusList(status);
				break;
			case 360:
				mLogic.onRevGetWorkDayConfig();
				break;
			default:
				break;
			}
		}
	}

}
