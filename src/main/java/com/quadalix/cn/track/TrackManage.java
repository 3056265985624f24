package com.quadalix.cn.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.quadalix.cn.location.LocationItem;
import com.quadalix.cn.sign.WorkDayConfig;

import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.SystemInfo;

/**
 * Reports my own position while I am tracked (app type 100 in SystemInfo, set by
 * SetTrackActivity). Between today's sign-in and sign-out it takes a fix every
 * locate_lbs_gap minutes (WorkDayConfig) on the minute tick, keeps it in the Location table and
 * sends the unsent rows with 181; a 181 success deletes the sent rows. When the server asks
 * for my position (184) the next fix is sent to the asker with 185.
 */
public class TrackManage {

	private static TrackManage mTrackManage;

	private TeamApplication mApplication;
	private TrackJsonManager mJsonManager;
	private PositionReceiver mReceiver;

	/** A fix for the track is awaited. */
	private boolean isTrackLocating = false;
	/** Users who asked for my position and wait for the next fix. */
	private ArrayList<Integer> mTargetList = new ArrayList<Integer>();

	private TrackManage(Context mContext) {
		mApplication = (TeamApplication) mContext.getApplicationContext();
		mJsonManager = new TrackJsonManager(mApplication);
	}

	public static synchronized TrackManage getIntent(Context mContext) {
		// One per application object (a process has one; a new one starts over).
		if (mTrackManage == null || mTrackManage.mApplication != mContext.getApplicationContext()) {
			mTrackManage = new TrackManage(mContext);
		}
		return mTrackManage;
	}

	private SharedPreferences getPreferences() {
		String name = "TrackManage_" + mApplication.getUserInfo().getTeamId() + "_"
				+ mApplication.getUserInfo().getUserId();
		return mApplication.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public synchronized void onRegisterReceiver() {
		if (mReceiver != null) {
			return;
		}
		mReceiver = new PositionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.Location.Action");
		filter.addAction("org.work.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= 33) {
			mApplication.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mApplication.registerReceiver(mReceiver, filter);
		}
	}

	public synchronized void onUnRegisterReceiver() {
		if (mReceiver != null) {
			try {
				mApplication.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
			}
			mReceiver = null;
		}
		isTrackLocating = false;
		mTargetList.clear();
	}

	/** Keeps the server time of the last clock sync; a new day clears the sign times. */
	public void saveCurrSystermTime() {
		int now = mApplication.getCurrSystermTime();
		SharedPreferences preferences = getPreferences();
		int last = preferences.getInt("curr_time", 0);
		SharedPreferences.Editor editor = preferences.edit();
		if (last > 0 && getDayStart(last) != getDayStart(now)) {
			editor.putLong("sign_in_time", 0);
			editor.putLong("sign_out_time", 0);
		}
		editor.putInt("curr_time", now);
		editor.commit();
	}

	public void saveSign_in_time(long time) {
		getPreferences().edit().putLong("sign_in_time", time).commit();
	}

	public void saveSign_out_time(long time) {
		getPreferences().edit().putLong("sign_out_time", time).commit();
	}

	/** The time of the last position taken (the sign-in counts as one). */
	public void updateLocTime(long time) {
		getPreferences().edit().putLong("loc_time", time).commit();
	}

	/**
	 * Called on every minute tick (isTimeTick true) and after today's sign info was read (false);
	 * both take a fix when on duty and the gap since the last one has passed. Rows a former run
	 * could not send go out with the next fix.
	 */
	public void onStartTrackTime(boolean isTimeTick) {
		if (mReceiver == null || new SystemInfo().getAppType(mApplication) != 100) {
			return;
		}
		long now = mApplication.getCurrSystermTime();
		if (!isOnDuty(now)) {
			return;
		}
		long loc_time = getPreferences().getLong("loc_time", 0);
		int gap = WorkDayConfig.getIntence(mApplication).getLocate_lbs_gap(now);
		if (gap <= 0) {
			gap = 5;
		}
		if (now - loc_time >= gap * 60L && !isTrackLocating) {
			isTrackLocating = true;
			updateLocTime(now);
			mApplication.getLocationManager().onStartLocation();
		}
	}

	/** Signed in today and not signed out since. */
	boolean isOnDuty(long now) {
		SharedPreferences preferences = getPreferences();
		long sign_in = preferences.getLong("sign_in_time", 0);
		long sign_out = preferences.getLong("sign_out_time", 0);
		if (sign_in <= 0 || getDayStart(sign_in) != getDayStart(now)) {
			return false;
		}
		return sign_out < sign_in && now >= sign_in;
	}

	/** Reply 184: a manager asks where I am now. */
	public void onReceiveGetMyPostion(String json) {
		int source_user_id = mJsonManager.getJsonSourceUserId(json);
		if (source_user_id == 0) {
			return;
		}
		synchronized (mTargetList) {
			if (!mTargetList.contains(source_user_id)) {
				mTargetList.add(source_user_id);
			}
		}
		mApplication.getLocationManager().onStartLocation();
	}

	private void onLocation(LocationItem location) {
		boolean track = isTrackLocating;
		isTrackLocating = false;
		ArrayList<Integer> targets;
		synchronized (mTargetList) {
			targets = new ArrayList<Integer>(mTargetList);
			mTargetList.clear();
		}
		if (location == null) {
			return;
		}
		TrackItem item = new TrackItem();
		item.setLatitude(location.getLatitude());
		item.setLongitude(location.getLongitude());
		item.setAddress(location.getAddress());
		item.setReal_type(location.getReal_type());
		item.setReal_time(mApplication.getCurrSystermTime());

		for (int target_id : targets) {
			byte[] data = mJsonManager.onSendMyRealTimePostion(target_id, item);
			mApplication.getTcpManager().onAddSendData(true, data);
		}
		if (track) {
			mApplication.getSQLiteHelper().insertLocation(mApplication, mApplication.getUserInfo().getTeamId(),
					mApplication.getUserInfo().getUserId(), item);
			onSendLocation();
		}
	}

	/** Sends every stored position with 181; the rows are marked as sent. */
	private void onSendLocation() {
		TrackData mTrackData = new TrackData();
		mApplication.getSQLiteHelper().queryLocation(mApplication, mApplication.getUserInfo().getTeamId(),
				mApplication.getUserInfo().getUserId(), mTrackData);
		if (mTrackData.getTrackListSize() > 0) {
			byte[] data = mJsonManager.getRealTimeLbsJson(mTrackData);
			mApplication.getTcpManager().onAddSendData(true, data);
		}
	}

	private static long getDayStart(long time) {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time * 1000L);
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 0);
		mCalendar.set(Calendar.MILLISECOND, 0);
		return mCalendar.getTimeInMillis() / 1000L;
	}

	class PositionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("org.work.data.Location.Action".equals(intent.getAction())) {
				LocationItem item = null;
				if (intent.getExtras() != null) {
					item = intent.getExtras().getParcelable("org.work.data.Location.item");
				}
				if (isTrackLocating || !mTargetList.isEmpty()) {
					onLocation(item);
				}
			} else if (intent.getIntExtra("org.work.data.JsonClient.type", 0) == 181) {
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				int result = mJsonManager.getJsonResult(json);
				if (result < 20000 && result > 0) {
					mApplication.getSQLiteHelper().deleteLocation(mApplication, mApplication.getUserInfo().getTeamId(),
							mApplication.getUserInfo().getUserId());
				}
			}
		}
	}
}
