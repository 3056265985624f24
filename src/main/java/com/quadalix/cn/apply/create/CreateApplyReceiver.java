/*
 * Routes JsonClient broadcasts by their type extra. Types 102 and 260 reload
 * ApplyCreateJudgePerson's option list before the logic refreshes the superior. Type 157 passes
 * the JSON extra to onSubmitRet, and other types are ignored.
 */
package com.quadalix.cn.apply.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CreateApplyReceiver extends BroadcastReceiver{

	private CreateApplyLogic logic;
	private ApplyCreateJudgePerson judgePerson;

	public CreateApplyReceiver(Context context, CreateApplyLogic logic) {
		this.logic = logic;
		judgePerson = new ApplyCreateJudgePerson(context);
	}

	public int judgeOnePerson(int userId){
		return judgePerson.judgeOnePerson(userId);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			// A missing type extra reads as 0 and falls through to default.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch (type) {
			case 102:
			case 260:
				judgePerson.loadTempOptionList();
				logic.onGetTeamEmployeeList();
				break;
			case 157:
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				logic.onSubmitRet(json);
				break;

			default:
				break;
			}
		}
	}

}
