/*
 * Drives a month-by-month view of one staff member's location sign records for LocSignActivity.
 * The chosen year and month become a start_time..end_time span in epoch seconds. onSetDayJsonSign
 * reads local records for that span on a one-thread executor, posts the screen refresh back
 * through handler, and asks the server over TCP for anything newer than the latest local record.
 * The server's reply arrives as a broadcast to LocSignReceiver, which calls
 * onRevGetUserLocalSignLogList to re-read local data and close the progress dialog. init must run
 * first, and each registration it makes must be undone with onUnRegisterReceiver.
 */
package com.quadalix.cn.locationsign;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.main.VersionUpActivity;
import com.quadalix.cn.track.manage.TrackManageActivity;
import com.quadalix.oa.R;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;

class LocSignLogic {
	
	/**
	 * One worker thread, so each local query and per-day rebuild of mSignData runs after the
	 * previous one ends, never alongside it.
	 */
	private ExecutorService mExecutorService;
	private LocationSignJsonManager mJsonManager;
	
	private LocSignActivity mLocSign;
	private TeamApplication mApplication;
	private LocSignData mSignData;
	
	/**
	 * Created with the object, so posted UI updates run on the thread that constructed this logic.
	 */
	private Handler handler = new Handler();
	
	private LocSignReceiver mReceiver;
	
	private final String[] yearArr;
	private final String[] monthArr;
	
	private int yearIdx, monthIdx;
	
	/**
	 * Id of the staff member being shown: the signed-in user after init, replaced when a different
	 * staff id comes back from TrackManageActivity.
	 */
	private int UserId;
	/**
	 * Bounds of the shown month in epoch seconds, both inclusive; end_time is the last second
	 * before the next month starts.
	 */
	private long start_time, end_time;
	
	public LocSignLogic(LocSignActivity mLocSign) {
		this.mLocSign = mLocSign;
		this.mApplication = (TeamApplication) mLocSign.getApplication();
		mExecutorService = Executors.newFixedThreadPool(1);
		mJsonManager = new LocationSignJsonManager(mLocSign);
		mSignData = new LocSignData();
		// 79 labels for 1970 through 2048, so a year's index is the year minus 1970, e.g. 2024
		// gives 54.
		yearArr = new String[79];
		for (int i = 0; i < yearArr.length; i++) {
			yearArr[i] = (1970 + i) + "年";
		}
		monthArr = mLocSign.getResources().getStringArray(R.array.month_date);
	}
	
	public String[] getYearArr() {
		return yearArr;
	}

	public String[] getMonthArr() {
		return monthArr;
	}

	public int getYearIdx() {
		return yearIdx;
	}

	public int getMonthIdx() {
		return monthIdx;
	}

	public void init() {
		onRegisterReceiver();
		final int year;
		UserId = mApplication.getUserInfo().getUserId();
		mLocSign.onShowName(mApplication.getUserInfo().getNick_name());
		Calendar calendar = Calendar.getInstance();
		// Year and month come from the application's clock, which counts seconds, not from the
		// device clock.
		calendar.setTimeInMillis(mApplication.getCurrSystermTime() * 1000L);
		year = calendar.get(Calendar.YEAR);
		monthIdx = calendar.get(Calendar.MONTH);
		yearIdx = year - 1970;
		calendar.set(year, monthIdx, 1, 0, 0, 0);
		start_time = calendar.getTimeInMillis() / 1000;
		// Month index plus one rolls over, so December (11) lands on January 1 of the next year,
		// and minus one second gives December 31 23:59:59. Leftover milliseconds from getInstance
		// are dropped by the division.
		calendar.set(year, monthIdx + 1, 1, 0, 0, 0);
		end_time = calendar.getTimeInMillis() / 1000 - 1;
		mLocSign.onShowYear(yearArr[yearIdx]);
		mLocSign.onShowMonth(monthArr[monthIdx]);
		onSetDayJsonSign();
	}
	
	/**
	 * Listens for JsonClient broadcasts; onUnRegisterReceiver must be called before the activity
	 * is destroyed, or Android reports a leaked receiver.
	 */
	public void onRegisterReceiver() {
		mReceiver = new LocSignReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mLocSign.registerReceiver(mReceiver, filter);
	}
	
	public void onUnRegisterReceiver() {
		mLocSign.unregisterReceiver(mReceiver);
	}
	
	public int getUserId() {
		return UserId;
	}

	public LocSignData getSignData() {
		return mSignData;
	}

