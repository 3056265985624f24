package com.quadalix.cn.apply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ApplyFragmentReceiver extends BroadcastReceiver{

	private ApplyFragmentActivity activity;

	protected ApplyFragmentReceiver(ApplyFragmentActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 158:
			case 160:
			case 161:
				activity.updateUIData();
				break;
			default:
				break;
			}
		}
	}

}
