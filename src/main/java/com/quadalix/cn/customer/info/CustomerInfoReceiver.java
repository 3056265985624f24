/*
 * Turns JsonClient broadcasts into calls on CustomerInfoLogic. Only the JsonClient action is
 * handled, and the numeric type extra picks the handler. Unlisted types are dropped, including the
 * default 0 that a missing extra gives.
 */
package com.quadalix.cn.customer.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomerInfoReceiver extends BroadcastReceiver{

	private CustomerInfoLogic mLogic;
	public CustomerInfoReceiver(Context context,CustomerInfoLogic mlogic){
		this.mLogic = mlogic;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("org.work.data.JsonClient.Action".equals(action)){
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			// Contracts share one handler across types 267 and 271, and businesses across 207 and
			// 222.
			switch(type){
			case 196:
				mLogic.onRevGetCustomerInfo();
				break;
			case 199:
				mLogic.onRevGetCustomerContacterList();
				break;
			case 267:
			case 271:
				mLogic.onRevGetCustomerContractList();
				break;
			case 201:
				// A missing result extra reads as -1.
				int ret = intent.getIntExtra("org.work.data.JsonClient.Result", -1);
				mLogic.onRetCreateCustomerProgress(ret);
				break;
			case 214:
				mLogic.onRevAddOrCancelMarkCustomer(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 207:
			case 222:
				mLogic.onRevGetCustomerBusinessList();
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
			case 212:
				// Type 212 reads its array from the Result key and passes true for
				// isGoneInputEdit; type 213 reads the array key and passes false.
				mLogic.onRevGetReplyProgressRet(intent.getIntArrayExtra("org.work.data.JsonClient.Result"),true);
				break;
			case 213:
				mLogic.onRevGetReplyProgress(intent.getIntArrayExtra("org.work.data.JsonClient.array"),false);
				break;
			case 290:
				mLogic.onRevRemovePrivateCustomerToPool(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
				default:
					break;
			}
		}
	}
}
