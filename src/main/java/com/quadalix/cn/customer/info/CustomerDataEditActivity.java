/*
 * Screen for editing one text field of a customer, with a save action in the title bar.
 * CustomerDataEditLogic picks the field, title and starting text from the intent and calls back
 * onShowTitle and onShowContent; each keystroke is passed to it for the length check, and save
 * goes through it. While an update is in flight, the progress dialog stays up until the logic
 * cancels it or the user dismisses it.
 */
package com.quadalix.cn.customer.info;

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

public class CustomerDataEditActivity extends MyActivity{
	
	public static final String CUSTOMER_ID_STRING = "Customer_id";
	public static final String KEY_MAXLEN_STRING = "len";
	
	private TextView title_text;
	private EditText content_edit;
	
	private CustomerDataEditLogic mLogic;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that mLogic.initData registered during init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}


	private void init(){
		title_text = (TextView) findViewById(R.id.news_title_text);
		TextView send_text = (TextView) findViewById(R.id.send_text);
		send_text.setText(R.string.save_text);
		content_edit = (EditText) findViewById(R.id.content_edit);
		
		CustomerDataEditListener listener = new CustomerDataEditListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		send_text.setOnClickListener(listener);
		
		mLogic = new CustomerDataEditLogic(this);
		mProgressDialog = new ProgressDialog(this, listener);
		// Runs before the text watcher is added, so the text filled in by onShowContent is not
		// checked against the length limit.
		mLogic.initData();
		
		content_edit.addTextChangedListener(listener);
	}
	
	protected void onShowTitle(int resid){
		title_text.setText(resid);
	}
	
	protected void onShowContent(String content){
		content_edit.setText(content);
		// Puts the cursor after the last character.
		content_edit.setSelection(content_edit.getText().length());
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}


	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}


	class CustomerDataEditListener implements View.OnClickListener,TextWatcher,ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			// The keyboard is hidden on every click, before the view id is checked.
			AndroidSystem.getIntent().onHideInputKeyboard(CustomerDataEditActivity.this, content_edit);
			switch(v.getId()){
			case R.id.send_text:
				mLogic.onSave();
				break;
			case R.id.back_image:
				CustomerDataEditActivity.this.finish();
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
			String str = s.toString();
			// Passes the full text each time; if the logic resets it, this callback runs again
			// with the restored text, which passes the check and ends the cycle.
			mLogic.onInputData(str, content_edit);
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void onCancel(String tag) {
			// Only closes the dialog; nothing here touches a request that was already sent.
			mProgressDialog.cancelDialog();
		}
	}
}
