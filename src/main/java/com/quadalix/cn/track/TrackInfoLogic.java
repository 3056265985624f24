/*
 * Controls the track screen for one staff member by fixing the start of the server's current day
 * and tracking which day and month are shown. For each shown day it either draws the track from
 * the local SQLite store or asks the server through the TCP manager. Server replies arrive as
 * broadcasts through TrackInfoReceiver, which calls the onRev methods. onRegisterReceiver must run
 * before replies are expected, and onUnRegisterReceiver only after it. Times are whole seconds at
 * local midnight, compared against sys_time.
 */
package com.quadalix.cn.track;

import android.content.IntentFilter;
import android.view.View;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

class TrackInfoLogic {
	
	/**
	 * Second argument to onShowSignDate: Menu_Show goes with the month heading, Menu_Hide with the
	 * day-and-weekday heading.
	 */
	private static final int Menu_Show = 4;
	private static final int Menu_Hide = 0;
	
	private TrackItem item;
	
	private TrackInfoActivity mTrackInfo;
	private TrackInfoReceiver mReceiver;
	private TeamApplication mApplication;
	private DateLogic mDateLogic;
	
	private TrackData mTrackData;
	private TrackJsonManager mJsonManager;
	private TeamToast mToast;
	
	/**
	 * Stored only by the full branch of onSetDate; mShowYear stays 0 until then.
	 */
	private int mShowYear;
	private int mShowMonth;
	private int mShowDay;
	
	private int mSystemYear;
	private int mSystemMonth;
	private int mSystemDay;
	
	/**
	 * sys_time is the start of the server's current day and mShow_time the start of the shown day,
	 * both in seconds.
	 */
	private int sys_time;
	private int mShow_time;
	private int StaffId;
	
	/**
	 * Set once the request starting exactly at today has been sent, so that request goes out at
	 * most once per instance.
	 */
	private boolean isTrackInfo;

	protected TrackInfoLogic(TrackInfoActivity mTrackInfo) {
		this.mTrackInfo = mTrackInfo;
		mDateLogic = new DateLogic(mTrackInfo);
		mApplication = (TeamApplication) mTrackInfo.getApplication();
		
		mTrackData = new TrackData();
		item = new TrackItem();
		mJsonManager = new TrackJsonManager(mApplication);
		mToast = TeamToast.getToast(mTrackInfo);
		
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Casting to long before multiplying keeps the seconds-to-milliseconds step from
		// overflowing int.
		calendar.setTimeInMillis((long) mApplication.getCurrSystermTime() * 1000);
		
		mSystemYear = calendar.get(Calendar.YEAR);
		mSystemMonth = calendar.get(Calendar.MONTH) + 1;
		mSystemDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		// Start of the current server day, in seconds
		calendar.set(mSystemYear, mSystemMonth - 1, mSystemDay, 0, 0, 0);
		sys_time = (int) (calendar.getTimeInMillis() / 1000);
		mShow_time = sys_time;
		
		StaffId = mTrackInfo.getIntent().getIntExtra("StaffId", 0);
		// This local StaffItem hides the TrackItem field of the same name. The track button shows
		// only when the work status is nonzero and the app type equals 100.
		StaffItem item = mApplication.getDepartData().getStaffMap(StaffId);
		int visible = item.getWork_status() == 0 || item.getApp_type() != 100 ? View.GONE : View.VISIBLE;
		mTrackInfo.onShowTrackVisible(visible);
		mTrackInfo.onShowName(item.getUserName());
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new TrackInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		filter.addAction("org.work.data.Location.Action");
		mTrackInfo.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mTrackInfo.unregisterReceiver(mReceiver);
	}
	
	protected TrackData getTrackData() {
		return mTrackData;
	}

	protected TrackItem getItem() {
		return item;
	}

	protected boolean isTodayLast() {
		return mShow_time > sys_time;
	}

	protected boolean isToday() {
		return mShow_time == sys_time;
	}

	protected int getSys_time() {
		return sys_time;
	}

	protected int getShowYear() {
		return mShowYear;
	}

	protected int getShowMonth() {
		return mShowMonth;
	}

	protected int getStaffId() {
		return StaffId;
	}

