/*
 * Drives a contract repayment chart screen. It turns a chosen year and period into a start and end
 * time in epoch seconds and sends a repayment log request through the TCP manager. When the reply
 * arrives by broadcast, it rebuilds per-slot plan and repay sums. The activity supplies picker
 * labels and the launching intent's filter, and PlanChartReceiver feeds replies back into
 * onGetSaleRepayLogList. Parsing and rebuilding run on one worker thread, and the UI refresh is
 * posted back through the handler. initData must run first, since it registers the receiver and
 * sets the date range and filter that every later step reads.
 */
package com.quadalix.cn.customer.contract.planchart;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.manage.SearchDidManageActivity;
import com.quadalix.cn.customer.manage.SearchManageActivity;
import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;

class PlanChartLogic {

	/**
	 * Negative filter types stay clear of the non-negative indices into mTitleSift: -1 filters by
	 * one staff member, and -2 by the departments collected in mUnderDidList.
	 */
	private final int ScreenStaffType = -1;
	private final int ScreenDidType = -2;

	/**
	 * It is created with no looper argument, so it posts to the thread that constructed this
	 * object; onSetData uses it to reach the UI from the worker.
	 */
	private Handler handler = new Handler();
	private PlanChartActivity mPlanChart;
	private PlanChartReceiver mReceiver;
	private CustomerJsonManager mJsonManager;
	private PlanChartData mPlanChartData;
	/**
	 * With a single thread, parse and rebuild tasks run strictly in submission order, and
	 * onSetData never overlaps itself.
	 */
	private ExecutorService mExecutorService;

	private TeamApplication ta;

	/**
	 * Department ids filled from did by getUnderDidList; only the department filter reads them.
	 */
	private ArrayList<Integer> mUnderDidList;
	private ArrayList<PlanChartItem> mChartItems;

	private final String[] yearArr;
	private final String[] monthArr;
	private final String[] mTitleSift;
	private final String[] mTitleSearch;

	private int yearIdx;
	private int monthIdx;
	/**
	 * Zero means no department is chosen; user_id likewise uses zero for no staff member.
	 */
	private int did;
	private int user_id;
	private int ScreenType;

	private double repayTotal;

	protected PlanChartLogic(PlanChartActivity mPlanChart) {
		this.mPlanChart = mPlanChart;
		this.mPlanChartData = new PlanChartData();
		this.ta = (TeamApplication) mPlanChart.getApplication();
		this.mJsonManager = new CustomerJsonManager(ta);

		this.mExecutorService = Executors.newFixedThreadPool(1);
		this.mUnderDidList = new ArrayList<Integer>();

		// 79 year labels, 1970 through 2048; yearIdx is the offset from 1970, so 2024 is index 54.
		yearArr = new String[79];
		for (int i = 0; i < yearArr.length; i++) {
			yearArr[i] = (i + 1970) + "年";
		}

		String[] sale_m = mPlanChart.getResources().getStringArray(R.array.sale_date);
		// Holds the resource labels plus one whole-year label appended at the end; monthIdx
		// indexes this array, and onDateSift treats indices below 12 as single months.
		monthArr = new String[sale_m.length + 1];
		System.arraycopy(sale_m, 0, monthArr, 0, sale_m.length);
		monthArr[monthArr.length - 1] = "全年";

		mTitleSift = mPlanChart.getResources().getStringArray(R.array.plan_sale_target);
		mTitleSearch = mPlanChart.getResources().getStringArray(R.array.sale_funnel_search);
		mChartItems = new ArrayList<PlanChartItem>();
	}

	protected void onRegisterReceiver() {
		mReceiver = new PlanChartReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mPlanChart.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mPlanChart.unregisterReceiver(mReceiver);
	}

	protected String[] getYearArr() {
		return yearArr;
	}

	protected String[] getMonthArr() {
		return monthArr;
	}

	protected String[] getTitleSift() {
		return mTitleSift;
	}

	protected String[] getTitleSearch() {
		return mTitleSearch;
	}
	public double getRepayTotal() {
		return repayTotal;
	}
	protected boolean isCrmManage() {
		return ta.getUserInfo().getCrmManageListSize() > 0;
	}

	protected PlanChartItem getChartItem(int position) {
		PlanChartItem mItem = new PlanChartItem();
		// An out-of-range position gets a fresh empty item rather than an exception.
		if (position >= 0 && position < mChartItems.size()) {
			mItem = mChartItems.get(position);
		}
		return mItem;
	}

	protected int getYearIdx() {
		return yearIdx;
	}
	protected int getMonthIdx(){
		return monthIdx;
	}
	protected int getScreenType() {
		return ScreenType;
	}

	protected PlanChartData getPlanChartData() {
		return mPlanChartData;
	}

