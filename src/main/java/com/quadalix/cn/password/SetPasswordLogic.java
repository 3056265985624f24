/*
 * Runs the change-password screen: it checks the three typed passwords, sends the change request
 * over the app's TCP connection and handles the server's reply. The three input methods trim each
 * field to letters and digits of at most 16 characters. onChangePasswd keeps the new password in a
 * field so that onRevChangePasswd can store it in the local login table once the reply shows
 * success. The reply arrives through SetPasswordReceiver, so onRegisterReceiver must run before a
 * request is sent and onUnRegisterReceiver must run when the screen goes away.
 */
package com.quadalix.cn.password;

import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.login.LoginItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

public class SetPasswordLogic {

	/**
	 * Upper limit, enforced only by the three input methods; onChangePasswd only checks the lower
	 * limit.
	 */
	private final int MaxPasswordLength = 16;
	private final int MinPasswordLength = 6;
	private SetPasswordActivity mSetPassword;
	private TeamApplication mApplication;
	private PasswordJsonManager mJsonManager;
	private SetPasswordReceiver mReceiver;
	private TeamToast mToast;
	/**
	 * Set only when a request is sent, and read back by onRevChangePasswd to update the stored
	 * login.
	 */
	private String newPasswd;
	/**
	 * Last accepted value of each field, restored when a keystroke is rejected.
	 */
	private String OldPassword;
	private String NewPassword;
	private String Confirm;
	
	public SetPasswordLogic(SetPasswordActivity mSetPassword) {
		this.mSetPassword = mSetPassword;
		mApplication = (TeamApplication)mSetPassword.getApplication();
		mJsonManager = new PasswordJsonManager(mApplication.getClientAPI());
		mToast = TeamToast.getToast(mSetPassword);
	}
	
	/**
	 * The receiver holds this object, so it must be unregistered with onUnRegisterReceiver using
	 * the same instance.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new SetPasswordReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mSetPassword.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver() {
		mSetPassword.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is shown. For example, old "abc123",
	 * new "abc12" gives the length prompt before equality is tested. A request is sent only when
	 * the new password is at least 6 characters, differs from the old one and equals the
	 * confirmation.
	 */
	protected void onChangePasswd(String oldPasswd,String newPasswd,String confPasswd) {
		if(TextUtils.isEmpty(oldPasswd)) {
			mToast.showToast(R.string.passwd_old_null_prompt);
		}else if(TextUtils.isEmpty(newPasswd)) {
			mToast.showToast(R.string.passwd_new_null_prompt);
		}else if(newPasswd.length() < MinPasswordLength) {
			mToast.showToast(R.string.passwd_new_length_prompt);
		}else if(newPasswd.equals(oldPasswd)){
			mToast.showToast(R.string.passwd_old_equal_new);
		}else if(newPasswd.equals(confPasswd)) {
			this.newPasswd = newPasswd;
			byte[] data = mJsonManager.getChangePasswdJson(mApplication.getUserInfo().getUserId(), oldPasswd, newPasswd);
			mApplication.getTcpManager().onAddSendData(true, data);
			mSetPassword.onShowProgressDialog();
		}else {
			mToast.showToast(R.string.passwd_new_prompt);
		}
	}
	
	/**
	 * The progress dialog is closed before the result is examined, so it goes away on every
	 * outcome.
	 */
	protected void onRevChangePasswd(String json) {
		int result = mJsonManager.getJsonResult(json);
		mSetPassword.onCancelProgressDialog();
		// Any code below 20000 counts as success; 20023 has its own prompt and every other code
		// gets the general failure prompt.
		if(result < 20000) {
			mToast.showToast(R.string.set_passwd_success_prompt);
			LoginItem item = new LoginItem();
			item.setUserId(mApplication.getUserInfo().getUserId());
			item.setPassword(newPasswd);
			// Saves the new password for the current user so the stored login matches the server,
			// then closes the screen.
			mApplication.getSQLiteHelper().updateLoginPassword(mSetPassword, item);
			mSetPassword.finish();
		}else if(result == 20023) {
			mToast.showToast(R.string.set_old_passwd_failure_prompt);
		}else {
			mToast.showToast(R.string.set_passwd_failure_prompt);
		}
	}

