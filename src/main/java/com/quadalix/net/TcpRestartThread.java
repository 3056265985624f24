/*
 * Retries login on a growing delay after the session drops, and schedules a repeating alarm
 * broadcast while it exists. TcpManager creates it, the loop calls onRestartLogin after each
 * delay, and onStop cancels the alarm and ends the loop.
 */
package com.quadalix.net;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class TcpRestartThread extends Thread {
	private TcpManager mTcpManager ;
    private int index;
    private static final int RestartTime[] = {5000, 10000, 20000, 30000};
    private Context mContext;
	private boolean isStop;

	public TcpRestartThread(Context context, TcpManager mTcpManager) {
		this.mTcpManager = mTcpManager;
		isStop = false;
		mContext = context.getApplicationContext();

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("alarm.work.restart.action");
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The first alarm fires 300 s from now and then every 300 s; onStop cancels it with an
        // equal PendingIntent.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+300*1000, 300*1000, sender);

	}
	
	public void run() {
		super.run();
        index = 0;
		while (!isStop) {
			try {
                // Step through the delays, staying on the last one once reached
                index++;
                // index runs 1, 2, 3, 3, and so on, so the sleeps are 10, 20, 30, 30 seconds.
                if(index == RestartTime.length){
                    index = index - 1;
                }
                Thread.sleep(RestartTime[index]);
				if(!isStop){
					mTcpManager.onRestartLogin();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

    protected void setRestartTime(){
        index = 0;
        // The interrupt cuts the current sleep short; the next pass then increments index from 0.
        interrupt();
    }
	
	protected void onStop(){
        Intent intent = new Intent("alarm.work.restart.action");
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);

        isStop = true;
        interrupt();
	}
	
}
