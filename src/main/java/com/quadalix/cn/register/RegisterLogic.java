/*
 * Drives the first registration step: it requests an SMS verify code for a phone number, then
 * checks the code the user enters. Each request validates its input, shows the activity's progress
 * dialog, builds a packet with LoginJsonManager and sends it through the application's TCP
 * manager. Replies arrive through RegisterReceiver, which calls the matching onRev method to close
 * the dialog and act on the result. A successful verification opens RegisterInfoActivity for a
 * result, passing the phone number kept from the request.
 */
package com.quadalix.cn.register;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.quadalix.cn.login.LoginJsonManager;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class RegisterLogic {

	private RegisterReceiver mReceiver;
	private RegisterActivity mRegister;
	private TeamApplication mApplication;
	private LoginJsonManager mJsonManager;
	private TeamToast mToast;
	/**
	 * Tracks whether the agreement is accepted; it starts true, and code verification is refused
	 * while it is false.
	 */
	private boolean isSelect;
	private String phone;

	public RegisterLogic(RegisterActivity mRegister) {
		this.mRegister = mRegister;
		mApplication = (TeamApplication) mRegister.getApplication();
		mToast = TeamToast.getToast(mRegister);
		mJsonManager = new LoginJsonManager(mApplication.getClientAPI());
		isSelect = true;
	}

	protected boolean isSelect(){
		return isSelect;
	}

	protected void setSelect(boolean isSelect){
		this.isSelect = isSelect;
	}

	protected void onRegisterReceiver(){
		mReceiver = new RegisterReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mRegister.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mRegister.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver(){
		mRegister.unregisterReceiver(mReceiver);
	}

	protected void onGetMobilephoneVerifyCode(String phone){
		// Only the length is checked: exactly 11 characters passes, so a 10-digit number is
		// rejected.
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			mToast.showToast(R.string.regist_info_phone_number_hint);
		}else{
			mRegister.onShowProgressDialog(R.string.regist_getcode_progress);
			byte[] data = mJsonManager.getMobilephoneVerifyCode(phone);
			mApplication.getTcpManager().onLoginConnect("server.example", 
					49850, data);
		}
	}

	protected void onRevGetMobilephoneVerifyCode(String json){
		mRegister.onCancelProgressDialog();
		int result = mJsonManager.getJsonResult(json);
		// A result below 20000 counts as sent, and the activity starts its countdown.
		if (result < 20000) {
			mToast.showToast(R.string.regist_getcode_sended);
			mRegister.startCount();
		}else{
			mToast.showToast(R.string.regist_getcode_failed);
		}
	}

	protected void getVerifyMobilephoneCode(String phone, String verify_code){
		// Checks run in order (agreement, then phone, then code), and only the first failure is
		// reported.
		if(!isSelect){
			mToast.showToast(R.string.regist_agreement_failure_hint);
		}else if(TextUtils.isEmpty(phone) || phone.length() != 11){
			mToast.showToast(R.string.regist_info_phone_number_hint);
		}else if(TextUtils.isEmpty(verify_code)){
			mToast.showToast(R.string.regist_info_verify_code_input_tips);
		}else{
			mRegister.onShowProgressDialog(R.string.verify_processing_prompt);
			// Kept so that onRevVerifyMobilephoneCode can pass the phone number on; it always
			// holds the most recently submitted number.
			this.phone = phone;
			byte[] data = mJsonManager.getVerifyMobilephoneCode(phone, verify_code);
			mApplication.getTcpManager().onLoginConnect("server.example", 
					49850, data);
		}
	}

	protected void onRevVerifyMobilephoneCode(String json){
		mRegister.onCancelProgressDialog();
		int result = mJsonManager.getJsonResult(json);
		if (result < 20000) {
			Intent intent = new Intent(mRegister,RegisterInfoActivity.class);
			intent.putExtra("phone", phone);
			// Uses request code 1, and on success RegisterInfoLogic sets result 12013 before it
			// finishes.
			mRegister.startActivityForResult(intent,1);
		}else{
			mToast.showToast(R.string.regist_verifycode_error);
		}
	}

}
