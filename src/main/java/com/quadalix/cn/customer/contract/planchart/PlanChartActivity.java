/*
 * Drives a chart screen of repay amounts that can be filtered by year, month and title menus,
 * keeping all data and selection state in PlanChartLogic. init wires the views, builds the logic,
 * the three MenuSift menus and the adapter, then loads the data and asks for the list. One inner
 * listener handles button clicks, progress-dialog cancels and every menu callback, telling them
 * apart by view id or menu tag. The protected onShow…, onNotifyDataSetChanged and progress-dialog
 * methods are hooks for updating the title, year, month, list and dialog from outside the
 * activity.
 */
package com.quadalix.cn.customer.contract.planchart;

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

public class PlanChartActivity extends MyActivity{

	private MenuSift monthMenu, yearMenu;
	private MenuSift titleMenu;
	private ProgressDialog mProgressDialog;
	private ImageView year_image;
	private ImageView month_image;
	private TextView year_text;
	private TextView month_text;
	private TextView title_text;
	private ListView listView;

	private PlanChartLogic mLogic;
	private PlanChartAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_planchart);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mLogic is created in init during onCreate, so results are forwarded only after the logic
		// exists.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The logic unregisters its receiver before the activity's own teardown runs.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		title_text = (TextView)findViewById(R.id.title_text);
		ImageView title_image = (ImageView)findViewById(R.id.title_image);
		ImageView bg_image = (ImageView)findViewById(R.id.bg_image);
		year_text = (TextView)findViewById(R.id.year_text);
		year_image = (ImageView)findViewById(R.id.year_image);
		month_text = (TextView)findViewById(R.id.month_text);
		month_image = (ImageView)findViewById(R.id.month_image);
		listView = (ListView)findViewById(R.id.listView);
		// A transparent selector stops list rows from showing a highlight when pressed.
		listView.setSelector(new ColorDrawable(0));
		PlanChartListener listener = new PlanChartListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.year_layout).setOnClickListener(listener);
		findViewById(R.id.month_layout).setOnClickListener(listener);
		// The listener also serves as the dialog's CancelListener, so a cancel goes to
		// PlanChartListener.onCancel.
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new PlanChartLogic(this);
		// The title menu opens only when isCrmManage is true; otherwise title_layout gets no click
		// listener and its arrow is hidden.
		if(mLogic.isCrmManage()){
			findViewById(R.id.title_layout).setOnClickListener(listener);
			title_image.setVisibility(View.VISIBLE);
		}else{
			title_image.setVisibility(View.GONE);
		}
		// Each menu carries a tag string that the listener compares in its callbacks, so these
		// strings must match the ones checked there exactly.
		yearMenu = new MenuSift(this, findViewById(R.id.top_layout), bg_image, 
				year_image, mLogic.getYearArr(), listener, "yearMenu", null);
		monthMenu = new MenuSift(this, findViewById(R.id.top_layout), bg_image, 
				month_image, mLogic.getMonthArr(), listener, "monthMenu", null);
		// Unlike the date menus, the title menu anchors on title_fill_layout and receives extra
		// search entries from the logic.
		titleMenu = new MenuSift(this, findViewById(R.id.title_fill_layout), bg_image, 
				title_image, mLogic.getTitleSift(), listener, "titleMenu", mLogic.getTitleSearch());

		// The adapter reads chart data from mLogic on every call, so initData runs before the
		// adapter is attached to the list.
		adapter = new PlanChartAdapter(this, mLogic);
		mLogic.initData();
		listView.setAdapter(adapter);
		mLogic.getSaleRepayList();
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
		mProgressDialog.showDialog("", R.string.get_processing_prompt);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}

	class PlanChartListener implements View.OnClickListener, ProgressDialog.CancelListener, OnMenuSiftListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.title_layout:
				// Each menu opens with the logic's current index for that menu.
				titleMenu.showMenu(mLogic.getScreenType());
				break;
			case R.id.year_layout:
				yearMenu.showMenu(mLogic.getYearIdx());
				break;
			case R.id.month_layout:
				monthMenu.showMenu(mLogic.getMonthIdx());
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {
			// Only the year and month headers change colour; the title menu's tag matches neither
			// branch and leaves the header as it is.
			if(menuTag.equals("yearMenu")){
				year_text.setTextColor(getResources().getColor(R.color.text_129cff));
				year_image.setImageResource(R.drawable.triangle_blue);
			}else if(menuTag.equals("monthMenu")){
				month_text.setTextColor(getResources().getColor(R.color.text_129cff));
				month_image.setImageResource(R.drawable.triangle_blue);
			}
		}

		@Override
		public void OnSiftMenuClose(String menuTag) {
			if(menuTag.equals("yearMenu")){
				year_text.setTextColor(getResources().getColor(R.color.text_787878));
				year_image.setImageResource(R.drawable.triangle_gray);
			}else if(menuTag.equals("monthMenu")){
				month_text.setTextColor(getResources().getColor(R.color.text_787878));
				month_image.setImageResource(R.drawable.triangle_gray);
			}
		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int index) {
			// A selected index is passed straight to the logic method that matches the menu's tag.
			if(menuTag.equals("yearMenu")){
				mLogic.onDateYear(index);
			}else if(menuTag.equals("monthMenu")){
				mLogic.onDateMonth(index);
			}else if(menuTag.equals("titleMenu")){
				mLogic.onSiftTitle(index);
			}
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
			// The tag is not checked here: every search selection goes to the title search
			// handler.
			mLogic.onSiftTitleSearch(index);
		}
	}
}
