/*
 * Shows one contact's details and switches between a read-only view mode and an edit mode, driven
 * by the isStatusEdit flag. init wires the views to a shared listener and builds the dialogs. It
 * then creates the logic object, loads its data, and only after that applies the mode styling and
 * the edit button's visibility, because both read mLogic. In edit mode, typed text goes field by
 * field to the logic object. In view mode, touching phone, tel or email starts an action instead
 * of editing. Saving is started through mLogic.onSave, and saveOk switches the screen back to view
 * mode.
 */
package com.quadalix.cn.customer.contacts;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.dialog.SexSelectedDialog;
import com.quadalix.menu.DatePickerMenu;
import com.quadalix.oa.R;

import org.talbenor.system.AndroidSystem;

public class ContactsDetailInfoActivity extends MyActivity {
	
	public final static String CONTACTER_EDIT_STRING = "isEdit";
	
	private ProgressDialog mProgressDialog;
	private SexSelectedDialog mSexSelectedDialog;
	private DatePickerMenu mDatePickerMenu;
	private LongClickDialog mLongClickDialog;
	private PromptDialog mPromptDialog;
	/**
	 * Assigned only near the end of init, so onShowVisibility, onShowEditVisibility and the click
	 * handlers must not run before init has created it.
	 */
	private ContactsDetailInfoLogic mLogic;
	
	private TextView edit_text,belong_text,sex_text,birthday_text,delete_text;
	private EditText name_edit,postion_edit,phone_edit,tel_edit,email_edit,address_edit,hobby_edit,note_edit;

	/**
	 * One shared instance with a null edit field, used for clicks, touches and every dialog
	 * callback; text watching uses separate per-field instances instead.
	 */
	private ContactsDetailInfoListener listener;
	
