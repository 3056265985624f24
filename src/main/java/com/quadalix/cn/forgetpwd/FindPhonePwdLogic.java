/*
 * Drives the phone-based password reset. It checks the input, builds request packets through
 * LoginJsonManager, sends them with the application's TCP manager, and handles the replies that
 * FindPhonePwdReceiver passes back. The steps are: request a code, check the code, then open
 * PhoneSetPwdActivity for the chosen team. The phone number is stored only when the code check is
 * sent, and onMenuItemClick reads it later, so the check must come before any team choice.
 */
package com.quadalix.cn.forgetpwd;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.login.LoginItem;
import com.quadalix.cn.login.LoginJsonManager;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class FindPhonePwdLogic {
	
	private FindPhonePwdActivity mActivity;
	private TeamApplication mApplication;
	private LoginJsonManager mJsonManager;
	private TeamToast mToast;
	private FindPhonePwdReceiver mReceiver;
	
	private String phone;
	
	public FindPhonePwdLogic(FindPhonePwdActivity mActivity) {
		
		this.mActivity = mActivity;
		mApplication = (TeamApplication) mActivity.getApplication();
		mJsonManager = new LoginJsonManager(mApplication.getClientAPI());
		mToast = TeamToast.getToast(mActivity);
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new FindPhonePwdReceiver(this);
		IntentFilter filter = new IntentFilter();
		// Both requests share this one action. The receiver tells the replies apart by a type
		// extra.
		filter.addAction("org.work.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onGetMobilephoneVerifyCode(String phone){
		// The number needs exactly 11 characters. Nothing checks that they are digits, so
		// "abcdefghijk" passes.
		if(!TextUtils.isEmpty(phone) && phone.length() == 11){
			mActivity.onShowProgressDialog(R.string.regist_getcode_progress);
			byte[] data = mJsonManager.getMobilephoneVerifyCode(phone);
			mApplication.getTcpManager().onLoginConnect("server.example",
					49850, data);
		}else {
			mToast.showToast(R.string.regist_info_phone_number_hint);
		}
	}
	
	protected void onRevGetMobilephoneVerifyCode(String json){
		mActivity.onCancelProgressDialog();
		// Result codes below 20000 count as success, and anything from 20000 up counts as failure.
		if (mJsonManager.getJsonResult(json) < 20000) {
			mToast.showToast(R.string.regist_getcode_sended);
			mActivity.startCount();
		}else {
			mToast.showToast(R.string.regist_getcode_failed);
		}
	}
	
	protected void getVerifyMobilepResetPasswd(String phone, String code) {
		if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
			if (TextUtils.isEmpty(code)) {
				mToast.showToast(R.string.regist_info_verify_code_input_tips);
			} else {
				mActivity.onShowProgressDialog(R.string.verify_processing_prompt);
				this.phone = phone;
				byte[] data = mJsonManager.getVerifyMobilepResetPasswd(phone, code);
				mApplication.getTcpManager().onLoginConnect("server.example",
						49850, data);
			}
		} else {
			mToast.showToast(R.string.regist_info_phone_number_hint);
		}
	}
	
	protected void onRevVerifyMobilepResetPasswd(String json){

		ArrayList<LoginItem> mItems = new ArrayList<LoginItem>();
		// The JSON manager fills mItems with the teams found for the number and returns the result
		// code.
		int result = mJsonManager.onRevVerifyMobilepResetPasswd(json, mItems);
		mActivity.onCancelProgressDialog();
		if(result < 20000){
			// More than one team shows a menu to pick from. Exactly one team skips the menu and
			// goes straight on. No teams shows the same message as code 20036.
			if(mItems.size() > 1){
				mActivity.onShowMenu(mItems);
			}else if(mItems.size() == 1){
				LoginItem mItem = mItems.get(0);
				onMenuItemClick(mItem);
			}else{
				mToast.showToast(R.string.find_pwd_account_no_regist);
			}
		}else {
			// Two codes get their own messages (20036 the not-registered one, 20049 the wrong-code
			// one). Every other failure shows the generic message.
			if(result == 20036){
				mToast.showToast(R.string.find_pwd_account_no_regist);
			}else if(result == 20049){
				mToast.showToast(R.string.regist_verifycode_error);
			}else {
				mToast.showToast(R.string.find_pwd_failed);
			}
		}
	}
	
	protected void onMenuItemClick(LoginItem item){
		Intent mIntent = new Intent(mActivity, PhoneSetPwdActivity.class);
		mIntent.putExtra("phone", phone);
		mIntent.putExtra("team_id", item.getTeamId());
		mIntent.putExtra("team_name", item.getTeam_name());
		// Uses request code 1. If the child returns result 12014, FindPhonePwdActivity finishes.
		mActivity.startActivityForResult(mIntent, 1);
	}
}