	protected void initData() {
		// Registered before any request goes out, so the reply broadcast is not missed.
		onRegisterReceiver();

		Calendar calendar = Calendar.getInstance();
		// Server time is in seconds; Calendar wants milliseconds.
		calendar.setTimeInMillis(ta.getCurrSystermTime() * 1000L);
		int year = calendar.get(Calendar.YEAR);
		this.yearIdx = year - 1970;
		this.monthIdx = calendar.get(Calendar.MONTH);
		mPlanChart.onShowYear(yearArr[yearIdx]);
		mPlanChart.onShowMonth(monthArr[monthIdx]);

		// set() does not clear milliseconds, so the division by 1000 truncates them away. Month
		// monthIdx + 1 rolls over to January of the next year when monthIdx is 11.
		calendar.set(year, monthIdx, 1, 0, 0, 0);
		long start_time = calendar.getTimeInMillis() / 1000L;
		calendar.set(year, monthIdx + 1, 1, 0, 0, 0);
		long end_time = calendar.getTimeInMillis() / 1000L - 1;
		// end_time + 1 restores the exclusive end; for example, February 2024 spans 29 * 86400
		// seconds, giving 29 days.
		mPlanChartData.setDayCount((int) ((end_time + 1 - start_time) / (24 * 3600)));
		mPlanChartData.setStart_month(monthIdx + 1);
		mPlanChartData.setStart_time(start_time);
		mPlanChartData.setEnd_time(end_time);
		mPlanChartData.setYear(year);
		mPlanChartData.setShowXtext();

		// The filter comes from the launching intent and defaults to 0 when absent, which makes
		// onSetData sum every entry.
		this.ScreenType = mPlanChart.getIntent().getIntExtra("modify_type", 0);
		this.did = mPlanChart.getIntent().getIntExtra("Did", 0);
		mUnderDidList.clear();
		ta.getDepartData().getUnderDidList(mUnderDidList, did);
		this.user_id = mPlanChart.getIntent().getIntExtra("Staff_Id", 0);

		onSetTitle();
	}

	@SuppressWarnings("static-access")
	private void onSetTitle() {
		// Non-negative types pick a preset title. The staff and department types build a title
		// from a name cut to four characters plus "...", so a seven-character name shows its first
		// four. Any other type leaves the title unchanged.
		if (ScreenType >= 0 && ScreenType < mTitleSift.length) {
			mPlanChart.onShowTitle(mTitleSift[ScreenType]);
		} else if (ScreenType == ScreenStaffType) {
			String name = ta.getDepartData().getStaffMap(user_id).getUserName();
			if (name.length() > 4) {
				name = name.substring(0, 4) + "...";
			}
			mPlanChart.onShowTitle(name + "的合同回款");
		} else if (ScreenType == ScreenDidType) {
			String name = ta.getDepartData().getDepartMap(did).getDepartName();
			if (name.length() > 4) {
				name = name.substring(0, 4) + "...";
			}
			mPlanChart.onShowTitle(name +"的合同回款");
		}
	}

	protected void onDateYear(int yearIdx) {
		// Picking the same year again skips the recompute and the server request.
		if (this.yearIdx != yearIdx) {
			this.yearIdx = yearIdx;
			onDateSift(yearIdx, monthIdx);
		}
	}

	public void onDateMonth(int monthIdx) {
		if (this.monthIdx != monthIdx) {
			this.monthIdx = monthIdx;
			onDateSift(yearIdx, monthIdx);
		}
	}

