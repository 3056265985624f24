/*
 * Builds the screen for entering a new customer. It binds the name, contact, phone, telephone and
 * job fields plus the status and level selectors, and routes clicks and typed text to a
 * CreateCustomerLogic instance. That instance is created and initialized at the end of init.
 * onShowStatus, onShowLevel and the progress dialog methods are exposed for updating the views.
 * Activity results and destruction are forwarded to the logic. Taps on the row around a text field
 * move focus into that field, which also sets which logic method the shared text watcher will
 * call.
 */
package com.quadalix.cn.customer.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import org.talbenor.system.AndroidSystem;

public class CreateCustomerActivity extends MyActivity {
	
	public static final int request_Code = 1024161;
	public static final int result_Code = 1024162;
	
	/**
	 * The "customer_id" key is the same extra key the business screen reads.
	 */
	public static final String value_customer_id = "customer_id";
	public static final String value_pool_id = "value_pool_id";
	
	private EditText customer_name_edit;
	private EditText customer_contacter_edit;
	private EditText contacter_phone_edit;
	private EditText contacter_tele_edit;
	private EditText contacts_job_edit;
	
	private TextView customer_status_text;
	private TextView customer_level_text;
	
	private CreateCustomerLogic mLogic;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_create);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override  
    protected void onDestroy() {  
		// Unregisters the logic's receiver before the activity is torn down.
		mLogic.onUnRegisterReceiver();
        super.onDestroy();  
    }

	private void init(){
		
		customer_name_edit = (EditText) findViewById(R.id.customer_name_edit);
		customer_status_text = (TextView) findViewById(R.id.customer_status_text);
		customer_level_text = (TextView) findViewById(R.id.customer_level_text);
		customer_contacter_edit = (EditText) findViewById(R.id.customer_contacter_edit);
		contacter_phone_edit = (EditText) findViewById(R.id.customer_contacter_phone_edit);
		contacter_tele_edit = (EditText) findViewById(R.id.customer_contacter_tele_edit);
		contacts_job_edit = (EditText) findViewById(R.id.customer_contacts_job_edit);
		
		CreateCustomerListener listener = new CreateCustomerListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_text).setOnClickListener(listener);
		customer_status_text.setOnClickListener(listener);
		customer_level_text.setOnClickListener(listener);
		findViewById(R.id.customer_name_layout).setOnClickListener(listener);
		customer_name_edit.addTextChangedListener(listener);
		findViewById(R.id.customer_contacter_layout).setOnClickListener(listener);
		customer_contacter_edit.addTextChangedListener(listener);
		contacter_phone_edit.addTextChangedListener(listener);
		contacter_tele_edit.addTextChangedListener(listener);
		findViewById(R.id.customer_job_layout).setOnClickListener(listener);
		contacts_job_edit.addTextChangedListener(listener);
		
		// The dialog and listener exist before the logic is created and its initData runs.
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new CreateCustomerLogic(this);
		mLogic.initData();
	}
	
	protected void onShowStatus(String status){
		customer_status_text.setText(status);
	}
	
	protected void onShowLevel(String level){
		customer_level_text.setText(level);
	}
	
	protected void onHideInput(){
		// Passes customer_name_edit no matter which field currently has focus.
		AndroidSystem.getIntent().onHideInputKeyboard(this, customer_name_edit);
	}
	
	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}
	
	class CreateCustomerListener implements View.OnClickListener,TextWatcher,ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			// Back, save, status and level hide the keyboard first. The layout rows instead move
			// focus into their own field.
			switch (v.getId()) {
			case R.id.back_image:
				onHideInput();
				finish();
				break;
			case R.id.save_text:
				onHideInput();
				mLogic.onSave();
				break;
			case R.id.customer_name_layout:
				// Making the field focusable in touch mode before requestFocus lets a tap anywhere
				// on the row start editing that field.
				customer_name_edit.setFocusable(true);
				customer_name_edit.setFocusableInTouchMode(true);
				customer_name_edit.requestFocus();
				break;
			case R.id.customer_status_text:
				onHideInput();
				mLogic.onGotStatus();
				break;
			case R.id.customer_level_text:
				onHideInput();
				mLogic.onGotLevel();
				break;
			case R.id.customer_contacter_layout:
				customer_contacter_edit.setFocusable(true);
				customer_contacter_edit.setFocusableInTouchMode(true);
				customer_contacter_edit.requestFocus();
				break;
			case R.id.customer_job_layout:
				contacts_job_edit.setFocusable(true);
				contacts_job_edit.setFocusableInTouchMode(true);
				contacts_job_edit.requestFocus();
				break;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();
			// Only the focused field's text is routed on. Each logic method receives the field as
			// well as its text.
			if(customer_name_edit.hasFocus()){
				mLogic.onInputName(customer_name_edit,str);
			}else if(customer_contacter_edit.hasFocus()){
				mLogic.onInputContacter(customer_contacter_edit,str);
			}else if(contacter_phone_edit.hasFocus()){
				mLogic.onInputContacterPhone(contacter_phone_edit,str);
			}else if(contacter_tele_edit.hasFocus()){
				mLogic.onInputContacterTele(contacter_tele_edit,str);
			}else if(contacts_job_edit.hasFocus()){
				mLogic.onInputContacterJob(contacts_job_edit,str);
			}
		}
		
		@Override
		public void onCancel(String tag) {
			// Cancelling from the dialog only closes it; no logic method is called.
			mProgressDialog.cancelDialog();
		}
	}
	
}