	protected void inputOldPassword(final EditText set_old_password_edit,final String str)
	{
		// The check is posted to the view's message queue, so setText happens after the current
		// call returns instead of inside it.
		set_old_password_edit.post(new Runnable() {

			@Override
			public void run() {
				// Too long: the field is reset to the last accepted value. With nothing accepted
				// yet, the first 16 characters are used, so a 17-character paste keeps 16.
				if (str.length() > MaxPasswordLength) {
					if(TextUtils.isEmpty(OldPassword)) {
						OldPassword = str.substring(0, MaxPasswordLength);
					}
					set_old_password_edit.setText(OldPassword);
					set_old_password_edit.setSelection(OldPassword.length());
					mToast.showToast(R.string.input_upper_limit_prompt);
				} else {
					if (!TextLogic.getIntent().isNumericOrLetter(str)) {
						// The last character is taken to be the one just typed and is named in the
						// prompt. The field falls back to the previous accepted value, or to the
						// text without that last character when none exists.
						char ch = str.charAt(str.length() - 1);
						mToast.showToast(mSetPassword.getString(R.string.input_notice_prompt, "\" "+ch+" \""));
						if(TextUtils.isEmpty(OldPassword)) {
							OldPassword = str.substring(0, str.length() - 1);
						}
						set_old_password_edit.setText(OldPassword);
						set_old_password_edit.setSelection(OldPassword.length());
					} else {
						// Only text that passes both checks becomes the accepted value.
						OldPassword = str;
					}
				}
			}
		});
	}

	/**
	 * Same rules as inputOldPassword, applied to the new-password field and NewPassword.
	 */
	protected void inputNewPassword(final EditText set_new_password_edit,final String str) {
		set_new_password_edit.post(new Runnable() {

			@Override
			public void run() {
				if (str.length() > MaxPasswordLength) {
					if (TextUtils.isEmpty(NewPassword)) {
						NewPassword = str.substring(0, MaxPasswordLength);
					}
					set_new_password_edit.setText(NewPassword);
					set_new_password_edit.setSelection(NewPassword.length());
					mToast.showToast(R.string.input_upper_limit_prompt);
				} else {
					if (!TextLogic.getIntent().isNumericOrLetter(str)) {
						char ch = str.charAt(str.length() - 1);
						mToast.showToast(mSetPassword.getString(
								R.string.input_notice_prompt, "\" " + ch
										+ " \""));
						if (TextUtils.isEmpty(NewPassword)) {
							NewPassword = str.substring(0, str.length() - 1);
						}
						set_new_password_edit.setText(NewPassword);
						set_new_password_edit.setSelection(NewPassword
								.length());
					} else {
						NewPassword = str;
					}
				}
			}
		});
	}

	/**
	 * Same rules as inputOldPassword, applied to the confirmation field and Confirm.
	 */
	protected void inputConfirmPassword(final EditText set_confirm_password_edit,final String str) {
		set_confirm_password_edit.post(new Runnable() {

			@Override
			public void run() {
				if (str.length() > MaxPasswordLength) {
					if (TextUtils.isEmpty(Confirm)) {
						Confirm = str.substring(0, MaxPasswordLength);
					}
					set_confirm_password_edit.setText(Confirm);
					set_confirm_password_edit.setSelection(Confirm.length());
					mToast.showToast(R.string.input_upper_limit_prompt);
				} else {
					if (!TextLogic.getIntent().isNumericOrLetter(str)) {
						char ch = str.charAt(str.length() - 1);
						mToast.showToast(mSetPassword.getString(
								R.string.input_notice_prompt, "\" " + ch
										+ " \""));
						if (TextUtils.isEmpty(Confirm)) {
							Confirm = str.substring(0, str.length() - 1);
						}
						set_confirm_password_edit.setText(Confirm);
						set_confirm_password_edit.setSelection(Confirm
								.length());
					} else {
						Confirm = str;
					}
				}
			}
		});
	}

}
