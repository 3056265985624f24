/*
 * Screen for a history report table, with a fixed title row above a ListView of rows from
 * HistoryReportAdapter and year, month and node filters at the top. Data handling lives in
 * HistoryReportLogic. The activity owns the views, forwards clicks, menu picks and activity
 * results to the logic, and exposes the protected onShow, onNotifyDataSetChanged and
 * progress-dialog methods for the logic to call back. Every horizontal scroll view is tracked so
 * that scrolling one moves all the others. The logic's receiver is unregistered in onDestroy.
 */
package com.quadalix.cn.nb.history;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.oa.R;
import com.quadalix.view.CHScrollView;

import java.util.ArrayList;

public class HistoryReportActivity extends MyActivity {
	
	private TextView nb_info_title_text, nb_node_text;
	private TextView year_text, month_text;
	
	private ImageView year_image, month_image;
	
	private ListView data_list;
	private LinearLayout scroll_layout;
	
	private HistoryReportLogic mLogic;
	private HistoryReportAdapter mAdapter;
	private CHScrollView mTitleScrollView;
	private ProgressDialog mProgressDialog;
	private MenuSift year_menu;
	private MenuSift month_menu;
	
	/**
	 * Every CHScrollView that must scroll together. The title row's view is added first in init,
	 * and each newly inflated row view is appended by addCHScrollViews. Nothing is ever removed.
	 */
	private ArrayList<CHScrollView> mScrollViews = new ArrayList<CHScrollView>();
	/**
	 * The scroll view the user last touched. It is skipped during syncing so its own movement
	 * isn't fed back into it.
	 */
	private CHScrollView mTouchView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nb_report_history);
		
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	/**
	 * Order matters: mLogic must exist before the two menus, which take its year and month arrays,
	 * and before the adapter, which reads data through it. onInitData runs last, after the adapter
	 * is attached.
	 */
	private void init(){
		mTitleScrollView = (CHScrollView) findViewById(R.id.item_scroll_view);
		mScrollViews.add(mTitleScrollView);
		
		nb_info_title_text = (TextView) findViewById(R.id.nb_info_title_text);
		data_list = (ListView) findViewById(R.id.data_list);
		// A fully transparent selector hides the list's pressed-row highlight.
		data_list.setSelector(new ColorDrawable(0));
		scroll_layout = (LinearLayout)findViewById(R.id.scroll_layout);
		ImageView bg_image = (ImageView) findViewById(R.id.bg_image);
		
		year_text = (TextView)findViewById(R.id.nb_year_text);
		year_image = (ImageView)findViewById(R.id.nb_year_image);
		month_text = (TextView)findViewById(R.id.nb_month_text);
		month_image = (ImageView)findViewById(R.id.nb_month_image);
		nb_node_text = (TextView)findViewById(R.id.nb_node_text);
		
		HistoryReportListener listener = new HistoryReportListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.nb_report_daily_text).setOnClickListener(listener);
		findViewById(R.id.nb_year_layout).setOnClickListener(listener);
		findViewById(R.id.nb_month_layout).setOnClickListener(listener);
		findViewById(R.id.nb_node_layout).setOnClickListener(listener);
		mTitleScrollView.setOnCHScrollViewListener(listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new HistoryReportLogic(this);
		year_menu = new MenuSift(this, findViewById(R.id.top_layout), bg_image, year_image, mLogic.getYearArr(), listener, "yearMenu", null);
		month_menu = new MenuSift(this, findViewById(R.id.top_layout), bg_image, month_image, mLogic.getMonthArr(), listener, "monthMenu", null);
		
		TextView nb_title_text = (TextView)findViewById(R.id.nb_title_text);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nb_title_text.getLayoutParams();
		// Passes the fixed layout width of the left title cell so the logic can build the header
		// columns.
		mLogic.onShowTableTitle(scroll_layout, params.width);
		mAdapter = new HistoryReportAdapter(this, mLogic, listener);
		data_list.setAdapter(mAdapter);
		mLogic.onInitData();
	}
	
	protected void addCHScrollViews(final CHScrollView mScrollView) {
		// A newly inflated row starts at x 0. If the header is already scrolled, the row is moved
		// to the same offset, posted to the list so it runs after the current pass rather than on
		// a view not yet laid out.
		final int scrollX = mTitleScrollView.getScrollX();
		if (scrollX != 0) {
			data_list.post(new Runnable() {
				public void run() {
					mScrollView.scrollTo(scrollX, 0);
				}
			});
		}
		mScrollViews.add(mScrollView);
	}
	
	protected void onShowTitle(String dep_path) {
		nb_info_title_text.setText(dep_path);
	}
	
	protected void onShowNode(String node){
		// Names longer than 4 characters are cut to 4 plus "...", so a 6-character name shows as
		// its first 4 characters and three dots.
		if (node.length() > 4) {
			node = node.substring(0, 4) + "...";
		}
		nb_node_text.setText(node);
	}
	
	protected void onShowYear(String year){
		year_text.setText(year);
	}
	
	protected void onShowMonth(String month){
		month_text.setText(month);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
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
	
	class HistoryReportListener implements View.OnClickListener,
			CHScrollView.OnCHScrollChangedListener,
			ProgressDialog.CancelListener, OnMenuSiftListener{
		
		@Override
		public void onClick(View v) {
			// Only these five ids are wired to this listener in init; any other view falls through
			// to default and does nothing.
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.nb_node_layout:
				mLogic.onSetNode();
				break;
			case R.id.nb_year_layout:
				year_menu.showMenu(mLogic.getYearIdx());
				break;
			case R.id.nb_month_layout:
				month_menu.showMenu(mLogic.getMonthIdx());
				break;
			case R.id.nb_report_daily_text:
				mLogic.onGotDaily();
				break;
			default:
				break;
			}
		}

		@Override
		public void onCHScrollChanged(CHScrollView scroll_view, int l, int t, int oldl, int oldt) {
			// Copies the new offset to every registered view except mTouchView, the one being
			// dragged. The exclusion uses mTouchView, not the scroll_view argument.
			for (CHScrollView scrollView : mScrollViews) {
				if (mTouchView != scrollView) {
					scrollView.smoothScrollTo(l, t);
				}
			}
		}

		@Override
		public void onCHTouchEvent(CHScrollView scroll_view) {
			mTouchView = scroll_view;
		}
		
		@Override
		public CHScrollView getCHScrollView() {
			return mTouchView;
		}
		
		/**
		 * Closes the dialog whatever tag is passed.
		 */
		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
		
		/**
		 * The tags compared here must match the strings given when the menus were built in init.
		 * Opening turns the label blue with a blue arrow, and closing restores the gray pair.
		 */
		@Override
		public void OnSiftMenuOpen(String menuTag) {
			if (menuTag.equals("yearMenu")) {
				year_text.setTextColor(getResources().getColor(R.color.text_129cff));
				year_image.setImageResource(R.drawable.triangle_blue);
			}else if (menuTag.equals("monthMenu")) {
				month_text.setTextColor(getResources().getColor(R.color.text_129cff));
				month_image.setImageResource(R.drawable.triangle_blue);
			}
		}
		
		@Override
		public void OnSiftMenuClose(String menuTag) {
			if (menuTag.equals("yearMenu")) {
				year_text.setTextColor(getResources().getColor(R.color.text_787878));
				year_image.setImageResource(R.drawable.triangle_gray);
			}else if (menuTag.equals("monthMenu")) {
				month_text.setTextColor(getResources().getColor(R.color.text_787878));
				month_image.setImageResource(R.drawable.triangle_gray);
			}
		}
		
		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int idx) {
			
		}
		
		@Override
		public void OnSiftMenuSeletcted(String menuTag, int idx) {
			// The chosen index goes straight to the logic, which indexes the same year or month
			// arrays the menus were built from.
			if (menuTag.equals("yearMenu")) {
				mLogic.onSetYear(idx);
			}else if (menuTag.equals("monthMenu")) {
				mLogic.onSetMonth(idx);
			}
		}
	}
}
