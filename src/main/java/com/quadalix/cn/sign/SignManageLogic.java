/*
 * Holds the state and actions behind the sign management screen: the shown date, the current
 * system date, the staff id list, the loaded SignInfo and the sign ids waiting for a status
 * change. onSetDate changes the shown day: it updates the header and control visibility, loads the
 * day from the SQLite helper, then queues a request through the TCP manager. Replies come back
 * through SignManageReceiver as the onRev and onRecv methods; most of them check for a result
 * below 20000 and a matching show_time before they reload and refresh. handle_id_list and
 * checkStatus are set by the check methods and read later by onRevHandleSignedLog.
 * onRegisterReceiver must run before onUnRegisterReceiver.
 */
package com.quadalix.cn.sign;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

public class SignManageLogic {

	private SignManageActivity mSignManage;
	private SignManageReceiver mReceiver;
	private SignJsonManager mJsonManager;
	private SignInfo mSignInfo;
	private DateLogic mDateLogic;

	/**
	 * Sign ids sent in the last status request; onRevHandleSignedLog applies checkStatus to them
	 * locally and then clears them, so a second request sent before the reply replaces them.
	 */
	private ArrayList<Integer> handle_id_list;

	private TeamApplication ta;

	private TeamToast teamToast;

	private ArrayList<Integer> userIdList;

	/**
	 * Shown date with a 1-based month; mShowYear stays 0 until onSetDate first stores a date.
	 */
	private int mShowYear;
	private int mShowMonth;
	private int mShowDay;

	private int mSystemYear;
	private int mSystemMonth;
	private int mSystemDay;
	/**
	 * Local midnight of the shown day in seconds, compared with sys_time, which holds midnight of
	 * the current system day.
	 */
	private int show_time;
	/**
	 * Status sent with the last request: 2 from checkToError and checkOkToError, 1 from checkToOk
	 * and checkErrorToOk.
	 */
	private int checkStatus;
	private int sys_time;

	public SignManageLogic(SignManageActivity mSignManage) {
		super();
		this.mSignManage = mSignManage;
		ta = (TeamApplication) mSignManage.getApplication();
		mDateLogic = new DateLogic(ta);

		mJsonManager = new SignJsonManager(ta);
		mSignInfo = new SignInfo();

		Calendar calendar = Calendar.getInstance();

		calendar.clear();
		calendar.setTimeInMillis(ta.getCurrSystermTime() * 1000l);
		mSystemYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so the stored month is 1-based and each later calendar.set
		// subtracts 1.
		mSystemMonth = calendar.get(Calendar.MONTH) + 1;
		mSystemDay = calendar.get(Calendar.DATE);

		// Rebuilds the day at 00:00:00; for example a system time of 14:20:05 gives that day's
		// midnight once division by 1000 drops the remaining milliseconds.
		calendar.set(mSystemYear, mSystemMonth - 1, mSystemDay, 0, 0, 0);
		sys_time = (int) (calendar.getTimeInMillis() / 1000l);

		teamToast = TeamToast.getToast(mSignManage);
		handle_id_list = new ArrayList<Integer>();

		// A new list copied from the department staff, so onRecvStaffList can clear and refill it.
		userIdList = new ArrayList<Integer>(ta.getDepartData().getDepartStaff());

	}

	public int getUserListSize() {
		return userIdList.size();
	}

	public int getUserId(int idx) {
		// An index out of range returns 0 instead of throwing.
		if (idx >= 0 && idx < getUserListSize()) {
			return userIdList.get(idx);
		} else {
			return 0;
		}
	}

	public ArrayList<Integer> getUserIdList() {
		return userIdList;
	}
	
	protected boolean isToday() {
		return sys_time == show_time;
	}
	
	protected boolean isTodayLater() {
		return sys_time < show_time;
	}

	protected void onRegisterReceiver() {
		mReceiver = new SignManageReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		filter.addAction("org.work.data.Location.Action");
		// From Android 13, a receiver registered at runtime needs an export flag;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mSignManage.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mSignManage.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mSignManage.unregisterReceiver(mReceiver);
	}

	protected SignInfo getSignInfo() {
		return mSignInfo;
	}

	public int getShowYear() {
		return mShowYear;
	}

	public int getShowMonth() {
		return mShowMonth;
	}

