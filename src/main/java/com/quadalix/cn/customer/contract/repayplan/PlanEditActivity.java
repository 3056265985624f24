/*
 * Holds the views for editing a repayment plan and passes user actions to PlanEditLogic, which
 * calls back through the onShow methods and the progress-dialog methods. One listener class
 * handles clicks, text changes, date picks and dialog cancel. Each text-watching instance is tied
 * to one EditText, and that field decides which logic input method runs. onDestroy unregisters the
 * logic's receiver before the activity goes away.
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

public class PlanEditActivity extends MyActivity{
	
	private TextView plan_date_text;
	private EditText money_edit;
	private EditText plan_note_edit;
	
	private DatePickerMenu mDatePickerMenu;
	private ProgressDialog mProgressDialog;
	
	private PlanEditLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_edit);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// mLogic is created in init from onCreate, so it exists by the time the activity is
		// destroyed.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init()
	{
		plan_date_text = (TextView) findViewById(R.id.plan_date_text);
		money_edit = (EditText) findViewById(R.id.money_edit);
		plan_note_edit = (EditText) findViewById(R.id.plan_note_edit);
		
		PlanEditListener listener = new PlanEditListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_text).setOnClickListener(listener);
		plan_date_text.setOnClickListener(listener);
		
		// Each field gets its own listener holding that field, so onTextChanged can tell which one
		// changed.
		money_edit.addTextChangedListener(new PlanEditListener(money_edit));
		plan_note_edit.addTextChangedListener(new PlanEditListener(plan_note_edit));
		
		mDatePickerMenu = new DatePickerMenu(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		
		mLogic = new PlanEditLogic(this);
		// The watchers are already attached at this point, so any text the logic puts into the
		// fields from here on passes through onInputMoney or onInputNote.
		mLogic.initData();
	}
	
	protected void onShowPlanDate(String plan_date)
	{
		plan_date_text.setText(plan_date);
	}
	
	protected void onShowMoney(String money)
	{
		money_edit.setText(money);
	}
	
	protected void onShowNote(String note)
	{
		plan_note_edit.setText(note);
	}
	
	protected void onShowProgressDialog()
	{
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog()
	{
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing()
	{
		return mProgressDialog.isShowing();
	}
	
	class PlanEditListener implements View.OnClickListener, TextWatcher, DatePickerMenu.OnDateTimeListener, ProgressDialog.CancelListener{
		
		private EditText editText;
		
		public PlanEditListener(){
		}
		
		public PlanEditListener(EditText editText){
			this.editText = editText;
		}
		
		@Override
		public void onClick(View v) {
			// The keyboard is hidden through money_edit on every click, whichever field has focus.
			AndroidSystem.getIntent().onHideInputKeyboard(PlanEditActivity.this, money_edit);
			switch (v.getId()) {
			case R.id.back_image:
				PlanEditActivity.this.finish();
				break;
			case R.id.save_text:
				mLogic.onSave();
				break;
			case R.id.plan_date_text:
				mDatePickerMenu.onShowMenu("", mLogic.getPlan_time());
				break;
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {	
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String text = s.toString();
			// Compares by reference; the no-argument listener holds no field, so it calls neither
			// method.
			if(editText == money_edit){
				mLogic.onInputMoney(text, editText);
			}else if(editText == plan_note_edit){
				mLogic.onInputNote(text, editText);
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onDate(String tag, int Year, int Month, int Day) {
			// The picker's values go to the logic unchanged, and the menu is closed once the date
			// is set.
			mLogic.onSetDate(Year, Month, Day);
			mDatePickerMenu.dismissMenu();
		}
	}

}
