/*
 * A two-tab screen whose ViewPager holds the reports-to-submit list and the managed-report list.
 * Tab headers, the back button and the create button share one listener. NBReportFragmentLogic
 * owns the NBReportData that both fragments read through getNbReportData, and it receives page
 * changes, head-loading requests, activity results and the unregister call on destroy. The
 * activity also offers setters for each tab's underline, text color and new-item flag.
 */
package com.quadalix.cn.nb.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyFragmentActivity;
import com.quadalix.cn.nb.NBReportData;
import com.quadalix.oa.R;

public class NBReportFragmentActivity extends MyFragmentActivity{

	private TextView my_report_text,my_manager_text;
	private ImageView my_report_newly_flag,my_manager_newly_flag;
	private ImageView my_report_line,my_manager_line;
	
	private ViewPager mViewPager;
	private NBReportPagerAdapter mPagerAdapter;
	private NBReportFragmentLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nb_report);
		
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both list logics start their detail screens from this activity with request code 1, so
		// those results arrive here and are handed to the logic.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The logic's receivers are unregistered before super.onDestroy tears the activity down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		my_report_text = (TextView) findViewById(R.id.my_report_text);
		my_report_newly_flag = (ImageView) findViewById(R.id.my_report_newly_flag);
		my_report_line = (ImageView) findViewById(R.id.my_report_line);
		my_manager_text = (TextView) findViewById(R.id.my_manager_text);
		my_manager_newly_flag = (ImageView) findViewById(R.id.my_manager_newly_flag);
		my_manager_line = (ImageView) findViewById(R.id.my_manager_line);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		
		NBReportFragmentListener listener = new NBReportFragmentListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		findViewById(R.id.my_report_layout).setOnClickListener(listener);
		findViewById(R.id.my_manager_layout).setOnClickListener(listener);
		mViewPager.setOnPageChangeListener(listener);
		
		// Order matters. mLogic and its data must exist before the pager adapter is set, because
		// the fragments' logic constructors call getNbReportData, which goes through mLogic.
		mLogic = new NBReportFragmentLogic(this);
		mLogic.onInitData();
		mPagerAdapter = new NBReportPagerAdapter(this, mLogic);
		mViewPager.setAdapter(mPagerAdapter);
	}
	
	protected NBReportData getNbReportData(){
		return mLogic.getNbReportData();
	}
	
	/**
	 * Styles the first tab's underline and title. color is a color resource id, resolved here
	 * through getResources.
	 */
	protected void onShowOne(int resid,int color){
		my_report_line.setBackgroundResource(resid);
		my_report_text.setTextColor(getResources().getColor(color));
	}
	
	/**
	 * Styles the second tab in the same way as onShowOne.
	 */
	protected void onShowTwo(int resid,int color){
		my_manager_line.setBackgroundResource(resid);
		my_manager_text.setTextColor(getResources().getColor(color));
	}
	
	protected void onSetMyReportVisibility(int visibility){
		my_report_newly_flag.setVisibility(visibility);
	}
	
	protected void onSetMyManagerVisibility(int visibility){
		my_manager_newly_flag.setVisibility(visibility);
	}
	
	protected void onHeadLoadingMyReport(){
		mLogic.onHeadLoadingMyReport();
	}
	
	protected void onHeadLoadingMyManager(){
		mLogic.onHeadLoadingMyManager();
	}
	
	class NBReportFragmentListener implements View.OnClickListener,ViewPager.OnPageChangeListener{

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.create_text:
				mLogic.onCreateReport();
				break;
			case R.id.my_report_layout:
				// Tab taps jump straight to the page without the scroll animation. The pager then
				// reports the change through onPageSelected, which tells the logic.
				mViewPager.setCurrentItem(0,false);
				break;
			case R.id.my_manager_layout:
				mViewPager.setCurrentItem(1,false);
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
		public void onPageSelected(int arg0) {
			mLogic.onPageSelected(arg0);
		}
		
	}
	
}
