/*
 * Edits one contact field of the signed-in user (mobile phone, telephone or email) and sends the
 * change to the server. The intent extras choose the field and the starting text. Each accepted
 * keystroke is copied into Content, and onSave compares Content with the stored user info. A
 * changed value goes out as a full update over the TCP manager while a progress dialog shows. The
 * receiver registered in init waits for the reply, writes Content into the user info on success
 * and finishes with the field type as result code.
 */
package com.quadalix.cn.depart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

public class UserPhoneActivity extends MyActivity{

	public static final String TITLE_TYPE_STRING = "Title";
	public static final String CONTENT_STRING = "Content";
	
	public static final int TITLE_TYPE_PHONE = 1001;
	public static final int TITLE_TYPE_TELE = 1002;
	public static final int TITLE_TYPE_Email = 1003;
	
	private EditText group_edit;
	private ImageView fork_image;
	private TextView group_title_text;
	
	private String Content = "";
	private int type;
	/**
	 * Starting limit only; init replaces it with maxPhoneLen or maxEmailLen before any text is
	 * entered.
	 */
	private int maxLen = 20;
	
	private DepartJsonManager mJsonManager;
	private TeamApplication mApplication;
	private ProgressDialog mProgressDialog;
	private UserPhoneReceiver mReceiver;
	private TeamToast mToast;
	
