/*
 * Process-wide singleton that keeps a heartbeat going. onRegisterReceiver holds a partial wake
 * lock, schedules a repeating 30 s alarm broadcast, and starts a Timer task that asks AlarmLogic
 * to send a heartbeat. onUnregisterReceiver undoes all three. It also records the time of the last
 * heartbeat and counts calls to setHeartbeat until clearHeartbeatSize resets the count.
 */
package com.quadalix.net;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;

import com.quadalix.cn.login.AlarmLogic;

import java.util.Timer;
import java.util.TimerTask;

import org.talbenor.data.TeamApplication;

public class Heartbeat {

    private static Heartbeat mHeartbeat;
    private TeamApplication mApplication;
    private PowerManager.WakeLock wakeLock;
    private Timer mTimer;
    private TimerTask mTask;

    private long HeartbeatTime;
    private int HeartbeatSize;

    private Heartbeat(Context mContext) {
        super();
        mApplication = (TeamApplication) mContext.getApplicationContext();
        mTimer = new Timer();
    }

    /**
     * Lazily creates the single instance from the first context passed; later contexts are
     * ignored, and only the application context is kept.
     */
    public static synchronized Heartbeat getIntent(Context mContext) {
        if (mHeartbeat == null) {
            mHeartbeat = new Heartbeat(mContext);
        }
        return mHeartbeat;
    }

    public void onRegisterReceiver() {
        // Clears any earlier registration first, so repeated calls leave one alarm, one task and
        // one wake lock.
        onUnregisterReceiver();

        PowerManager m = (PowerManager) mApplication.getSystemService(Context.POWER_SERVICE);
        wakeLock = m.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
        wakeLock.acquire();
        AlarmManager am = (AlarmManager)mApplication.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("alarm.work.heartbeat.action");
        PendingIntent sender = PendingIntent.getBroadcast(mApplication, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long timer = 30000L;
        // The first alarm fires 30 s from now, then every 30 s, waking the device; the timer task
        // starts 10 s later, at 40 s, and then also runs every 30 s.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timer,
                timer, sender);

        mTask = new HeartbeatTask();
        mTimer.schedule(mTask, timer + 10000, timer);
    }

    public synchronized void onUnregisterReceiver() {

        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }

        // An intent with the same action and request code 0 matches the registered PendingIntent,
        // which lets the alarm be cancelled.
        Intent _intent = new Intent("alarm.work.heartbeat.action");
        PendingIntent sender = PendingIntent.getBroadcast(mApplication, 0,
                _intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) mApplication.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    public void setHeartbeat(long HeartbeatTime) {
        this.HeartbeatTime = HeartbeatTime;
        // HeartbeatSize counts calls since the last clearHeartbeatSize.
        HeartbeatSize++;
    }

    public long getHeartbeatTime() {
        return HeartbeatTime;
    }

    public int getHeartbeatSize() {
        return HeartbeatSize;
    }

    public void clearHeartbeatSize() {
        HeartbeatSize = 0;
    }

    class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            AlarmLogic.getInstance(mApplication).onSendHeartbeat();
        }
    }

}
