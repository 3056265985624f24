package com.quadalix;

import android.content.res.Configuration;
import android.os.Bundle;

import com.quadalix.oa.push.PushNotification;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.SystemInfo;

/**
 * Every screen of this family registers with the application's activity stack on create and leaves
 * it on destroy, so the stack reflects live screens.
 */
public class MyActivity extends SystemBarActivity {
	
	private TeamApplication mApplication;
	private SystemInfo mSystemInfo;
	private PushNotification mPushNotification;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (TeamApplication)getApplication();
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
		// Pending push notifications are cleared only while the app is in the foreground.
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
		// A screen recreated from saved state finishes at once instead of restoring itself.
		finish();
	}
	
}
