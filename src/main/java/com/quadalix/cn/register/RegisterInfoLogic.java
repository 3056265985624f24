/*
 * Validates the completion form, sends the complete-register packet through the application's TCP
 * manager, and handles the reply that RegisterInfoReceiver forwards. The phone number is read once
 * from the launching intent's "phone" extra. team_name and passwd hold the last accepted
 * submission so that the reply handler can pass them to RegisteredActivity. passwd also tracks the
 * last password text that passed the character check in inputPassword.
 */
package com.quadalix.cn.register;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamLog;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

public class RegisterInfoLogic {

	private RegisterInfoReceiver mReceiver;
	private RegisterInfoActivity mRegisterInfo;
	private RegisterJsonManager mJsonManager;
	private TeamApplication mApplication;
	private TeamToast mToast;
	private final String phone;
	private String team_name;
	/**
	 * Starts empty; both inputPassword and a successful onGetRegisterInfo write it.
	 */
	private String passwd = "";

	public RegisterInfoLogic(RegisterInfoActivity mRegisterInfo) {
		this.mRegisterInfo = mRegisterInfo;
		mApplication = (TeamApplication) mRegisterInfo.getApplication();
		mToast = TeamToast.getToast(mRegisterInfo);
		mJsonManager = new RegisterJsonManager(mApplication.getClientAPI());
		Intent intent = mRegisterInfo.getIntent();
		phone = intent.getStringExtra("phone");
	}

	protected void onRegisterReceiver(){
		mReceiver = new RegisterInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// From Android 13 the flag form is used, and RECEIVER_NOT_EXPORTED keeps broadcasts sent
		// by other apps from reaching this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mRegisterInfo.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mRegisterInfo.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver(){
		mRegisterInfo.unregisterReceiver(mReceiver);
	}

	protected void onGetRegisterInfo(String team_name, String user_name, String passwd){

		// Checks run in order and the first failure shows its toast and stops. The password must
		// be 6 to 16 characters inclusive, so 5 characters are rejected and 16 are accepted. Empty
		// and out-of-range passwords share one message.
		if(TextUtils.isEmpty(team_name)){
			mToast.showToast(R.string.regist_info_team_name_input_tips);
		}else if(TextUtils.isEmpty(user_name)){

			mToast.showToast(R.string.regist_user_name_hint);

		}else if(TextUtils.isEmpty(passwd)){

			mToast.showToast(R.string.regist_info_pwd_hint_input_tips);

		}else if(passwd.length() < 6 || passwd.length() > 16){

			mToast.showToast(R.string.regist_info_pwd_hint_input_tips);

		}else{

			// These are stored only when every check has passed, so the reply handler forwards
			// exactly what was sent.
			this.team_name = team_name;
			this.passwd = passwd;

			mRegisterInfo.onShowProgressDialog();
			TeamLog.showErrorLog("", "phone:" + phone);

			// RegisterJsonManager returns null here when packet creation fails.
			byte[] data = mJsonManager.getMobileCompleteRegister(team_name, user_name, passwd, phone);
			mApplication.getTcpManager().onLoginConnect("server.example", 49850, data);
		}

	}

	protected void onRevMobileCompleteRegister(String json){
		mRegisterInfo.onCancelProgressDialog();
		int result = mJsonManager.getJsonResult(json);
		// A result below 20000 means success, and 20049 gets the verify-code message. A missing or
		// unparsable result defaults to 20000, so it falls through to the generic failure toast.
		if(result < 20000){
			int team_id = mJsonManager.getTeam_id(json);

			Intent intent = new Intent(mRegisterInfo,RegisteredActivity.class);
			intent.putExtra("phone", phone);
			intent.putExtra("team_id", team_id);
			intent.putExtra("team_name",team_name);
			intent.putExtra("passwd", passwd);
			mRegisterInfo.startActivity(intent);
			// RegisterLogic started this activity with startActivityForResult, so the result is
			// set before finish and reaches that caller.
			mRegisterInfo.setResult(12013);
			mRegisterInfo.finish();
		}else if(result == 20049){
			mToast.showToast(R.string.regist_verifycode_error);
		}else{
			mToast.showToast(R.string.register_failure_prompt);
		}

	}

	protected void inputPassword(final EditText pwd_edit,final String str){
		// Posting defers the check until the current text-change dispatch has finished, so setText
		// never runs inside onTextChanged.
		pwd_edit.post(new Runnable() {

			@Override
			public void run() {
				// On a rejected text, the last character is reported as the offending one. The
				// field is then reset to the last accepted passwd with the cursor at its end. For
				// example, with passwd "abc", typing "abc#" shows "#" in the toast and restores
				// "abc".
				if (!TextLogic.getIntent().isNumericOrLetter(str)) {
					char s = str.charAt(str.length() - 1);
					mToast.showToast(mRegisterInfo.getString(R.string.input_notice_prompt, "\" " + s + " \""));
					pwd_edit.setText(passwd);
					pwd_edit.setSelection(pwd_edit.getText().length());
				}else{
					passwd = str;
				}
			}
		});
	}

}
