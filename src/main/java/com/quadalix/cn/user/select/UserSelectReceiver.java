/*
 * Passes JsonClient broadcasts whose type extra is 102 or 260 to onRevTeamOrganization, along with
 * their json extra. Other actions, and a missing type (which reads as 0), are ignored.
 */
package com.quadalix.cn.user.select;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserSelectReceiver extends BroadcastReceiver{
	
	private UserSelectLogic mLogic;
	
	public UserSelectReceiver(UserSelectLogic mLogic){
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		
		final String action = intent.getAction();
		if ("org.work.data.JsonClient.Action".equals(action)) {
			final int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);

			// team organization results
			switch (type) {
			case 102:
			case 260:
				final String json = intent.getStringExtra("org.work.data.JsonClient.json");
				mLogic.onRevTeamOrganization(json);
				break;
			}
		}
	}

}
