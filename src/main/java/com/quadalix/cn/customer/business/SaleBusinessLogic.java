/*
 * Runs the business list screen. It loads business records from the local SQLite store into the
 * shared customer data, then filters them by owner category, sale stage and deal-date range into
 * mBusinessList, which the activity's list shows. Each filter setter updates its state and reruns
 * onScreen, which also recounts the per-category totals shown in the title menu. A pull-down
 * refresh sends an ID-list request over TCP; SaleBusinessReceiver passes the replies to the
 * onRevGet methods, which query the database again, and BusinessListener ends the refresh and
 * filters again. Text search narrows the current filtered list into mSearchList.
 */
package com.quadalix.cn.customer.business;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.create.CreateBusinessActivity;
import com.quadalix.cn.customer.manage.SearchManageActivity;
import com.quadalix.cn.main.VersionUpActivity;
import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;
import org.talbenor.sql.SQLiteHelper;

class SaleBusinessLogic {

	private SaleBusinessActivity mSaleBusiness;
	private TeamApplication mApplication;
	private CustomerJsonManager mJsonManager;

	private ArrayList<Integer> mBusinessList;
	private SaleBusinessReceiver mReceiver;

	/**
	 * Category labels from resources; indexes 0 to 2 match all_type, responsible_type and
	 * mark_flag_type.
	 */
	private final String[] businessSrcArr;
	private BusinessListener listener;
	/**
	 * Current owner category: one of the *_type constants, or other_type (-1) after a staff member
	 * was picked through search.
	 */
	private int ScreenType;

	/**
	 * IDs from mBusinessList whose name or sprll fields contain the search text;
	 * SaleBusinessSearchAdapter reads it.
	 */
	private ArrayList<Integer> mSearchList;

	/**
	 * Stage labels with a fixed first entry at index 0, so index i holds resource stage i-1 and is
	 * compared directly with sell_step i.
	 */
	private final String[] statgeArr;
	private final String[] preProfitDate;
	private final String[] businessShowArr;
	private final String[] busSearchArr;
	/**
	 * Selected stage filter; 0 turns it off.
	 */
	private int StatusType;

	private final int all_type = 0;
	private final int responsible_type = 1;
	private final int mark_flag_type = 2;
	private final int other_type = -1;
	/**
	 * Number of categories whose counts are kept in businessShowArr.
	 */
	private final int max = 3;

	/**
	 * Epoch-second bounds of the deal-date filter, both inclusive; an end_time of 0 turns the
	 * filter off.
	 */
	private int start_time;
	private int end_time;

	/**
	 * Staff id whose led businesses are listed while ScreenType is other_type; choosing a fixed
	 * category resets it to 0.
	 */
	private int UserId;

	private final String[] sale_stage;

	/**
	 * Status icons that showBusStep picks from the stage index.
	 */
	private int[] bus_status_logo;
	
	private TextLogic textLogic;

	protected SaleBusinessLogic(SaleBusinessActivity mSaleBusiness) {
		this.mSaleBusiness = mSaleBusiness;
		mApplication = (TeamApplication) mSaleBusiness.getApplication();
		mJsonManager = new CustomerJsonManager(mApplication);
		mBusinessList = new ArrayList<Integer>();
		Resources res = mSaleBusiness.getResources();

		businessSrcArr = res.getStringArray(R.array.business_sift);
		listener = new BusinessListener();

		mSearchList = new ArrayList<Integer>();

		String[] sArr = res.getStringArray(R.array.sale_chance_level);
		statgeArr = new String[sArr.length + 1];
		statgeArr[0] = "全部阶段";
		// Shifts the resource stages one slot right, behind the fixed first label.
		System.arraycopy(sArr, 0, statgeArr, 1, sArr.length);
		preProfitDate = res.getStringArray(R.array.pre_profit_date);
		businessShowArr = new String[max];

		busSearchArr = res.getStringArray(R.array.staff_search);

		sale_stage = mSaleBusiness.getResources().getStringArray(
				R.array.sale_chance_level);

		bus_status_logo = new int[] { R.drawable.bus_status_progress,
				R.drawable.bus_status_success, R.drawable.bus_status_failed };

		textLogic = new TextLogic();
	}