	private final int maxEmailLen = 50;
	private final int maxPhoneLen = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_name);
		init();
	}
	
	@Override
	protected void onDestroy() {
		onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		UserPhoneListener listener = new UserPhoneListener();
		mToast = TeamToast.getToast(this);
		mApplication = (TeamApplication) getApplication();
		mJsonManager = new DepartJsonManager(mApplication);
		mProgressDialog = new ProgressDialog(this, listener);
		group_edit = (EditText) findViewById(R.id.group_edit);
		fork_image = (ImageView) findViewById(R.id.fork_image);
		group_title_text = (TextView) findViewById(R.id.group_title_text);
		group_edit.addTextChangedListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.group_save_text).setOnClickListener(listener);
		fork_image.setOnClickListener(listener);
		// A missing extra falls back to the phone field.
		type = getIntent().getIntExtra(TITLE_TYPE_STRING, TITLE_TYPE_PHONE);
		Content = getIntent().getStringExtra(CONTENT_STRING);
		if(type == TITLE_TYPE_PHONE){
			group_title_text.setText(R.string.phone_text);
			maxLen = maxPhoneLen;
			group_edit.setInputType(InputType.TYPE_CLASS_PHONE);
		}else if(type == TITLE_TYPE_TELE){
			group_title_text.setText(R.string.tele_text);
			maxLen = maxPhoneLen;
			group_edit.setInputType(InputType.TYPE_CLASS_PHONE);
		}else{
			group_title_text.setText(R.string.email_text);
			maxLen = maxEmailLen;
		}
		// The text watcher is already attached, so this fires onTextChanged. The text then equals
		// Content and is not longer than it, so it is accepted even if it exceeds maxLen.
		group_edit.setText(Content);
		if(TextUtils.isEmpty(Content)){
			fork_image.setVisibility(View.INVISIBLE);
		}else{
			fork_image.setVisibility(View.VISIBLE);
		}
		// Registered last, after type and Content are set; onDestroy unregisters it.
		onRegisterReceiver();
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new UserPhoneReceiver();
		IntentFilter filter = new IntentFilter();
		// Must match the action string onReceive checks.
		filter.addAction("org.work.data.JsonClient.Action");
		registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		unregisterReceiver(mReceiver);
	}

	/**
	 * An unchanged value finishes at once with no request. An email is validated only when
	 * non-empty, so an empty email can be sent to clear the field.
	 */
	private void onSave(){
		if(type == TITLE_TYPE_PHONE){
			if(mApplication.getUserInfo().getPhone().equals(Content)){
				finish();
			}else{
				String tele = mApplication.getUserInfo().getTele();
				String email = mApplication.getUserInfo().getEmail();
				getUpdateInfoJson(Content, tele, email);
			}
		}else if(type == TITLE_TYPE_TELE){
			if(mApplication.getUserInfo().getTele().equals(Content)){
				finish();
			}else{
				String phone = mApplication.getUserInfo().getPhone();
				String email = mApplication.getUserInfo().getEmail();
				getUpdateInfoJson(phone, Content, email);
			}
		}else if(type == TITLE_TYPE_Email){
			if(!TextUtils.isEmpty(Content) && !TextLogic.getIntent().isEmail(Content)){
				mToast.showToast(R.string.register_email_failure_prompt);
			}else if(mApplication.getUserInfo().getEmail().equals(Content)){
				finish();
			}else{
				String tele = mApplication.getUserInfo().getTele();
				String phone = mApplication.getUserInfo().getPhone();
				getUpdateInfoJson(phone, tele, Content);
			}
		}
	}
	
	/**
	 * Sends every contact field plus the user id and both picture URLs, so the fields that did not
	 * change are resent with their stored values. The manager takes tele before phone, unlike this
	 * method's parameters.
	 */
	private void getUpdateInfoJson(String phone, String tele, String email){
		
		int user_id = mApplication.getUserInfo().getUserId();
		String pic_url = mApplication.getUserInfo().getHead_pic_url();
		String big_url = mApplication.getUserInfo().getBig_pic_url();
		
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
		byte[] data = mJsonManager.getUpdateInfoJson(user_id, pic_url, big_url, tele, phone, email);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	/**
	 * A single instance serves the buttons, the edit box and the progress dialog's cancel.
	 */
	class UserPhoneListener implements View.OnClickListener, TextWatcher, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.group_save_text:
				onSave();
				break;
			case R.id.fork_image:
				// Clearing the text fires onTextChanged, which sets Content to "" and hides this
				// clear icon.
				group_edit.setText("");
				break;
			default:
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();
			// Over-limit text longer than the last accepted Content is reverted to it. That setText
			// re-enters this callback with the shorter text. With maxLen 20, pasting 21 characters restores
			// the previous value.
			if(str.length() > maxLen && (Content == null || str.length() > Content.length())){
				mToast.showToast(R.string.input_limit_tips);
				group_edit.setText(Content);
			}else{
				Content = str;
			}
			// The clear icon shows only while the box holds text.
			if(TextUtils.isEmpty(s)){
				fork_image.setVisibility(View.INVISIBLE);
			}else{
				fork_image.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void onCancel(String tag) {
			// Only hides the dialog. The receiver stays registered, so a reply that arrives later
			// is still applied.
			mProgressDialog.cancelDialog();
		}
		
	}
	
	class UserPhoneReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if("org.work.data.JsonClient.Action".equals(intent.getAction())){
				// Only type 107 is handled; other types, and a missing extra (read as 0), are
				// ignored.
				switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
				case 107:
					mProgressDialog.cancelDialog();
					String json = intent.getStringExtra("org.work.data.JsonClient.json");
					// A result below 20000 counts as success. Anything else shows a toast and
					// keeps the screen open so Save can be pressed again.
					if(mJsonManager.getJsonResult(json) < 20000){
						if(type == TITLE_TYPE_PHONE){
							mApplication.getUserInfo().setPhone(Content);
						}else if(type == TITLE_TYPE_TELE){
							mApplication.getUserInfo().setTele(Content);
						}else if(type == TITLE_TYPE_Email){
							mApplication.getUserInfo().setEmail(Content);
						}
						// The result code is the field type, for example 1003 after an email
						// change, so the caller can tell which field was updated.
						UserPhoneActivity.this.setResult(type);
						finish();
					}else{
						mToast.showToast(R.string.set_data_failure_prompt);
					}
					break;
				}
			}
		}
	}
	
}
