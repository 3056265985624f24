/*
 * Collects the team name, user name and password that complete a phone registration, and lets the
 * user show or hide the password. init binds one listener object to the back button, the register
 * button, the show-password icon, the password field's text changes and the progress dialog's
 * cancel. It also creates RegisterInfoLogic, whose broadcast receiver is registered there and
 * unregistered in onDestroy. RegisterInfoLogic drives the progress dialog through
 * onShowProgressDialog and onCancelProgressDialog.
 */
package com.quadalix.cn.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quadalix.SystemBarActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

public class RegisterInfoActivity extends SystemBarActivity {

	private ProgressDialog mProgressDialog;
	private ImageView set_pwd_image;
	private EditText team_name_edit, user_name_edit, pwd_edit;
	private RegisterInfoLogic mLogic;
	/**
	 * True while the password is shown as plain text; it starts false in init and each click on
	 * set_pwd_image flips it.
	 */
	private boolean isChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_info);
		init();
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){

		set_pwd_image = (ImageView) findViewById(R.id.set_pwd_image);

		team_name_edit = (EditText) findViewById(R.id.team_name_edit);
		user_name_edit = (EditText) findViewById(R.id.user_name_edit);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);

		isChecked = false;
		// Applied before any listener is attached, so the password field always opens masked.
		onSetPwdVisible(isChecked);

		RegisterInfoListener listener = new RegisterInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);

		findViewById(R.id.register_text).setOnClickListener(listener);
		set_pwd_image.setOnClickListener(listener);

		pwd_edit.addTextChangedListener(listener);

		mProgressDialog = new ProgressDialog(this, listener);

		mLogic = new RegisterInfoLogic(this);
		// The receiver registered here is unregistered in onDestroy, which relies on mLogic having
		// been set by this method.
		mLogic.onRegisterReceiver();
	}

	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.register_processing_prompt);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}

	/**
	 * 设置是否显示密码
	 * @param isChecked
	 */
	protected void onSetPwdVisible(boolean isChecked){
		// The visible-password variation shows the characters as typed, while the text class
		// combined with the password variation masks them; the icon is swapped to match.
		if (isChecked) {
			pwd_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);	
			set_pwd_image.setImageResource(R.drawable.set_pwd);
		} else {
			pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			set_pwd_image.setImageResource(R.drawable.set_not_pwd);
		}
	}

	class RegisterInfoListener implements View.OnClickListener, ProgressDialog.CancelListener, TextWatcher{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:

				RegisterInfoActivity.this.finish();

				break;
			case R.id.set_pwd_image:

				isChecked = !isChecked;
				onSetPwdVisible(isChecked);

				break;
			case R.id.register_text:

				// Values are trimmed, so leading or trailing spaces never reach validation; a
				// password of only spaces arrives empty and is rejected there.
				mLogic.onGetRegisterInfo(team_name_edit.getText().toString().trim(),
						user_name_edit.getText().toString().trim(),
						pwd_edit.getText().toString().trim());

				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancel();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Changes made while the field lacks focus are ignored. When inputPassword restores
			// the last accepted text, this fires again with that valid text, which is simply
			// stored again.
			if(pwd_edit.hasFocus()){
				mLogic.inputPassword(pwd_edit, s.toString());
			}
		}

	}

}
