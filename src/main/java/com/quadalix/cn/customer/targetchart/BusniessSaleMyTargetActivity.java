/*
 * Shows one year's sales targets as twelve month fields with quarter and year totals, and lets
 * them be edited and saved. BusniessSaleMyTargetLogic holds the data and calls back into the
 * protected onShow, onSetMenu and progress methods, while the activity keeps only views and the
 * edit flag. A single listener class handles clicks, touches, the progress dialog and the year
 * picker. A separate instance of it is attached to each month field, and turns that field's text
 * changes into onInputTargetMonth calls with month 1 to 12. isStatusEdit switches between
 * read-only and editable, and updateUIStatus applies it from a start index.
 */
package com.quadalix.cn.customer.targetchart;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.OnePickerMenu;
import com.quadalix.oa.R;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class BusniessSaleMyTargetActivity extends MyActivity{

	public final static String YEAR_STRING = "Year";
	public final static String MONEY_STRING = "moneyArr";
	public static final int resultCode = 10101;
	
	private BusniessSaleMyTargetLogic mLogic;
	
	private TextView target_year_label;
	private TextView target_year_text;
	private TextView target_quarter_1_text;
	private TextView target_quarter_2_text;
	private TextView target_quarter_3_text;
	private TextView target_quarter_4_text;
	
	private TextView edit_text;
	private EditText[] target_edit_arr;    //记录12个EditText变量的引用
	private TextView[] unit_text_arr;
	
	private OnePickerMenu mOnePickerMenu;
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * 3dp converted to pixels; a read-only unit label gets this right padding in place of the
	 * arrow drawable.
	 */
	private int paddingRight;  
	
	private boolean isStatusEdit;  //是否是编辑状态
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_sale_mytarget);
		
		init();
	}
	
	@Override
	protected void onDestroy() {
		// The logic's receiver is removed before the activity is torn down; mLogic always exists
		// here because init creates it in onCreate.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		
		TextView title_text = (TextView) findViewById(R.id.title_text);
		edit_text = (TextView) findViewById(R.id.edit_text);
		
		target_year_label = (TextView) findViewById(R.id.target_year_label);
		target_year_text = (TextView) findViewById(R.id.target_year_text);
		target_quarter_1_text = (TextView) findViewById(R.id.target_quarter_1_text);
		target_quarter_2_text = (TextView) findViewById(R.id.target_quarter_2_text);
		target_quarter_3_text = (TextView) findViewById(R.id.target_quarter_3_text);
		target_quarter_4_text = (TextView) findViewById(R.id.target_quarter_4_text);
		
		//初始化12个EditText对象
		EditText target_month_1_edit = (EditText) findViewById(R.id.target_month_1_edit);
		EditText target_month_2_edit = (EditText) findViewById(R.id.target_month_2_edit);
		EditText target_month_3_edit = (EditText) findViewById(R.id.target_month_3_edit);
		EditText target_month_4_edit = (EditText) findViewById(R.id.target_month_4_edit);
		EditText target_month_5_edit = (EditText) findViewById(R.id.target_month_5_edit);
		EditText target_month_6_edit = (EditText) findViewById(R.id.target_month_6_edit);
		EditText target_month_7_edit = (EditText) findViewById(R.id.target_month_7_edit);
		EditText target_month_8_edit = (EditText) findViewById(R.id.target_month_8_edit);
		EditText target_month_9_edit = (EditText) findViewById(R.id.target_month_9_edit);
		EditText target_month_10_edit = (EditText) findViewById(R.id.target_month_10_edit);
		EditText target_month_11_edit = (EditText) findViewById(R.id.target_month_11_edit);
		EditText target_month_12_edit = (EditText) findViewById(R.id.target_month_12_edit);
		
		target_edit_arr = new EditText[]{
				target_month_1_edit,target_month_2_edit,target_month_3_edit,
				target_month_4_edit,target_month_5_edit,target_month_6_edit,
				target_month_7_edit,target_month_8_edit,target_month_9_edit,
				target_month_10_edit,target_month_11_edit,target_month_12_edit,
		};
		
		unit_text_arr = new TextView[]{
				(TextView)findViewById(R.id.money_unit_1_text),
				(TextView)findViewById(R.id.money_unit_2_text),
				(TextView)findViewById(R.id.money_unit_3_text),
				(TextView)findViewById(R.id.money_unit_4_text),
				(TextView)findViewById(R.id.money_unit_5_text),
				(TextView)findViewById(R.id.money_unit_6_text),
				(TextView)findViewById(R.id.money_unit_7_text),
				(TextView)findViewById(R.id.money_unit_8_text),
				(TextView)findViewById(R.id.money_unit_9_text),
				(TextView)findViewById(R.id.money_unit_10_text),
				(TextView)findViewById(R.id.money_unit_11_text),
				(TextView)findViewById(R.id.money_unit_12_text),
		};
		
		BusniessSaleMyTargetListener listener = new BusniessSaleMyTargetListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		title_text.setOnClickListener(listener);
		edit_text.setOnClickListener(listener);
		
		// The shared listener blocks touches, while each field gets its own watcher that remembers
		// which field it watches.
		for(int i = 0;i < target_edit_arr.length;i++)
		{
			target_edit_arr[i].setOnTouchListener(listener);
			target_edit_arr[i].addTextChangedListener(new BusniessSaleMyTargetListener(target_edit_arr[i]));
		}
		
		// Order matters: mLogic must exist before the picker reads getSale_year, and paddingRight
		// must be set before updateUIStatus uses it; initData may call the onShow methods, which
		// need the views found above.
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new BusniessSaleMyTargetLogic(this);
		mOnePickerMenu = new OnePickerMenu(this,mLogic.getSale_year(),"",listener);
		
		paddingRight = new PictureLogic().dip2px(this, 3);
		
		mLogic.initData();
		
		// isStatusEdit starts false, so every month field begins read-only.
		updateUIStatus(12);
	}
	
	protected void onShowFirstQuarter(String target)
	{
		target_quarter_1_text.setText(target);
	}
	
	protected void onShowSecondQuarter(String target)
	{
		target_quarter_2_text.setText(target);
	}
	
	protected void onShowThirdQuarter(String target)
	{
		target_quarter_3_text.setText(target);
	}
	
	protected void onShowFourthQuarter(String target)
	{
		target_quarter_4_text.setText(target);
	}
	
	protected void onShowYearQuarter(String target)
	{
		target_year_text.setText(target);
	}
	
	protected void onShowTargetMonth(int month,String target)
	{
		// month is 1-based, so month 1 maps to index 0 and a month outside 1 to 12 throws; the
		// cursor is then moved to the end of the new text.
		target_edit_arr[month-1].setText(target);
		target_edit_arr[month-1].setSelection(target_edit_arr[month-1].getText().length());   //设置光标到最后
	}
	
	protected void onShowTitleSift(String year)
	{
		target_year_label.setText(getString(R.string.crm_business_sale_target_year,year));
		// When getUpdateIndex is 12 or more no month can be edited, so the edit button is hidden.
		if(!(mLogic.getUpdateIndex() < 12))
		{
			edit_text.setVisibility(View.INVISIBLE);
		}else
		{
			edit_text.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onSetMenu(int index)
	{
		mOnePickerMenu.onSetMenu(R.string.crm_business_sale_year,index);
	}
	
	//编辑状态下从start开始的月份可输入,其余月份只读
	private void updateUIStatus(int start)
	{
		// Example: with start 5, indices 5 to 11 (months 6 to 12) take input and months 1 to 5
		// stay read-only.
		if(isStatusEdit)
		{
			edit_text.setText(R.string.save_text);
			for(int i = 0;i < target_edit_arr.length;++i)
			{
				if(start <= i)
				{
					allowInput(target_edit_arr[i], unit_text_arr[i]);
				}else
				{
					limiltInput(target_edit_arr[i], unit_text_arr[i]);
				}
			}
		} else
		{
			edit_text.setText(R.string.edit_text);
			for(int i = 0;i < target_edit_arr.length;++i)
			{
				limiltInput(target_edit_arr[i], unit_text_arr[i]);
			}
		}
	}
	
	private void limiltInput(EditText et,TextView tv)
	{
	   // Hiding the cursor and blocking touch focus, together with onTouch consuming events, keeps
	   // the field from being edited.
	   et.setCursorVisible(false);
	   et.setFocusableInTouchMode(false);
	   tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	   tv.setPadding(0, 0, paddingRight, 0);
	}
	
	private void allowInput(EditText et,TextView tv)
	{
	   et.setCursorVisible(true);
	   et.setFocusableInTouchMode(true);
	   tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
	   tv.setPadding(0, 0, 0, 0);
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.get_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
	
	//统一的隐藏键盘逻辑
	private void hideKeyBroad()
	{
		AndroidSystem.getIntent().onHideInputKeyboard(this, edit_text);
	}
	
	protected void onSaveStatus()
	{
		// Flips the flag and redraws with start 12; leaving edit mode makes every field read-only,
		// and entering edit mode through this call would also leave every field locked.
		isStatusEdit = !isStatusEdit;
		updateUIStatus(12);
	}
	
	private class BusniessSaleMyTargetListener implements View.OnClickListener,View.OnTouchListener,TextWatcher,
	                         ProgressDialog.CancelListener,OnePickerMenu.OnDateTimeListener{
		
		private EditText target_edit;
		
		public BusniessSaleMyTargetListener(){}
		
		public BusniessSaleMyTargetListener(EditText target_edit)
		{
			this.target_edit = target_edit;
		}

		@Override
		public void onClick(View v) {
			
			// The keyboard is hidden on every click, whatever was tapped.
			hideKeyBroad();
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.edit_text:
				if(isStatusEdit)  //处于编辑状态,保存逻辑
				{
					// The flag is not flipped here; it stays set until onSaveStatus toggles it.
					mLogic.onSave();
				}else				//准备开始编辑状态
				{
					isStatusEdit = !isStatusEdit;    //取反操作
					
					updateUIStatus(mLogic.getUpdateIndex());
				}
				break;
			case R.id.title_text:
				if(!isStatusEdit)    //不处于可编辑状态
				{
					// The year picker opens only outside edit mode.
					mOnePickerMenu.onShowMenu();
				}
				break;

			default:
				break;
			}
		}

		//非编辑状态时拦截触摸事件
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// Returning true consumes the touch, so a read-only field never gets focus; in edit
			// mode the EditText handles it as usual.
			return !isStatusEdit;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			// Finds which month this watcher's field is by a linear search. It also fires when
			// onShowTargetMonth sets text from code, so onInputTargetMonth receives displayed
			// values as well as typed ones.
			final String str  = s.toString();
			for(int i = 0;i < target_edit_arr.length;++i)
			{
				if(target_edit_arr[i] == target_edit)
				{
					mLogic.onInputTargetMonth(i+1, str, target_edit);
					break;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
		
		//ProgressDialog onCancel的动作  
		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onDate(String tag, int index) {
			// The picker's chosen index goes to the logic, which changes the year shown.
			mLogic.onDate(index);
		}
		
	}

}
