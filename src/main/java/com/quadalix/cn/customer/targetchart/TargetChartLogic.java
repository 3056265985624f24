/*
 * Drives the target chart screen. It picks the reporting period and asks the server for sale
 * objectives over TCP. When TargetChartReceiver hands back the JSON, it parses it on a single
 * worker thread, sorts users by target and filters them for the current screen type. The filtered
 * ids and summed totals are then published on the handler's thread, where mShowList is replaced
 * and the activity refreshes. initData must run first, because it reads the screen type,
 * department and staff from the intent and registers the receiver. Changing the grouping reuses
 * the loaded data, while changing the date sends a new request.
 */
package com.quadalix.cn.customer.targetchart;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.manage.SearchDidManageActivity;
import com.quadalix.cn.customer.manage.SearchManageActivity;
import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;

class TargetChartLogic {

	private TargetChartActivity mTargetChart;
	private TeamApplication mApplication;

	/**
	 * A single worker thread, so parsing and filtering tasks run one at a time in submit order and
	 * never overlap on mTargetData.
	 */
	private ExecutorService mExecutorService;
	private CustomerJsonManager mJsonManager;

	private TargetData mTargetData;
	private TargetChartReceiver mReceiver;
	/**
	 * Created without a looper argument, so it posts to the thread that built this object.
	 */
	private Handler handler = new Handler();

	private final String[] yearArr;
	private final String[] monthArr;

	private final String[] mTitleSift;
	private final String[] mTitleSearch;

	private ArrayList<Integer> mShowList;
	private ArrayList<Integer> mUnderDidList;

	private int yearIdx;
	private int monthIdx;
	private int did;
	private int user_id;
	/**
	 * Values from 0 upward index the title filter list, with 1 meaning one's own target. -1 shows
	 * one staff member, and -2 shows one department and those under it.
	 */
	private int ScreenType;
	private final int ScreenStaffType = -1;
	private final int ScreenDidType = -2;

	protected TargetChartLogic(TargetChartActivity mTargetChart) {

		this.mTargetChart = mTargetChart;
		mTargetData = new TargetData();
		mApplication = (TeamApplication) mTargetChart.getApplication();
		mJsonManager = new CustomerJsonManager(mApplication);
		mExecutorService = Executors.newFixedThreadPool(1);
		mShowList = new ArrayList<Integer>();
		mUnderDidList = new ArrayList<Integer>();
		// Holds 79 year labels, 1970 through 2048; yearIdx is the offset from 1970.
		yearArr = new String[79];
		for (int i = 0; i < yearArr.length; i++) {
			yearArr[i] = (1970 + i) + "年";
		}
		String[] sale_m = mTargetChart.getResources().getStringArray(R.array.sale_date);
		monthArr = new String[sale_m.length + 1];
		System.arraycopy(sale_m, 0, monthArr, 0, sale_m.length);
		monthArr[monthArr.length - 1] = "全年";
		mTitleSift = mTargetChart.getResources().getStringArray(R.array.sale_target);
		mTitleSearch = mTargetChart.getResources().getStringArray(R.array.sale_funnel_search);
	}

	protected void onRegisterReceiver() {
		mReceiver = new TargetChartReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mTargetChart.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mTargetChart.unregisterReceiver(mReceiver);
	}

	public boolean isCrmManage() {
		return mApplication.getUserInfo().getCrmManageListSize() > 0;
	}

	protected String[] getYearArr() {
		return yearArr;
	}

	protected String[] getMonthArr() {
		return monthArr;
	}

	protected String[] getTitleFilter() {
		return mTitleSift;
	}

	protected String[] getTitleFilterSearch() {
		return mTitleSearch;
	}

	protected int getYearIdx() {
		return yearIdx;
	}

	protected int getMonthIdx() {
		return monthIdx;
	}

	protected int getScreenType() {
		return ScreenType;
	}

