/*
 * Forwards JsonClient broadcasts to CustomerLogic, picking the handler by the integer type extra.
 * Four codes are handled; a missing type reads as 0 and, like any other code, is ignored.
 */
package com.quadalix.cn.customer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomerReceiver extends BroadcastReceiver{
	
	private CustomerLogic mLogic;
	
	public CustomerReceiver(CustomerLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored, matching the single action in the filter that CustomerLogic
		// registers.
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			int requestCode = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (requestCode) {
			case 192: // 客户ID列表
				mLogic.onRevGetCustomerIDList(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
				
			case 193: // 按ID获取客户信息
				mLogic.onRevGetCustomerInfoByIDList();
				break;	
				
			case 214: // 关注/取消关注客户
				mLogic.onRevAddOrCancelMarkCustomer(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
				
			
			case 213: // 在线回复进度
				mLogic.onRevGetOnlineReplyProgress();
				break;
			}
		}
	}

}
