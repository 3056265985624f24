/*
 * Receives the JsonClient broadcasts that CopySelectUserLogic registers for and routes them by the
 * type extra: 102 and 260 reload the organization, 160 handles an apply update and 159 the result
 * of sending the copy.
 */
package com.quadalix.cn.apply.selectuser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CopySelectUserReceiver extends BroadcastReceiver{
	
	private CopySelectUserLogic mLogic;
	
	protected CopySelectUserReceiver(CopySelectUserLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each handled type passes the json extra straight to the logic; other types are dropped.
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 102:
			case 260:
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevTeamOrganization(json);
				break;
				
			case 160:
				String info = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRecvApplyReplyOnline(info);
				break;
				
			case 159:
				String json_ret = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRecvApplyReplyRet(json_ret);
				break;

			default:
				break;
			}
		}
	}
}