	protected TargetData getTargetData() {
		return mTargetData;
	}

	protected ArrayList<Integer> getShowList() {
		return mShowList;
	}

	protected void initData() {
		Calendar calendar = Calendar.getInstance();
		// The system time is in seconds, so it is scaled to milliseconds before being read back as
		// a year and month.
		calendar.setTimeInMillis((long) mApplication.getCurrSystermTime() * 1000);
		int year = calendar.get(Calendar.YEAR);
		monthIdx = calendar.get(Calendar.MONTH);
		yearIdx = year - 1970;
		mTargetChart.onShowYear(yearArr[yearIdx]);
		mTargetChart.onShowMonth(monthArr[monthIdx]);
		calendar.set(year, monthIdx, 1, 0, 0, 0);
		long start_time = calendar.getTimeInMillis() / 1000;
		// Adding one to the month lets Calendar roll over, so December becomes 1 January of the
		// next year. One second before that is the last second of the period.
		calendar.set(year, monthIdx + 1, 1, 0, 0, 0);
		long end_time = calendar.getTimeInMillis() / 1000 - 1;

		ScreenType = mTargetChart.getIntent().getIntExtra("modify_type", 0);

		did = mTargetChart.getIntent().getIntExtra("Did", 0);
		mUnderDidList.clear();
		// Fills the list with the departments under did, which the department filter in onSetData
		// checks against.
		mApplication.getDepartData().getUnderDidList(mUnderDidList, did);
		user_id = mTargetChart.getIntent().getIntExtra("Staff_Id", 0);

		onSetTitle();
		// Registered before the request is sent, so the reply broadcast has a receiver.
		onRegisterReceiver();
		getSellData(start_time, end_time);
	}

	private void onSetTitle() {
		if (ScreenType >= 0 && ScreenType < mTitleSift.length) {
			mTargetChart.onShowTitle(mTitleSift[ScreenType]);
		} else if (ScreenType == ScreenStaffType) { // 团队成员
			String name = mApplication.getDepartData().getStaffMap(user_id).getUserName();
			// Names longer than four characters are cut to four, followed by an ellipsis.
			if (name.length() > 4)
				name = name.substring(0, 4) + "...";
			mTargetChart.onShowTitle(name + "的赢单目标");
		} else if (ScreenType == ScreenDidType) {
			String name = mApplication.getDepartData().getDepartMap(did).getDepartName();
			if (name.length() > 4)
				name = name.substring(0, 4) + "...";
			mTargetChart.onShowTitle(name + "的赢单目标");
		}
	}

