/*
 * Shows a sales funnel table with six step rows and a totals row, each holding a count and an
 * amount, plus a projected profit, filtered by year, month and, for managers, a title filter. The
 * activity only binds views and forwards input: SaleFunnelLogic supplies menu lists and current
 * selections, handles choices, and pushes results back through the onShow methods. In init, mLogic
 * must exist before the menus are built, because their lists come from it, and mLogic.initData
 * runs last, once every view it may fill is bound. A single inner listener handles clicks, dialog
 * cancel and menu events, telling the menus apart by their tag strings.
 */
package com.quadalix.cn.customer.business.funnel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.oa.R;

public class SaleFunnelActivity extends MyActivity {
	
	private SaleFunnelLogic mLogic;
	
	private MenuSift titleMenu,yearMenu,monthMenu;
	private ImageView year_img, month_img;
	
	private TextView year_text,month_text;
	private TextView title_text, pre_profit_text;
	private TextView[] numTextArr;
	private TextView[] moneyTextArr;
	
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_funnel);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is passed on to the logic after the framework has handled it.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The logic's receiver is released before super.onDestroy, while the activity is still a
		// usable context.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		title_text = (TextView)findViewById(R.id.title_text);
		ImageView title_img = (ImageView)findViewById(R.id.title_img);
		
		ImageView bg_image = (ImageView)findViewById(R.id.bg_image);
		year_text = (TextView)findViewById(R.id.year_text);
		year_img = (ImageView)findViewById(R.id.year_image);
		month_text = (TextView)findViewById(R.id.month_text);
		month_img = (ImageView)findViewById(R.id.month_image);
		pre_profit_text = (TextView)findViewById(R.id.target_pre_profit_text);
		
		LinearLayout title_layout = (LinearLayout) findViewById(R.id.list_item_title);
		// This local shadows the title_text field; it is the header row's cell, while the field
		// bound above is the screen title set by onShowTitle.
		TextView title_text = (TextView)title_layout.findViewById(R.id.title_text);
		TextView title_text_1 = (TextView)title_layout.findViewById(R.id.title_text_1);
		TextView title_text_2 = (TextView)title_layout.findViewById(R.id.title_text_2);
		title_text.setText(R.string.crm_business_progess_title);
		title_text_1.setText("跟单数");
		title_text_2.setText("金额");
		title_text_2.setVisibility(View.VISIBLE);
		title_layout.setBackgroundColor(getResources().getColor(R.color.item_bg_d1d6dc));
		
		// Seven rows: indices 0 to 5 are the steps filled by onShowStep_1 to onShowStep_6, and
		// index 6 is the totals row filled by onShowTotal.
		View[] step_views = new View[]{findViewById(R.id.list_item_1), findViewById(R.id.list_item_2), findViewById(R.id.list_item_3),
			findViewById(R.id.list_item_4), findViewById(R.id.list_item_5), findViewById(R.id.list_item_6), findViewById(R.id.list_item_7)};
		// Only the first six labels are used, so this array needs at least six entries.
		String[] stepStrArr = getResources().getStringArray(R.array.sale_chance_level);
		numTextArr = new TextView[step_views.length];
		moneyTextArr = new TextView[step_views.length];
		for(int i = 0; i<step_views.length; i++){
			// Rows alternate backgrounds: even indices white, odd indices shaded.
			if(i % 2 ==0 ){
				step_views[i].setBackgroundColor(getResources().getColor(R.color.white));
			}else {
				step_views[i].setBackgroundColor(getResources().getColor(R.color.item_bg_e9ecf1));
			}
			TextView stepText = (TextView)step_views[i].findViewById(R.id.data_text_1);
			// The last row gets a fixed literal label instead of an array entry.
			if(i != (step_views.length - 1)){
				stepText.setText(stepStrArr[i]);
			}else {
				stepText.setText("总计");
			}
			numTextArr[i] = (TextView)step_views[i].findViewById(R.id.data_text_2);
			moneyTextArr[i] = (TextView)step_views[i].findViewById(R.id.data_text_3);
			moneyTextArr[i].setVisibility(View.VISIBLE);
		}
		
		SaleFunnelListener listener = new SaleFunnelListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		
		findViewById(R.id.year_layout).setOnClickListener(listener);
		findViewById(R.id.month_layout).setOnClickListener(listener);
		
		mLogic = new SaleFunnelLogic(this);
		
		mProgressDialog = new ProgressDialog(this, listener);
		
		// The tags "yearMenu", "monthMenu" and "titleMenu" are what the listener matches on, so
		// they must stay in step with the strings checked there.
		yearMenu = new MenuSift(this,findViewById(R.id.top_layout2), bg_image, year_img, mLogic.getSale_year(), listener, "yearMenu", null);
		monthMenu = new MenuSift(this,findViewById(R.id.top_layout2), bg_image, month_img, mLogic.getSale_month(), listener, "monthMenu", null);
		
		// Only the title menu gets a search list; the year and month menus pass null.
		titleMenu = new MenuSift(this, findViewById(R.id.top_layout), bg_image, title_img,
				mLogic.getTitleFilter(), listener, "titleMenu", mLogic.getTitleFilterSearch());
		// Non-managers get no arrow and no click handler on title_layout, so titleMenu is built
		// but cannot be opened from this screen.
		if(mLogic.judgeIsManager()){
			title_img.setVisibility(View.VISIBLE);
			findViewById(R.id.title_layout).setOnClickListener(listener);
		}else {
			title_img.setVisibility(View.GONE);
		}
		
		mLogic.initData();
	}
	
	protected void onShowTitle(String title){
		this.title_text.setText(title);
	}
	
	/**
	 * Step n is shown in row n - 1, so step 1 goes to row 0.
	 */
	protected void onShowStep_1(int num, String money){
		numTextArr[0].setText(num+"");
		moneyTextArr[0].setText(money);
	}
	
	protected void onShowStep_2(int num, String money){
		numTextArr[1].setText(num+"");
		moneyTextArr[1].setText(money);
	}
	
	protected void onShowStep_3(int num, String money){
		numTextArr[2].setText(num+"");
		moneyTextArr[2].setText(money);
	}
	
	protected void onShowStep_4(int num, String money){
		numTextArr[3].setText(num+"");
		moneyTextArr[3].setText(money);
	}
	
	protected void onShowStep_5(int num, String money){
		numTextArr[4].setText(num+"");
		moneyTextArr[4].setText(money);
	}
	
	protected void onShowStep_6(int num, String money){
		numTextArr[5].setText(num+"");
		moneyTextArr[5].setText(money);
	}
	
	protected void onShowTotal(int num, String money){
		numTextArr[6].setText(num+"");
		moneyTextArr[6].setText(money);
	}
	
	protected void onShowProfit(String money){
		pre_profit_text.setText(money);
	}
	
	protected void onShowYear(String year){
		this.year_text.setText(year);
	}
	
	protected void onShowMonth(String month){
		this.month_text.setText(month);
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.get_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	/**
	 * One object serves as click handler, dialog cancel callback and menu listener for the whole
	 * screen.
	 */
	private class SaleFunnelListener implements View.OnClickListener, ProgressDialog.CancelListener, OnMenuSiftListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.year_layout:
				// Each menu opens at the index the logic holds as current; the title menu uses the
				// logic's screen type as that index.
				yearMenu.showMenu(mLogic.getYearIdx());
				break;
			case R.id.month_layout:
				monthMenu.showMenu(mLogic.getMonthIdx());
				break;
			case R.id.title_layout:
				titleMenu.showMenu(mLogic.getScreenType());
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {
			// Opening or closing turns the year or month label and arrow blue or gray; the title
			// menu gets no styling.
			if(menuTag.equals("yearMenu")){
				year_text.setTextColor(getResources().getColor(R.color.text_129cff));
				year_img.setImageResource(R.drawable.triangle_blue);
			}else if (menuTag.equals("monthMenu")) {
				month_text.setTextColor(getResources().getColor(R.color.text_129cff));
				month_img.setImageResource(R.drawable.triangle_blue);
			}
		}

		@Override
		public void OnSiftMenuClose(String menuTag) {
			if(menuTag.equals("yearMenu")){
				year_text.setTextColor(getResources().getColor(R.color.text_787878));
				year_img.setImageResource(R.drawable.triangle_gray);
			}else if (menuTag.equals("monthMenu")) {
				month_text.setTextColor(getResources().getColor(R.color.text_787878));
				month_img.setImageResource(R.drawable.triangle_gray);
			}
		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int index) {
			if(menuTag.equals("yearMenu")){
				mLogic.onDateYear(index);
			}else if (menuTag.equals("monthMenu")) {
				mLogic.onDateMonth(index);
			}else if (menuTag.equals("titleMenu")) {
				mLogic.onSiftTitle(index);
			}
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
			mLogic.onSiftTitleSearch(index);
		}
		
	}

}
