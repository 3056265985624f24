package com.quadalix;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quadalix.oa.push.PushNotification;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.SystemInfo;

/**
 * Same lifecycle handling as MyActivity, for screens that extend Activity directly without the
 * tinted system bar.
 */
public class MyActivity_NoSystemBar extends Activity {
	
	private TeamApplication mApplication;
	private SystemInfo mSystemInfo;
	private PushNotification mPushNotification;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (TeamApplication)getApplication();
		// Paired with the pop in onDestroy, keeping the application's stack of live screens in
		// step.
		mApplication.getExitOrAnnul().push(this);
		mSystemInfo = new SystemInfo();
		mPushNotification = new PushNotification(this);
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		mApplication.getExitOrAnnul().pop(this);
	}
	
	protected void onResume() {
		super.onResume();
		// Pending push notifications are cleared only when the app is in the foreground.
		if(mSystemInfo.isAppOnForeground(this)){
			mPushNotification.cancelNoty();
		}
	}
	
	protected void onStop() {
		super.onStop();
		mSystemInfo.isAppOnForeground(this);
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		mApplication = (TeamApplication)getApplication();
		super.onSaveInstanceState(outState);
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Recreated after state loss, this screen closes itself rather than restoring.
		finish();
	}
	
	
}