	protected void onDateSift(int yearIdx, int monthIdx) {
		int year = yearIdx + 1970;
		Calendar calendar = Calendar.getInstance();
		int start_time,end_time;
		// Below 12 is a single month charted by day (date type 0). Higher indices chart by month
		// (date type 1) over the range chosen in the switch.
		if (monthIdx < 12) {
			calendar.set(year, monthIdx, 1, 0, 0, 0);
			start_time = (int) (calendar.getTimeInMillis() / 1000L);
			calendar.set(year, monthIdx + 1, 1, 0, 0, 0);
			int et = (int) (calendar.getTimeInMillis() / 1000L);
			end_time = et - 1;
			mPlanChartData.setDateType(0);
			mPlanChartData.setStart_month(monthIdx + 1);
			mPlanChartData.setDayCount((et - start_time) / (24 * 3600));
		} else {
			// indices past the twelve months: quarters, half years, then the whole year
			int start_month, end_month;
			mPlanChartData.setDateType(1);
			switch (monthIdx - 12) {
				case 0:
					start_month = 1;
					end_month = 3;
					calendar.set(year, 0, 1, 0, 0, 0);
					start_time = (int) (calendar.getTimeInMillis() / 1000L);
					calendar.set(year, 3, 1, 0, 0, 0);
					end_time = (int) (calendar.getTimeInMillis() / 1000L) - 1;
					break;
				case 1:
					start_month = 4;
					end_month = 6;
					calendar.set(year, 3, 1, 0, 0, 0);
					start_time = (int) (calendar.getTimeInMillis() / 1000L);
					calendar.set(year, 6, 1, 0, 0, 0);
					end_time = (int) (calendar.getTimeInMillis() / 1000L) - 1;
					break;
				case 2:
					start_month = 7;
					end_month = 9;
					calendar.set(year, 6, 1, 0, 0, 0);
					start_time = (int) (calendar.getTimeInMillis() / 1000L);
					calendar.set(year, 9, 1, 0, 0, 0);
					end_time = (int) (calendar.getTimeInMillis() / 1000L) - 1;
					break;
				case 3:
					start_month = 10;
					end_month = 12;
					calendar.set(year, 9, 1, 0, 0, 0);
					start_time = (int) (calendar.getTimeInMillis() / 1000L);
					// The end rolls into January 1 of the next year, less one second, so December
					// 31 23:59:59 is the last second included.
					calendar.set(year + 1, 0, 1, 0, 0, 0);
					end_time = (int) (calendar.getTimeInMillis() / 1000L) - 1;
					break;
				case 4:
					start_month = 1;
					end_month = 6;
					calendar.set(year, 0, 1, 0, 0, 0);
					start_time = (int) (calendar.getTimeInMillis() / 1000L);
					calendar.set(year, 6, 1, 0, 0, 0);
					end_time = (int) (calendar.getTimeInMillis() / 1000L) - 1;
					break;
				case 5:
					start_month = 7;
					end_month = 12;
					calendar.set(year, 6, 1, 0, 0, 0);
					start_time = (int) (calendar.getTimeInMillis() / 1000L);
					calendar.set(year + 1, 0, 1, 0, 0, 0);
					end_time = (int) (calendar.getTimeInMillis() / 1000L) - 1;
					break;
				case 6:
					start_month = 1;
					end_month = 12;
					calendar.set(year, 0, 1, 0, 0, 0);
					start_time = (int) (calendar.getTimeInMillis() / 1000L);
					calendar.set(year + 1, 0, 1, 0, 0, 0);
					end_time = (int) (calendar.getTimeInMillis() / 1000L) - 1;
					break;
				default:
					// An unknown index shows, stores and requests nothing, though onDateYear or
					// onDateMonth has already stored the new index.
					return;
			}
			mPlanChartData.setStart_month(start_month);
			mPlanChartData.setEnd_month(end_month);
		}
		// No range check is made here; yearIdx must be valid for yearArr, and monthIdx for
		// monthArr.
		mPlanChart.onShowYear(yearArr[yearIdx]);
		mPlanChart.onShowMonth(monthArr[monthIdx]);
		mPlanChartData.setStart_time(start_time);
		mPlanChartData.setEnd_time(end_time);
		mPlanChartData.setYear(year);
		mPlanChartData.setShowXtext();
		// The chart is rebuilt only after the reply arrives, not here.
		getSaleRepayList();
	}

	protected void getSaleRepayList() {
		mPlanChart.onShowProgressDialog();
		// Cleared before sending, so onGetSaleRepayLogList rebuilds only if the flag is true after
		// parsing the reply. The progress dialog shown above is dismissed in onSetData.
		mPlanChartData.setPlan(false);
		byte[] data = mJsonManager.getJsonGetSaleRepayLogList(mPlanChartData.getStart_time(),
				mPlanChartData.getEnd_time(), mPlanChartData.getDateType());
		ta.getTcpManager().onAddSendData(true, data);
	}

	protected void onGetSaleRepayLogList(final String json) {
		mExecutorService.submit(new Runnable() {

			@Override
			public void run() {
				// Parsing writes into the shared mPlanChartData off the UI thread.
				mJsonManager.onRevGetSaleRepayList(json, mPlanChartData);
				if (mPlanChartData.isPlan()) {
					onSetData();
				}
			}
		});
	}

	protected void onSiftTitle(int index) {
		if (index < 0 || index >= mTitleSift.length) {
			return;
		}
		// A preset filter drops any staff or department choice. It then rebuilds from the data
		// already loaded, without a new request.
		this.user_id = 0;
		this.did = 0;
		mPlanChart.onShowTitle(mTitleSift[index]);
		this.ScreenType = index;
		mExecutorService.submit(new Runnable() {

			@Override
			public void run() {
				onSetData();
			}
		});
	}

