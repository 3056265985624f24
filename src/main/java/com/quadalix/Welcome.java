package com.quadalix;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.quadalix.cn.login.LoginActivity;
import com.quadalix.cn.login.LoginData;
import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.login.LoginJsonManager;
import com.quadalix.cn.main.MainFragmentActivity;
import com.quadalix.oa.R;
import com.quadalix.oa.push.PushItem;
import com.umeng.analytics.MobclickAgent;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.AndroidSystem;
import org.talbenor.system.UserConfig;

/**
 * Splash screen. It reads the stored login off the main thread and routes to the login screen, the
 * main screen, or screens that are already running.
 */
public class Welcome extends Activity  {
	
	private TeamApplication mApplication;
	private Handler mHandler;
	
	private String VersionName;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initStart();
	}
	
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initStart(){
		mHandler = new Handler();
		mApplication = (TeamApplication)getApplication();
		VersionName = AndroidSystem.getIntent().getVersionName(this);
		TextView textView = (TextView)findViewById(R.id.version_code);
		textView.setText(VersionName);
		new Thread(){
			public void run(){
				// The extra is absent unless the app was opened from a notification; a null item
				// is passed on unchanged.
				PushItem mPushItem = getIntent().getParcelableExtra("Notification_Data");
				if (mPushItem != null) {
					onGotActivity(mPushItem);
				}else {
					onGotActivity(mPushItem);
				}
			}
		}.start();
	}
	
	private void onGotActivity(PushItem mPushItem){
		LoginData mData = new LoginData();
		// This runs on the worker thread. UI steps go through mHandler, which is bound to the main
		// thread because initStart creates it there.
		mApplication.getSQLiteHelper().queryLoginInfo(
				this, mData);
		if (mData.getEmailListSize() > 0) {
			String Email = mData
					.getEmailListItem(0);
			LoginItem item = mData.getEmailMap(Email);
			// A stored account with an empty password falls back to manual login.
			if (!TextUtils.isEmpty(item.getPassword())) {
				Bundle mBundle = new Bundle();
				mBundle.putParcelable(
						"Notification_Data",
						mPushItem);
				// An empty stack means no screen of the app is alive, so the main screen is
				// started. Otherwise the push data is broadcast to the running screens and this
				// splash closes.
				if(mApplication.getExitOrAnnul().empty()){
					startMain(item, mBundle);
				}else{
					Intent intent = new Intent(
							"org.work.data.Push.action");
					intent.putExtras(mBundle);
					sendBroadcast(intent);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					});
				}
			}else {
				startLogin();
			}
		}else {
			startLogin();
		}
	}

	private void startLogin(){
		// The one-second delay keeps the splash visible before switching.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// The first run of a version shows the guide pages, which lead to login.
				boolean first = isFrist();
				if (first) {
					setFrist();
				}
				Intent intent = new Intent(Welcome.this,
						first ? WelcomeActivity.class : LoginActivity.class);
				startActivity(intent);
				Welcome.this.finish();
			}
		}, 1000);
	}
	
	/**
	 * Fills the application state from the stored account on the calling thread. One second later
	 * it opens the main screen with the push bundle and starts the login connection.
	 */
	private void startMain(LoginItem mItem, final Bundle mBundle) {
		mApplication.getLoginItem().setAccount(mItem.getAccount());
		mApplication.getLoginItem().setPassword(mItem.getPassword());
		mApplication.getLoginItem().setTeamId(mItem.getTeamId());
		mApplication.getUserInfo().setUserId(mItem.getUserId());
		mApplication.getUserInfo().setDepartment_id(mItem.getDepartment_id());
		mApplication.getUserInfo().setTeamId(mItem.getTeamId());
		mApplication.getUserInfo().setTeam_pay_type(
				UserConfig.getIntence(
						this, 
						mItem.getUserId(), 
						mItem.getTeamId()).getWorkModuleVersion());
		mApplication.getUserInfo().setTeam_name(
				mItem.getTeam_name());
		mApplication.getSQLiteHelper().queryGroup(
				mApplication, 
				mItem.getTeamId(),
				mItem.getUserId(),
				mApplication.getGroupData());
		mApplication.getSQLiteHelper().queryDepart(
				mApplication,
				mItem.getTeamId(),
				mItem.getUserId(),
				mApplication.getDepartData());
		mApplication.getSQLiteHelper().queryStaff(
				mApplication,
				mItem.getTeamId(),
				mItem.getUserId(),
				mApplication.getDepartData());
		mHandler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(Welcome.this, MainFragmentActivity.class);
				intent.putExtras(mBundle);
				startActivity(intent);
				LoginJsonManager mManager = new LoginJsonManager(
						mApplication.getClientAPI());
				byte[] data = mManager.getLoginAddrJson(
						mApplication.getLoginItem().getTeamId(), 0);
				mApplication.getTcpManager().onLoginConnect(
						"server.example", 49850, data);
				Welcome.this.finish();
			}
		}, 1000);
	}
	
	/**
	 * 判断是否第一次安装运行  
	 */
	protected boolean isFrist(){  
	  SharedPreferences mState = getPreferences(MODE_PRIVATE);
	  // Keyed by version name, so every new version counts as a first run again. Defaults to true
	  // when nothing is stored.
	  return mState.getBoolean("isFrist" + VersionName, true); 
	}  
	  
	/**
	 * 第一次安装，安装信息存入
	 */
	protected void setFrist(){
	  // Mode 0 is MODE_PRIVATE, the same preferences file that isFrist reads.
	  SharedPreferences mState = getPreferences(0);
	  SharedPreferences.Editor editor = mState.edit();
	  editor.putBoolean("isFrist" + VersionName, false);  
	  editor.commit();  
	}
	
}