	protected void onShowMenu(){
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mShowYear, mShowMonth - 1, mShowDay);
		mTrackInfo.onShowSignDate(mDateLogic.getDate(calendar.getTime(), "yyyy-MM"), Menu_Show);
		mTrackInfo.onShowMenu();
	}
	
	protected void getUserRealTimePostion(){
		mTrackInfo.onShowProgressVisible(true);
		byte[] data = mJsonManager.getUserRealTimePostion(StaffId);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onDismissMenu(){
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mShowYear, mShowMonth - 1, mShowDay);
		mTrackInfo.onShowSignDate(mDateLogic.getDate(calendar.getTime(), "MM-dd") + " " + mDateLogic.getWeekDays(calendar.getTime()), Menu_Hide);
	}

	protected void onSetDate(int mYear, int mMonth, int mDay, boolean isClick) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mYear, mMonth - 1, mDay);
		// mShow_time and the track button change on every call, even when the stored shown date
		// does not.
		mShow_time = (int) (calendar.getTimeInMillis() / 1000);
		StaffItem item = mApplication.getDepartData().getStaffMap(StaffId);
		if(isToday() && item.getWork_status() != 0 && item.getApp_type() == 100){
			mTrackInfo.onShowTrackVisible(View.VISIBLE);
		}else{
			mTrackInfo.onShowTrackVisible(View.GONE);
		}
		// A non-click call after the first one only switches the heading to the month view. The
		// first call, or any click, stores the date and loads its track.
		if(!isClick && this.mShowYear != 0){
			mTrackInfo.onShowSignDate(mDateLogic.getDate((long) mShow_time * 1000, "yyyy-MM"), Menu_Show);
		}else{
			mTrackInfo.onShowSignDate(mDateLogic.getDate(calendar.getTime(), "MM-dd") + " " + mDateLogic.getWeekDays((long) mShow_time * 1000), Menu_Hide);
			this.mShowYear = mYear;
			this.mShowMonth = mMonth;
			this.mShowDay = mDay;
			// A future day clears the list and redraws an empty map. A past day already recorded
			// locally is drawn from SQLite and fitted. Today, or a day with no local record, is
			// drawn unfitted while the server is asked, and onRevGetUserTrackLog redraws with fit
			// when the reply arrives.
			if(!isTodayLast()){
				boolean isTrackTime = mApplication.getSQLiteHelper().queryIsTrackTime(mApplication, mApplication.getUserInfo().getTeamId(), 
						mApplication.getUserInfo().getUserId(), StaffId, mShow_time);
				if(!isToday() && isTrackTime){
					onQueryTrack(true);
				}else{
					onQueryTrack(false);
					mTrackInfo.onShowProgressDialog();
					byte[] data = mJsonManager.getUserTrackLogJson(StaffId, mShow_time);
					mApplication.getTcpManager().onAddSendData(true, data);
				}
			}else{
				mTrackData.clearTrackList();
				mTrackInfo.addMarkersToMap(true);
			}
		}
	}
	
	protected void onGetTrackTimeListJson(int start_time, int end_time) {
		// A start before today always sends a request, a start equal to today sends one only the
		// first time, and a later start sends nothing. For example, start = sys_time with an end
		// 29 days later is clipped to [sys_time, sys_time] and sent once.
		if (end_time > sys_time) {
			end_time = sys_time;
		}
		if (start_time < sys_time) {
			byte[] data = mJsonManager.getTrackTimeListJson(StaffId, start_time, end_time);
			mApplication.getTcpManager().onAddSendData(true, data);
		} else if (!isTrackInfo && start_time == sys_time) {
			isTrackInfo = true;
			byte[] data = mJsonManager.getTrackTimeListJson(StaffId, start_time, end_time);
			mApplication.getTcpManager().onAddSendData(true, data);
		}
	}
	
	protected void onWindowFocusChanged(){
		onQueryTrack(true);
	}
	
	private void onQueryTrack(boolean isFit){
		// Query one day (86400 seconds) starting at the shown date
		mApplication.getSQLiteHelper().queryTrack(mApplication, mApplication.getUserInfo().getTeamId(), 
				mApplication.getUserInfo().getUserId(), StaffId, mShow_time, mShow_time + 86400, mTrackData);
		mTrackInfo.addMarkersToMap(isFit);
	}
	
	protected void onRevGetUserTrackLog(String json){
		mTrackInfo.onCancelProgressDialog();
		onQueryTrack(true);
	}
	
	protected void onRevGetUserRealTimePostion(String json){
		int resultCode = mJsonManager.getJsonResult(json);
		// Codes of 20000 or more end the wait and pick a toast. Lower codes leave the progress
		// showing until onRevUserRealTimePostion gets a code below 20000.
		if(resultCode >= 20000){
			mTrackInfo.onShowProgressVisible(false);
			if(resultCode == 20027){
				mToast.showToast(R.string.user_offline_failure_text);
			}else if(resultCode == 20053){
				mToast.showToast(R.string.user_sign_is_out_failure_text);
			}else{
				mToast.showToast(R.string.user_position_failure_text);
			}
		}
	}
	
	protected void onRevUserRealTimePostion(String json){
		// The shared TrackItem from getItem() is handed to the JSON manager along with the reply
		// before the markers are redrawn.
		int resultCode = mJsonManager.onRevUserRealTimePostion(json, StaffId, item);
		if(resultCode < 20000){
			mTrackInfo.onShowProgressVisible(false);
			mTrackInfo.addMarkersToItem(true);
		}
	}

	protected void onRevGetTrackTimeList() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// The value passed on is the start of the first day of the shown month, in seconds.
		calendar.set(mShowYear, mShowMonth - 1, 1);
		int start_time = (int) (calendar.getTimeInMillis() / 1000);
		mTrackInfo.onShowMenuNotify(start_time);
	}
}