	public String[] getBusSearchArr() {
		return busSearchArr;
	}

	protected void onRegisterReceiver() {
		mReceiver = new SaleBusinessReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mSaleBusiness.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mSaleBusiness.unregisterReceiver(mReceiver);
	}

	/**
	 * Starts the first database load before registering for network replies; ScreenType starts at
	 * all_type (0) for the title.
	 */
	protected void initData() {
		onGetBusinessListData(false);
		onRegisterReceiver();

		mSaleBusiness.onShowTitle(businessSrcArr[ScreenType]);
	}

	public ArrayList<Integer> getBusinessList() {
		return mBusinessList;
	}

	protected int getScreenType() {
		return ScreenType;
	}

	/**
	 * Appends each category's count to its label, e.g. a label plus " (12)", then pushes the array
	 * to the activity's menu text.
	 */
	private void initBusinessArrSize(int all, int responsible, int under,
			int mark_flag) {
		businessShowArr[all_type] = businessSrcArr[all_type] + " (" + all + ")";
		businessShowArr[responsible_type] = businessSrcArr[responsible_type]
				+ " (" + responsible + ")";
		businessShowArr[mark_flag_type] = businessSrcArr[mark_flag_type] + " ("
				+ mark_flag + ")";
		mSaleBusiness.onUpdateText(businessShowArr);
	}

	protected String[] getBusinessShowArr() {
		return businessShowArr;
	}

	/**
	 * True when the user holds at least one CRM management entry.
	 */
	protected boolean isCrmManage() {
		return mApplication.getUserInfo().getCrmManageListSize() > 0;
	}

	protected String[] getStatgeArr() {
		return statgeArr;
	}

	protected String[] getPreProfitDate() {
		return preProfitDate;
	}

	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	/**
	 * Out-of-range indexes are ignored; a valid choice clears any staff filter and filters again.
	 */
	protected void onSiftTitle(int index) {
		if (index >= 0 && index < businessSrcArr.length) {
			UserId = 0;
			ScreenType = index;
			mSaleBusiness.onShowTitle(businessSrcArr[index]);
			onScreen();
		}
	}

	/**
	 * Opens the staff search screen with the current staff id; a chosen staff member comes back
	 * through onActivityResult.
	 */
	protected void onSiftTitleSearch(int index) {
		if (index >= 0 && index < busSearchArr.length) {
			Intent intent = new Intent(mSaleBusiness, SearchManageActivity.class);
			intent.putExtra("Staff_Id", UserId);
			mSaleBusiness.startActivityForResult(intent, 1);
		}
	}

	/**
	 * Index 0 shows the general stage title and makes isStatus accept every item; other indexes
	 * show that stage's label.
	 */
	protected void onSiftStage(int index) {
		StatusType = index;
		if (index == 0) {
			mSaleBusiness.onShowStage(R.string.crm_business_progess_title);
		} else {
			mSaleBusiness.onShowStage(statgeArr[index]);
		}
		onScreen();
	}

