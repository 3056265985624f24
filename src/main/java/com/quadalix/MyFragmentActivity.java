package com.quadalix;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.quadalix.cn.login.LoginActivity;
import com.quadalix.cn.login.LoginData;
import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.login.LoginJsonManager;
import com.quadalix.cn.main.MainFragmentActivity;
import com.quadalix.net.Heartbeat;
import com.quadalix.oa.R;
import com.quadalix.oa.push.PushNotification;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.SystemConfig;
import org.talbenor.system.SystemInfo;
import org.talbenor.system.UserConfig;

public class MyFragmentActivity extends FragmentActivity {
	
	private TeamApplication mApplication;
	private SystemInfo mSystemInfo;
	private PushNotification mPushNotification;
	/**
	 * Set by subclasses through onActivityName and saved with the instance state; on restore it
	 * decides whether this screen survives.
	 */
	private String Name = "";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat); on older versions the status
		// bar keeps its default colour.
		if(Build.VERSION.SDK_INT >= 19){
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.activity_title_bg);//通知栏所需颜色
		}
		mApplication = (TeamApplication)getApplication();
		mApplication.getExitOrAnnul().push(this);
		mSystemInfo = new SystemInfo();
		mPushNotification = new PushNotification(this);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Subclasses pass their simple class name here so that a restore can recognise the main
	 * screen.
	 */
	protected void onActivityName(String Name){
		this.Name = Name;
	}
	
	protected void onResume() {
		super.onResume();
		if(mSystemInfo.isAppOnForeground(this)){
			mPushNotification.cancelNoty();
		}
	}
	
	protected void onStop() {
		super.onStop();
		mSystemInfo.isAppOnForeground(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		mApplication.getExitOrAnnul().pop(this);
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		mApplication = (TeamApplication)getApplication();
		// Read back under the same key in onRestoreInstanceState.
		outState.putString("Name", Name);
		super.onSaveInstanceState(outState);
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Name = savedInstanceState.getString("Name");
		boolean isExperience = SystemConfig.getIntence(this).isExperience();
		// Only the main screen is rebuilt after a restore. Any other screen just finishes. The
		// main screen is relaunched fresh: in normal mode after reconnecting, in experience mode
		// through the login screen.
		if(!Name.equals(MainFragmentActivity.class.getSimpleName())){
			finish();
		}else if(!isExperience){
			onStartTcp();
			Intent mIntent = new Intent(this, MainFragmentActivity.class);
			startActivity(mIntent);
			finish();
		}else{
			Intent mIntent = new Intent(this, LoginActivity.class);
			mIntent.putExtra("Login_Json_Type", -100);
			startActivity(mIntent);
			finish();
		}
	}
	
	/**
	 * Rebuilds the session from the first stored login. It restores user and team info, reloads
	 * the cached group, department and staff data, then opens the login connection. It does
	 * nothing when no login is stored.
	 */
	private void onStartTcp() {
		mApplication = (TeamApplication)getApplication();
		Heartbeat.getIntent(this).onUnregisterReceiver();
		LoginData mData = new LoginData();
		mApplication.getSQLiteHelper().queryLoginInfo(
				mApplication, mData);
		if(mData.getEmailListSize() > 0){
			String Email = mData.getEmailListItem(0);
			LoginItem item = mData.getEmailMap(Email);
			mApplication.getUserInfo().setUserId(item.getUserId());
			mApplication.getUserInfo().setDepartment_id(item.getDepartment_id());
			mApplication.getUserInfo().setTeamId(item.getTeamId());
			mApplication.getUserInfo().setTeam_pay_type(
					UserConfig.getIntence(
							this, 
							item.getUserId(), 
							item.getTeamId()).getWorkModuleVersion());
			mApplication.getUserInfo().setTeam_name(
					item.getTeam_name());
			mApplication.getSQLiteHelper().queryGroup(
					mApplication, 
					item.getTeamId(),
					item.getUserId(),
					mApplication.getGroupData());
			mApplication.getSQLiteHelper().queryDepart(
					mApplication,
					item.getTeamId(),
					item.getUserId(),
					mApplication.getDepartData());
			mApplication.getSQLiteHelper().queryStaff(
					mApplication,
					item.getTeamId(),
					item.getUserId(),
					mApplication.getDepartData());
			mApplication.getLoginItem().setAccount(Email);
			mApplication.getLoginItem().setPassword(item.getPassword());
			mApplication.getLoginItem().setTeamId(item.getTeamId());
			LoginJsonManager mManager = new LoginJsonManager(
					mApplication.getClientAPI());
			byte[] data = mManager.getLoginAddrJson(
					mApplication.getLoginItem().getTeamId(), 0);
			// Connects only while the link is closed, so an open connection is not started a
			// second time.
			if(mApplication.getTcpManager().isTcpClosed()){
				mApplication.getTcpManager().onLoginConnect(
						"server.example", 49850, data);
			}
		}
	}

}
