/*
 * Drives the login screen: initData loads saved accounts through the SQLite helper, prefills the
 * first one and picks a prompt from the launching intent's extras. A manual login runs in steps
 * over the application's TCP manager: onLogin sends the account to a fixed host to fetch the
 * user's teams, and LoginReceiver hands the reply to onRevLogin, which either shows a team menu or
 * calls onGetLoginJson to connect to that team's logic server. A verify reply reaches
 * onRevLoginVerify, which opens MainFragmentActivity on success. The account, password and team
 * are kept on the application's shared login item between these steps, and the receiver must be
 * registered for any reply to arrive.
 */
package com.quadalix.cn.login;

import android.content.Intent;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.forgetpwd.FindPhonePwdActivity;
import com.quadalix.cn.forgetpwd.FindPwdActivity;
import com.quadalix.cn.main.MainFragmentActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.TeamDisabledDialog;
import com.quadalix.oa.R;
import com.quadalix.oa.push.PushItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;
import org.talbenor.system.SystemConfig;

public class LoginLogic {

	private LoginActivity mLogin;
	private TeamApplication mApplication;
	private LoginJsonManager mJsonManager;
	private TeamToast mToast;
	
	/**
	 * Saved accounts filled by initData and read later by inputAccount and onPushData, so initData
	 * must run before either.
	 */
	private LoginData data;
	private LoginReceiver mReceiver;
	
	/**
	 * Last push payload, set only by onPushData and null before that; it is handed to the main
	 * screen after a verified login.
	 */
	private PushItem mPushItem;
	
	public LoginLogic(LoginActivity login) {
		this.mLogin = login;
		mApplication = (TeamApplication) mLogin.getApplication();
		mToast = TeamToast.getToast(mLogin);
		mJsonManager = new LoginJsonManager(mApplication.getClientAPI());
		data = new LoginData();
	}
	