	/**
	 * Starts false, so the screen opens in view mode; only the edit_text click sets it to true,
	 * and saveOk resets it.
	 */
	private boolean isStatusEdit;		//是否可编辑

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_detail_info);
		
		init();
	}

	protected void onDestroy() {
		// The logic object's receiver is unregistered before the superclass tears the activity
		// down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		
		delete_text = (TextView)findViewById(R.id.delete_text);
		edit_text = (TextView)findViewById(R.id.edit_text);
		
		belong_text = (TextView)findViewById(R.id.contacts_belong_text);
		belong_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		
		name_edit = (EditText)findViewById(R.id.contacts_name_edit);
		name_edit.setSingleLine(true);
		
		postion_edit = (EditText)findViewById(R.id.contacts_postion_edit);
		postion_edit.setSingleLine(true);
		
		phone_edit = (EditText)findViewById(R.id.contacts_phone_edit);
		tel_edit = (EditText)findViewById(R.id.contacts_tel_edit);
		
		email_edit = (EditText)findViewById(R.id.contacts_email_edit);
		email_edit.setSingleLine(true);
		
		address_edit = (EditText)findViewById(R.id.contacts_address_edit);
		address_edit.setSingleLine(true);
		
		sex_text = (TextView)findViewById(R.id.contacts_sex_text);
		birthday_text = (TextView)findViewById(R.id.contacts_birthday_text);
		
		hobby_edit = (EditText)findViewById(R.id.contacts_hobby_edit);
		hobby_edit.setSingleLine(true);
		
		note_edit = (EditText)findViewById(R.id.contacts_note_edit);
		
		// This instance is never added as a TextWatcher, so its null edit field is never compared
		// in onTextChanged.
		listener = new ContactsDetailInfoListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		delete_text.setOnClickListener(listener);
		edit_text.setOnClickListener(listener);
		findViewById(R.id.contacts_name_layout).setOnClickListener(listener);
		findViewById(R.id.contacts_postion_layout).setOnClickListener(listener);
		findViewById(R.id.contacts_email_layout).setOnClickListener(listener);
		findViewById(R.id.contacts_address_layout).setOnClickListener(listener);
		findViewById(R.id.contacts_hobby_layout).setOnClickListener(listener);

		belong_text.setOnClickListener(listener);
		sex_text.setOnClickListener(listener);
		birthday_text.setOnClickListener(listener);
		
		// TextWatcher callbacks do not receive the view, so each field gets its own listener
		// carrying that field, letting onTextChanged tell which field changed.
		name_edit.addTextChangedListener(new ContactsDetailInfoListener(name_edit));
		postion_edit.addTextChangedListener(new ContactsDetailInfoListener(postion_edit));
		phone_edit.addTextChangedListener(new ContactsDetailInfoListener(phone_edit));
		tel_edit.addTextChangedListener(new ContactsDetailInfoListener(tel_edit));
		email_edit.addTextChangedListener(new ContactsDetailInfoListener(email_edit));
		address_edit.addTextChangedListener(new ContactsDetailInfoListener(address_edit));
		hobby_edit.addTextChangedListener(new ContactsDetailInfoListener(hobby_edit));
		note_edit.addTextChangedListener(new ContactsDetailInfoListener(note_edit));

		// The touch listener consumes touches in view mode (see onTouch), which keeps these fields
		// from taking focus there.
		name_edit.setOnTouchListener(listener);
		postion_edit.setOnTouchListener(listener);
		phone_edit.setOnTouchListener(listener);
		tel_edit.setOnTouchListener(listener);
		email_edit.setOnTouchListener(listener);
		address_edit.setOnTouchListener(listener);
		hobby_edit.setOnTouchListener(listener);
		note_edit.setOnTouchListener(listener);
		
		// All dialogs report back to the same shared listener, which implements each of their
		// callback interfaces.
		mProgressDialog = new ProgressDialog(this, listener);
		mSexSelectedDialog = new SexSelectedDialog(this, listener);
		mDatePickerMenu = new DatePickerMenu(this, listener);
		mLongClickDialog = new LongClickDialog(this, listener);
		mPromptDialog = new PromptDialog(this, listener);
		
		// Order matters: initData runs before updateStatus and onShowEditVisibility, since both
		// depend on mLogic.
		mLogic = new ContactsDetailInfoLogic(this);
		mLogic.initData();	
		updateStatus();
		onShowEditVisibility();
	}
	
	/**
	 * Moving focus to the edit/save button takes it off every EditText, so later setText calls are
	 * not forwarded to the logic by onTextChanged.
	 */
	protected void setFocus(){
		edit_text.setFocusableInTouchMode(true);
		edit_text.requestFocus();
	}
	
	protected void saveOk(){
		isStatusEdit = false;
		updateStatus();
	}
	
	/**
	 * Applies the current mode to every field: edit mode uses colour text_787878, editable fields
	 * and right arrows, while view mode uses text_129cff, wrapping read-only fields and no arrows.
	 */
	private void updateStatus(){
		if(isStatusEdit){
			int color = getResources().getColor(R.color.text_787878);
			edit_text.setText(R.string.save_text);
			belong_text.setTextColor(color);
			onShowVisibility();
			allowInput(name_edit,true);
			allowInput(postion_edit,true);
			allowInput(phone_edit,true);
			phone_edit.setTextColor(color);
			allowInput(tel_edit,true);
			tel_edit.setTextColor(color);
			allowInput(email_edit,true);
			email_edit.setTextColor(color);
			allowInput(address_edit,true);
			allowInput(hobby_edit,true);
			// note_edit only gets its cursor moved to the end and shown; unlike the other fields,
			// it gets no arrow and its line mode is left unchanged.
			note_edit.setSelection(note_edit.getText().length());
			note_edit.setCursorVisible(true);
			sex_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
			birthday_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
		}else{
			int color = getResources().getColor(R.color.text_129cff);
			edit_text.setText(R.string.edit_text);
			belong_text.setTextColor(color);
			// Called in both branches so the delete button disappears while editing and returns
			// after leaving edit mode.
			onShowVisibility();
			limiltInput(name_edit);
			limiltInput(postion_edit);
			limiltInput(phone_edit);
			phone_edit.setTextColor(color);
			limiltInput(tel_edit);
			tel_edit.setTextColor(color);
			limiltInput(email_edit);
			email_edit.setTextColor(color);
			limiltInput(address_edit);
			limiltInput(hobby_edit);
			limiltInput(note_edit);
			sex_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			birthday_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}
	
	/**
	 * Delete shows only when the logic's isVisibility is true and the screen is not editing; for
	 * example, visibility true while editing still gives GONE.
	 */
	protected void onShowVisibility(){
			if(mLogic.isVisibility() && !isStatusEdit){
				delete_text.setVisibility(View.VISIBLE);
			}else{
				delete_text.setVisibility(View.GONE);
			}
	}
	
	/**
	 * Depends only on isVisibility, not on the mode; it is applied once in init.
	 */
	protected void onShowEditVisibility(){
		if(mLogic.isVisibility()){
			edit_text.setVisibility(View.VISIBLE);
		}else{
			edit_text.setVisibility(View.GONE);
		}
	}
	
	protected void onShowBelong(String belong){
		belong_text.setText(belong);
	}
	
	protected void onShowName(String name){
		name_edit.setText(name);
	}
	
	protected void onShowJob(String position){
		postion_edit.setText(position);
	}
	
	protected void onShowMobile(String phone){
		phone_edit.setText(phone);
	}
	
	protected void onShowTele(String tel){
		tel_edit.setText(tel);
	}
	
	protected void onShowEmail(String email){
		email_edit.setText(email);
	}
	
	protected void onShowAddress(String addr){
		address_edit.setText(addr);
	}
	
	/**
	 * The numeric sex code is turned into display text by SexSelectedDialog.getSexStr.
	 */
	protected void onShowSex(int sex){
		sex_text.setText(SexSelectedDialog.getSexStr(sex));
	}
	
	protected void onShowBirthday(String birthday){
		birthday_text.setText(birthday);
	}
	
	protected void onShowHobby(String hobby){
		hobby_edit.setText(hobby);
	}
	
	protected void onShowNote(String note){
		note_edit.setText(note);
	}
	
	/**
	 * RowId is the id of the field the menu is for; onListItemDialog switches on it when an item
	 * is picked.
	 */
	protected void onShowDialog(long RowId, ListDialogData data) {
		mLongClickDialog.onShowDialog(RowId, data);
	}
	
	protected void onShowProgressDialog(){
		// The dialog is shown with an empty title and the processing prompt as its message.
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
	
	/**
	 * 输入转文本
	 */
	private void limiltInput(EditText et){
		// Turning single-line off lets long values wrap in view mode; hiding the cursor and the
		// arrow makes the field read like plain text.
		et.setSingleLine(false);
		et.setCursorVisible(false);
		et.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}
	
	private void allowInput(EditText et , boolean isSingleLine){
		et.setSingleLine(isSingleLine);
		// Puts the cursor after the last character, for example at position 5 for "Alice".
		et.setSelection(et.getText().length());
		et.setCursorVisible(true);
		et.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
	}
	
	/**
	 * Forces focus onto the field before asking for the keyboard, so that typing reaches this
	 * field and passes the hasFocus check in onTextChanged.
	 */
	private void showKeyBroad(EditText et){
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		AndroidSystem.getIntent().onShowInputKeyboard(this, et);
	}
	
	
	private class ContactsDetailInfoListener implements View.OnClickListener,TextWatcher,SexSelectedDialog.SexSelectedListener,
		DatePickerMenu.OnDateTimeListener,LongClickDialog.OnListItemDialogListener,ProgressDialog.CancelListener, View.OnTouchListener,
		PromptDialog.OnPromptListener{
	
		/**
		 * Null for the shared instance and set for the text-watching instances; onTextChanged
		 * compares it against each field by reference.
		 */
		private EditText edit;

		public ContactsDetailInfoListener(){
			
		}
		
		public ContactsDetailInfoListener(EditText edit){
			this.edit = edit;
		}
		
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				AndroidSystem.getIntent().onHideInputKeyboard(ContactsDetailInfoActivity.this, name_edit);
				finish();
				break;
			case R.id.edit_text:
				// In edit mode the click only asks the logic to save, and the mode stays on until
				// saveOk is called; in view mode the click enters edit mode. The keyboard is
				// hidden on both paths.
				if(isStatusEdit){
					mLogic.onSave();
				}else{
					isStatusEdit = !isStatusEdit;
					updateStatus();
				}
				AndroidSystem.getIntent().onHideInputKeyboard(ContactsDetailInfoActivity.this, name_edit);
				break;
			case R.id.contacts_name_layout:
				if(isStatusEdit){
					showKeyBroad(name_edit);
				}
				break;
			case R.id.contacts_belong_text:
				// Tapping the owner field acts only in view mode, where it calls onGotCustomer.
				if(!isStatusEdit){
					mLogic.onGotCustomer();
				}
				break;
			case R.id.contacts_postion_layout:
				if(isStatusEdit){
					showKeyBroad(postion_edit);
				}
				break;
			case R.id.contacts_email_layout:
				// The email row has two roles: it opens the keyboard when editing and sends an
				// email when viewing.
				if(isStatusEdit){
					showKeyBroad(email_edit);
				}else{
					mLogic.onSendEmail();
				}
				break;
			case R.id.contacts_address_layout:
				if(isStatusEdit){
					showKeyBroad(address_edit);
				}
				break;
			case R.id.contacts_sex_text:
				if(!isStatusEdit){
					break;
				}
				// The keyboard is hidden first so it does not cover the sex dialog, which opens on
				// the contact's current sex.
				AndroidSystem.getIntent().onHideInputKeyboard(ContactsDetailInfoActivity.this, name_edit);
				mSexSelectedDialog.showDialog(mLogic.getContactorSex());
				break;
			case R.id.contacts_birthday_text:
				if(!isStatusEdit){
					break;
				}
				AndroidSystem.getIntent().onHideInputKeyboard(ContactsDetailInfoActivity.this, name_edit);
				// The date menu opens with an empty tag; the onDate handler ignores the tag.
				mDatePickerMenu.onShowMenu("");
				break;
			case R.id.contacts_hobby_layout:
				if(isStatusEdit){
					showKeyBroad(hobby_edit);
				}
				break;
			case R.id.delete_text:
				// Deleting waits for confirmation: only the right button of the prompt calls
				// onDelete.
				mPromptDialog.showDialog("", R.string.customer_delete_contacts_prompt, R.string.cancel_text, R.string.ok_text);
				break;
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// Text changes made outside edit mode, such as values loaded for display, are ignored.
			if(!isStatusEdit){
				return;
			}
			String str = s.toString();
			// The hasFocus check forwards only text the user types into the focused field; for
			// example, typing "A" in a focused name_edit calls onInputName("A", name_edit).
			if(edit == name_edit && name_edit.hasFocus()){
				mLogic.onInputName(str,name_edit);
			}else if(edit == postion_edit && postion_edit.hasFocus()){
				mLogic.onInputJob(str,postion_edit);
			}else if(edit == phone_edit && phone_edit.hasFocus()){
				mLogic.onInputMobile(str,phone_edit);
			}else if(edit == tel_edit && tel_edit.hasFocus()){
				mLogic.onInputTele(str,tel_edit);
			}else if(edit == email_edit && email_edit.hasFocus()){
				mLogic.onInputEmail(str,email_edit);
			}else if(edit == address_edit && address_edit.hasFocus()){
				mLogic.onInputAddress(str,address_edit);
			}else if(edit == hobby_edit && hobby_edit.hasFocus()){
				mLogic.onInputHobby(str,hobby_edit);
			}else if(edit == note_edit && note_edit.hasFocus()){
				mLogic.onInputNote(str,note_edit);
			}
		}

		public void afterTextChanged(Editable s) {
		}
		
		public void sexSelected(int sexType) {
			mLogic.onSetSex(sexType);
			onShowSex(sexType);
		}

		/**
		 * Passes the picked date to the logic and closes the menu; birthday_text is not updated
		 * here.
		 */
		public void onDate(String tag, int Year, int Month, int Day) {
			mLogic.onSetData(Year, Month, Day);
			mDatePickerMenu.dismissMenu();
		}

		public void onListItemDialog(long RowId, int type,String title) {
			// The row id is cast back to int and matched against view ids. Type 5 calls
			// onCallPhone, 6 calls onSendMsg and 7 calls onCopyText. The tel field has no case for
			// 6, so that type does nothing there.
			switch((int)RowId){
			case R.id.contacts_phone_edit:
				switch(type){
				case 5:
					AndroidSystem.getIntent().onCallPhone(ContactsDetailInfoActivity.this, title);
					break;
				case 6:
					AndroidSystem.getIntent().onSendMsg(ContactsDetailInfoActivity.this, title);
					break;
				case 7:
					AndroidSystem.getIntent().onCopyText(ContactsDetailInfoActivity.this, title);
					break;
				}
				break;
			case R.id.contacts_tel_edit:
				switch(type){
				case 5:
					AndroidSystem.getIntent().onCallPhone(ContactsDetailInfoActivity.this, title);
					break;
				case 7:
					AndroidSystem.getIntent().onCopyText(ContactsDetailInfoActivity.this, title);
					break;
				}
				break;
			}
		}

		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		public boolean onTouch(View v, MotionEvent event) {
			// Actions fire only on ACTION_UP, so each tap runs once rather than once for every
			// move or down event.
			if(event.getAction() == MotionEvent.ACTION_UP){
				switch(v.getId()){
				case R.id.contacts_phone_edit:
					if(!isStatusEdit){
						mLogic.onShowMobileDialog();
					}
					break;
				case R.id.contacts_tel_edit:
					if(!isStatusEdit){
						mLogic.onShowTeleDialog();
					}
					break;
				case R.id.contacts_email_edit:
					if(!isStatusEdit){
						mLogic.onSendEmail();
					}
					break;
				}
			}
			// Returning true in view mode consumes the event, so the EditText's own touch handling
			// does not run. Returning false in edit mode lets normal editing proceed.
			if(isStatusEdit){
				return false;
			}else{
				return true;
			}
		}

		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		public void onPromptRightListener(String tag) {
			// The right button closes the prompt and then asks the logic to delete the contact;
			// the left button only closes it.
			mPromptDialog.cancelDialog();
			mLogic.onDelete();
		}
		
	}

}