	/**
	 * Turns a preset index into start_time and end_time, using the application's current time in
	 * seconds rather than the device clock, then filters again.
	 */
	public void onSiftDate(int index) {

		if (index == 0) {
			mSaleBusiness.onShowDate(R.string.crm_business_pre_date2);
		} else {
			mSaleBusiness.onShowDate(preProfitDate[index]);
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mApplication.getCurrSystermTime() * 1000L);

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		// Calendar numbers Sunday as 1, so after the fix below Monday is 1 and Sunday is 7.
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		if (week == 0) {
			week = 7;
		}

		switch (index) {
		case 1: // 本周
			// Monday of this week: on Wednesday the 15th, week is 3, so the start is the 13th and
			// the end is the next Monday, the 20th, minus one second. The calendar is lenient, so
			// day values below 1 or past the month's end roll into the next or previous month.
			calendar.set(year, month - 1, day - week + 1, 0, 0, 0);
			start_time = (int) (calendar.getTimeInMillis() / 1000);

			calendar.set(year, month - 1, day - week + 8, 0, 0, 0);
			end_time = (int) (calendar.getTimeInMillis() / 1000) - 1;
			break;
		case 2: // 本月
			calendar.set(year, month - 1, 1, 0, 0, 0);
			start_time = (int) (calendar.getTimeInMillis() / 1000);

			calendar.set(year, month, 1, 0, 0, 0);
			end_time = (int) (calendar.getTimeInMillis() / 1000) - 1;
			break;
		case 3: // 本季
			// Quarter index 0 to 3. August (month 8) gives 1, so the start is month index 6 (July)
			// and the end is the first of October minus one second; in the last quarter, month
			// index 12 rolls into January of the next year.
			int season = (month - 1) / 3;
			calendar.set(year, season * 3, 1, 0, 0, 0);
			start_time = (int) (calendar.getTimeInMillis() / 1000);

			calendar.set(year, (season + 1) * 3, 1, 0, 0, 0);
			end_time = (int) (calendar.getTimeInMillis() / 1000) - 1;
			break;
		case 4: // 本年
			calendar.set(year, 0, 1, 0, 0, 0);
			start_time = (int) (calendar.getTimeInMillis() / 1000);

			calendar.set(year + 1, 0, 1, 0, 0, 0);
			end_time = (int) (calendar.getTimeInMillis() / 1000) - 1;
			break;
		case 5: // 今日
			calendar.set(year, month - 1, day, 0, 0, 0);
			start_time = (int) (calendar.getTimeInMillis() / 1000);

			calendar.set(year, month - 1, day + 1, 0, 0, 0);
			end_time = (int) (calendar.getTimeInMillis() / 1000) - 1;
			break;
		case 6: // 上周
			// Previous week: from the Monday seven days before this week's Monday up to this
			// Monday minus one second.
			calendar.set(year, month - 1, day - week - 6, 0, 0, 0);
			start_time = (int) (calendar.getTimeInMillis() / 1000);

			calendar.set(year, month - 1, day - week + 1, 0, 0, 0);
			end_time = (int) (calendar.getTimeInMillis() / 1000) - 1;
			break;
		case 7: // 下周
			calendar.set(year, month - 1, day - week + 8, 0, 0, 0);
			start_time = (int) (calendar.getTimeInMillis() / 1000);

			calendar.set(year, month - 1, day - week + 15, 0, 0, 0);
			end_time = (int) (calendar.getTimeInMillis() / 1000) - 1;
			break;
		case 8: // 上月
			// In January, month - 2 is -1, which the lenient calendar turns into December of the
			// year before.
			calendar.set(year, month - 2, 1, 0, 0, 0);
			start_time = (int) (calendar.getTimeInMillis() / 1000);

			calendar.set(year, month - 1, 1, 0, 0, 0);
			end_time = (int) (calendar.getTimeInMillis() / 1000) - 1;
			break;
		case 9: // 下月
			calendar.set(year, month, 1, 0, 0, 0);
			start_time = (int) (calendar.getTimeInMillis() / 1000);

			calendar.set(year, month + 1, 1, 0, 0, 0);
			end_time = (int) (calendar.getTimeInMillis() / 1000) - 1;
			break;
		default: // 全部
			// An end_time of zero makes isDeal_date accept every item.
			start_time = 0;
			end_time = 0;
			break;
		}

		onScreen();
	}

