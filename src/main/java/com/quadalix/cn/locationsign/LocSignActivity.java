/*
 * Lists location sign records in an expandable tree view, with year, month and user filters.
 * LocSignLogic owns the data and the filter state, and the activity only shows what it is told
 * through onShowYear, onShowMonth, onShowName, onNotifyDataSetChanged and the progress dialog
 * methods. LocationSignListener handles clicks, the open, close and select events of the sift
 * menus, and dialog cancels, passing each choice on to the logic. In init the logic is created
 * before the menus, which need its year and month arrays, and mLogic.init() runs last, after every
 * view exists.
 */
package com.quadalix.cn.locationsign;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.oa.R;
import com.quadalix.view.IphoneTreeView;

public class LocSignActivity extends MyActivity {
	
	private IphoneTreeView listView;
	
	private TextView name_text;
	private TextView year_text;
	private TextView month_text;
	private TextView no_ret_text;
	
	private ImageView month_img;
	private ImageView year_img;
	
	private LocSignLogic mLogic;
	private LocSignAdapter adapter;
	private ProgressDialog mProgressDialog;
	
	private MenuSift yearMenu;
	private MenuSift monthMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_sign);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All results go straight to the logic, with no call to super.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The back key finishes the activity and returns false; other keys use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isQuit = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finish();
		} else {
			isQuit = super.onKeyDown(keyCode, event);
		}
	    return isQuit;
	}
	
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		adapter.onDestroy();
		super.onDestroy();
	}
	
	@Override  
    public void onWindowFocusChanged(boolean hasFocus) {  
	    // Focus changes go only to the adapter.
	    adapter.onWindowFocusChanged(hasFocus);
    }
	
	private void init(){
		
		year_text = (TextView) findViewById(R.id.year_text);
		year_img = (ImageView) findViewById(R.id.year_image);
		
		month_text = (TextView) findViewById(R.id.month_text);
		month_img = (ImageView) findViewById(R.id.month_image);
		
		name_text = (TextView) findViewById(R.id.name_text);
		listView = (IphoneTreeView) findViewById(R.id.listView);
		
		LinearLayout top_layout = (LinearLayout) findViewById(R.id.top_layout);
		ImageView bg_image = (ImageView) findViewById(R.id.bg_image);
		
		no_ret_text = (TextView) findViewById(R.id.no_ret_text);
		
		// A ColorDrawable of 0 is transparent, so tapped rows show no highlight.
		listView.setSelector(new ColorDrawable(0));
		// Date header view given to the tree view.
		listView.setTitleView(View.inflate(this, R.layout.list_item_location_sign_date, null));
		// A null indicator hides the default expand arrow on groups.
		listView.setGroupIndicator(null);
		// Created before the menus, because their item lists come from getYearArr and getMonthArr.
		mLogic = new LocSignLogic(this);
		adapter = new LocSignAdapter(this, listView);
		listView.setAdapter(adapter);
		LocationSignListener listener = new LocationSignListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		
		findViewById(R.id.year_layout).setOnClickListener(listener);
		findViewById(R.id.month_layout).setOnClickListener(listener);
		findViewById(R.id.name_layout).setOnClickListener(listener);
		
		yearMenu = new MenuSift(this, top_layout, bg_image, year_img, 
				mLogic.getYearArr(), listener, "yearMenu", null);
		
		monthMenu = new MenuSift(this, top_layout, bg_image, month_img, 
				mLogic.getMonthArr(), listener, "monthMenu", null);
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic.init();
	}
	
	protected void onShowYear(String year){
		year_text.setText(year);
	};
	protected void onShowMonth(String month){
		month_text.setText(month);
	};
	protected void onShowName(String name){
		name_text.setText(name);
	};
	
	protected LocSignData getSignData(){
		return mLogic.getSignData();
	}
	
	/**
	 * Rebuilds the adapter's data before notifying it, then shows the no-results text only when
	 * there are no groups.
	 */
	protected void onNotifyDataSetChanged(){
		adapter.onSetDate();
		adapter.notifyDataSetChanged();
		if(adapter.getGroupCount() > 0){
			no_ret_text.setVisibility(View.GONE);
		} else {
			no_ret_text.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.get_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	class LocationSignListener implements View.OnClickListener, OnMenuSiftListener, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.create_text:
				mLogic.onCreateLocSign();
				break;
			case R.id.year_layout:
				// Opens the menu with the logic's current year index.
				yearMenu.showMenu(mLogic.getYearIdx());
				break;
			case R.id.month_layout:
				monthMenu.showMenu(mLogic.getMonthIdx());
				break;
			case R.id.name_layout:
				mLogic.onSignUser();
				break;
			}
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {
			// The tags match the strings passed to the MenuSift constructors in init; opening a
			// menu turns its label and arrow blue.
			if (menuTag.equals("yearMenu")) {
				year_text.setTextColor(getResources().getColor(R.color.text_129cff));
				year_img.setImageResource(R.drawable.triangle_blue);
			} else if (menuTag.equals("monthMenu")) {
				month_text.setTextColor(getResources().getColor(R.color.text_129cff));
				month_img.setImageResource(R.drawable.triangle_blue);
			} 
		}

		@Override
		public void OnSiftMenuClose(String menuTag) {
			// Closing a menu turns its label and arrow back to gray.
			if (menuTag.equals("yearMenu")) {
				year_text.setTextColor(getResources().getColor(R.color.text_787878));
				year_img.setImageResource(R.drawable.triangle_gray);
			} else if (menuTag.equals("monthMenu")) {
				month_text.setTextColor(getResources().getColor(R.color.text_787878));
				month_img.setImageResource(R.drawable.triangle_gray);
			} 
		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int index) {
			if(menuTag.equals("yearMenu")){
				// The chosen index goes to the logic, which owns the filter and the reload.
				mLogic.onDateYear(index);
			} else if(menuTag.equals("monthMenu")){
				mLogic.onDateMonth(index);
			}
		}

		/**
		 * Search selections are not used on this screen.
		 */
		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
			
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		} 
		
	}
}