	protected void onShowMenu() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Header switches to the yyyy-MM form with mode 4 while the menu shows; onDismissMenu puts
		// back the MM-dd and weekday form with mode 0.
		calendar.set(mShowYear, mShowMonth - 1, mShowDay);
		mSignManage.onShowSignDate(mDateLogic.getDate(calendar.getTime(), "yyyy-MM"), 4);
		mSignManage.onShowMenu();
	}

	protected void checkToError() {
		handle_id_list.clear();
		// Collects every sign id of every user in the SignInfo's user id list; if none are found,
		// a toast is shown and no request is sent.
		for (int i = 0; i < mSignInfo.getSignUserIdListSize(); i++) {
			int userId = mSignInfo.getSignUserIdListItem(i);
			SignDayItem item = mSignInfo.getUserSignMap(userId);
			for (int j = 0; j < item.getSignListSize(); j++) {
				handle_id_list.add(item.getSignListItem(j).getSign_id());
			}
		}
		if (handle_id_list.size() > 0) {
			checkStatus = 2;
			byte[] data = mJsonManager.getHandleSignedLogJson(checkStatus,handle_id_list);
			ta.getTcpManager().onAddSendData(true, data);
		} else {
			teamToast.showToast("请选择需要标记的员工");
		}
	}

	/**
	 * Uses the given ids as they are and sends even if the list is empty.
	 */
	protected void checkOkToError(ArrayList<Integer> id_list) {
		handle_id_list.clear();
		handle_id_list.addAll(id_list);
		checkStatus = 2;
		byte[] data = mJsonManager.getHandleSignedLogJson(checkStatus,handle_id_list);
		ta.getTcpManager().onAddSendData(true, data);
	}

	/**
	 * Same collection as checkToError, but sends status 1.
	 */
	protected void checkToOk() {
		handle_id_list.clear();
		for (int i = 0; i < mSignInfo.getSignUserIdListSize(); i++) {
			int userId = mSignInfo.getSignUserIdListItem(i);
			SignDayItem item = mSignInfo.getUserSignMap(userId);
			for (int j = 0; j < item.getSignListSize(); j++) {
				handle_id_list.add(item.getSignListItem(j).getSign_id());
			}
		}
		if (handle_id_list.size() > 0) {
			checkStatus = 1;
			byte[] data = mJsonManager.getHandleSignedLogJson(checkStatus,handle_id_list);
			ta.getTcpManager().onAddSendData(true, data);
		} else {
			teamToast.showToast("请选择需要标记的员工");
		}
	}

	protected void checkErrorToOk(ArrayList<Integer> id_list) {
		handle_id_list.clear();
		handle_id_list.addAll(id_list);
		checkStatus = 1;
		byte[] data = mJsonManager.getHandleSignedLogJson(checkStatus,handle_id_list);
		ta.getTcpManager().onAddSendData(true, data);
	}

	protected void onDismissMenu() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mShowYear, mShowMonth - 1, mShowDay);
		mSignManage.onShowSignDate(new StringBuilder()
				.append(mDateLogic.getDate(calendar.getTime(), "MM-dd"))
				.append(" ")
				.append(mDateLogic.getWeekDays(calendar.getTime()))
				.toString(), 0);
	}

	protected void getDailySignedListJson() {
		byte[] data = mJsonManager.getDailySignedListJson(show_time);
		ta.getTcpManager().onAddSendData(true, data);
	}

	/**
	 * month is 1-based; the work day config for the year is requested on each call.
	 */
	protected void onSetDate(int year, int month, int day, boolean isItemClick) {

		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day);
		
		WorkDayConfig.getIntence(mSignManage).getWorkDayConfig(year);

		// Only an item click, or the first call while mShowYear is 0, changes the shown day; any
		// other call just shows the yyyy-MM header and returns with the state unchanged.
		if (isItemClick || mShowYear == 0) {
			mSignManage.onShowSignDate(new StringBuilder()
					.append(mDateLogic.getDate(calendar.getTime(), "MM-dd"))
					.append(" ")
					.append(mDateLogic.getWeekDays(calendar.getTime()))
					.toString(), 0);
			mShowYear = year;
			mShowMonth = month;
			mShowDay = day;
			show_time = (int) (calendar.getTimeInMillis() / 1000l);
			// For a day after today, no data is loaded and no request is sent.
			if (isTodayLater()) {
				mSignManage.showTodayLater(true);
				return;
			}else{
				mSignManage.showTodayLater(false);
			}
		} else {
			mSignManage.onShowSignDate(mDateLogic.getDate(calendar.getTime(), "yyyy-MM"), 4);
			return;
		}
		
		// On a past day the select-all and operate controls get 0 only when
		// queryIsSignLogManageTime is true; today and every other case pass 8.
		if (show_time < sys_time) {
			boolean isSign = ta.getSQLiteHelper().queryIsSignLogManageTime(ta, 
					ta.getUserInfo().getTeamId(),
					ta.getUserInfo().getUserId(), show_time);
			if (isSign) {
				mSignManage.onShowSelectAllVisible(0);
				mSignManage.onShowOpreateVisible(0);
			} else {
				mSignManage.onShowSelectAllVisible(8);
				mSignManage.onShowOpreateVisible(8);
			}
		} else {
			mSignManage.onShowSelectAllVisible(8);
			mSignManage.onShowOpreateVisible(8);
		}

		// Loads the cached day and redraws before the server request, so stored data shows while
		// the reply is pending.
		ta.getSQLiteHelper().querySignManage(ta,
				ta.getUserInfo().getTeamId(),
				ta.getUserInfo().getUserId(), show_time, mSignInfo);
		mSignManage.onNotifyDataSetChanged(show_time);

		// Today always asks for the daily list; another past day asks for the daily list only when
		// querySignManageIsTime is false, otherwise for the status list.
		if (year == mSystemYear && month == mSystemMonth && day == mSystemDay) {
			byte[] data = mJsonManager.getDailySignedListJson(show_time);
			ta.getTcpManager().onAddSendData(true, data);
		} else {
			boolean isQuery = ta.getSQLiteHelper().querySignManageIsTime(ta, 
					ta.getUserInfo().getTeamId(), 
					ta.getUserInfo().getUserId(), show_time);
			if (!isQuery) {
				byte[] data = mJsonManager.getDailySignedListJson(show_time);
				ta.getTcpManager().onAddSendData(true, data);
			} else {
				byte[] data = mJsonManager.getDepartSignedStatusListJson(show_time);
				ta.getTcpManager().onAddSendData(true, data);
			}
		}
	}

	protected void onRevGetDepartmentSignedList(String json) {
		int result = mJsonManager.getJsonResult(json);
		// A result below 20000 counts as success; a reply whose time differs from show_time is
		// dropped, so a late reply for a day no longer shown does not replace the loaded data.
		if (result < 20000) {
			int time = mJsonManager.getJsonCheckTime(json);
			if (show_time == time) {
				ta.getSQLiteHelper().querySignManage(ta,
						ta.getUserInfo().getTeamId(),
						ta.getUserInfo().getUserId(), time, mSignInfo);
				mSignManage.onNotifyDataSetChanged(time);
				mSignManage.onRefreshComplete();
			}
		}
	}

	protected void onRevGetDepartSignedStatusList(String json) {
		int result = mJsonManager.getJsonResult(json);
		if (result < 20000) {
			int time = mJsonManager.getJsonCheckTime(json);
			if (show_time == time) {
				ta.getSQLiteHelper().querySignManage(ta,
						ta.getUserInfo().getTeamId(),
						ta.getUserInfo().getUserId(), time, mSignInfo);
				mSignManage.onNotifyDataSetChanged(time);
			}
		}
	}

	protected void onRevHandleSignedLog(String json) {
		int result = mJsonManager.getJsonResult(json);
		if (result < 20000) {
			int teamId = ta.getUserInfo().getTeamId();
			int userId = ta.getUserInfo().getUserId();
			// Applies the status saved when the request was sent to the saved ids, then clears the
			// selection and reloads the shown day.
			ta.getSQLiteHelper().updateSignManageStatus(mSignManage, teamId,
					userId, handle_id_list, checkStatus);
			handle_id_list.clear();
			mSignInfo.clearSignUserIdList();
			teamToast.showToast(R.string.sign_check_ok_tips);
			ta.getSQLiteHelper().querySignManage(mSignManage, teamId, userId, show_time, mSignInfo);
			mSignManage.onNotifyDataSetChanged(show_time);
		} else {
			teamToast.showToast(R.string.sign_check_failed_tips);
		}
	}

	protected void onRevGetUnprocessedSignedLog(String json) {
		int result = mJsonManager.getJsonResult(json);
		if (result < 20000) {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			// Midnight of the first day of the shown month, in seconds.
			calendar.set(mShowYear, mShowMonth - 1, 1);
			int time = (int) (calendar.getTimeInMillis() / 1000l);
			mSignManage.onShowMenuNotify(time);
			mSignManage.getNotAuditCount();
		}
	}

	protected void onRecvStaffList() {
		// Refilled from the department data, then redrawn for the shown day.
		userIdList.clear();
		userIdList.addAll(ta.getDepartData().getDepartStaff());
		mSignManage.onNotifyDataSetChanged(show_time);
	}

	protected void onRevGetWorkDayConfig() {
		mSignManage.onNotifyDataSetChanged(show_time);
	}

}
