/*
 * Runs a password reset by phone for PhoneSetPwdActivity. The constructor reads the team id, phone
 * and team name from the launching intent and shows them. A valid password is packed into a
 * request and sent through the application's TCP manager. The reply comes back as a broadcast,
 * which PhoneSetPwdReceiver hands to onRevMobilepResetPasswd. onRegisterReceiver must run before
 * the request is sent so the reply is caught, and onUnRegisterReceiver needs the receiver that
 * call created.
 */
package com.quadalix.cn.forgetpwd;

import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class PhoneSetPwdLogic {

	private PhoneSetPwdActivity mActivity;
	private PhoneSetPwdReceiver mReceiver;
	private FindPwdJsonManager mJsonManager;
	private TeamApplication mApplication;
	private TeamToast mToast;

	private final int team_id;
	private final String phone;

	public PhoneSetPwdLogic(PhoneSetPwdActivity activity){
		this.mActivity = activity;
		mApplication = (TeamApplication) mActivity.getApplication();
		mJsonManager = new FindPwdJsonManager(mApplication.getClientAPI());
		mToast = TeamToast.getToast(mActivity);
		// team_id falls back to 0 when the intent has no such extra.
		team_id = mActivity.getIntent().getIntExtra("team_id", 0);
		phone = mActivity.getIntent().getStringExtra("phone");
		String team_name = mActivity.getIntent().getStringExtra("team_name");
		mActivity.onShowTeamName(team_name);
		mActivity.onShowAccount(phone);
	}

	protected void onRegisterReceiver(){
		mReceiver = new PhoneSetPwdReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void getMobilepResetPasswd(String passwd){
		// Only lengths 6 to 16 are sent, so "12345" (5 characters) shows the hint toast and no
		// request goes out.
		if(TextUtils.isEmpty(passwd)|| passwd.length() < 6 || passwd.length() > 16){
			mToast.showToast(R.string.regist_info_pwd_hint_input_tips);
		}else{
			mActivity.onShowProgressDialog();
			byte[] data = mJsonManager.getMobilepResetPasswd(phone, team_id, passwd);
			mApplication.getTcpManager().onLoginConnect("server.example", 49850, data);
		}
	}

	protected void onRevMobilepResetPasswd(String json){
		int result = mJsonManager.getJsonResult(json);
		mActivity.onCancelProgressDialog();
		// Codes below 20000 count as success; the activity then returns result 12014 to its caller
		// and closes.
		if(result < 20000){
			mToast.showToast(R.string.find_set_pwd_success);
			mActivity.setResult(12014);
			mActivity.finish();
		}else{
			mToast.showToast(R.string.find_set_pwd_failed);
		}
	}

	protected void onCancelDialog(){
		mApplication.getTcpManager().onDestroyTcp();
	}
}
