/*
 * Broadcast receiver that takes JsonClient action intents, reads their integer type extra and
 * passes the JSON string extra of type 383 or 389 to the matching MyNBManagerInfoLogic handler; it
 * ignores every other type.
 */
package com.quadalix.cn.nb.report.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyNBManagerInfoReceiver extends BroadcastReceiver{

	private MyNBManagerInfoLogic mLogic;
	
	public MyNBManagerInfoReceiver(MyNBManagerInfoLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context arg0, Intent arg1) {
		
		if("org.work.data.JsonClient.Action".equals(arg1.getAction())){
			// A missing type extra reads as 0, which matches no case, so the intent is dropped.
			int revType = arg1.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (revType) {
			case 383://科研报表信息
				mLogic.onRevGetReportFormsInfo(arg1.getStringExtra("org.work.data.JsonClient.json"));
				break;	
			case 389://删除科研报表
				mLogic.onRevDeleteReportForms(arg1.getStringExtra("org.work.data.JsonClient.json"));
				break;	
			}
		}
	}

}
