/*
 * Screen for creating a department under a chosen parent. It wires back, save and the parent
 * label, along with name edits, through one inner listener to a CreataDepartLogic, and shows or
 * hides a loading dialog while the logic waits for the server reply. The logic is built last in
 * init because its setup puts the parent name into upper_text and registers the receiver that
 * onDestroy later removes.
 */
package com.quadalix.cn.teammanager;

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

/**
 * 创建部门
 * */
public class CreataDepartActivity extends MyActivity{

	/**
	 * Intent extra key for the parent department id; the logic reads it with a default of 0.
	 */
	public static final String DEPART_UP_STRING = "DepartUpId";
	
	private TextView upper_text;
	private EditText name_edit;
	
	private CreataDepartLogic mLogic;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_create_depart);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded; the logic checks the codes itself.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Removes the receiver registered in init before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		name_edit = (EditText) findViewById(R.id.name_edit);
		upper_text = (TextView) findViewById(R.id.upper_text);
		
		CreataDepartListener mListener = new CreataDepartListener();
		
		findViewById(R.id.back_image).setOnClickListener(mListener);
		findViewById(R.id.save_text).setOnClickListener(mListener);
		upper_text.setOnClickListener(mListener);
		
		name_edit.addTextChangedListener(mListener);
		
		// The same listener also receives the dialog's cancel callback.
		mProgressDialog = new ProgressDialog(this, mListener);
		
		mLogic = new CreataDepartLogic(this);
		mLogic.onSetDapartName();
		mLogic.onRegisterReceiver();
	}
	
	protected void onShowDepartName(String departName) {
		upper_text.setText(departName);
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
	 * One object acts as click handler, text watcher for name_edit and dialog cancel listener, so
	 * all three reach mLogic and the dialog the same way.
	 */
	class CreataDepartListener implements View.OnClickListener , TextWatcher, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.save_text:
				mLogic.onSave();
				break;
			case R.id.upper_text:
				mLogic.onSelectedDepart();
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
			// Each change passes the whole current text, not just the edit, to the logic for its
			// length check.
			mLogic.onInputName(str, name_edit);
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