	protected void getSellData(long start_time, long end_time) {
		mTargetData.setStart_time(start_time);
		mTargetData.setEnd_time(end_time);
		// onSetData does nothing while this flag is false, so regrouping before a new reply
		// arrives leaves the list unchanged.
		mTargetData.setTarget(false);
		mTargetChart.onShowProgressDialog();
		byte[] data = mJsonManager.getJsonGetSaleObjectiveList(start_time, end_time);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	public void onDateYear(int yearIdx) {
		if (this.yearIdx != yearIdx) {
			this.yearIdx = yearIdx;
			onDateSift(this.yearIdx, monthIdx);
		}
	}

	public void onDateMonth(int monthIdx) {
		if (this.monthIdx != monthIdx) {
			this.monthIdx = monthIdx;
			onDateSift(yearIdx, this.monthIdx);
		}
	}

	// monthIdx 0-11: single month, 12-15: quarters, 16-17: half years, otherwise the whole year
	private void onDateSift(int yearIdx, int monthIdx) {
		// Each branch ends one second before the next period starts. Index 13 runs from 1 April
		// 00:00:00 to 30 June 23:59:59 in the device's time zone.
		int year = yearIdx + 1970;
		Calendar calendar = Calendar.getInstance();
		long start_time = 0;
		long end_time = 0;
		if (monthIdx < 12) {
			calendar.set(year, monthIdx, 1, 0, 0, 0);
			start_time = calendar.getTimeInMillis() / 1000;
			calendar.set(year, monthIdx + 1, 1, 0, 0, 0);
			end_time = calendar.getTimeInMillis() / 1000 - 1;
		} else if (monthIdx == 12) {
			calendar.set(year, 0, 1, 0, 0, 0);
			start_time = calendar.getTimeInMillis() / 1000;
			calendar.set(year, 3, 1, 0, 0, 0);
			end_time = calendar.getTimeInMillis() / 1000 - 1;
		} else if (monthIdx == 13) {
			calendar.set(year, 3, 1, 0, 0, 0);
			start_time = calendar.getTimeInMillis() / 1000;
			calendar.set(year, 6, 1, 0, 0, 0);
			end_time = calendar.getTimeInMillis() / 1000 - 1;
		} else if (monthIdx == 14) {
			calendar.set(year, 6, 1, 0, 0, 0);
			start_time = calendar.getTimeInMillis() / 1000;
			calendar.set(year, 9, 1, 0, 0, 0);
			end_time = calendar.getTimeInMillis() / 1000 - 1;
		} else if (monthIdx == 15) {
			calendar.set(year, 9, 1, 0, 0, 0);
			start_time = calendar.getTimeInMillis() / 1000;
			calendar.set(year + 1, 0, 1, 0, 0, 0);
			end_time = calendar.getTimeInMillis() / 1000 - 1;
		} else if (monthIdx == 16) {
			calendar.set(year, 0, 1, 0, 0, 0);
			start_time = calendar.getTimeInMillis() / 1000;
			calendar.set(year, 6, 1, 0, 0, 0);
			end_time = calendar.getTimeInMillis() / 1000 - 1;
		} else if (monthIdx == 17) {
			calendar.set(year, 6, 1, 0, 0, 0);
			start_time = calendar.getTimeInMillis() / 1000;
			calendar.set(year + 1, 0, 1, 0, 0, 0);
			end_time = calendar.getTimeInMillis() / 1000 - 1;
		} else {
			calendar.set(year, 0, 1, 0, 0, 0);
			start_time = calendar.getTimeInMillis() / 1000;
			calendar.set(year + 1, 0, 1, 0, 0, 0);
			end_time = calendar.getTimeInMillis() / 1000 - 1;
		}
		mTargetChart.onShowYear(yearArr[yearIdx]);
		mTargetChart.onShowMonth(monthArr[monthIdx]);
		getSellData(start_time, end_time);
	}

	protected void onRevGetSaleObjectiveList(final String json) {
		mExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				mJsonManager.onRevGetSaleObjectiveList(json, mTargetData);
				// Sorting by descending target before filtering means every screen lists users
				// with the largest target first.
				Collections.sort(mTargetData.getUserList(), new TargetChartComparator(mTargetData));
				onSetData(ScreenType);
			}
		});
	}

	private void onSetData(final int ScreenType) {
		if (mTargetData.isTarget()) {
			double complete = 0;
			double target = 0;
			TargetItem myMap;
			final ArrayList<Integer> mUserList = new ArrayList<Integer>();
			for (int i = 0; i < mTargetData.getUserListSize(); i++) {
				// This local id hides the field, which is why the staff case compares against
				// this.user_id.
				int user_id = mTargetData.getUserListItem(i);
				myMap = mTargetData.getTargetMap(user_id);
				// Screen 0 and the department screen keep a user who is a known department staff
				// member or has any completion. Screens 1 and -1 stop at the first matching user.
				if (ScreenType == 0) {
					if (mApplication.getDepartData().containsDepartStaff(myMap.getUserId()) || myMap.getComplete() != 0) {
						mUserList.add(myMap.getUserId());
						// Each amount is floored before summing, so completions of 1200.7 and
						// 300.5 total 1500.
						complete += Math.floor(myMap.getComplete());
						target += Math.floor(myMap.getTarget());
					}
				} else if (ScreenType == 1) {
					if (myMap.getUserId() == mApplication.getUserInfo().getUserId()) {
						mUserList.add(myMap.getUserId());
						complete += Math.floor(myMap.getComplete());
						target += Math.floor(myMap.getTarget());
						break;
					}
				} else if (ScreenType == ScreenStaffType) {
					if (myMap.getUserId() == this.user_id) {
						mUserList.add(myMap.getUserId());
						complete += Math.floor(myMap.getComplete());
						target += Math.floor(myMap.getTarget());
						break;
					}
				} else if (ScreenType == ScreenDidType) {
					if (mUnderDidList.contains(myMap.getDid())) {
						if (mApplication.getDepartData().containsDepartStaff(myMap.getUserId()) || myMap.getComplete() != 0) {
							mUserList.add(myMap.getUserId());
							complete += Math.floor(myMap.getComplete());
							target += Math.floor(myMap.getTarget());
						}
					}
				}
			}
			mTargetData.setComplete(complete);
			mTargetData.setTarget(target);
			// The worker only builds a new list. mShowList, the dialog and the list view are
			// changed on the handler's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					mShowList.clear();
					mShowList.addAll(mUserList);
					mTargetChart.onCancelProgressDialog();
					mTargetChart.onNotifyDataSetChanged();
				}
			});
		}
	}

	protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		// The result code, not the request code, picks the branch. A department pick with Did
		// above zero switches to department mode and refilters the loaded data without a new
		// request.
		if (resultCode == 10106 && data != null) {
			did = data.getIntExtra("Did", 0);
			if (did > 0) {
				user_id = 0;
				ScreenType = ScreenDidType;
				mUnderDidList.clear();
				mApplication.getDepartData().getUnderDidList(mUnderDidList, did);
				onSetTitle();
				// The task reads the ScreenType field when it runs, not when it is submitted.
				mExecutorService.submit(new Runnable() {
					@Override
					public void run() {
						onSetData(ScreenType);
					}
				});
			}
		} else if (resultCode == 10082 && data != null) {
			user_id = data.getIntExtra("Staff_Id", 0);
			if (user_id > 0) {
				did = 0;
				ScreenType = ScreenStaffType;
				onSetTitle();
				mExecutorService.submit(new Runnable() {
					@Override
					public void run() {
						onSetData(ScreenType);
					}
				});
			}
		} else if (requestCode == 100 && resultCode == 10101) {
			mTargetChart.setResult(64258);
			getSellData(mTargetData.getStart_time(), mTargetData.getEnd_time());
		}
	}

	protected void onSiftTitle(final int index) {
		// Out-of-range indexes are ignored. A valid one clears the staff and department picks and
		// regroups the loaded data.
		if (index >= 0 && index < mTitleSift.length) {
			user_id = 0;
			did = 0;
			mTargetChart.onShowTitle(mTitleSift[index]);
			ScreenType = index;
			mExecutorService.submit(new Runnable() {
				@Override
				public void run() {
					onSetData(ScreenType);
				}
			});
		}
	}

	protected void onSiftTitleSearch(int index) {
		// Both searches use request code 1, so onActivityResult tells them apart by result code.
		if (index == 1) {
			Intent intent;
			intent = new Intent(mTargetChart, SearchManageActivity.class);
			intent.putExtra("Staff_Id", user_id);
			mTargetChart.startActivityForResult(intent, 1);
		} else if (index == 0) {
			Intent intent = new Intent(mTargetChart, SearchDidManageActivity.class);
			intent.putExtra("Did", did);
			mTargetChart.startActivityForResult(intent, 1);
		}
	}

	public void setMyTarget() {
		mTargetChart.startActivityForResult(new Intent(mTargetChart, BusniessSaleMyTargetActivity.class), 100);
	}
}
