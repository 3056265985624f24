/*
 * Runs a long-lived push session on a background thread and turns each received message into a
 * notification. On creation it reads the first stored login, starts a session with its
 * credentials, and arms a repeating alarm and a time-tick receiver; it also holds a partial wake
 * lock until destroyed. Bound clients start or stop sessions through the AIDL stub. Each request
 * runs on a fresh thread that synchronizes on the service, and starting first stops and joins any
 * running PushThread, so only one session thread is kept in mPushThread. isStop is the shared flag
 * the control threads set and the PushThread loop reads.
 */
package com.quadalix.oa.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.quadalix.cn.login.AlarmLogic;
import com.quadalix.cn.login.LoginData;
import com.quadalix.cn.login.LoginItem;
import com.welsalor.pushjni.TeamPushAPI;

import org.talbenor.data.DataClient;
import org.talbenor.data.TeamApplication;
import org.talbenor.system.UserConfig;

public class PushService extends Service {
	
	private PushServiceImpl mPushServiceImpl;
	
	/**
	 * Set true to end the PushThread loop, which checks it on each pass; reset to false only after
	 * the old thread has been joined.
	 */
	private boolean isStop;
	
	private PushThread mPushThread;
	
	private TeamPushAPI mPushAPI;
	
	private TeamApplication mApplication;
	
	private PushNotification mPushNotification;
	
	private PowerManager.WakeLock wakeLock;
	
	public static final String START_TYPE_STRING = "Type";
	public static final int StartPush = 0x01;

	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mPushAPI = new TeamPushAPI();
		
		mPushServiceImpl = new PushServiceImpl();
		
		mApplication = (TeamApplication) getApplication();
		
		mPushNotification = new PushNotification(this);
		
		LoginData data = new LoginData();
		
		mApplication.getSQLiteHelper().queryLoginInfo(mApplication, data);
		
		// Only the first stored email's login is used; with none saved, no session starts and no
		// alarm is armed until a client calls connectLogin.
		if(data.getEmailListSize() > 0){
			
    		String Email = data.getEmailListItem(0);
    		
    		LoginItem item = data.getEmailMap(Email);
    		
    		onStartPush(item.getTeamId(), item.getUserId(), item.getPassword(), item.getTime());
    		
    		setAlarmTime();
    	}
		
		// The partial wake lock keeps the CPU running for the polling loop while the screen is
		// off; it is released in onDestroy.
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PushService.class.getName());
		wakeLock.acquire();
	}
	
	/**
	 * Arms an elapsed-realtime wakeup broadcast of "alarm.work.push.action" every 10 s, first
	 * firing 10 s from now; FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for that
	 * action. A receiver for ACTION_TIME_TICK is also registered on the application context.
	 */
	private void setAlarmTime(){
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE); 
		Intent intent = new Intent("alarm.work.push.action");
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 10 * 1000, 10 * 1000, sender); 
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		mApplication.registerReceiver(new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context mContext, Intent intent) {
				// On each per-minute tick, AlarmLogic's onStartPush runs and a
				// "alarm.work.restart.action" broadcast goes out with push set to true.
				if(Intent.ACTION_TIME_TICK.equals(intent.getAction())){
					AlarmLogic.getInstance(mContext).onStartPush();
					Intent pushIntent = new Intent("alarm.work.restart.action");
					pushIntent.putExtra("push", true);
					mApplication.sendBroadcast(pushIntent);
				}
			}
		}, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mPushServiceImpl;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate and restarts the session from the stored login.
		return START_STICKY;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}
	
	@Override
	public void onDestroy() {
		// Starts the service again while it is being destroyed, then stops the loop and releases
		// the wake lock; the thread is interrupted here but not joined.
		startService(new Intent(this, PushService.class));
		isStop = true;
		PushThread pushThread = mPushThread;
		if(pushThread != null){
			pushThread.interrupt();
		}
		if(wakeLock != null){
			wakeLock.release();
			wakeLock = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Returns at once. The worker holds the service monitor, so it waits for any start or stop in
	 * progress. onStopPush must join the old thread before isStop is reset to false; reversing the
	 * order could let the old loop keep polling.
	 */
	public void onStartPush(final int TeamId,final int userId,final String passwd,final int time){
		new Thread(){
			public void run() {
				synchronized (PushService.this) {
					onStopPush();
					isStop = false;
					mPushThread = new PushThread(TeamId, userId, passwd, time);
					mPushThread.start();
				}
			}
		}.start();
	}
	
	/**
	 * The interrupt cuts short the thread's 10 s sleep, and join waits until onDeinitLib has run
	 * before the notification is cleared. Every caller in this class runs it on a worker thread,
	 * so join never blocks the main thread.
	 */
	private synchronized void onStopPush(){
		isStop = true;
		if(mPushThread != null){
			mPushThread.interrupt();
			try {
				mPushThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mPushThread = null;
		}
		mPushNotification.cancelNoty();
	}
	
	public class PushServiceImpl extends INotificationService.Stub {

		@Override
		public void connectLogin(int TeamId, int userId, String passwd, int time)
				throws RemoteException {
			onStartPush(TeamId, userId, passwd, time);
		}

		@Override
		public void stopLogin() throws RemoteException {
			// Runs on its own thread because onStopPush blocks while it joins the session thread.
			new Thread(){
				public void run() {
					onStopPush();
				}
			}.start();
		}
		
	}
	
	class PushThread extends Thread{
		
		private int TeamId;
		private int userId;
		private String passwd;
		private int time;
		
		public PushThread(int TeamId, int userId, String passwd, int time){
			this.TeamId = TeamId;
			this.userId = userId;
			this.passwd = passwd;
			this.time = time;
		}
		
		public void run() {
			super.run();
			
			// The loop runs only if onInitLib returns true; onDeinitLib runs after the loop
			// whether or not init succeeded.
			boolean InitLib = mPushAPI.onInitLib(userId, passwd, 1006, 
					30, time, DataClient.performNSLookup(), 56800);
			
			while (InitLib && !isStop) {
				String pushMsg = mPushAPI.onGetPushMsg();
				// A null or empty message means nothing is pending, so the thread sleeps 10 s; a
				// non-empty one is handled and polling resumes at once without sleeping.
				if(!TextUtils.isEmpty(pushMsg)){
					boolean isMsgPush = UserConfig.getIntence(
							mApplication.getBaseContext(), TeamId, userId).getMsgPush();
					// The flag is read for each message, so turning pushes off takes effect on the
					// next one; messages received while it is off are dropped.
					if(isMsgPush){
						UserConfig.getIntence(mApplication.getBaseContext(), TeamId, userId).msgTipsShake();
						UserConfig.getIntence(mApplication.getBaseContext(), TeamId, userId).msgTipsSound();
						mPushNotification.pushinfoNotify(mApplication, pushMsg);
					}
				}else{
					try {
						sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			
			mPushAPI.onDeinitLib();

		}
	}

}
