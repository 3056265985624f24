/*
 * A single shared object turns timed and system broadcasts into connection upkeep. It registers an
 * AlarmReceiver for minute ticks and clock changes. It starts the push service when it is not
 * running, and sends heartbeats through the application's TCP manager, or restarts the state
 * connection once too many beats are counted. It logs into the notification service with the first
 * stored account and reacts to network changes. All work goes through the TeamApplication from the
 * first getInstance call and the SystemConfig login and experience flags.
 */
package com.quadalix.cn.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quadalix.net.Heartbeat;
import com.quadalix.oa.push.PushService;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.AndroidSystem;
import org.talbenor.system.SystemConfig;

public class AlarmLogic {
	/**
	 * Currently registered receiver, or null when none is registered, so each registration is
	 * unregistered at most once.
	 */
	private AlarmReceiver receiver;
	private LoginJsonManager mLoginJsonManager;
	private TeamApplication mApplication;
	
	private static AlarmLogic mAlarmLogic;
	
	/**
	 * Keeps the application context rather than the caller's, so the shared instance holds no
	 * reference to the activity or receiver that created it.
	 */
	private AlarmLogic(Context mContext){
		mApplication = (TeamApplication) mContext.getApplicationContext();
		mLoginJsonManager = new LoginJsonManager(mApplication.getClientAPI());
	}
	
	/**
	 * Only the first call's context is used; every later call returns the same instance whatever
	 * context it passes.
	 */
	public static AlarmLogic getInstance(Context mContext){
		if (mAlarmLogic == null) {
			mAlarmLogic = new AlarmLogic(mContext);
		}
		return mAlarmLogic;
	}
	
	public synchronized void onRegisterReceiver(){
		// Dropping any earlier receiver first means repeated calls leave one receiver registered
		// and never double the minute-tick handling.
		onUnregisterReceiver();
		
		// Android delivers ACTION_TIME_TICK only to receivers registered in code, so this
		// registration on the application is the route by which ticks reach AlarmReceiver.
		IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		mIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		receiver = new AlarmReceiver();
		mApplication.registerReceiver(receiver, mIntentFilter);
	}
	public synchronized void onUnregisterReceiver(){
		if (receiver != null) {
			mApplication.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	/**
	 * Returns true only when the service was not running and a start was requested; false means it
	 * was already running, and onNetworkInfoState then logs in through the existing connection
	 * instead.
	 */
	public boolean onStartPush(){
		boolean state = false;
		if (!AndroidSystem.getIntent().
				isServiceStarted(mApplication, "com.quadalix.oa.push.PushService")) {
			Intent mService = new Intent(mApplication, PushService.class);
			mApplication.startService(mService);
			state = true;
		}
		return state;
		
	}
	
	public void onSendHeartbeat(){
		// 失去连接个数>3
		if(Heartbeat.getIntent(mApplication).getHeartbeatSize() > 3){
			onStartStateTcp();
		}else{
			// 已发送脉冲与收到脉冲间隔>25秒
			if(System.currentTimeMillis() - Heartbeat.getIntent(mApplication).getHeartbeatTime()
					> 1000 * 25){
				// The send time is stored before queuing, so calls within the next 25 seconds skip
				// sending.
				Heartbeat.getIntent(mApplication).setHeartbeat(System.currentTimeMillis());
				byte[] data = mLoginJsonManager.getHeartbeat();
				mApplication.getTcpManager().onAddSendData(false, data);
			}
		}
	}

	/**
	 * Uses only the first stored e-mail. getEmailMap creates an empty item when no record exists,
	 * so the login may carry zero ids and an empty password. With no stored accounts nothing
	 * happens, and exceptions are only printed.
	 */
	protected void onLoginPush(){
		LoginData mLoginData = new LoginData();
		mApplication.getSQLiteHelper().queryLoginInfo(mApplication, mLoginData);
		if(mLoginData.getEmailListSize() > 0){
			String Email = mLoginData.getEmailListItem(0);
			LoginItem liItem = mLoginData.getEmailMap(Email);
			try {
				mApplication.getConnection().getNotificationService().connectLogin(
						liItem.getTeamId(), liItem.getUserId(), 
						liItem.getPassword(), liItem.getTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 检查网络状态
	 */
	protected void onNetworkInfoState() {
		ConnectivityManager cm = (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State gprs = mobileInfo == null ? null : mobileInfo.getState();
		NetworkInfo.State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

		// Since && binds tighter than ||, this branch runs when mobile is connected and wifi is
		// not, or whenever wifi is connected.
		if (gprs != null && wifi != null && NetworkInfo.State.CONNECTED != wifi
				&& NetworkInfo.State.CONNECTED == gprs || (wifi != null
						&& NetworkInfo.State.CONNECTED == wifi)) {//连接，开始重连
			// The push login is attempted only when the service was already running; a service
			// started just now gets no login call here.
			if (!onStartPush()) {
				onLoginPush();
			}
			onStartStateTcp();
		} else if (gprs != null && wifi != null && NetworkInfo.State.CONNECTED != gprs
				&& NetworkInfo.State.CONNECTED != wifi
				&& SystemConfig.getIntence(mApplication).isLogin()) {//未连接，开始重连
			if (!SystemConfig.getIntence(mApplication).isExperience()) {
				mApplication.getTcpManager().onStartRestartThread();
			} else {
				Intent mIntent = new Intent("org.work.data.Experience.Action");
				mApplication.sendBroadcast(mIntent);
			}
		}
	}

	/**
	 * 系统时间改变
	 */
	protected void onTimeChanged(){
		byte[] data = mLoginJsonManager.getSyStemTime();
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	/**
	 * Does nothing unless logged in; experience sessions get the experience broadcast instead of a
	 * TCP state start.
	 */
	protected void onStartStateTcp(){
		if (SystemConfig.getIntence(mApplication).isLogin()) {
			if (!SystemConfig.getIntence(mApplication).isExperience()) {
				mApplication.getTcpManager().onStartStateTcp();
			} else {
				Intent mIntent = new Intent("org.work.data.Experience.Action");
				mApplication.sendBroadcast(mIntent);
			}
		}
	}

	/**
	 * Unlike onStartStateTcp this ignores experience mode, so any logged-in session starts the TCP
	 * state connection.
	 */
	protected void onStartRestart(){
		if(SystemConfig.getIntence(mApplication).isLogin()){
			mApplication.getTcpManager().onStartStateTcp();
		}
	}

}
