/*
 * The login screen. It wires its views and dialogs to one inner LoginListener and hands clicks and
 * account typing to a LoginLogic. The protected methods let LoginLogic fill the fields and show
 * prompts, the account menu and the progress dialog. The receiver that LoginLogic registers in
 * init is unregistered in onDestroy. On creation the activity clears the application's activity
 * stack and pushes itself, and Back kills the whole process.
 */
package com.quadalix.cn.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.SystemBarTintManager;
import com.quadalix.cn.experience.RoleSelectActivity;
import com.quadalix.cn.register.AddTeamRegisterActivity;
import com.quadalix.cn.register.RegisterActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class LoginActivity extends Activity {

	public static final String LOGIN_JSON_TYPE_STRING = "Login_Json_Type";

	public static final String LOGIN_JSON_STRING = "Login_Json";

	private TeamApplication mApplication;

	private EditText login_account_edit, login_password_edit;

	private TextView register_text;

	private ProgressDialog mProgressDialog;

	private ExistDialog mExistDialog;

	private LongClickDialog mLongClickDialog;

	private ImageView login_image;

	private LoginLogic mLogic;

	private LoginMenu mLoginMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so the status bar tint is applied on
		// KitKat and later only.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.activity_bg);
		}

		mApplication = (TeamApplication) getApplication();
		// Clearing before the push leaves this activity as the only entry in the application's
		// activity stack.
		mApplication.getExitOrAnnul().clear();
		mApplication.getExitOrAnnul().push(this);
		setContentView(R.layout.activity_login);
		init();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears only the translucent-status bit and leaves the other window flags as they
		// were.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// The dialog and the LoginLogic receiver are released before super.onDestroy, and the
		// activity is popped from the application stack last.
		mProgressDialog.cancelDialog();
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
		mApplication.getExitOrAnnul().pop(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends the whole process at once instead of finishing this activity.
			android.os.Process.killProcess(android.os.Process.myPid());
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void init() {
		LoginListener mLoginListener = new LoginListener();

		// One LoginListener serves the view clicks, the account text watcher and all four dialogs
		// and menus.
		mExistDialog = new ExistDialog(this, mLoginListener);

		login_account_edit = (EditText) findViewById(R.id.login_account_edit);
		login_password_edit = (EditText) findViewById(R.id.login_password_edit);
		register_text = (TextView) findViewById(R.id.register_text);
		login_image = (ImageView) findViewById(R.id.login_image);
		onSetLoginImage();

		findViewById(R.id.login_text).setOnClickListener(mLoginListener);
		findViewById(R.id.forget_pwd_text).setOnClickListener(mLoginListener);
		findViewById(R.id.fast_experience_text).setOnClickListener(mLoginListener);
		findViewById(R.id.add_team_text).setOnClickListener(mLoginListener);
		register_text.setOnClickListener(mLoginListener);
		login_account_edit.addTextChangedListener(mLoginListener);

		mProgressDialog = new ProgressDialog(this, mLoginListener);
		mLoginMenu = new LoginMenu(this, mLoginListener);
		mLongClickDialog = new LongClickDialog(this, mLoginListener);

		// Created last, so every field that the protected callbacks below use is set before
		// initData runs.
		mLogic = new LoginLogic(this);
		mLogic.onRegisterReceiver();
		mLogic.initData();
	}

	/**
	 * 设置ImageView高度
	 */
	private void onSetLoginImage(){
		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		// Keeps a 640:350 width-to-height ratio: a 1080 px wide screen gives 1080 / 640 * 350 =
		// 590.625, truncated to 590.
		int height = (int) (widthPixels / 640.0f * 350.0f);
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) login_image.getLayoutParams();
		mParams.height = height;
		login_image.setLayoutParams(mParams);
	}

	/**
	 * 登录页面基础提示框
	 * @param promt 提示内容
	 */
	protected void onShowDialog(int promt) {
		// Uses an empty tag and exist_know_prompt as the button text; the button only closes the
		// dialog, through onExistLeftListener.
		mExistDialog.showDialog("", promt, R.string.exist_know_prompt);
	}

	/**
	 * 登录页面基础提示框
	 * @param promt 提示内容
	 */
	protected void onShowDialog(String promt) {
		mExistDialog.showDialog("", promt, R.string.exist_know_prompt);
	}

	protected void onShowAccount(String mAccount){
		login_account_edit.setText(mAccount);
	}

	protected void onShowPassword(String mPassword){
		login_password_edit.setText(mPassword);
	}

	/**
	 * 显示登录提示框
	 */
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.login_processing_prompt);
	}

	/**
	 * 隐藏登录提示框
	 */
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	/**
	 * 登录提示框是否显示
	 */
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}

	/**
	 * 显示账号菜单
	 * @param mItems 账号列表
	 */
	protected void onShowMenu(ArrayList<LoginItem> mItems){
		mLoginMenu.onShowMenu(mItems);
	}

	protected void onShowDialog(long RowId, ListDialogData data){
		mLongClickDialog.onShowDialog(RowId, data);
	}

	class LoginListener implements View.OnClickListener, TextWatcher, ProgressDialog.CancelListener,
			ExistDialog.OnExistListener, LoginMenu.OnMenuItemClickListener, LongClickDialog.OnListItemDialogListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_text:
				// Passes the raw field text, untrimmed; any checks happen in LoginLogic.onLogin.
				mLogic.onLogin(login_account_edit.getText().toString(), 
						login_password_edit.getText().toString());
				break;
			case R.id.fast_experience_text:
				startActivity(new Intent(LoginActivity.this, RoleSelectActivity.class));
				break;
			case R.id.register_text:
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				break;
			case R.id.add_team_text:
				startActivity(new Intent(LoginActivity.this, AddTeamRegisterActivity.class));
				break;
			case R.id.forget_pwd_text:
				// Offers both ways to reset: by SMS or by e-mail.
				mLogic.onClickForgetPwd();
				break;
			default:
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only edits made while the account field has focus reach LoginLogic; edits in the
			// password field trigger nothing.
			if (login_account_edit.hasFocus()) {
				mLogic.inputAccount(login_account_edit, s.toString());
			}else if (login_password_edit.hasFocus()) {

			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void onCancel(String tag) {
			// Cancelling the progress dialog also destroys the TCP connection before closing the
			// dialog.
			mApplication.getTcpManager().onDestroyTcp();
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onExistLeftListener(String tag) {
			mExistDialog.cancelDialog();
		}

		@Override
		public void OnMenuItemClick(LoginItem mItem) {
			// Choosing a saved account shows the progress dialog first, then asks LoginLogic to
			// fetch that account's login JSON.
			onShowProgressDialog();
			mLogic.onGetLoginJson(mItem);
		}

		@Override
		public void onListItemDialog(long RowId, int type, String title) {
			// Only the item type is forwarded; RowId and title are not used.
			mLogic.onListItemDialog(type);
		}

	}

}
