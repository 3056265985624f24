/*
 * Shows the detail screen for one daily report entry, with header fields, a paged grid of report
 * columns and arrow buttons to move between pages. Lifecycle work is handed to
 * DailyReportInfoLogic, which calls back into the protected onShow… methods to fill the views. A
 * single inner listener object handles the back and arrow clicks, page changes and progress-dialog
 * cancels. The only state the listener and activity share is pager_index, which the arrows use to
 * pick the next page.
 */
package com.quadalix.cn.nb.daily;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import org.talbenor.logic.PictureLogic;

public class DailyReportInfoActivity extends MyActivity{
	
	private DailyReportInfoLogic mLogic;
	private DailyReportPagerAdapter mPagerAdapter;
	private ProgressDialog mProgressDialog;

	private TextView 
	nb_year_month_text,
	nb_day_text,
	nb_name_text,
	nb_state_text,
	nb_handle_text,
	nb_time_text;
	
	private ViewPager view_pager;
	private RelativeLayout data_layout;
	private ImageView form_left_image,form_right_image;
	
	
	/**
	 * Index of the page the ViewPager reports as selected. It starts at 0, matching the first
	 * page, and is updated only by onPageSelected.
	 */
	private int  pager_index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nb_daily_info);
		init();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in DailyReportInfoLogic.onInitData. Because of this,
		// onInitData must have run, which init() always does during onCreate.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();		
	}

	private void init(){
		nb_year_month_text = (TextView) findViewById(R.id.nb_year_month_text);
		nb_day_text = (TextView) findViewById(R.id.nb_day_text);
		nb_name_text = (TextView) findViewById(R.id.nb_name_text);
		nb_state_text = (TextView) findViewById(R.id.nb_state_text);
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		data_layout = (RelativeLayout) findViewById(R.id.data_layout);
		form_left_image = (ImageView) findViewById(R.id.form_left_image);
		form_right_image = (ImageView) findViewById(R.id.form_right_image);
		nb_handle_text = (TextView) findViewById(R.id.nb_handle_text);
		nb_time_text = (TextView) findViewById(R.id.nb_time_text);
	
		DailyReportInfoListener listener = new DailyReportInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		form_left_image.setOnClickListener(listener);
		form_right_image.setOnClickListener(listener);
		view_pager.setOnPageChangeListener(listener);
		
		// The listener is also the dialog's cancel callback, so cancelling only closes the dialog.
		// The request already sent still gets its reply handled.
		mProgressDialog = new ProgressDialog(this, listener);

		mLogic = new DailyReportInfoLogic(this);
		
		// The adapter gets the logic's child-view list while it is still empty. onInitView clears
		// and refills that same list once the server reply arrives.
		mPagerAdapter = new DailyReportPagerAdapter(mLogic.getChildViews());
		
		view_pager.setAdapter(mPagerAdapter);
		
		 // This runs last because it immediately calls back into the onShow… methods and the
		 // progress dialog, which need the views, the dialog and the logic above to exist.
		 mLogic.onInitData();
	}
	
	
	protected void onShowYearMonth(String date){
		nb_year_month_text.setText(date);
	}
	
	protected void onShowDay(String date){
		nb_day_text.setText(date);
	}
	
	protected void onShowName(String person){
		nb_name_text.setText(person);
	}
	
	protected void onShowState(String state){
		nb_state_text.setText(state);
	}
	protected void onShowHandle(String person){
		nb_handle_text.setText(person);
	}
	
	protected void onShowTime(String time){
		nb_time_text.setText(time);
	}
	
	/**
	 * Used by onInitView when a report has fewer than 3 columns. It swaps in a shorter background
	 * and sets the height to pl.dip2px(this, 124) instead of 236.
	 */
	protected void onShowMaxTwoColumn(){
		data_layout.setBackgroundResource(R.drawable.form_statistics_bg_2);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) data_layout.getLayoutParams();
		PictureLogic pl = new PictureLogic();
		params.height = pl.dip2px(this, 124);
		data_layout.setLayoutParams(params);
	}
	
	protected void onShowMaxColumn(){
		data_layout.setBackgroundResource(R.drawable.form_statistics_bg_1);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) data_layout.getLayoutParams();
		PictureLogic pl = new PictureLogic();
		params.height = pl.dip2px(this, 236);
		data_layout.setLayoutParams(params);
	}
	
	/**
	 * Shows or hides both arrows together. onInitView hides them when everything fits on one page.
	 */
	protected void onSetVisibility(int visibility){
		form_left_image.setVisibility(visibility);
		form_right_image.setVisibility(visibility);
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

	class DailyReportInfoListener implements View.OnClickListener,ViewPager.OnPageChangeListener,ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;

			case R.id.form_left_image:
				// Moves back one page only if one exists. For example, on page 0 the press does
				// nothing.
				if( pager_index - 1 >= 0 ){
					view_pager.setCurrentItem(pager_index - 1, true);
				}
				break;
			case R.id.form_right_image:
				// Moves forward only while a next page exists. For example, with 2 pages, a press
				// on page 1 does nothing.
				if( pager_index + 1 < mLogic.getChildViews().size() ){
					view_pager.setCurrentItem(pager_index + 1, true);
				}
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			pager_index  = position;
		}

		@Override
		public void onCancel(String type) {
			mProgressDialog.cancelDialog();
		}
	}
}
