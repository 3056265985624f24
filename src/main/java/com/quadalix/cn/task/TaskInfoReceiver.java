/*
 * Routes JsonClient broadcasts to TaskInfoLogic by their integer type extra: 128 and 126 pass the
 * JSON string, and 364 passes a result code and a report id.
 */
package com.quadalix.cn.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TaskInfoReceiver extends BroadcastReceiver{

	private TaskInfoLogic mLogic;
	
	public TaskInfoReceiver (TaskInfoLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			// A missing type gives 0, which matches no case, so the broadcast is ignored.
			int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			switch(type){
			
			case 128:
				mLogic.onRevMissionInfo(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
				
			case 126:
				mLogic.onRevOnlineTask(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
				
			case 364:
				// A missing result defaults to 20000, which onDeleteMissionInfo treats as a
				// failure because it accepts only values below 20000.
				int ret = intent.getIntExtra("org.work.data.JsonClient.Result", 20000);
				int mission_id = intent.getIntExtra("org.work.data.JsonClient.ReportId", 0);
				mLogic.onDeleteMissionInfo(ret, mission_id);
				break;
			}
		}
	}

}
