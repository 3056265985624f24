/*
 * Screen for adding an employee to a department. Six input fields share one watcher that forwards
 * each change to the matching CreataEmpLogic check, picked by which field has focus. Clicks on
 * back, save and the department label also go to the logic, which in turn drives the loading
 * dialog and the department label. The logic is built last in init so the views and dialog it
 * calls back into already exist.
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
 * 新建员工
 * */
public class CreataEmpActivity extends MyActivity{
	
	/**
	 * Intent extra key for the starting department id, read with a default of 0.
	 */
	public static final String Key_Depart_Id = "departId";
	private TextView department_text;
	private EditText account_edit;
	private EditText name_edit;
	private EditText pwd_edit;
	private EditText position_edit;
	private EditText email_edit;
	private EditText tel_edit;
	private CreataEmpLogic mLogic;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_create_pepole);
		init();
	}

	@Override
	protected void onDestroy() {
		// Removes the receiver registered in init before the activity is destroyed.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The logic reacts only to resultCode 1000 with non-null data.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	private void init(){
		name_edit = (EditText) findViewById(R.id.name_edit);
		email_edit = (EditText) findViewById(R.id.email_edit);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		department_text = (TextView) findViewById(R.id.department_text);
		position_edit = (EditText) findViewById(R.id.position_edit);
		account_edit = (EditText) findViewById(R.id.account_edit);
		tel_edit = (EditText) findViewById(R.id.tel_edit);
		
		// A single listener instance serves all six fields, so onTextChanged cannot tell from its
		// arguments which field changed.
		CreataEmpListener mListener = new CreataEmpListener();
		findViewById(R.id.back_image).setOnClickListener(mListener);
		findViewById(R.id.save_text).setOnClickListener(mListener);
		department_text.setOnClickListener(mListener);
		name_edit.addTextChangedListener(mListener);
		email_edit.addTextChangedListener(mListener);
		pwd_edit.addTextChangedListener(mListener);
		position_edit.addTextChangedListener(mListener);
		account_edit.addTextChangedListener(mListener);
		tel_edit.addTextChangedListener(mListener);

		mProgressDialog = new ProgressDialog(this, mListener);
		
		mLogic = new CreataEmpLogic(this);
		mLogic.onSetDapartName();
		mLogic.onRegisterReceiver();
	}
	
	protected void onShowDepartName(String departName) {
		department_text.setText(departName);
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

	class CreataEmpListener implements View.OnClickListener, TextWatcher, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.save_text:
				mLogic.onSave();
				break;
			case R.id.department_text:
				mLogic.onSelectedDepart();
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
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			String str = s.toString();
			
			// Focus decides the routing. When a length check resets the text, the field keeps its
			// focus, so the nested callback reaches the same method. A change to a field without
			// focus is not forwarded.
			if(name_edit.hasFocus()){
				mLogic.onInputName(str, name_edit);
			}else if(email_edit.hasFocus()){
				mLogic.onInputEmail(str, email_edit);
			}else if(position_edit.hasFocus()){
				mLogic.onInputPosition(str, position_edit);
			}else if(account_edit.hasFocus()){
				// account_edit supplies the phone value; the logic copies the phone into the
				// account at save time.
				mLogic.onInputPhone(str, account_edit);
			}else if(tel_edit.hasFocus()){
				mLogic.onInputTele(str, tel_edit);
			}else if(pwd_edit.hasFocus()){
				mLogic.onInputPwd(str, pwd_edit);
			}

		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
		
	}
}