	/**
	 * Arguments are indexes into yearArr and monthArr; picking the current value again does
	 * nothing.
	 */
	public void onDateYear(int year) {
		if (yearIdx != year) {
			yearIdx = year;
			onSetDate(yearIdx, monthIdx);
		}
	}
	
	public void onDateMonth(int month) {
		if (monthIdx != month) {
			monthIdx = month;
			onSetDate(yearIdx, monthIdx);
		}
	}
	
	public void onSetDate(int yearIdx, int monthIdx) {
		int year = yearIdx + 1970;
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, monthIdx, 1, 0, 0, 0);
		start_time = calendar.getTimeInMillis() / 1000;
		calendar.set(year, monthIdx + 1, 1, 0, 0, 0);
		end_time = calendar.getTimeInMillis() / 1000 - 1;
		mLocSign.onShowYear(yearArr[yearIdx]);
		mLocSign.onShowMonth(monthArr[monthIdx]);
		onSetDayJsonSign();
	}
	
	private void onSetDayJsonSign() {
		mLocSign.onShowProgressDialog();
		mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				
				// Runs on the worker thread; the result is final so the posted Runnable can read
				// it on the UI thread.
				final long max_time = mApplication.getSQLiteHelper().queryLocSignMaxTime(mApplication, 
						mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), 
						UserId, start_time, end_time);
				
				onQueryTrack();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						mLocSign.onNotifyDataSetChanged();
						// If local data stops before the month ends, only the span from the newest
						// local record to end_time is requested, and the dialog stays open until
						// the reply is handled.
						if (max_time < end_time) {
							getJsonGetUserLocSignLog(max_time, end_time);
						} else {
							mLocSign.onCancelProgressDialog();
						}
					}
				});
			}
		});
	}
	
	private void getJsonGetUserLocSignLog(long start_time, long end_time){
		byte[] data = mJsonManager.getJsonGetUserLocalSignLogList(UserId, start_time, end_time);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	/**
	 * Hands mSignData to the helper's query for the current user and span, then rebuilds its day
	 * index: each sign time is cut to local midnight, e.g. a sign at 14:30 maps to 00:00 of that
	 * day in seconds, and the sign id is filed under that day.
	 */
	private void onQueryTrack() {
		mApplication.getSQLiteHelper().queryLocSignData(mApplication, 
				mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), 
				UserId, start_time, end_time, mSignData);
		mSignData.clearAllDate();
		for (int i = 0; i < mSignData.getLocSignListSize(); i++) {
			int sign_id = mSignData.getLocSignListItem(i);
			LocSignItem item = mSignData.getLocSignMap(sign_id);
			long time = item.getSignTime();
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(time * 1000);
			calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DATE), 0, 0, 0);
			time = calendar.getTimeInMillis() / 1000;
			mSignData.addDateList(time);
			mSignData.addDateMapList(time, sign_id);
		}
	}
	
	/**
	 * Called by the receiver when the server's log list arrives; re-reading runs on the worker, so
	 * it queues behind any query already running.
	 */
	protected void onRevGetUserLocalSignLogList() {
		mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				onQueryTrack();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						mLocSign.onCancelProgressDialog();
						mLocSign.onNotifyDataSetChanged();
					}
				});
			}
		});
	}
	
	protected void onSignUser() {
		Intent intent = new Intent(mLocSign, TrackManageActivity.class);
		intent.putExtra("Staff_Id", UserId);
		mLocSign.startActivityForResult(intent, 1);
	}
	
	/**
	 * Result code 10071 with a different Staff_Id switches the shown person and reloads; code 1000
	 * reloads the same person and month.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 10071 && data != null) {
			int UserId = data.getIntExtra("Staff_Id", 0);
			if (UserId != this.UserId) {
				this.UserId = UserId;
				StaffItem item = mApplication.getDepartData().getStaffMap(UserId);
				mLocSign.onShowName(item.getUserName());
				onSetDayJsonSign();
			}
		} else if (resultCode == 1000) {
			onSetDayJsonSign();
		}
	}
	
	public void onCreateLocSign() {
		// Pay type 10 opens VersionUpActivity instead of the create screen.
		if (mApplication.getUserInfo().getTeam_pay_type() == 10) {
			mLocSign.startActivity(new Intent(mLocSign, VersionUpActivity.class));
		} else {
			mLocSign.startActivityForResult(new Intent(mLocSign, CreateLocSignActivity.class), 1);
		}
	}
}
