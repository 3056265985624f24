/*
 * Builds the form for creating a clue and passes every user action to a CreateClueLogic, which
 * holds the data and calls back into this activity to update labels and the progress dialog. Text
 * edits arrive through one shared listener that picks the target field by which edit box has
 * focus. Tapping the status, business or location labels opens picker screens, and their results
 * come back through onActivityResult into the logic. The logic registers a broadcast receiver
 * during init and this activity unregisters it in onDestroy, so the two must stay paired.
 */
package com.quadalix.cn.customer.clue;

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

public class CreateClueActivity extends MyActivity{

	private TextView clue_status_text;
	private TextView clue_busi_text;
	private TextView clue_location_text;
	private EditText clue_name_edit;
	private EditText clue_con_name_edit;
	private EditText clue_con_phone_edit;
	private EditText clue_con_tele_edit;
	private EditText clue_con_job_edit;
	private EditText clue_addr_edit;
	private EditText clue_note_edit;
	
	private CreateClueLogic mLogic;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init looks up every view by id.
		setContentView(R.layout.activity_clue_create);
		
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded, and the logic tells the pickers apart by the modify_type
		// extra, not by requestCode.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The receiver was registered by mLogic.initData in init, so unregistering it here
		// balances that call before the activity goes away.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		clue_name_edit = (EditText) findViewById(R.id.clue_name_edit);
		clue_status_text = (TextView) findViewById(R.id.clue_status_text);
		clue_con_name_edit = (EditText) findViewById(R.id.clue_con_name_edit);
		clue_con_phone_edit = (EditText) findViewById(R.id.clue_con_phone_edit);
		clue_con_tele_edit = (EditText) findViewById(R.id.clue_con_tele_edit);
		clue_con_job_edit = (EditText) findViewById(R.id.clue_con_job_edit);
		clue_busi_text = (TextView) findViewById(R.id.clue_busi_text);
		clue_location_text = (TextView) findViewById(R.id.clue_location_text);
		clue_addr_edit = (EditText) findViewById(R.id.clue_addr_edit);
		clue_note_edit = (EditText) findViewById(R.id.clue_note_edit);
		
		// One listener serves as click handler, text watcher and dialog cancel callback for every
		// view below.
		CreateClueListener listener = new CreateClueListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_text).setOnClickListener(listener);
		clue_name_edit.addTextChangedListener(listener);
		clue_status_text.setOnClickListener(listener);
		clue_con_name_edit.addTextChangedListener(listener);
		clue_con_phone_edit.addTextChangedListener(listener);
		clue_con_tele_edit.addTextChangedListener(listener);
		clue_con_job_edit.addTextChangedListener(listener);
		clue_busi_text.setOnClickListener(listener);
		clue_location_text.setOnClickListener(listener);
		clue_addr_edit.addTextChangedListener(listener);
		clue_note_edit.addTextChangedListener(listener);
		mProgressDialog = new ProgressDialog(this, listener);
		// The logic is created only after the views are found, because initData at once calls
		// onShowStatus, which writes into clue_status_text.
		mLogic = new CreateClueLogic(CreateClueActivity.this);
		mLogic.initData();
	}

	protected void onShowStatus(String str) {
		clue_status_text.setText(str);
	}

	protected void onShowBusi(String str) {
		clue_busi_text.setText(str);
	}

	protected void onShowArea(String str) {
		clue_location_text.setText(str);
	}

	protected void onHideInput(){
		// clue_name_edit is only the view passed to hide the keyboard; the keyboard is hidden
		// whichever field is being typed in.
		AndroidSystem.getIntent().onHideInputKeyboard(this, clue_name_edit);
	}


	protected void onShowProgressDialog(){
		// The empty string is passed as the dialog's first argument, with the prompt given as a
		// string resource.
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}


	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}


	class CreateClueListener implements View.OnClickListener,
			ProgressDialog.CancelListener, TextWatcher{

		@Override
		public void onClick(View view) {
			onHideInput();
			switch (view.getId()) {
			case R.id.back_image:
				CreateClueActivity.this.finish();
				break;
			case R.id.save_text:
				mLogic.onSave();
				break;
			case R.id.clue_status_text:
				mLogic.onGotStatus();
				break;
			case R.id.clue_busi_text:
				mLogic.onGotBusi();
				break;
			case R.id.clue_location_text:
				mLogic.onGotLoca();
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Closing the dialog does not stop the save request; a later server reply still
			// reaches the logic.
			mProgressDialog.cancelDialog();
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();
			if(clue_name_edit.hasFocus()){
				mLogic.onInputName(clue_name_edit, str);
			}else if(clue_con_name_edit.hasFocus()){
				mLogic.onInputContacter(clue_con_name_edit, str);
			}else if(clue_con_phone_edit.hasFocus()){
				mLogic.onInputContacterPhone(clue_con_phone_edit, str);
			}else if(clue_con_tele_edit.hasFocus()){
				mLogic.onInputContacterTele(clue_con_tele_edit, str);
			}else if(clue_con_job_edit.hasFocus()){
				mLogic.onInputContacterJob(clue_con_job_edit, str);
			}else if(clue_addr_edit.hasFocus()){
				mLogic.onInputAddr(clue_addr_edit, str);
			}else if(clue_note_edit.hasFocus()){
				mLogic.onInputNote(clue_note_edit, str);
			}
		}
	}
}
