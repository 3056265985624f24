/*
 * Screen for editing a department's name, built on the feedback layout: init retitles it, relabels
 * the send button as save, and makes the content box a single-line name field. Clicks and each
 * text change go to a DepartEditLogic, which is created after the views and dialog and then asked
 * to initData. onShowContent fills the field and moves the cursor to its end.
 */
package com.quadalix.cn.teammanager;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

/**
 * 部门编辑
 * */
public class DepartEditActivity extends MyActivity{
	
	public static final String DEPARTID_STRING = "DepartId";
	
	private EditText content_edit;
	
	private DepartEditLogic mLogic;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
	}

	@Override
	protected void onDestroy() {
		// Teardown is handed to the logic before the activity goes away.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		TextView title_text = (TextView) findViewById(R.id.news_title_text);
		title_text.setText(R.string.team_create_depart_name);
		TextView send_text = (TextView) findViewById(R.id.send_text);
		send_text.setText(R.string.save_text);
		
		content_edit = (EditText) findViewById(R.id.content_edit);
		// The feedback layout's content box is made a one-line, vertically centred field for a
		// short name.
		content_edit.setSingleLine(true);
		content_edit.setGravity(Gravity.CENTER_VERTICAL);
		
		DepartEditListener mListener = new DepartEditListener();
		findViewById(R.id.back_image).setOnClickListener(mListener);
		send_text.setOnClickListener(mListener);
		
		content_edit.addTextChangedListener(mListener);
		
		mProgressDialog = new ProgressDialog(this, mListener);
		
		mLogic = new DepartEditLogic(this);
		mLogic.initData();
	}

	protected void onShowContent(String name) {
		content_edit.setText(name);
		// Puts the cursor after the inserted text so typing continues at the end.
		content_edit.setSelection(content_edit.getText().length());
	}
	
	/** 显示Loding框 */
	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	/** 销毁Loding框 */
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
	/**
	 * Handles back and save clicks, forwards every change in content_edit to the logic, and closes
	 * the dialog on cancel.
	 */
	class DepartEditListener implements View.OnClickListener , TextWatcher, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.send_text:
				mLogic.onSave();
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
			mLogic.onInputName(str, content_edit);
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
		
	}
}
