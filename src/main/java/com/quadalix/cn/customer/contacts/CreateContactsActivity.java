/*
 * Provides a form for creating a contacter. Each field's text, the sex, the birthday and the
 * belonging choice are passed to CreateContactsLogic as they change, and saving is left to that
 * logic. The activity holds the views and dialogs, and the logic is created last in init and then
 * registers its receiver. The logic calls back to show the belonging row and text, the birthday
 * and a progress dialog. A single listener object handles clicks, text changes, dialog cancel, sex
 * choice and date choice, and activity results and destruction are also forwarded to the logic.
 */
package com.quadalix.cn.customer.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.SexSelectedDialog;
import com.quadalix.menu.DatePickerMenu;
import com.quadalix.oa.R;

public class CreateContactsActivity extends MyActivity {

	private CreateContactsLogic mLogic;
	
	private EditText name_edit, postion_edit, phone_edit, tel_edit, email_edit, address_edit, hobby_edit, note_edit;
	private TextView sex_text, birthday_text;
	private LinearLayout contacts_belong_layout;
	private TextView contacts_belong_text;
	
	private ProgressDialog mProgressDialog;
	private SexSelectedDialog mSexSelectedDialog;
	private DatePickerMenu mDatePickerMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_create);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the logic to interpret.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the onRegisterReceiver call made at the end of init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		name_edit = (EditText) findViewById(R.id.contacts_name_edit);
		postion_edit = (EditText) findViewById(R.id.contacts_postion_edit);
		phone_edit = (EditText) findViewById(R.id.contacts_phone_edit);
		tel_edit = (EditText) findViewById(R.id.contacts_tel_edit);
		email_edit = (EditText) findViewById(R.id.contacts_email_edit);
		address_edit = (EditText) findViewById(R.id.contacts_address_edit);
		sex_text = (TextView) findViewById(R.id.contacts_sex_text);
		birthday_text = (TextView) findViewById(R.id.contacts_birthday_text);
		hobby_edit = (EditText) findViewById(R.id.contacts_hobby_edit);
		note_edit = (EditText) findViewById(R.id.contacts_note_edit);
		contacts_belong_layout = (LinearLayout) findViewById(R.id.contacts_belong_layout);
		
		contacts_belong_text = (TextView) findViewById(R.id.contacts_belong_text);
		
		CreateContactsListener listener = new CreateContactsListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_text).setOnClickListener(listener);
		
		// Tapping a row's surrounding layout moves focus into its edit box. This matters because
		// onTextChanged decides which field changed by checking focus.
		findViewById(R.id.contacts_name_layout).setOnClickListener(listener);
		findViewById(R.id.contacts_postion_layout).setOnClickListener(listener);
		findViewById(R.id.contacts_email_layout).setOnClickListener(listener);
		findViewById(R.id.contacts_address_layout).setOnClickListener(listener);
		findViewById(R.id.contacts_hobby_layout).setOnClickListener(listener);
		
		// One watcher serves every edit box. TextWatcher callbacks do not say which box changed,
		// so onTextChanged picks the field by checking focus.
		name_edit.addTextChangedListener(listener);
		postion_edit.addTextChangedListener(listener);
		phone_edit.addTextChangedListener(listener);
		tel_edit.addTextChangedListener(listener);
		email_edit.addTextChangedListener(listener);
		address_edit.addTextChangedListener(listener);
		hobby_edit.addTextChangedListener(listener);
		
		sex_text.setOnClickListener(listener);
		birthday_text.setOnClickListener(listener);
		note_edit.addTextChangedListener(listener);
		
		contacts_belong_text.setOnClickListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		mSexSelectedDialog = new SexSelectedDialog(this, listener);
		mDatePickerMenu = new DatePickerMenu(this, listener);
		
		// The name box starts with focus, so anything typed before the first tap goes to the name
		// field.
		name_edit.setFocusableInTouchMode(true);
		name_edit.requestFocus();
		
		mLogic = new CreateContactsLogic(this);
		mLogic.onRegisterReceiver();
		
	}
	
	/**
	 * Called by the logic with a View visibility constant to show or hide the belonging row.
	 */
	protected void onShowVisibility(int visibility){
		contacts_belong_layout.setVisibility(visibility);
	}
	
	protected void onShowBelong(String belong){
		contacts_belong_text.setText(belong);
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
	
	/**
	 * Called by the logic to display a birthday string.
	 */
	protected void onShowBirthday(String Date){
		birthday_text.setText(Date);
	}
	
	
	class CreateContactsListener implements View.OnClickListener, TextWatcher, ProgressDialog.CancelListener, SexSelectedDialog.SexSelectedListener, DatePickerMenu.OnDateTimeListener{

		@Override
		public void onClick(View view) {
			
			switch(view.getId()){
			case R.id.back_image:
				
				finish();
				
				break;
			case R.id.save_text:
				
				mLogic.onSave();
				
				break;
			case R.id.contacts_name_layout:
				
				name_edit.setFocusable(true);
				name_edit.setFocusableInTouchMode(true);
				name_edit.requestFocus();
				
				break;
			case R.id.contacts_belong_text:
				
				mLogic.onSetBelong();
				
				break;
			case R.id.contacts_postion_layout:
				
				postion_edit.setFocusable(true);
				postion_edit.setFocusableInTouchMode(true);
				postion_edit.requestFocus();
				
				break;
			case R.id.contacts_email_layout:
				
				email_edit.setFocusable(true);
				email_edit.setFocusableInTouchMode(true);
				email_edit.requestFocus();
				
				break;
			case R.id.contacts_address_layout:
				
				address_edit.setFocusable(true);
				address_edit.setFocusableInTouchMode(true);
				address_edit.requestFocus();
				
				break;
			// The chosen sex comes back through sexSelected, and the chosen date through onDate.
			case R.id.contacts_sex_text:
				
				mSexSelectedDialog.showDialog();
				
				break;
			case R.id.contacts_birthday_text:
				
				// An empty tag is passed, and onDate ignores the tag, so every date picked here
				// becomes the birthday.
				mDatePickerMenu.onShowMenu("");
				
				break;
			case R.id.contacts_hobby_layout:
				hobby_edit.setFocusable(true);
				hobby_edit.setFocusableInTouchMode(true);
				hobby_edit.requestFocus();
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * Only the focused box's text is forwarded, with the boxes checked in this order. Text
		 * that changes in a box without focus is not sent to the logic.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			String str = s.toString();
			
			// Example: typing in the email box while it has focus calls onInputEmail with that
			// box's full current text.
			if(name_edit.isFocused()){
				mLogic.onInputName(str,name_edit);
			}else if(postion_edit.isFocused()){
				mLogic.onInputJob(str,postion_edit);
			}else if(phone_edit.isFocused()){
				mLogic.onInputMobile(str,phone_edit);
			}else if(tel_edit.isFocused()){
				mLogic.onInputTele(str,tel_edit);
			}else if(email_edit.isFocused()){
				mLogic.onInputEmail(str,email_edit);
			}else if(address_edit.isFocused()){
				mLogic.onInputAddress(str,address_edit);
			}else if(hobby_edit.isFocused()){
				mLogic.onInputHobby(str,hobby_edit);
			}else if(note_edit.isFocused()){
				mLogic.onInputNote(str,note_edit);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onCancel(String tag) {
			
			mProgressDialog.cancelDialog();
		}

		@Override
		public void sexSelected(int sexType) {
			
			// The logic stores the numeric type, while the label shown comes from
			// SexSelectedDialog.getSexStr.
			mLogic.setSex(sexType);
			sex_text.setText(SexSelectedDialog.getSexStr(sexType));
		}

		@Override
		public void onDate(String tag, int Year, int Month, int Day) {
			
			// The year, month and day go to the logic exactly as the picker gives them, and the
			// menu is closed afterwards.
			mLogic.setBirthday(Year,Month,Day);
			mDatePickerMenu.dismissMenu();
		}
	}
}
