/*
 * Builds the screen for entering a new business record tied to a customer. It binds the form views
 * and forwards every click, text change, date pick and popup selection to one CreateBusinessLogic
 * instance. The small onShow methods let that logic write back into the views. In init the logic
 * is created and initData is run before the popup is built, because the popup takes the logic's
 * LebelManager, which initData has just filled. Activity results are passed on to the logic, and
 * on destroy the logic is asked to unregister the receiver it registered in initData.
 */
package com.quadalix.cn.customer.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.lebelmanager.LebelPopup;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.DatePickerMenu;
import com.quadalix.oa.R;
import com.quadalix.view.ChildGridView;
import com.quadalix.view.MyScrollView;

import org.talbenor.system.AndroidSystem;

public class CreateBusinessActivity extends MyActivity{
	
	private EditText name_edit,money_edit,notice_edit;
	private TextView date_text,type_text,business_belong_text;
	
	private LinearLayout business_belong_layout;
	
	private MyScrollView myScroll;
	
	private LebelPopup lebelPopup;
	private DatePickerMenu mDatePickerMenu;
	private ProgressDialog mProgressDialog;
	
	/**
	 * Holds the form state, checks it and sends it. It is created once in init, and every listener
	 * callback below assumes init has already run.
	 */
	private CreateBusinessLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_create);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override  
    protected void onDestroy() {  
		// Unregisters the receiver before the activity is torn down. This pairs with the
		// registration done in initData.
		mLogic.onUnRegisterReceiver();
        super.onDestroy();  
    }
	
	private void init(){
		
		name_edit = (EditText) findViewById(R.id.business_name_edit);
		money_edit = (EditText) findViewById(R.id.business_money_edit);
		date_text = (TextView) findViewById(R.id.business_date_text);
		type_text = (TextView) findViewById(R.id.business_type);
		notice_edit = (EditText) findViewById(R.id.business_notice_edit);
		business_belong_layout = (LinearLayout) findViewById(R.id.business_belong_layout);
		business_belong_text = (TextView) findViewById(R.id.business_belong_text);
		
		ImageView report_lebel_triangle = (ImageView) findViewById(R.id.business_lebel_triangle);
		LinearLayout report_lebel_layout = (LinearLayout) findViewById(R.id.business_lebel_layout);
		ChildGridView report_lebel_grid = (ChildGridView) findViewById(R.id.business_lebel_grid);
		ImageView report_lebel_arrowImg = (ImageView) findViewById(R.id.business_lebel_arrowImg);
		myScroll = (MyScrollView) findViewById(R.id.myScroll);
		
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		date_text.setOnClickListener(listener);
		findViewById(R.id.business_type_layout).setOnClickListener(listener);
		business_belong_layout.setOnClickListener(listener);
		report_lebel_grid.setOnChildScrollListener(listener);
		name_edit.addTextChangedListener(listener);
		money_edit.addTextChangedListener(listener);
		notice_edit.addTextChangedListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		
		mLogic = new CreateBusinessLogic(this);
		mLogic.initData();
		
		lebelPopup = new LebelPopup(this, listener, report_lebel_triangle,
				report_lebel_layout, report_lebel_grid, report_lebel_arrowImg, mLogic.getLebelManager());
		
		mDatePickerMenu = new DatePickerMenu(this, listener);
		// Shows entry 0 as the default type. This matches the sell step of 1 that initData sets,
		// since entry index 0 maps to step 1 in onSetSell_step.
		type_text.setText(mLogic.getLebelManager().getLebelStr(0));
	}
	
	protected void onShowBelong(String name){
		business_belong_text.setText(name);
	}
	
	/**
	 * The logic passes true only when no customer_id came in the intent. Then the row shows an
	 * arrow and can open the customer picker; otherwise the customer is fixed and the row ignores
	 * taps.
	 */
	protected void onShowClickBelong(boolean isClick){
		if(isClick){
			business_belong_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
			business_belong_layout.setClickable(isClick);
		}else{
			business_belong_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			business_belong_layout.setClickable(isClick);
		}
	}
	
	protected void onShowDate(String date){
		date_text.setText(date);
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
	
	/**
	 * One listener object serves all widgets, the popup, the date menu and the progress dialog, so
	 * every callback reaches the same logic instance.
	 */
	private class MyListener implements View.OnClickListener, LebelPopup.LebelSelecteListener,
		ChildGridView.OnChildScrollListener,TextWatcher,ProgressDialog.CancelListener,DatePickerMenu.OnDateTimeListener{

		@Override
		public void onClick(View v) {
			// Hides the keyboard before any click is handled, so it is closed before the popup,
			// date menu or next screen appears.
			AndroidSystem.getIntent().onHideInputKeyboard(CreateBusinessActivity.this, name_edit);
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.submit_text:
				mLogic.onSave();
				break;
			case R.id.business_type_layout:
				lebelPopup.onShow(false);
				break;
			case R.id.business_belong_layout:
				mLogic.onSetBelong();
				break;
			case R.id.business_date_text:
				mDatePickerMenu.onShowMenu("time");
				break;
			}
		}

		@Override
		public void onLebelSelected(int position, String lebel, boolean isLast) {
			type_text.setText(lebel);
			// The position is zero-based; the logic stores position + 1 as the sell step.
			mLogic.onSetSell_step(position);
		}

		@Override
		public void onScroll(boolean isScroll) {
			// Sets the scroll view's isTouchEvent flag to true only while the grid reports
			// scrolling and holds more than 9 entries. With 9 or fewer entries the flag stays
			// false.
			myScroll.isTouchEvent = isScroll
					&& mLogic.getLebelManager().getLebelSize() > 9;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String str = s.toString();
			
			// All three fields share this watcher, so the field that has focus decides which logic
			// method gets the text. The logic may call setText on that same field, which fires
			// this method again with the corrected text.
			if(name_edit.hasFocus()){
				mLogic.onInputName(str,name_edit);
			}else if(money_edit.hasFocus()){
				mLogic.onInputMoney(str,money_edit);
			}else if(notice_edit.hasFocus()){
				mLogic.onInputNotice(str,notice_edit);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onDate(String tag, int Year, int Month, int Day) {
			// The three values go unchanged into Calendar.set in the logic, where the month is
			// zero-based. The menu is then closed.
			mLogic.onDate(Year, Month, Day);
			mDatePickerMenu.dismissMenu();
		}
	}

}