	protected void initData() {
		mApplication.getSQLiteHelper().queryLoginInfo(mLogin, data);
		// Only the first saved account is prefilled; with none saved the fields are left as they
		// are.
		if (data.getEmailListSize() > 0) {
			String Email = data.getEmailListItem(0);
			LoginItem item = data.getEmailMap(Email);
			mLogin.onShowAccount(Email);
			mLogin.onShowPassword(item.getPassword());
		}
		String json = mLogin.getIntent().getStringExtra("Login_Json");
		if (!TextUtils.isEmpty(json)) {
			// In experience mode the kick type is never read and the experience prompt is shown
			// instead.
			if (!SystemConfig.getIntence(mLogin).isExperience()) {
				int kick_type = mJsonManager.getJsonKickType(json);
				switch (kick_type) {
				case 1:
					mLogin.onShowDialog(R.string.exist_prompt);
					break;
				case 2:
					mLogin.onShowDialog(R.string.exist_delete_prompt);
					break;
				// Kick types other than 1 and 2 show the server's notice text, but only when the
				// JSON type is 1.
				default:
					if (mJsonManager.getJsonType(json) == 1) {
						String notice = mJsonManager.getJsonNotice(json);
						mLogin.onShowDialog(notice);
					}
					break;
				}
			}else {
				mLogin.onShowDialog(R.string.experience_prompt);
			}
		}else {
			// Without JSON the int extra picks the prompt; the default 0 and any value not listed
			// show nothing.
			int change_info_type = mLogin.getIntent().getIntExtra("Login_Json_Type", 0);
			switch (change_info_type) {
			case -100:
				mLogin.onShowDialog(R.string.experience_prompt);
				break;
			case 300:
			case 1030:
				mLogin.onShowDialog(R.string.exist_depart_prompt);
				break;
			}
		}
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new LoginReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		filter.addAction("org.work.data.Push.action");
		filter.addAction("org.work.data.Connect.Action");
		// From Android 13 the receiver is registered as not exported, so only broadcasts sent from
		// within the app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mLogin.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mLogin.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * Unregisters the receiver stored by onRegisterReceiver, so it must be called after that
	 * method.
	 */
	protected void onUnRegisterReceiver() {
		mLogin.unregisterReceiver(mReceiver);
	}

	protected void onLogin(String account, String password){
		// The account is checked first, so when both fields are empty only the account hint
		// appears.
		if (TextUtils.isEmpty(account)) {
			mToast.showToast(R.string.login_account_hint);
		}else if (TextUtils.isEmpty(password)) {
			mToast.showToast(R.string.login_password_hint);
		}else {
			mLogin.onShowProgressDialog();
			// The credentials are stored on the shared login item so onGetLoginJson can reuse them
			// once the team list comes back.
			mApplication.getLoginItem().setAccount(account);
			mApplication.getLoginItem().setPassword(password);
			byte[] data = mJsonManager.getActivityGroupListJson(account);//登录获取团队列表信息
			// The team list request goes to the fixed host and port; the reply arrives as a type
			// 15 broadcast handled by onRevLogin.
			mApplication.getTcpManager().onLoginConnect("server.example", 49850, data);
		}
	}
	
	/**
	 * Keeps the password field in step with the typed account: a saved account fills in its stored
	 * password, and any other text clears it.
	 */
	protected void inputAccount(EditText login_account_edit, String account){
		if (data.containsEmailListItem(account)) {
			LoginItem item = data.getEmailMap(account);
			mLogin.onShowPassword(item.getPassword());
		}else {
			mLogin.onShowPassword("");
		}
	}
	
	protected void onRevLoginVerify(String json){
		mLogin.onCancelProgressDialog();
		int result = mJsonManager.getJsonResult(json);
		// Success needs a result from 1 to 19999; for example 0 or 20000 both fall through to the
		// failure toasts.
		if (result < 20000 && result > 0) {
			Intent intent = new Intent(mLogin, MainFragmentActivity.class);
			Bundle mBundle = new Bundle();
			// mPushItem may still be null here when no push has arrived.
			mBundle.putParcelable("Notification_Data", mPushItem);
			intent.putExtras(mBundle);
			mLogin.startActivity(intent);
			mLogin.finish();
		}else if (result == 20023) {
			mToast.showToast(R.string.set_user_passwd_failure_prompt);
		}else if (result == 20036) {
			mToast.showToast(R.string.set_user_failure_prompt);
		}else if (result == 20058) {
			mToast.showToast(R.string.team_permission_failure);
		}else {
			mToast.showToast(R.string.login_failure_prompt);
		}
	}
	
	/**
	 * Uses the same 1 to 19999 success range as the verify reply, but passes no push data and
	 * shows one generic toast for every failure.
	 */
	protected void onRevExperienceUserLogin(String json) {
		mLogin.onCancelProgressDialog();
		int result = mJsonManager.getJsonResult(json);
		if (result < 20000 && result > 0) {
			Intent intent = new Intent(mLogin, MainFragmentActivity.class);
			mLogin.startActivity(intent);
			mLogin.finish();
		}else {
			mToast.showToast(R.string.login_failure_prompt);
		}
	}
	
	/**
	 * Unlike the verify reply, any result below 20000 counts here, zero included, when at least one
	 * team came back. With several
	 * teams the user picks one from the menu; with one team it is used directly and the progress
	 * dialog stays up for the next step.
	 */
	protected void onRevLogin(String json){
		ArrayList<LoginItem> mItems = new ArrayList<LoginItem>();
		int result = mJsonManager.getJsonActivityGroupList(json, mItems);
		if (result < 20000 && !mItems.isEmpty()) {
			if (mItems.size() > 1) {
				mLogin.onCancelProgressDialog();
				mLogin.onShowMenu(mItems);
			}else {
				//调用登录接口
				LoginItem item = mItems.get(0);
				onGetLoginJson(item);
			}
		}else if (result == 20036 || result == 20047) {
			mLogin.onCancelProgressDialog();
			mToast.showToast(R.string.set_user_failure_prompt);
		}else {
			mLogin.onCancelProgressDialog();
			mToast.showToast(R.string.login_failure_prompt);
		}
	}
	
	protected void onGetLoginJson(LoginItem item) {
		//调用登录接口 
		if (item.getIs_enabled() == 1) {
			//如果团队是启用状态
			mApplication.getLoginItem().setTeamId(item.getTeamId());
			mApplication.getLoginItem().setTeam_name(item.getTeam_name());
			byte[] data = mJsonManager.getLoginJson(mApplication.getLoginItem().getAccount(), item.getTeamId(), 
					mApplication.getLoginItem().getPassword(), 
					AndroidSystem.getIntent().getiVersionCode(mApplication), 
					AndroidSystem.getIntent().getLocalMacAddress(mApplication), 
					AndroidSystem.getIntent().getimsi(mApplication), 
					AndroidSystem.getIntent().getNetType(mApplication) == 4?2:1);//登录
			// This connects to the logic server address carried in the team entry, not to the
			// fixed host used by onLogin.
			mApplication.getTcpManager().onLogicConnect(item.getLogic_server_ip(), item.getLogic_server_port(), data, true);
		}else {
			// A disabled team ends the attempt: the progress dialog is closed and
			// TeamDisabledDialog opens with the LoginStart flag.
			mLogin.onCancelProgressDialog();
			Intent intent = new Intent(mLogin, TeamDisabledDialog.class);
			intent.putExtra("LoginStart", true);
			mLogin.startActivity(intent);
		}
	}
	
	/**
	 * The push item is always kept. A silent login starts only when the screen is not showing
	 * and an account is saved,
	 * using the first saved account's password and team.
	 */
	protected void onPushData(Intent intent) {
		mPushItem = (PushItem) intent.getParcelableExtra("Notification_Data");
		if (!mLogin.isShowing() && this.data.getEmailListSize() > 0) {
			String account = this.data.getEmailListItem(0);
			LoginItem item = this.data.getEmailMap(account);
			mApplication.getLoginItem().setAccount(account);
			mApplication.getLoginItem().setPassword(item.getPassword());
			mApplication.getLoginItem().setTeamId(item.getTeamId());
			// The silent path asks the fixed host for the team's login address, passing 0 as the
			// second argument, instead of fetching the team list.
			byte[] data = mJsonManager.getLoginAddrJson(mApplication.getLoginItem().getTeamId(), 0);
			mApplication.getTcpManager().onLoginConnect("server.example", 49850, data);
		}
	}
	
	/**
	 * Runs on the connect broadcast and closes the progress dialog so the user can try again.
	 */
	protected void onConnectFailed(){
		mLogin.onCancelProgressDialog();
		mToast.showToast(R.string.communication_failure_prompt);
	}
	
	protected void onClickForgetPwd() {
		// The phone entry is listed before the email entry, and these string resource ids come
		// back as the type given to onListItemDialog.
		ListDialogData data = new ListDialogData();
		data.setTitle(mLogin.getString(R.string.account_type_title));
		data.addNameList(R.string.account_type_phone);
		data.addNameList(R.string.account_type_email);
		mLogin.onShowDialog(0L, data);
	}
	
	protected void onListItemDialog(int type) {
		// The type is a string resource id, so any other id does nothing.
		switch (type) {
		case R.string.account_type_phone:
			mLogin.startActivity(new Intent(mLogin, FindPhonePwdActivity.class));
			break;
		case R.string.account_type_email:
			mLogin.startActivity(new Intent(mLogin, FindPwdActivity.class));
			break;
		}
	}
	
	protected void onGotFindPhone() {
		mLogin.startActivity(new Intent(mLogin, FindPhonePwdActivity.class));
	}
}
