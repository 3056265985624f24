/*
 * Provides a node-name editing screen built on the group-name layout. Every text change goes to
 * NBNodeEditLogic.onInputChanged together with the field. The save button calls onSave and the
 * fork image clears the field. The logic drives the screen back through onShowEdit to fill the
 * field, onSetVisibility for the fork image and the progress-dialog helpers. onDestroy unregisters
 * the logic's receiver.
 */
package com.quadalix.cn.nb.report.info;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

public class NBNodeEditActivity extends MyActivity {
	
	private EditText group_edit;
	private ImageView fork_image;
	private TextView group_title_text;
	private ProgressDialog mProgressDialog;

	private NBNodeEditLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_name);
		init();
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		group_edit = (EditText) findViewById(R.id.group_edit);
		fork_image = (ImageView) findViewById(R.id.fork_image);
		group_title_text = (TextView) findViewById(R.id.group_title_text);

		// Replaces the shared layout's title with this screen's own.
		group_title_text.setText("修改节点名称");

		NBNodeEditListener mListener = new NBNodeEditListener();
		group_edit.addTextChangedListener(mListener);
		findViewById(R.id.back_image).setOnClickListener(mListener);
		findViewById(R.id.group_save_text).setOnClickListener(mListener);
		fork_image.setOnClickListener(mListener);

		mProgressDialog = new ProgressDialog(this, mListener);
		mLogic = new NBNodeEditLogic(this);
		// Runs after the listeners, the dialog and mLogic exist, since filling the field from here
		// fires the text watcher, which calls back into mLogic.
		mLogic.onInitData();
	}

	/**
	 * setText fires the watcher's onTextChanged, so the logic also sees this text through
	 * onInputChanged.
	 */
	protected void onShowEdit(String name){
		group_edit.setText(name);
	}
	
	protected void onSetVisibility(int visibility){
		fork_image.setVisibility(visibility);
	}
	
	protected void onShowProgressDialog(int ResId) {
		mProgressDialog.showDialog("", ResId);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}

	class NBNodeEditListener implements TextWatcher, View.OnClickListener, ProgressDialog.CancelListener {

		@Override
		public void afterTextChanged(Editable e) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			String str = s.toString();
			// Passes the whole current text, not just the changed range, along with the field
			// itself.
			mLogic.onInputChanged(str, group_edit);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.group_save_text:
				mLogic.onSave();
				break;
			case R.id.fork_image:
				// Clearing also fires onTextChanged, so the logic receives an empty string.
				group_edit.setText("");
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

	}

}
