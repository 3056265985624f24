/*
 * Edits one contract field in a single text box, reusing the feedback layout with its send button
 * relabelled as save. InfoDataEditLogic drives the screen and calls back into the protected
 * methods to set the title, the content, the numeric input mode and the progress dialog. Each
 * change to the text is passed to the logic through onInputData, a save click goes to onSave, and
 * the logic's receiver is unregistered in onDestroy.
 */
package com.quadalix.cn.customer.contract;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import org.talbenor.system.AndroidSystem;

public class InfoDataEditActivity extends MyActivity{

	private TextView title_text;
	private EditText content_edit;
	private ProgressDialog mProgressDialog;
	private InfoDataEditLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
	}
	
	@Override
	protected void onDestroy() {
		
		// Runs before super.onDestroy; mLogic is always set, because init runs from onCreate.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		
		title_text = (TextView) findViewById(R.id.news_title_text);
		TextView send_text = (TextView) findViewById(R.id.send_text);
		send_text.setText(R.string.save_text);
		content_edit = (EditText) findViewById(R.id.content_edit);
		
		// One object serves as the click listener, the text watcher and the dialog cancel
		// listener.
		InfoDataEditListener clickListener = new InfoDataEditListener();
		findViewById(R.id.back_image).setOnClickListener(clickListener);
		send_text.setOnClickListener(clickListener);
		content_edit.addTextChangedListener(clickListener);
		mProgressDialog = new ProgressDialog(this, clickListener);
		mLogic = new InfoDataEditLogic(this);
		// Called only after every widget and the dialog exist, so any call from initData back into
		// this activity finds them ready.
		mLogic.initData();
	}
	
	protected void setInputTypeNum(){
		
		// Allows digits with a decimal point, for fields that hold numbers.
		content_edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		content_edit.setGravity(Gravity.CENTER_VERTICAL);
	}
	
	protected void onShowTitle(int resid){
		
		title_text.setText(resid);
	}
	
	protected void onShowContent(String content){
		
		content_edit.setText(content);
	}
	
	protected void onShowProgressDialog(){
		
		// Empty title with a processing message, shown while a save is in progress.
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		
		return mProgressDialog.isShowing();
	}
	
	class InfoDataEditListener implements View.OnClickListener, TextWatcher, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			
			// The keyboard is hidden before every click is handled, including back.
			AndroidSystem.getIntent().onHideInputKeyboard(InfoDataEditActivity.this, content_edit);
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.send_text:
				mLogic.onSave();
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
			
			CharSequence sequence = s;
			String content = sequence.toString();
			// Passes the full current text, not just the changed span, together with the field
			// itself.
			mLogic.onInputData(content, content_edit);
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void onCancel(String tag) {
			
			// Cancelling only closes the dialog; the tag is not used.
			mProgressDialog.cancelDialog();
		}
	}
}
