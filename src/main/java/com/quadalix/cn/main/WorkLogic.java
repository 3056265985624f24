/*
 * Drives the work fragment: it holds the fragment's entry list, shows the day's last sign time and
 * decides what the sign button opens. The constructor fixes the current year and the local
 * midnight of today in seconds, based on the application's server time. onSetSignData adds each
 * configured slot's offsets to that midnight to get expected sign-in and sign-out times.
 * onShowSign merges the configured slots into the shared day item, remembers the latest signed
 * slot in mItem and updates the label, and onSignClock then reads mItem to choose the next slot
 * and whether it is a sign-in or a sign-out.
 */
package com.quadalix.cn.main;

import android.content.Intent;

import com.quadalix.cn.sign.ConfigItem;
import com.quadalix.cn.sign.SignCalendarActivity;
import com.quadalix.cn.sign.SignClockActivity;
import com.quadalix.cn.sign.SignConfigItem;
import com.quadalix.cn.sign.SignDayItem;
import com.quadalix.cn.sign.SignItem;
import com.quadalix.cn.sign.SignJsonManager;
import com.quadalix.cn.sign.WorkDayConfig;

import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class WorkLogic {

	/**
	 * The same list object is handed to the fragment and refilled in place by WorkInfoLogic.
	 */
	private ArrayList<WorkItem> mWorkList;

	private TeamApplication mApp;
	private WorkFragment mFragment;
	/**
	 * The slot chosen by the last onShowSign that found one; it stays null until then and is read
	 * by onSignClock.
	 */
	private SignItem mItem;
	private DateLogic mDateLogic;
	/**
	 * The year picks which year's sign configuration applies; sys_time is today's local midnight
	 * in seconds.
	 */
	private final int sys_year;
	private final long sys_time;
	private WorkDayConfig mWorkDayConfig;

	public WorkLogic(WorkFragment mFragment) {
		this.mFragment = mFragment;
		mApp = (TeamApplication) mFragment.getActivity().getApplication();
		mDateLogic = new DateLogic(mApp);
		mWorkList = new ArrayList<WorkItem>();
		mWorkDayConfig = WorkDayConfig.getIntence(mApp);
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// The application time is in seconds, and multiplying by the long 1000L gives milliseconds
		// without int overflow.
		calendar.setTimeInMillis(mApp.getCurrSystermTime() * 1000L);
		sys_year = calendar.get(Calendar.YEAR);
		int sys_month = calendar.get(Calendar.MONTH) + 1;
		int sys_day = calendar.get(Calendar.DATE);
		// Rebuilds the same date at 00:00:00. The leftover milliseconds are dropped by the
		// division below, so 10:30:15 on a given day becomes that day's midnight.
		calendar.set(sys_year, sys_month - 1, sys_day, 0, 0, 0);
		sys_time = calendar.getTimeInMillis() / 1000;
	}

	protected ArrayList<WorkItem> getWorkList() {
		return mWorkList;
	}

	/**
	 * The list is rebuilt and shown before the request for today's sign data is queued; this
	 * method does not wait for the reply.
	 */
	protected void onInitData() {
		onInitItem();
		SignJsonManager mJsonManger = new SignJsonManager(mApp);
		byte[] data = mJsonManger.getTodaySignedInfo();
		mApp.getTcpManager().onAddSendData(true, data);
	}

	protected void onInitItem() {
		WorkInfoLogic.getInstance().onInitItem(mApp, mWorkList);
		mFragment.onNotifyDataSetChanged();
	}
	
	/**
	 * The slot shown is the one with the highest check_sort that has a sign-in time. For example,
	 * with slots 1, 2 and 3 where 1 and 2 are signed in, slot 2 is chosen and its sign-out time is
	 * shown if it has one, otherwise its sign-in time.
	 */
	protected void onShowSign(){
		SignDayItem mDayItem = mApp.getSignDayItem();
		int check_sort = 0;
		SignItem mItem = null;
		
		// Read under the day item's lock, which the network thread holds while it refills the list.
		synchronized (mDayItem) {
			// Called inside the lock because it inserts slots into the same list that is being
			// scanned.
			onSetSignData();
		
			for (int i = 0; i < mDayItem.getSignListSize(); i++) {
				SignItem mSignItem = mDayItem.getSignListItem(i);
				if(mSignItem.getSign_in_time() > 0 && check_sort < mSignItem.getCheck_sort()){
					check_sort = mSignItem.getCheck_sort();
				}
			}

			for (int i = 0; i < mDayItem.getSignListSize(); i++) {
				SignItem mSignItem = mDayItem.getSignListItem(i);
				// If several slots share that check_sort, the last one in the list wins.
				if(check_sort == mSignItem.getCheck_sort()){
					mItem = mSignItem;
				}
			}
		}
		
		if(mItem != null){
			if(mItem.getSign_out_time() > 0){
				mFragment.onShowTime(mDateLogic.getDate(mItem.getSign_out_time() * 1000L, "最后打卡  HH:mm"));
			}else{
				mFragment.onShowTime(mDateLogic.getDate(mItem.getSign_in_time() * 1000L, "最后打卡  HH:mm"));
			}
			// The remembered slot is replaced only when one is found, so a later call that finds
			// none keeps the earlier value.
			this.mItem = mItem;
		}else{
			mFragment.onShowTime("本日未打卡");
		}
		
		mFragment.onSetClick();
	}
	
	/**
	 * For each configured slot, the matching day slot (matched by check_sort) is linked to its
	 * config id, and it gets an expected sign-out time if it has not signed out yet. A slot that
	 * is missing is created from the config and inserted at the config's index. For example, with
	 * configured slots 1 and 2 and only slot 2 present, a new slot 1 is inserted at index 0.
	 */
	private void onSetSignData() {
		SignDayItem mDayItem = mApp.getSignDayItem();
		// The configuration for sys_year is read without a null check, so it must exist.
		ConfigItem mConfigItem = mWorkDayConfig.getConfigMap(sys_year);
		for (int i = 0; i < mConfigItem.getSignConfigItemSize(); i++) {
			SignConfigItem mConfigView = mConfigItem.getSignConfigItemItem(i);
			SignItem mItem = null;
			for (int j = 0; j < mDayItem.getSignListSize(); j++) {
				SignItem mSignItem = mDayItem.getSignListItem(j);
				if (mConfigView.getCheck_sort() == mSignItem.getCheck_sort()) {
					mItem = mSignItem;
					break;
				}
			}
			
			if (mItem != null) {
				if (mItem.getSign_out_time() == 0) {
					// Expected times are midnight plus the config offset, in the same unit as
					// sys_time.
					mItem.setSystem_out_time(sys_time + mConfigView.getSystem_out_time());
				}
				mItem.setConfig_id(mConfigView.getConfig_id());
			} else {
				mItem = new SignItem();
				mItem.setConfig_id(mConfigView.getConfig_id());
				mItem.setCheck_sort(mConfigView.getCheck_sort());
				mItem.setSystem_in_time(sys_time + mConfigView.getSystem_in_time());
				mItem.setSystem_out_time(sys_time + mConfigView.getSystem_out_time());
				mItem.setLate_time(mConfigView.getLate_length());
				mItem.setLeave_time(mConfigView.getLeave_length());
				mDayItem.addSignList(i, mItem);
			}
		}
	}

	protected void onItemClick(int index) {
		// Positions past the end of the list are ignored.
		if(index < mWorkList.size()){
			WorkItem item = mWorkList.get(index);
			WorkInfoLogic.getInstance().onGotActivity(mFragment, item);
		}
	}

	protected void onGotSign() {
		mFragment.startActivity(new Intent(mFragment.getActivity(),SignCalendarActivity.class));
	}

	/**
	 * Picks the slot and action for the sign button. With no remembered slot it uses slot 1 for
	 * sign-in; if the remembered slot has not signed out it uses that slot for sign-out; once it
	 * has signed out it uses the next check_sort for sign-in. When no slot qualifies, the calendar
	 * opens instead.
	 */
	protected void onSignClock() {
		SignDayItem mDayItem = mApp.getSignDayItem();
		SignItem mSignItem = null;
		// 1: sign in, 2: sign out
		int signed_type = 1;
		if(mItem == null){
			for (int i = 0; i < mDayItem.getSignListSize(); i++) {
				SignItem mItem = mDayItem.getSignListItem(i);
				if(1 == mItem.getCheck_sort()){
					mSignItem = mItem;
					signed_type = 1;
				}
			}
		}else if(mItem.getSign_out_time() == 0){
			mSignItem = mItem;
			signed_type = 2;
		}else if(mItem.getSign_out_time() > 0){
			int check_sort = mItem.getCheck_sort();
			// The next slot is searched only while check_sort is below the list size. For example,
			// with two slots and slot 2 signed out, 2 < 2 fails and the calendar opens.
			if(check_sort < mDayItem.getSignListSize()){
				for (int i = 0; i < mDayItem.getSignListSize(); i++) {
					SignItem mItem = mDayItem.getSignListItem(i);
					if((check_sort + 1) == mItem.getCheck_sort()){
						mSignItem = mItem;
						signed_type = 1;
					}
				}
			}
		}
		if(mSignItem != null){
			// A config id of 0 marks a slot that was never linked to the year's configuration, so
			// its times are filled in here before it is passed on.
			if(mSignItem.getConfig_id() == 0){
				ConfigItem mConfigItem = mWorkDayConfig.getConfigMap(sys_year);
				for (int i = 0; i < mConfigItem.getSignConfigItemSize(); i++) {
					SignConfigItem mConfigView = mConfigItem.getSignConfigItemItem(i);
					if(mConfigView.getCheck_sort() == mSignItem.getCheck_sort()){
						mSignItem.setConfig_id(mConfigView.getConfig_id());
						mSignItem.setCheck_sort(mConfigView.getCheck_sort());
						mSignItem.setSystem_in_time(sys_time + mConfigView.getSystem_in_time());
						mSignItem.setSystem_out_time(sys_time + mConfigView.getSystem_out_time());
						mSignItem.setLate_time(mConfigView.getLate_length());
						mSignItem.setLeave_time(mConfigView.getLeave_length());
						break;
					}
				}
			}
			Intent intent = new Intent(mFragment.getActivity(),SignClockActivity.class);
			intent.putExtra("signed_type", signed_type);
			// sign_size is the number of configured slots for the year, not the size of the day
			// list.
			intent.putExtra("sign_size", mWorkDayConfig.getConfigMap(sys_year).getSignConfigItemSize());
			intent.putExtra("Config_id", mSignItem.getConfig_id());
			mFragment.startActivityForResult(intent, 1);
		}else{
			onGotSign();
		}
	}
}
