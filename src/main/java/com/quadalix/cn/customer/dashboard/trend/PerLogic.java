/*
 * Drives the performance trend screen: it picks a time range, asks the server for trend data over
 * the TCP manager, and turns the reply into one chart value per day for the chosen scope. initData
 * must run first, since it registers PerReceiver, reads the scope from the launching intent and
 * loads the current week. Replies arrive through PerReceiver and are parsed on a one-thread
 * executor. Scope changes rerun onSetData over the cached reply without a new request. The day
 * list and chart in mTimedData are shared between the UI thread and that worker under its lock.
 */
package com.quadalix.cn.customer.dashboard.trend;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.manage.SearchDidManageActivity;
import com.quadalix.cn.customer.manage.SearchManageActivity;
import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

class PerLogic {

	private final String[] mTitle;
	
	private final String[] mTitleSearch;

	/**
	 * Negative values mark the single-staff and department scopes, so they can't clash with the
	 * title indexes 0 and up that onSetTitle and onTitle use.
	 */
	private final int ScreenStaffType = -1;// 员工业绩
	private final int ScreenDidType = -2;// 部门业绩

	private int did;// 部门ID
	private int user_id;// 员工ID

	/**
	 * Last range chosen by onSetTime (0 last week, 1 this week, 2 last 30 days); it starts at 0.
	 */
	private int TagIndex;
	/**
	 * Sum of the whole parts of each day's completed amount, rebuilt by onSetData on the worker
	 * thread.
	 */
	private double completeTotal;

	/**
	 * Scope of the trend: a title index (0 all entries, 1 the signed-in user), ScreenStaffType or
	 * ScreenDidType.
	 */
	private int ScreenType;

	/**
	 * Bound to the looper of the thread that builds PerLogic; onSetData posts its UI updates
	 * through it from the worker.
	 */
	private Handler handler = new Handler();

	private PerData mPerData;
	private PerTimedData mTimedData;

	private DateLogic mDateLogic;
	private CustomerJsonManager mJsonManager;
	private TeamApplication mApplication;

	private ExecutorService mExecutorService;

	private PerActivity mPerformance;
	
	private PerReceiver mReceiver;

	/**
	 * Filled from did by getUnderDidList; in department scope an entry counts when its did is in
	 * this list.
	 */
	private ArrayList<Integer> mUnderDidList;

	public PerLogic(PerActivity mPerformance) {
		this.mPerformance = mPerformance;
		this.mApplication = (TeamApplication) mPerformance.getApplication();
		this.mPerData = new PerData();
		this.mTimedData = new PerTimedData();
		this.mDateLogic = new DateLogic(mPerformance);
		this.mJsonManager = new CustomerJsonManager(mApplication);
		// One worker thread, so parsing and onSetData runs happen one at a time, in submission
		// order.
		this.mExecutorService = Executors.newFixedThreadPool(1);
		mUnderDidList = new ArrayList<Integer>();
		this.mTitle = mPerformance.getResources().getStringArray(R.array.trend_perfomance);
		this.mTitleSearch = mPerformance.getResources().getStringArray(R.array.sale_funnel_search);
	}
	
	protected String[] getTitle() {
		return mTitle;
	}

	protected String[] getTitleSearch() {
		return mTitleSearch;
	}
	
	protected int getScreenType() {
		return ScreenType;
	}
	
	public double getCompleteTotal() {
		return completeTotal;
	}

	protected boolean isCrmManage() {
		return mApplication.getUserInfo().getCrmManageListSize() > 0;
	}

	protected void onRegisterReceiver() {
		mReceiver = new PerReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mPerformance.registerReceiver(mReceiver, filter);
	}

	/**
	 * Must follow onRegisterReceiver; Android throws IllegalArgumentException for a receiver that
	 * is not registered. It also shuts the worker down, so the closed screen leaves no thread behind.
	 */
	protected void unregisterReceiver() {
		mPerformance.unregisterReceiver(mReceiver);
		mExecutorService.shutdown();
	}

	protected PerTimedData getTimedData() {
		return mTimedData;
	}

	protected void initData() {
		onRegisterReceiver();
		// Scope comes from the launching intent; each missing extra reads as 0.
		ScreenType = mPerformance.getIntent().getIntExtra("modify_type", 0);
		did = mPerformance.getIntent().getIntExtra("Did", 0);
		mUnderDidList.clear();
		mApplication.getDepartData().getUnderDidList(mUnderDidList,did);
		user_id = mPerformance.getIntent().getIntExtra("Staff_Id", 0);
		onSetTitle();
		// TagIndex starts at 0, so asking for 1 passes the same-value check and loads this week.
		onSetTime(1);
	}

