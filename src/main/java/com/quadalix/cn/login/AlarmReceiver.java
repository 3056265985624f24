/*
 * Sends each broadcast to a handler chosen by its action string. Restart, heartbeat, push,
 * connectivity and clock-change actions go to the AlarmLogic singleton. The minute tick drives
 * memo notices and track timing, and any other action is ignored.
 */
package com.quadalix.cn.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.quadalix.cn.memorandum.MemorandumNotice;
import com.quadalix.cn.track.TrackManage;

import org.talbenor.log.TeamLog;

public class AlarmReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context mContext, Intent intent) {
		if ("alarm.work.restart.action".equals(intent.getAction())) {
			// The push extra only adds a log line; the restart runs the same way either way.
			boolean isPush = intent.getBooleanExtra("push", false);
			if (isPush) {
				TeamLog.writeFile(mContext, "----------->isPush");
			}
			AlarmLogic.getInstance(mContext).onStartRestart();
		}else if("alarm.work.heartbeat.action".equals(intent.getAction())){
			AlarmLogic.getInstance(mContext).onSendHeartbeat();
		}else if("alarm.work.push.action".equals(intent.getAction())){
			AlarmLogic.getInstance(mContext).onStartPush();
		}else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			AlarmLogic.getInstance(mContext).onNetworkInfoState();
		}else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
			MemorandumNotice.getIntent(mContext)
			.showNewNotice((int)(System.currentTimeMillis() / 1000));
			TrackManage.getIntent(mContext).onStartTrackTime(true);
		}else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
			AlarmLogic.getInstance(mContext).onTimeChanged();
		}
	}
	
}
