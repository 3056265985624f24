/*
 * Hosts three daily-report pages (check, copy, mine) in a ViewPager, keeps the tab highlight in
 * step with the current page, and routes results from a registered JsonClient broadcast receiver
 * into those pages. DailyReceiver calls the protected on* methods. These either reload data into
 * DailyFragmentLogic's shared ReportDataManger and refresh every page, or pass a user type on to
 * DailyPagerAdapter. Reports that arrive while the check page is hidden are queued in
 * newlyReportIdList and marked read only when its tab is tapped. The receiver registered in
 * onCreate is unregistered in onDestroy.
 */
package com.quadalix.cn.report.daily;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyFragmentActivity;
import com.quadalix.cn.report.ReportDataManger;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class DailyFragmentActivity extends MyFragmentActivity{

	public static final int Specify_Check = 0;
	public static final int Specify_Copy = 1;
	public static final int Specify_Mine = 2;
	/** 指定显示界面的Fragment */
	public static final String Specify_Fragment = "specify";

	private TextView my_one_text,my_two_text,my_mine_text;
	private ImageView my_one_img,my_two_img,my_mine_img;

	private ViewPager mViewPager;
	private DailyPagerAdapter mPagerAdapter;
	private DailyListener listener;
	private DailyReceiver receiver;

	private DailyFragmentLogic mLogic;

	/**
	 * Ids of reports received while the check page was not current, waiting to be marked read.
	 */
	private ArrayList<Integer> newlyReportIdList;
	/**
	 * True while the check page is current; decides whether an incoming report is marked read at
	 * once or queued.
	 */
	private boolean isCheck;
	/**
	 * Unread reply count from SQLite, refreshed by showNewMsgTips and exposed to the pages through
	 * getNewlyNum.
	 */
	private int newlyNum;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onDestroy must unregister this same instance; the receiver calls back into views and the
		// adapter that init sets up below.
		receiver = new DailyReceiver(this);
		IntentFilter filter = new IntentFilter();  
		filter.addAction("org.work.data.JsonClient.Action");  
		registerReceiver(receiver,filter);  

		setContentView(R.layout.activity_daily);
		init();
	}

	protected void onResume() {
		// Re-reads the unread reply count on every return to the screen so the pages show current
		// tips.
		showNewMsgTips();
		super.onResume();
	}

	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result from the create launch in DailyListener, with request 65280 and result
		// 65281, switches to the mine page and reloads it.
		if(requestCode == 65280 && resultCode == 65281){
			mViewPager.setCurrentItem(2, false);
			mPagerAdapter.onCreateReportSuccess();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back first closes a reply input open on any page; only a press with no input showing
		// leaves the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && mPagerAdapter.isReplyInputShowing()){
			onGoneEditText();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void init() {
		
		TextView create_text = (TextView) findViewById(R.id.create_text);

		my_one_text = (TextView) findViewById(R.id.my_one_text);
		my_one_img = (ImageView) findViewById(R.id.my_one_img);

		my_two_text = (TextView) findViewById(R.id.my_two_text);
		my_two_img = (ImageView) findViewById(R.id.my_two_img);

		my_mine_text = (TextView) findViewById(R.id.my_mine_text);
		my_mine_img = (ImageView) findViewById(R.id.my_mine_img);

		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		// With three pages, a limit of 4 keeps every page's fragment created, so calls broadcast
		// through the adapter reach fragments that have views.
		mViewPager.setOffscreenPageLimit(4);//预加载界面
		
		listener = new DailyListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		create_text.setOnClickListener(listener);
		my_one_text.setOnClickListener(listener);
		my_two_text.setOnClickListener(listener);
		my_mine_text.setOnClickListener(listener);
		mViewPager.setOnPageChangeListener(listener);

		mLogic = new DailyFragmentLogic(this);
		mPagerAdapter = new DailyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		
		// A missing extra opens the check page, and isCheck is set to match the starting page.
		int currPageIdx = getIntent().getIntExtra(Specify_Fragment, Specify_Check);
		mViewPager.setCurrentItem(currPageIdx, false);
		if(currPageIdx == Specify_Check){
			isCheck = true;
		}
		newlyReportIdList = new ArrayList<>();
	}

	protected ReportDataManger getReportDataManger(){
		return mLogic.getReportDataManger();
	}

	protected ArrayList<Integer> getNewlyReportIdList(){
		return newlyReportIdList;
	}

	protected void showNewMsgTips() {
		TeamApplication ta = (TeamApplication)getApplication();
		newlyNum = ta.getSQLiteHelper().queryNewlyDailyReplyNum(ta, 0);
		mPagerAdapter.onNotifyDataSetChanged();
	}
	
	public int getNewlyNum(){
		return newlyNum;
	}
	
	/**
	 * One listener for the header buttons and page changes; each tab tap hides any reply input
	 * before switching pages.
	 */
	private class DailyListener implements View.OnClickListener ,ViewPager.OnPageChangeListener{

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.create_text:
				Intent intent = new Intent(DailyFragmentActivity.this,CreateDailyActivity.class);
				intent.putExtra("isFromDaily", true);
				startActivityForResult(intent, 65280);
				break;
			case R.id.my_one_text:
				onGoneEditText();
				mViewPager.setCurrentItem(0, false);
				// Tapping the check tab flushes the queued ids as read; swiping to that page
				// through onPageSelected only sets isCheck.
				updateDailyRead();
				break;
			case R.id.my_two_text:
				onGoneEditText();
				mViewPager.setCurrentItem(1, false);
				break;
			case R.id.my_mine_text:
				onGoneEditText();
				mViewPager.setCurrentItem(2, false);
				break;
			case R.id.back_image:
				onGoneEditText();
				DailyFragmentActivity.this.finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int arg0) {

			Resources res = getResources();

			// The selected tab gets the item_line_129cff and text_129cff colors, and the other two
			// get the item_line_dce1e8 and text_989898 pair.
			if(arg0 == Specify_Check){
				isCheck = true;
				onShowOne(res.getColor(R.color.item_line_129cff), res.getColor(R.color.text_129cff));
				onShowTwo(res.getColor(R.color.item_line_dce1e8), res.getColor(R.color.text_989898));
				onShowThree(res.getColor(R.color.item_line_dce1e8), res.getColor(R.color.text_989898));
			}else if(arg0 == Specify_Copy){
				isCheck = false;
				onShowOne(res.getColor(R.color.item_line_dce1e8), res.getColor(R.color.text_989898));
				onShowTwo(res.getColor(R.color.item_line_129cff), res.getColor(R.color.text_129cff));
				onShowThree(res.getColor(R.color.item_line_dce1e8), res.getColor(R.color.text_989898));
			}else if(arg0 == Specify_Mine){
				isCheck = false;
				onShowOne(res.getColor(R.color.item_line_dce1e8), res.getColor(R.color.text_989898));
				onShowTwo(res.getColor(R.color.item_line_dce1e8), res.getColor(R.color.text_989898));
				onShowThree(res.getColor(R.color.item_line_129cff), res.getColor(R.color.text_129cff));
			}
			onGoneEditText();
		}
	}

	/**
	 * Marks every queued report id with read status 1 for the current user and team, then empties
	 * the queue so no id is marked twice.
	 */
	private void updateDailyRead(){
		TeamApplication ta = (TeamApplication)getApplication();
		int myId = ta.getUserInfo().getUserId();
		int teamId = ta.getUserInfo().getTeamId();
		ta.getSQLiteHelper().updateDailyReadStatus(ta, teamId, myId, newlyReportIdList, 1);
		newlyReportIdList.clear();
	}

	protected void onShowOne(int lcolor,int tcolor){
		my_one_img.setBackgroundColor(lcolor);
		my_one_text.setTextColor(tcolor);
	}

	protected void onShowTwo(int lcolor,int tcolor){
		my_two_img.setBackgroundColor(lcolor);
		my_two_text.setTextColor(tcolor);
	}

	protected void onShowThree(int lcolor,int tcolor){
		my_mine_img.setBackgroundColor(lcolor);
		my_mine_text.setTextColor(tcolor);
	}

	protected void onNotifyDataSetChanged(){
		mPagerAdapter.onNotifyDataSetChanged();
	}
	
	protected void onLoadServerData(int userType){
		mPagerAdapter.onLoadServerData(userType);
	}
	
	/**
	 * arr[0] is the report id. It is loaded from SQLite into the shared manager and all pages
	 * refresh. Then it is either marked read and saved at once while the check page is current, or
	 * queued for updateDailyRead. A report the manager does not return is left unmarked.
	 */
	protected void onRecvDailyReportOnline(int[] arr) {
		mLogic.queryReportData(arr[0]);
		onNotifyDataSetChanged();
		if(isCheck){
			TeamApplication ta = (TeamApplication)getApplication();
			ReportItem di = getReportDataManger().getReportItem(arr[0]);
			if(di != null){
				di.setIsRead(1);
				int myId = ta.getUserInfo().getUserId();
				int teamId = ta.getUserInfo().getTeamId();
				ta.getSQLiteHelper().updateDaily(ta, teamId, myId, di);
			}
		}else{
			newlyReportIdList.add(arr[0]);
		}
	}
	
	protected void onGoneEditText(){
		mPagerAdapter.onGoneEditText();
	}

	protected void cancelReplyDialog() {
		mPagerAdapter.cancelReplyDialog();
	}
	
	protected void onGetDailyReportListByIdArr(int userType) {
		mPagerAdapter.onGetDailyReportListByIdArr(userType);
	}

	protected void onGetDailyReplyListByUTime(int userType) {
		mPagerAdapter.onGetDailyReplyListByUTime(userType);
	}

	protected void onReplyDailyReport(int reportId) {
		mLogic.queryDailyReply(reportId);
		mPagerAdapter.onNotifyDataSetChanged();
	}

	protected void onRecvDailyReplyOnline(int reportId) {
		mLogic.queryDailyReply(reportId);
		mPagerAdapter.onNotifyDataSetChanged();
	}
	
}