	private void onSetTitle() {
		if (ScreenType >= 0 && ScreenType < mTitle.length) {
			mPerformance.onShowTitle(mTitle[ScreenType]);
		} else if (ScreenType == ScreenStaffType) {
			String name = mApplication.getDepartData().getStaffMap(user_id).getUserName();
			// Example: a six-character name ABCDEF is cut to ABCD... before the suffix is added.
			if (name.length() > 4) {
				name = name.substring(0, 4) + "...";
			}
			mPerformance.onShowTitle(name + "的业绩");
		} else if (ScreenType == ScreenDidType) {
			String name = mApplication.getDepartData().getDepartMap(did).getDepartName();
			if (name.length() > 4) {
				name = name.substring(0, 4) + "...";
			}
			mPerformance.onShowTitle(name + "的业绩");
		}
	}
	
	protected void onSetTime(int TagIndex) {
		// Picking the range already shown returns at once, so no new request is sent.
		if (this.TagIndex != TagIndex){
			this.TagIndex = TagIndex;
		} else {
			return ;
		}
		Calendar calendar = Calendar.getInstance();
		// System time is held in seconds; the start and end times below stay in seconds too.
		calendar.setTimeInMillis(mApplication.getCurrSystermTime() * 1000L);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DATE);
		// Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7. Example: on Wednesday the
		// 15th, week is 3 and date - week + 1 is 13, that week's Monday.
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (week == 0) {
			week = 7;
		}
		long start_time, end_time;
		switch (TagIndex) {
		case 0:// 上周
			// Calendar is lenient by default, so a day below 1 rolls back into the prior month.
			// Last week runs from the Monday seven days back to one second before this Monday.
			calendar.set(year, month, date - week + 1 - 7, 0, 0, 0);
			start_time = calendar.getTimeInMillis() / 1000;
			calendar.set(year, month, date - week + 1, 0, 0, 0);
			end_time = (calendar.getTimeInMillis() / 1000) - 1;
			break;
		case 1:// 本周
			calendar.set(year, month, date - week + 1, 0, 0, 0);
			start_time = calendar.getTimeInMillis() / 1000;
			// End is one second before next Monday's midnight, giving seven whole days.
			calendar.set(year, month, date - week + 8, 0, 0, 0);
			end_time = (calendar.getTimeInMillis() / 1000) - 1;
			break;
		case 2:// 近30天
			// Thirty days ending one second before today's midnight, so today is left out.
			calendar.set(year, month, date - 30, 0, 0, 0);
			start_time = calendar.getTimeInMillis() / 1000;
			calendar.set(year, month, date, 0, 0, 0);
			end_time = (calendar.getTimeInMillis() / 1000) - 1;
			break;
		default:
			return;
		}
		mPerformance.onShowTag(TagIndex);
		getDataFromServer(start_time, end_time);
	}
	
	/**
	 * Switches to a title scope, clears the staff and department picks, and refilters the cached
	 * reply on the worker.
	 */
	public void onTitle(int index) {
		if (index >= 0 && index < mTitle.length ) {
			user_id = 0 ;
			did = 0 ;
			ScreenType = index;
			onSetTitle();
			mExecutorService.submit(new Runnable() {
				
				@Override
				public void run() {
					onSetData(ScreenType);
				}
			});
		}
	}
	
	/**
	 * Index 1 opens staff search with the current user_id, index 0 department search with the
	 * current did; both use request code 1 and come back through onActivityResult.
	 */
	public void onTitleFilterSearch(int index) {
		if (index == 1) {
			Intent intent = new Intent(mPerformance, SearchManageActivity.class);
			intent.putExtra("Staff_Id", user_id);
			mPerformance.startActivityForResult(intent, 1);
		} else if (index == 0) {
			Intent intent = new Intent(mPerformance, SearchDidManageActivity.class);
			intent.putExtra("Did", did);
			mPerformance.startActivityForResult(intent, 1);
		}
	}
	
	private void getDataFromServer(long start_time, long end_time) {
		// Holds the lock while the day list and chart are rebuilt, so an onSetData run on the
		// worker never sees them half cleared.
		synchronized (mTimedData) {
			mTimedData.clearTimes();
			long time = start_time;
			// One entry per day start, stepping 86400 seconds; a week gives seven entries, the
			// 30-day range thirty.
			while (time <= end_time) {
				if (!mTimedData.containsKeyPerItems(time)) {
					mTimedData.addTimesList(time);
				}
				time += 86400;
			}
			long[] complete = new long[mTimedData.getTimesListSize()];
			long[] recive = new long[mTimedData.getTimesListSize()];
			for (int i = 0; i < mTimedData.getTimesListSize(); i++) {
				time = mTimedData.getTimesListItem(i);
				String show_time = mDateLogic.getDate(time * 1000, "MM-dd");
				mTimedData.addShowTimes(show_time);
				complete[i] = 0 ;
				recive[i] = 0 ;
			}
			// The chart is reset to zeros and redrawn before the reply comes, so the new range
			// never shows the old values.
			mTimedData.mChartData[0].setxValues(complete);
			mPerformance.onNotifyDataSetChanged();
			mPerData.setStart_time(start_time);
			mPerData.setEnd_time(end_time);
			// While this flag is false, onSetData skips its work.
			mPerData.setPerformance(false);
		}
		mPerformance.onShowProgressDialog();
		// The request is sent after the lock is released; its reply comes back through PerReceiver
		// to onRevGetPerformanceTrendList.
		byte[] data = mJsonManager.getGetPerformanceTrendList(start_time, end_time);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onRevGetPerformanceTrendList(final String json) {
		// Parsing and the chart rebuild run on the worker, off the UI thread that delivered the
		// broadcast.
		mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				mJsonManager.onRevGetPerformanceTrendList(json, mPerData);
				onSetData(ScreenType);
			}
		});
	}
	
	/**
	 * Rebuilds per-day totals for the given scope from the parsed reply in mPerData, then posts
	 * the redraw to the UI thread.
	 */
	protected void onSetData(int ScreenType) {
		synchronized (mTimedData) {
			if (mPerData.isPerformance()) {
				// Each day's totals are zeroed first, since onSetTrend adds to them.
				int i = 0;
				for (i = 0; i < mTimedData.getTimesListSize(); i++) {
					long time = mTimedData.getTimesListItem(i);
					PerItem mPerItem = mTimedData.getPerItems(time);
					mPerItem.complete = 0.00;
					mPerItem.repay = 0.00;
				}
				Iterator<Map.Entry<Integer, PerInfo>> it = mPerData.getTrendItems()
						.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<Integer, PerInfo> entry = it.next();
					PerInfo item = entry.getValue();
					if (ScreenType == 0) {
						onSetTrend(item);
					} else if (ScreenType == 1) {
						// Single-user scopes stop at the first matching entry; the all and
						// department scopes add every match.
						if (item.getUser_id() == mApplication.getUserInfo().getUserId()) {
							onSetTrend(item);
							break;
						}
					} else if (ScreenType == ScreenStaffType) {
						if (user_id == item.getUser_id()) {
							onSetTrend(item);
							break;
						}
					} else if (ScreenType == ScreenDidType) {
						if (mUnderDidList.contains(item.getDid())) {
							onSetTrend(item);
						}
					}
				}
				long[] complete = new long[mTimedData.getTimesListSize()];
				long[] recive = new long[mTimedData.getTimesListSize()];
				completeTotal = 0.00;
				for (i = 0; i < mTimedData.getTimesListSize(); i++) {
					long time = mTimedData.getTimesListItem(i);
					PerItem mPerItem = mTimedData.getPerItems(time);
					int c = (int)mPerItem.getComplete();
					// chart values are rounded up, the total adds the whole part only
					complete[i] = mPerItem.getComplete() - c > 0 ? c + 1 : c;
					long r = (long)mPerItem.getRepay();
					recive[i] = mPerItem.getRepay() - r > 0 ? ++r : r;
					completeTotal += c;
				}
				mTimedData.mChartData[0].setxValues(complete);
				// UI calls go through handler, since this runs on the worker.
				handler.post(new Runnable() {
					@Override
					public void run() {
						mPerformance.onCancelProgressDialog();
						mPerformance.onNotifyDataSetChanged();
					}
				});
		}
		}
	}
	
	/**
	 * Adds the floored completed and repaid amounts of one entry onto each day in the range,
	 * matching days by the same time key.
	 */
	private void onSetTrend(PerInfo item) {
		for (int i = 0; i < mTimedData.getTimesListSize(); i++) {
			long time = mTimedData.getTimesListItem(i);
			PerItem mItem = item.getPerItems(time);
			PerItem mPerItem = mTimedData.getPerItems(time);
			mPerItem.complete += Math.floor(mItem.getComplete());
			mPerItem.repay += Math.floor(mItem.getRepay());
		}
	}

	/**
	 * Handles results of the searches started by onTitleFilterSearch: one result code carries a
	 * department id and the other a staff id. A zero id leaves the scope type unchanged; otherwise
	 * the cached reply is filtered again without a new request.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 10106 && data != null) {
			did = data.getIntExtra("Did", 0);
			if (did > 0) {
				user_id = 0 ;
				ScreenType = ScreenDidType;
				mUnderDidList.clear();
				mApplication.getDepartData().getUnderDidList(mUnderDidList,did);
				onSetTitle();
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
				did = 0 ;
				ScreenType = ScreenStaffType;
				onSetTitle();
				mExecutorService.submit(new Runnable() {
					
					@Override
					public void run() {
						onSetData(ScreenType);
					}
				});
			}
		}
	}

}
