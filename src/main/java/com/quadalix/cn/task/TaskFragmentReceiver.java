/*
 * Routes broadcasts to the activity given at construction. JsonClient actions are sorted by their
 * integer type extra, and their JSON string goes to the matching activity method. The update
 * action triggers a list requery. Other actions and types are ignored.
 */
package com.quadalix.cn.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TaskFragmentReceiver extends BroadcastReceiver {
	
	private TaskFragmentActivity mActivity;
	
	public TaskFragmentReceiver(TaskFragmentActivity activity){
		mActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if("org.work.data.JsonClient.Action".equals(intent.getAction())){
			
			// A missing type defaults to 0, which matches no case and is dropped.
			int json_type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			
			switch (json_type) {
			case 366:
			case 367:
				mActivity.onRevGetMissionList(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 124:
				mActivity.onRevOnlineCreatedMssion(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			case 126:
				mActivity.onRevOnlineReplyMssion(intent.getStringExtra("org.work.data.JsonClient.json"));
				break;
			default:
				break;
			}
			
		}else if("org.work.data.update.task.list".equals(intent.getAction())){
			
			mActivity.onUpdateListData();
		}
	}

}
