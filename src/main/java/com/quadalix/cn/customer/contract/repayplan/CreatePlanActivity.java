/*
 * A form for entering one plan: a date chosen from a date picker menu, an amount and a note. Every
 * click, date pick, dialog cancel and text change goes through one CreatePlanListener, which
 * passes the values on to CreatePlanLogic. The logic shows the date through onShowPlanDate and
 * drives the progress dialog through the show, cancel and isShowing methods. onUnRegisterReceiver
 * is called on the logic when the activity is destroyed.
 */
package com.quadalix.cn.customer.contract.repayplan;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.DatePickerMenu;
import com.quadalix.oa.R;

import org.talbenor.system.AndroidSystem;

public class CreatePlanActivity  extends MyActivity{

	private CreatePlanLogic mLogic;
	private ProgressDialog mProgressDialog;
	private DatePickerMenu mDatePickerMenu;
	private EditText money_edit , plan_note_edit;
	private TextView plan_date_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_create);
		init();
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		plan_date_text = (TextView) findViewById(R.id.plan_date_text);
		money_edit = (EditText) findViewById(R.id.money_edit);
		plan_note_edit = (EditText) findViewById(R.id.plan_note_edit);
		CreatePlanListener listener = new CreatePlanListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_text).setOnClickListener(listener);
		plan_date_text.setOnClickListener(listener);
		money_edit.addTextChangedListener(listener);
		plan_note_edit.addTextChangedListener(listener);
		mDatePickerMenu = new DatePickerMenu(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new CreatePlanLogic(this);
		// initData runs last, after the views and dialogs it may call back into have been set up.
		mLogic.initData();
	}

	protected void onShowPlanDate(String plan_date){
		plan_date_text.setText(plan_date);
	}

	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}

	class CreatePlanListener implements View.OnClickListener ,DatePickerMenu.OnDateTimeListener, ProgressDialog.CancelListener, TextWatcher {

		@Override
		public void onClick(View v) {
			// Any click first hides the keyboard, passing money_edit even when the note field had
			// focus.
			AndroidSystem.getIntent().onHideInputKeyboard(CreatePlanActivity.this, money_edit);
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.save_text:
				mLogic.onSave();
				break;
			case R.id.plan_date_text:
				// The picker opens on the plan time the logic currently holds.
				mDatePickerMenu.onShowMenu("", mLogic.getPlan_time());
				break;
			default:
				break;
			}
		}

		@Override
		public void onDate(String tag, int Year, int Month, int Day) {
			// Year, Month and Day are passed on exactly as the picker reports them.
			mLogic.onSetDate(Year, Month, Day);
			mDatePickerMenu.dismissMenu();
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * One watcher serves both fields, so focus picks the target: typing in money_edit reaches
		 * onInputMoney, and a change to a field without focus is forwarded to neither.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String content = s.toString();
			if(money_edit.hasFocus()){
				mLogic.onInputMoney(content, money_edit);
			}else if(plan_note_edit.hasFocus()){
				mLogic.onInputNote(content, plan_note_edit);
			}

		}

	}

}
