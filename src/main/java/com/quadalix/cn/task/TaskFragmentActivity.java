/*
 * Hosts a three-page task screen: a ViewPager fed by a TaskPagerAdapter, under a row of three tab
 * headers (task, orders, closed), each with a label, an underline image and a "new" flag. Header
 * clicks and page swipes both go through one TaskListener, which moves the pager or passes the
 * selected index to the adapter. The protected methods let other code restyle the headers, toggle
 * the flags and reach the adapter's TaskData. Broadcasts arrive through a TaskFragmentReceiver
 * that is registered at the end of init and unregistered in onDestroy, and each is handed straight
 * on to the adapter.
 */
package com.quadalix.cn.task;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyFragmentActivity;
import com.quadalix.oa.R;

public class TaskFragmentActivity extends MyFragmentActivity {

	private ViewPager mViewPager;
	private TaskPagerAdapter mPagerAdapter;

	private TextView my_task_text;
	private ImageView my_task_line;

	private TextView my_orders_text;
	private ImageView my_orders_line;

	private TextView my_closed_text;
	private ImageView my_closed_line;

	private TextView create_text;
	
	private FrameLayout my_orders_layout;
	
	private ImageView my_task_newly_flag;
	private ImageView my_orders_newly_flag; 
	private ImageView my_closed_newly_flag; 
	
	/**
	 * Created only in onRegisterReceiver, so it is set once init has run.
	 */
	private TaskFragmentReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		init();
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration at the end of init; a receiver left registered would
		// keep calling into this activity after it is destroyed.
		onUnRegisterReceiver();
		super.onDestroy();
	}

	/**
	 * Both actions go to the same receiver, which tells them apart by the action string.
	 */
	private void onRegisterReceiver() {
		mReceiver = new TaskFragmentReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.work.data.JsonClient.Action");
		intentFilter.addAction("org.work.data.update.task.list");
		registerReceiver(mReceiver, intentFilter);
	}

	private void onUnRegisterReceiver() {
		unregisterReceiver(mReceiver);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on to the adapter unfiltered, including request code 1 from the
		// create button.
		mPagerAdapter.onActivityResult(requestCode, resultCode, data);
	}

	private void init() {
		TaskListener listener = new TaskListener();

		create_text = (TextView) findViewById(R.id.create_text);

		my_orders_layout = (FrameLayout) findViewById(R.id.my_orders_layout);
		
		my_task_text = (TextView) findViewById(R.id.my_task_text);
		my_task_newly_flag = (ImageView) findViewById(R.id.my_task_newly_flag);
		my_task_line = (ImageView) findViewById(R.id.my_task_line);
		
		my_orders_text = (TextView) findViewById(R.id.my_orders_text);
		my_orders_newly_flag = (ImageView) findViewById(R.id.my_orders_newly_flag);
		my_orders_line = (ImageView) findViewById(R.id.my_orders_line);
		
		my_closed_text = (TextView) findViewById(R.id.my_closed_text);
		my_closed_newly_flag = (ImageView) findViewById(R.id.my_closed_newly_flag);
		my_closed_line = (ImageView) findViewById(R.id.my_closed_line);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mPagerAdapter = new TaskPagerAdapter(getSupportFragmentManager(), this);
		mViewPager.setAdapter(mPagerAdapter);
		// A limit of 5 is more than the three pages, so every page stays alive off screen and
		// keeps its state when the user switches tabs.
		mViewPager.setOffscreenPageLimit(5);
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		
		create_text.setOnClickListener(listener);
		findViewById(R.id.my_task_layout).setOnClickListener(listener);
		my_orders_layout.setOnClickListener(listener);
		findViewById(R.id.my_closed_layout).setOnClickListener(listener);

		// The receiver is registered last, so broadcasts only arrive once the views, adapter and
		// initial data are in place.
		mViewPager.setOnPageChangeListener(listener);
		mPagerAdapter.initData();
		onRegisterReceiver();
	}

	/**
	 * newlySize must hold at least three counts: index 0 for tasks, 1 for orders and 2 for closed.
	 * A shorter array throws. Any positive count shows that tab's flag, and zero or less hides it,
	 * so {0, 3, 0} shows only the orders flag.
	 */
	protected void showNewlyFlag(int [] newlySize){
		
		if (newlySize[0] > 0) {
			my_task_newly_flag.setVisibility(View.VISIBLE);
		} else{
			my_task_newly_flag.setVisibility(View.GONE);
		}
		
		if (newlySize[1] > 0) {
			my_orders_newly_flag.setVisibility(View.VISIBLE);
		}else{
			my_orders_newly_flag.setVisibility(View.GONE);
		}
		
		if (newlySize[2] > 0) {
			my_closed_newly_flag.setVisibility(View.VISIBLE);
		}else{
			my_closed_newly_flag.setVisibility(View.GONE);
		}
	}

	protected TaskData getTaskData() {
		return mPagerAdapter.getTaskData();
	}

	private class TaskListener implements View.OnClickListener, ViewPager.OnPageChangeListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.create_text:
				Intent intent = new Intent(TaskFragmentActivity.this, CreateTaskActivity.class);
				intent.putExtra("Got", true);
				startActivityForResult(intent, 1);
				break;
			case R.id.my_task_layout:
				// Jumping with smooth scroll off still changes the page, so onPageSelected below
				// still reports the new index to the adapter.
				mViewPager.setCurrentItem(0, false);
				break;
			case R.id.my_orders_layout:
				mViewPager.setCurrentItem(1, false);
				break;
			case R.id.my_closed_layout:
				mViewPager.setCurrentItem(2, false);
				break;
			default:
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
		public void onPageSelected(int index) {
			mPagerAdapter.onPageSelected(index);
		}
	}

	/**
	 * Unlike the header clicks, this uses the pager's default smooth scroll.
	 */
	protected void setCurrentItem(int index) {
		mViewPager.setCurrentItem(index);
	}

	/**
	 * pic_resid is a drawable resource for the underline. text_color is a color resource id,
	 * resolved through getResources, not a packed ARGB value.
	 */
	protected void onShowOne(int pic_resid, int text_color) {

		my_task_line.setBackgroundResource(pic_resid);
		my_task_text.setTextColor(getResources().getColor(text_color));
	}

	protected void onShowTwo(int pic_resid, int text_color) {

		my_orders_line.setBackgroundResource(pic_resid);
		my_orders_text.setTextColor(getResources().getColor(text_color));
	}

	protected void onShowThree(int pic_resid, int text_color) {

		my_closed_line.setBackgroundResource(pic_resid);
		my_closed_text.setTextColor(getResources().getColor(text_color));
	}
	
	/**
	 * Only the orders header is hidden, flag included. The orders page stays in the pager at index
	 * 1.
	 */
	protected void onShowBoss(){
		my_orders_layout.setVisibility(View.GONE);
	}
	
	protected void onHeadLoading(){
		mPagerAdapter.onHeadLoading();
	}
	
	protected void onRevGetMissionList(String result){
		mPagerAdapter.onRevGetMissionList(result);
	}
	
	protected void onRevOnlineCreatedMssion(String result){
		mPagerAdapter.onRevOnlineCreatedMssion(result);
	}
	
	protected void onRevOnlineReplyMssion(String result){
		mPagerAdapter.onRevOnlineReplyMssion(result);
	}
	
	protected void onUpdateListData() {
		mPagerAdapter.onQueryTask(false);
	}
}