	/**
	 * Asks the server for the business ID list; the reply arrives as broadcast type 221 through
	 * SaleBusinessReceiver.
	 */
	protected void onHeadLoading() {
		byte[] data = mJsonManager.getBusinessIDList();
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevGetBusinessIDList() {
		onGetBusinessListData(true);
	}

	protected void onRevGetBusinessInfoByIDList() {
		onGetBusinessListData(true);
	}

	/**
	 * Queries the team's businesses into the shared customer data and reports back through
	 * listener; BusinessListener ends the pull-to-refresh only when it receives Boolean true.
	 */
	private void onGetBusinessListData(boolean isRevContract) {
		mApplication.getSQLiteHelper().queryBusinessAllList(mSaleBusiness,
				mApplication.getUserInfo().getTeamId(),
				mApplication.getUserInfo().getUserId(),
				mApplication.getCustomerData(), listener, isRevContract);
	}

	/**
	 * With start 100 and end 200, dates 100 and 200 pass and 201 fails.
	 */
	protected boolean isDeal_date(long date) {
		return (end_time == 0)
				|| (date >= start_time && date <= end_time);
	}

	protected boolean isStatus(int sell_step) {
		return (StatusType == 0)
				|| (sell_step == StatusType);
	}

	/**
	 * The category counts cover every business whatever the date and stage filters; only list
	 * membership follows those filters.
	 */
	protected void onScreen() {
		mBusinessList.clear();
		int responsible = 0;
		int mark_flag = 0;
		int under = 0;

		// Works on a snapshot of the shared ID list.
		ArrayList<Integer> mList = new ArrayList<Integer>(mApplication
				.getCustomerData().getBusinessList());

		for (int i = 0; i < mList.size(); i++) {
			int business_id = mList.get(i);
			BusinessItem item = mApplication.getCustomerData().getBusinessMap(
					business_id);

			// 负责人数量统计
			if (item.getResponsible() == 1
					|| item.getJoined() == 1) {
				responsible++;
			}

			// 星标数量统计
			if (item.getMark_flag() == 1) {
				mark_flag++;
			}

			// 下属数量统计
			if (item.getUnder() == 1) {
				under++;
			}

			if (!isDeal_date(item.getDeal_date()))
				continue;

			if (!isStatus(item.getSell_step()))
				continue;

			// crm人员负责人
			if (ScreenType == responsible_type
					&& item.getResponsible() == 1) {

				mBusinessList.add(business_id);
			} else if (ScreenType == mark_flag_type
					&& item.getMark_flag() == 1) {
				// 星标
				mBusinessList.add(business_id);
			} else if (ScreenType == all_type) {
				mBusinessList.add(business_id);
			} else if (ScreenType == other_type && UserId == item.getLeader()) {
				mBusinessList.add(business_id);
			}
		}

		// 初始化业务列表大小
		initBusinessArrSize(mApplication.getCustomerData().getBusinessListSize(),
				responsible, under, mark_flag);
		// An empty result shows the no-data tip.
		mSaleBusiness.onShowNotips(mBusinessList.size() == 0);
		mSaleBusiness.onNotifyDataSetChanged();
	}

	protected void onItemClick(int index) {
		if (index >= 0 && index < mBusinessList.size()) {
			onGotoBusinessDetail(mBusinessList.get(index));
		}
	}

	protected void onItemClickSearch(int index) {
		if (index >= 0 && index < mSearchList.size()) {
			onGotoBusinessDetail(mSearchList.get(index));
		}
	}

	/**
	 * Opens the detail screen with request code 10050; the business must exist in the customer
	 * map, since its customer id is read.
	 */
	protected void onGotoBusinessDetail(int business_id) {
		mSaleBusiness.hideSoftInput();
		BusinessItem item = mApplication.getCustomerData().getBusinessMap(
				business_id);
		Intent intent = new Intent(mSaleBusiness, BusinessDetailActivity.class);
		intent.putExtra("business_id",
				business_id);
		intent.putExtra("customer_id",
				item.getCustomer_id());
		mSaleBusiness.startActivityForResult(intent,
				10050);
	}

	@SuppressLint("DefaultLocale")
	protected void onSearchList(String search) {
		if (!TextUtils.isEmpty(search)) {
			mSearchList.clear();
			for (int i = 0; i < mBusinessList.size(); i++) {
				int business_id = mBusinessList.get(i);
				BusinessItem item = mApplication.getCustomerData()
						.getBusinessMap(business_id);

				search = search.toLowerCase();
				String customer_name = item.getBusiness_name().toLowerCase();
				if (customer_name.indexOf(search) != -1
						|| item.getSprll1().indexOf(search) != -1
						|| item.getSprll2().indexOf(search) != -1) {
					mSearchList.add(business_id);
				}
			}

			mSaleBusiness.onShowVisibility(mSearchList.size() > 0 ? View.GONE
					: View.VISIBLE);
			mSaleBusiness.onNotifySearchDataSetChanged();
		} else {
			mSaleBusiness.onShowVisibility(View.GONE);
			mSearchList.clear();
			mSaleBusiness.onNotifySearchDataSetChanged();
		}
	}

	/**
	 * Reloads from the database when the screen comes back, without the refresh-ending flag.
	 */
	protected void onRestart() {
		onGetBusinessListData(false);
	}

	protected void onRevGetOnlineReplyProgress() {
		mSaleBusiness.onNotifyDataSetChanged();
	}

	/**
	 * Only result code 10082 with data is handled. A staff id above 0 switches to the staff filter
	 * and titles the list with the name cut to four characters (ABCDEF becomes ABCD...) plus a
	 * fixed suffix.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 10082 && data != null) {
			UserId = data.getIntExtra("Staff_Id", 0);
			if (UserId > 0) {
				ScreenType = other_type;

				String name = mApplication.getDepartData()
						.getStaffMap(UserId).getUserName();

				if (name.length() > 4)
					name = name.substring(0, 4) + "...";

				mSaleBusiness
						.onShowTitle(name + "的跟单");
				onScreen();
			}
		}
	}

	/**
	 * Clamps step into the stage-name range, then picks the icon from step-3, floored at 0: steps
	 * 0 to 3 use the first icon, 4 the second, 5 the third.
	 */
	public void showBusStep(int step, TextView statusText) {
		if (step < 0) {
			step = 0;
		} else if (step >= sale_stage.length) {
			step = sale_stage.length - 1;
		}
		statusText.setText(sale_stage[step]);
		int idx = step-3;
		if(idx < 0){
			idx = 0;
		}
		statusText.setCompoundDrawablesWithIntrinsicBounds(bus_status_logo[idx],
				0, 0, 0);
	}

	/**
	 * Amount strings that cannot be parsed show as 0.
	 */
	public void showBusMoney(String moneyStr, TextView money_text) {
		double money = 0;
		try {
			money = Double.valueOf(moneyStr);
		} catch (NumberFormatException e) {
		}

		money_text.setText(textLogic.getFormatMoney2(money));
	}

	public void onCreateBus() {
		// Teams with pay type 10 go to VersionUpActivity instead of the create screen.
		if (mApplication.getUserInfo().getTeam_pay_type() == 10) {
			mSaleBusiness.startActivity(new Intent(mSaleBusiness,
					VersionUpActivity.class));
		} else {
			Intent intent = new Intent(mSaleBusiness, CreateBusinessActivity.class);
			mSaleBusiness.startActivityForResult(intent, 10060);
		}
	}

	/**
	 * Database query callback: a Boolean true ends the pull-to-refresh, and every callback reruns
	 * onScreen.
	 */
	class BusinessListener implements SQLiteHelper.OnSqlHelperListener {

		@Override
		public void onSqlHelper(Object object) {
			boolean isRevContract = false;
			if (object instanceof Boolean) {
				isRevContract = (Boolean) object;
			}
			if (isRevContract) {
				mSaleBusiness.onRefreshComplete();
			}
			onScreen();
		}
	}
}
