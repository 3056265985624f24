/*
 * Receiver for the configuration screen. For JsonClient action broadcasts it routes the JSON extra
 * by integer type: 390 admin change, 383 report info, 389 deletion and 393 team removal. Each goes
 * to its MyNBManagerSetLogic handler, and any other type is ignored.
 */
package com.quadalix.cn.nb.report.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//科研报表配置Tcp接收器
public class MyNBManagerSetReceiver extends BroadcastReceiver{

	private MyNBManagerSetLogic mLogic;
	
	public MyNBManagerSetReceiver(MyNBManagerSetLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context arg0, Intent arg1) {

		if("org.work.data.JsonClient.Action".equals(arg1.getAction())){
			// A missing type extra reads as 0, which matches no case, so the intent is dropped.
			int revType = arg1.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (revType) {
			case 390://更改管理员
				mLogic.onRevChangeFormAdministrator(arg1.getStringExtra("org.work.data.JsonClient.json"));
				break;	
			case 383://科研报表信息
				mLogic.onRevGetReportFormsInfo(arg1.getStringExtra("org.work.data.JsonClient.json"));
				break;	
			case 389://删除科研报表
				mLogic.onRevDeleteReportForms(arg1.getStringExtra("org.work.data.JsonClient.json"));
				break;	
			case 393://移除部门从报表列表中
				mLogic.onRevRemoveTeamFromReportList(arg1.getStringExtra("org.work.data.JsonClient.json"));
				break;
			}
		}
	}

}
