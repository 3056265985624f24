/*
 * Shows a list-based target chart with title, year and month filter menus. The data and the
 * current choices come from TargetChartLogic, and the activity displays what the logic sends
 * through its onShow... methods. init builds the logic before the adapter and the menus, because
 * both take their data from it, and calls initData last. A single inner listener handles clicks,
 * progress-dialog cancels and menu events, and sends menu choices back to the logic according to
 * each menu's tag.
 */
package com.quadalix.cn.customer.targetchart;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.oa.R;

public class TargetChartActivity extends MyActivity{

	public static final int requestCode = 0xfb01;
	public static final int resultCode = 0xfb02;	
		
	private TargetChartLogic mLogic;
	private TargetChartAdapter adapter;
	
	private ProgressDialog mProgressDialog;
	private MenuSift yearMenu;
	private MenuSift monthMenu;
	private MenuSift titleMenu;
	
	private TextView year_text,month_text,title_text;
	private ImageView year_img, month_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crm_sale_targetchart);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result on to the logic without checking the codes here.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Calls the logic's onUnRegisterReceiver before super.onDestroy.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		
		ImageView title_img = (ImageView) findViewById(R.id.title_img);
		ImageView bg_image = (ImageView) findViewById(R.id.bg_image);
		
		year_text = (TextView) findViewById(R.id.year_text);
		year_img = (ImageView) findViewById(R.id.year_image);
		
		month_text = (TextView) findViewById(R.id.month_text);
		month_img = (ImageView) findViewById(R.id.month_image);
		
		ListView listView = (ListView) findViewById(R.id.listView);
		// A selector of colour 0 is transparent, so tapped rows show no highlight.
		listView.setSelector(new ColorDrawable(0));
		
		TargetChartListener listener = new TargetChartListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.year_layout).setOnClickListener(listener);
		findViewById(R.id.month_layout).setOnClickListener(listener);
		// The listener is passed to the dialog so that cancelling it reaches onCancel.
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new TargetChartLogic(this);
		
		adapter = new TargetChartAdapter(this, mLogic);
		listView.setAdapter(adapter);
		
		// The year and month menus share the same anchor and background view. The tag strings
		// "yearMenu" and "monthMenu" are how the listener tells them apart.
		yearMenu = new MenuSift(this, findViewById(R.id.top_layout2), bg_image, year_img, mLogic.getYearArr(), listener, "yearMenu", null);
		monthMenu = new MenuSift(this, findViewById(R.id.top_layout2), bg_image, month_img, mLogic.getMonthArr(), listener, "monthMenu", null);
		// Only the title menu takes a second list from the logic, used for search selections.
		titleMenu = new MenuSift(this, findViewById(R.id.top_layout), bg_image, title_img, mLogic.getTitleFilter(), 
				listener, "titleMenu", mLogic.getTitleFilterSearch());
		
		// The title click listener is attached only when isCrmManage is true; otherwise the title
		// menu can never be opened.
		if (mLogic.isCrmManage()) {
			title_img.setVisibility(View.VISIBLE);
			findViewById(R.id.title_layout).setOnClickListener(listener);
		}else {
			title_img.setVisibility(View.GONE);
		}
		
		// Runs last, once every view, the adapter and the menus are set up.
		mLogic.initData();
	}
	
	protected void onShowTitle(String title){
		title_text.setText(title);
	}
	
	protected void onShowYear(String year){
		year_text.setText(year);
	}
	
	protected void onShowMonth(String month){
		month_text.setText(month);
	}
	
	protected void onNotifyDataSetChanged(){
		adapter.notifyDataSetChanged();
	}
	
	protected void onShowProgressDialog(){
		// The dialog has an empty title and the standard processing message.
		mProgressDialog.showDialog("", R.string.get_processing_prompt);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
	
	/**
	 * One object serves as click listener, dialog cancel listener and menu listener, and it
	 * reaches the activity's fields directly as an inner class.
	 */
	class TargetChartListener implements View.OnClickListener, ProgressDialog.CancelListener, OnMenuSiftListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
				
			case R.id.title_layout:
				// Each menu opens with a value read from the logic at click time, not with a value
				// kept in the activity.
				titleMenu.showMenu(mLogic.getScreenType());
				break;
				 
			case R.id.year_layout:
				yearMenu.showMenu(mLogic.getYearIdx());
				break;

			case R.id.month_layout:
				monthMenu.showMenu(mLogic.getMonthIdx());
				break;
				
			default:
				break;
			}
		}
		
		@Override
		public void onCancel(String tag) {
			// Closes the dialog whatever the tag is.
			mProgressDialog.cancelDialog();
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {
			// Only the year and month headers change colour and arrow on open and close; the title
			// menu changes neither.
			if (menuTag.equals("yearMenu")) {
				year_text.setTextColor(getResources().getColor(R.color.text_129cff));
				year_img.setImageResource(R.drawable.triangle_blue);
			}else if (menuTag.equals("monthMenu")) {
				month_text.setTextColor(getResources().getColor(R.color.text_129cff));
				month_img.setImageResource(R.drawable.triangle_blue);
			}
		}

		@Override
		public void OnSiftMenuClose(String menuTag) {
			if (menuTag.equals("yearMenu")) {
				year_text.setTextColor(getResources().getColor(R.color.text_787878));
				year_img.setImageResource(R.drawable.triangle_gray);
			}else if (menuTag.equals("monthMenu")) {
				month_text.setTextColor(getResources().getColor(R.color.text_787878));
				month_img.setImageResource(R.drawable.triangle_gray);
			}
		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int index) {
			// Menu choices are sent by tag, and an unknown tag does nothing.
			if (menuTag.equals("yearMenu")) {
				mLogic.onDateYear(index);
			}else if (menuTag.equals("monthMenu")) {
				mLogic.onDateMonth(index);
			}else if (menuTag.equals("titleMenu")) {
				mLogic.onSiftTitle(index);
			}
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
			// The tag is not checked, so every search choice goes to onSiftTitleSearch.
			mLogic.onSiftTitleSearch(index);
		}
		
	}
}
