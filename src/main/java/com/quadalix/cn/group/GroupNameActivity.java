/*
 * Shows a screen for renaming one group chat. The name field, the clear icon, the back and save
 * controls and the progress dialog all report to one listener, which passes typed text and save
 * requests to GroupNameLogic. The logic object reads the group id from the launching intent, fills
 * the field through onShowGroupName, and drives the progress dialog while it waits for the server
 * reply. It is created and registered in onCreate and unregistered in onDestroy, so it listens
 * only while the screen exists.
 */
package com.quadalix.cn.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

public class GroupNameActivity extends MyActivity {

	/**
	 * Intent extra key for the integer group id; GroupNameLogic reads it with a default of 0.
	 */
	public static final String GROUPID_STRING = "GroupId";
	
	private EditText group_edit;
	private ImageView fork_image;
	
	private GroupNameLogic mLogic;
	
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_name);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering before super pairs with the registration done in init, so this assumes
		// init has already run.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		
		GroupNameListener listener = new GroupNameListener();
		
		group_edit = (EditText) findViewById(R.id.group_edit);
		fork_image = (ImageView) findViewById(R.id.fork_image);
		
		group_edit.addTextChangedListener(listener);
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.group_save_text).setOnClickListener(listener);
		fork_image.setOnClickListener(listener);
		
		// Views and the listener must exist before initData runs, because initData writes the
		// loaded name into group_edit.
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new GroupNameLogic(this);
		mLogic.initData();
		mLogic.onRegisterReceiver();
	}
	
	protected void onShowGroupName (String GroupName) {
		group_edit.setText(GroupName);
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
	
	class GroupNameListener implements View.OnClickListener, TextWatcher, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.group_save_text:
				mLogic.onSave(group_edit.getText().toString());
				break;
			case R.id.fork_image:
				group_edit.setText("");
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
			// Only edits made while the field has focus go through the length check and toggle the
			// clear icon; text set from code without focus skips both.
			if(group_edit.hasFocus()){
				mLogic.inputName(group_edit, s.toString());
				if (TextUtils.isEmpty(s)) {
					fork_image.setVisibility(View.INVISIBLE);
				} else {
					fork_image.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onCancel(String tag) {
			// Only hides the dialog; the rename request already queued stays sent.
			mProgressDialog.cancelDialog();
		}
	}
}
