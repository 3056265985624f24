/*
 * Checks the email for FindPwdActivity, sends the reset request with team id 0 and reacts to the
 * parsed result. Every failure path turns the activity's send button back on, since the activity
 * disabled it on the tap. Success opens FindPwdSuccessActivity and closes the email screen.
 */
package com.quadalix.cn.forgetpwd;

import android.content.Intent;
import android.text.TextUtils;

import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

public class FindPwdLogic {
	private FindPwdActivity fpActivity;
	private ProgressDialog mProgressDialog;
	
	public FindPwdLogic(final FindPwdActivity fpActivity) {
		
		this.fpActivity = fpActivity;
		mProgressDialog = new ProgressDialog(fpActivity, new ProgressDialog.CancelListener() {
			
			// Unlike the phone screen, cancelling here does not touch the TCP connection. It only
			// closes the dialog and turns the button back on.
			public void onCancel(String tag) {
				mProgressDialog.cancel();
				fpActivity.allowBtnClick();
			}
		});
	}

	protected void sendEmall(String emall) {

		// An empty address and a badly formed address each show their own message and turn the
		// button back on without sending anything.
		if (TextUtils.isEmpty(emall)) {
			TeamToast.getToast(fpActivity).showToast(R.string.find_pwd_input_emall_tips);
			fpActivity.allowBtnClick();
		}else if(!TextLogic.getIntent().isEmail(emall)){
			TeamToast.getToast(fpActivity).showToast(R.string.register_email_failure_prompt);
			fpActivity.allowBtnClick();
		} else {
			mProgressDialog.showDialog("", R.string.audir_processing_prompt);
			TeamApplication ta = ((TeamApplication) fpActivity
					.getApplication());
			FindPwdJsonManager ljm = new FindPwdJsonManager(ta.getClientAPI());
			byte[] data = ljm.sendJsonResetPwd(emall, 0);
			ta.getTcpManager().onLoginConnect("server.example",
					49850, data);
		}
	}

	protected void resetResult(int ret) {
		mProgressDialog.cancelDialog();
		// Codes below 20000 are success. 20036 gets its own message. Any other code, including the
		// parser's 20000 fallback, shows the generic failure.
		if (ret < 20000) {
			fpActivity.startActivity(new Intent(fpActivity,
					FindPwdSuccessActivity.class));
			fpActivity.finish();
		} else {
			if(ret == 20036){
				TeamToast.getToast(fpActivity).showToast(R.string.find_pwd_emall_no_regist);
			}else {
				TeamToast.getToast(fpActivity).showToast(R.string.find_pwd_failed);
			}
			fpActivity.allowBtnClick();
		}
	}
}
