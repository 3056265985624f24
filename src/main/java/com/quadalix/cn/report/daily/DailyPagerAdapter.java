/*
 * Supplies the check, copy and mine fragments for pages 0, 1 and 2, and fans out refresh,
 * hide-input and dialog calls from DailyFragmentActivity to them. Calls keyed by user type map 1
 * to check, 2 to mine and 3 to copy, which differs from the page order; any other type is ignored.
 */
package com.quadalix.cn.report.daily;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Always 3 pages. The fields track the instances the fragment manager actually attaches,
 * including restored ones, so the broadcast methods below reach the displayed ones.
 */
public class DailyPagerAdapter extends FragmentPagerAdapter {

	private CheckDailyFragment checkDaily = new CheckDailyFragment();
	private CopyDailyFragment copyDaily = new CopyDailyFragment();
	private MyDailyFragment myDaily = new MyDailyFragment();
	
	public DailyPagerAdapter(FragmentManager mFragmentManager) {
		super(mFragmentManager);
	}

	/**
	 * Indices past 2 fall back to the mine fragment.
	 */
	@Override
	public Fragment getItem(int arg0) {
		Fragment fragment;
		switch (arg0) {
		case 0:
			fragment = checkDaily;
			break;
		case 1:
			fragment = copyDaily;
			break;
		case 2:
			fragment = myDaily;
			break;
		default:
			fragment = myDaily;
			break;
		}
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		switch (position) {
		case 0:
			checkDaily = (CheckDailyFragment) fragment;
			break;
		case 1:
			copyDaily = (CopyDailyFragment) fragment;
			break;
		case 2:
			myDaily = (MyDailyFragment) fragment;
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

	protected void onReplyDailyReport(int reportId) {}
	
	/**
	 * Refreshes all three pages regardless of which one is current.
	 */
	protected void onNotifyDataSetChanged() {
		checkDaily.onNotifyDataSetChanged();
		copyDaily.onNotifyDataSetChanged();
		myDaily.onNotifyDataSetChanged();
	}

	protected void onGoneEditText() {
		checkDaily.onGoneEditText();
		copyDaily.onGoneEditText();
		myDaily.onGoneEditText();
	}

	protected void onLoadServerData(int userType) {
		if(userType == 1){
			checkDaily.onLoadServerData();
		}else if(userType == 2){
			myDaily.onLoadServerData();
		}else if(userType == 3){
			copyDaily.onLoadServerData();
		}
	}

	protected void cancelReplyDialog() {
		checkDaily.cancelReplyDialog();
		copyDaily.cancelReplyDialog();
		myDaily.cancelReplyDialog();
	}

	protected boolean isReplyInputShowing(){
		// True if any page has its reply input open; DailyFragmentActivity uses this so that Back
		// closes the input first.
		return checkDaily.isReplyInputShowing()||myDaily.isReplyInputShowing()||copyDaily.isReplyInputShowing();
	}

	/**
	 * Reloads the mine page after a report is created, then moves its list selection.
	 */
	protected void onCreateReportSuccess() {
		myDaily.onCreateReportSuccess();
		myDaily.onSelectionFirst();
	}

	protected void onGetDailyReportListByIdArr(int userType) {
		if(userType == 1){
			checkDaily.onGetDailyReportListByIdArr();
		}else if(userType == 2){
			myDaily.onGetDailyReportListByIdArr();
		}else if(userType == 3){
			copyDaily.onGetDailyReportListByIdArr();
		}
	}

	protected void onGetDailyReplyListByUTime(int userType) {
		if(userType == 1){
			checkDaily.onGetDailyReplyListByUTime();
		}else if(userType == 2){
			myDaily.onGetDailyReplyListByUTime();
		}else if(userType == 3){
			copyDaily.onGetDailyReplyListByUTime();
		}
	}

	
}
