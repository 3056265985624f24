/*
 * Drives a login that follows registration. The constructor reads the team id, account and
 * password from the launching intent and shows them on the activity. onLogin stores them in the
 * application's shared login item and opens a TCP login connection. RegisteredReceiver then passes
 * replies and connection failures back to onRevLogin, onRevLoginVerify and onConnectFailed, and
 * only those handlers close the progress dialog that onLogin opened. onRegisterReceiver must run
 * before onUnRegisterReceiver.
 */
package com.quadalix.cn.register;

import android.content.IntentFilter;

import com.quadalix.cn.login.LoginJsonManager;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class RegisteredLogic {

	private RegisteredActivity mRegistered;
	private TeamApplication mApplication;
	private TeamToast mToast;
	private RegisteredReceiver mReceiver;
	private LoginJsonManager mJsonManager;

	private int team_id = 0;
	private String team_name = null;
	private String password = null;
	private String account = null;

	public RegisteredLogic(RegisteredActivity mRegistered) {
		this.mRegistered = mRegistered;
		mApplication = (TeamApplication) mRegistered.getApplication();
		mToast = TeamToast.getToast(mRegistered);
		mJsonManager = new LoginJsonManager(mApplication.getClientAPI());

		// Missing extras fall back to 0 for the team id and to null for the strings, and these
		// values are displayed as they are.
		team_id = mRegistered.getIntent().getIntExtra("team_id", 0);
		team_name = mRegistered.getIntent().getStringExtra("team_name");
		password = mRegistered.getIntent().getStringExtra("passwd");
		account = mRegistered.getIntent().getStringExtra("phone");

		mRegistered.onShowTeamId(team_id);
		mRegistered.onShowTeamName(team_name);
		mRegistered.onShowAccount(account);
	}

	protected void onRegisterReceiver() {
		mReceiver = new RegisteredReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		filter.addAction("org.work.data.Push.action");
		filter.addAction("org.work.data.Connect.Action");
		// Must be paired with onUnRegisterReceiver, because Android rejects unregistering a
		// receiver that was never registered.
		mRegistered.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mRegistered.unregisterReceiver(mReceiver);
	}

	protected void onLogin() {
		mRegistered.onShowProgressDialog();
		
		mApplication.getLoginItem().setAccount(account);
		mApplication.getLoginItem().setPassword(password);
		mApplication.getLoginItem().setTeamId(team_id);
		
		// The team id is read back from the login item that was just set, so the request carries
		// the value taken from the intent.
		byte[] data = mJsonManager.getLoginAddrJson(mApplication.getLoginItem().getTeamId(), 0);
		mApplication.getTcpManager().onLoginConnect("server.example", 49850, data);
	}

	protected void onRevLoginVerify(String json) {
		mRegistered.onCancelProgressDialog();
		int result = mJsonManager.getJsonResult(json);
		// Only results from 1 to 19999 count as success and close the screen. A result of 0 or a
		// negative one falls through to the generic login failure toast.
		if (result < 20000 && result > 0) {
			mRegistered.finish();
		} else if (result == 20023) {
			mToast.showToast(R.string.set_user_passwd_failure_prompt);
		} else if (result == 20036) {
			mToast.showToast(R.string.set_user_failure_prompt);
		} else {
			mToast.showToast(R.string.login_failure_prompt);
		}
	}

	protected void onRevLogin(String json) {
		int result = mJsonManager.getJsonResult(json);
		if(result == 20036){
			mRegistered.onCancelProgressDialog();
			mToast.showToast(R.string.set_user_failure_prompt);
		}else if (result >= 20000) {
			mRegistered.onCancelProgressDialog();
			mToast.showToast(R.string.login_failure_prompt);
		} 
	}

	protected void onConnectFailed() {
		mRegistered.onCancelProgressDialog();
		mToast.showToast(R.string.communication_failure_prompt);
	}
}