	protected void onSiftTitleSearch(int index) {
		// Index 1 opens staff search and 0 opens department search, both under request code 1;
		// other indices do nothing. The choice comes back through onActivityResult.
		if (index == 1) {
			Intent intent = new Intent(mPlanChart, SearchManageActivity.class);
			intent.putExtra("Staff_Id", user_id);
			mPlanChart.startActivityForResult(intent, 1);
		} else if (index == 0) {
			Intent intent = new Intent(mPlanChart, SearchDidManageActivity.class);
			intent.putExtra("Did", did);
			mPlanChart.startActivityForResult(intent, 1);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not requestCode. A department result clears the staff
		// choice and recomputes mUnderDidList before rebuilding; a staff result clears the
		// department. A non-positive id skips the rebuild, though the field has already been
		// overwritten.
		if (resultCode == 10106 && data != null) {
			did = data.getIntExtra("Did", 0);
			if (did > 0) {
				user_id = 0;
				ScreenType = ScreenDidType;
				mUnderDidList.clear();
				ta.getDepartData().getUnderDidList(mUnderDidList, did);
				onSetTitle();
				mExecutorService.submit(new Runnable() {

					@Override
					public void run() {
						onSetData();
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
						onSetData();
					}
				});
			}
		}
	}

	@SuppressWarnings("static-access")
	private void onSetData() {
		// Always runs on the worker thread. It lays out one empty slot per x-axis label, adds
		// matching entries into them, then totals repayments.
		this.mChartItems.clear();

		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < mPlanChartData.getShowXtext().length; i++) {
			PlanChartItem mItem = new PlanChartItem();
			// For date type 0, slot i covers day i + 1 of start_month; for type 1, slot i covers
			// month start_month + i. Calendar rolls a day or month overflow into the next month or
			// year, so day 32 of January becomes February 1.
			if (mPlanChartData.getDateType() == 0) {
				calendar.set(mPlanChartData.getYear(), mPlanChartData.getStart_month() - 1, (i + 1), 0,
						0, 0);
				mItem.date = calendar.getTimeInMillis() / 1000;
				calendar.set(mPlanChartData.getYear(), mPlanChartData.getStart_month() - 1, (i + 2), 0,
						0, 0);
				mItem.end_date = calendar.getTimeInMillis() / 1000L - 1;
			} else {
				calendar.set(mPlanChartData.getYear(), mPlanChartData.getStart_month() + i - 1, 1, 0,
						0, 0);
				mItem.date = calendar.getTimeInMillis() / 1000L;
				calendar.set(mPlanChartData.getYear(), mPlanChartData.getStart_month() + i, 1, 0, 0, 0);
				mItem.end_date = calendar.getTimeInMillis() / 1000L - 1;
			}
			mChartItems.add(mItem);
		}
		for (Map.Entry<Integer, PlanChartInfo> entry : mPlanChartData.getInfoMap().entrySet()) {
			PlanChartInfo item = entry.getValue();

			// Type 0 sums every entry. Type 1 keeps only the signed-in user's entry, and the staff
			// type only the chosen user's, both stopping at the first match. The department type
			// sums every entry whose did is in mUnderDidList.
			if (ScreenType == 0) {
				onAddChart(item);
			} else if (ScreenType == 1) {
				if (item.getUser_id() != ta.getUserInfo().getUserId()) {
					continue;
				}
				onAddChart(item);
				break;
			} else if (ScreenType == ScreenStaffType) {
				if (item.getUser_id() != user_id) {
					continue;
				}
				onAddChart(item);
				break;
			} else if (ScreenType == ScreenDidType) {
				if (mUnderDidList.contains(item.getDid())) {
					onAddChart(item);
				}
			}

		}

		// Reset before summing, since onSetData runs again on every rebuild.
		repayTotal = 0;
		for (PlanChartItem planChartItem : mChartItems) {
			repayTotal += planChartItem.repay_money;
		}

		// The dialog and adapter are touched on the handler's thread, not on the worker.
		handler.post(new Runnable() {

			@Override
			public void run() {
				mPlanChart.onCancelProgressDialog();
				mPlanChart.onNotifyDataSetChanged();
			}
		});

	}

	// adds every entry whose date falls inside a chart slot's range to that slot
	private void onAddChart(PlanChartInfo item) {
		for (PlanChartItem mChartItem : mChartItems) {
			for (Map.Entry<Long, PlanChartItem> entry : item.getPlanChartMap().entrySet()) {
				PlanChartItem mItem = entry.getValue();
				if (mChartItem.end_date >= mItem.date &&
						mChartItem.date <= mItem.date) {
					// Each amount is floored before adding, so fractions drop per entry: 12.7 and
					// 3.9 add 15, not 16. Both slot bounds are inclusive.
					mChartItem.plan_money += Math.floor(mItem.plan_money);
					mChartItem.repay_money += Math.floor(mItem.repay_money);
				}
			}
		}
	}
}
