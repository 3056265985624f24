/*
 * Drives a sales-funnel screen by turning a chosen year and period into a second-based start/end
 * range, sending a request for it through the TCP manager, and totalling the reply by funnel
 * stage. The reply arrives through SaleFunnelReceiver, is parsed into mFunnelData on a one-thread
 * executor, and is summed by onSetData according to ScreenType. The sums are then posted through
 * the Handler to the activity. ScreenType 0 sums every user, 1 only the logged-in user, -1 one
 * staff member (user_id) and -2 every department in mUnderDidList. initData must run first,
 * because it reads the intent extras, registers the receiver and sends the first request.
 */
package com.quadalix.cn.customer.business.funnel;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.manage.SearchDidManageActivity;
import com.quadalix.cn.customer.manage.SearchManageActivity;
import com.quadalix.oa.R;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;

public class SaleFunnelLogic {

	/**
	 * Handler() binds to the looper of the thread that builds this object, so onRunnable can leave
	 * the worker thread before it touches the activity's views.
	 */
	private Handler handler = new Handler();
	private SaleFunnelReceiver mReceiver;
	private SaleFunnelActivity mSaleBusiness;
	private CustomerJsonManager mJsonManager;
	private TeamApplication ta;
	/**
	 * Indexed by yearIdx as year - 1970, so index 0 is 1970 and index 78 is 2048.
	 */
	private final String[] sale_year;
	/**
	 * The resource's period labels plus a whole-year label appended last; onDate maps each index
	 * to a date range.
	 */
	private final String[] sale_month;
	private final String[] mTitleSift;
	private final String[] mTitleSearch;
	private SaleFunnelData mFunnelData;
	/**
	 * One thread runs parsing and summing in submission order, so two onSetData runs never overlap
	 * on mFunnelData.
	 */
	private ExecutorService mExecutorService;
	/**
	 * Department ids matched in ScreenDidType mode; it is cleared before each refill so a new
	 * department replaces the old list.
	 */
	private ArrayList<Integer> mUnderDidList;
	private int yearIdx, monthIdx;
	private int ScreenType;
	/**
	 * Negative so it can never collide with the title indexes 0..mTitleSift.length-1 that
	 * ScreenType also holds.
	 */
	private final int ScreenStaffType = -1;
	private final int ScreenDidType = -2;
	private int user_id;
	private int did;
	
	public SaleFunnelLogic(SaleFunnelActivity mSaleBusiness) {
		this.mSaleBusiness = mSaleBusiness;
		this.ta = (TeamApplication) mSaleBusiness.getApplication();
		this.mJsonManager = new CustomerJsonManager(ta);
		this.mFunnelData = new SaleFunnelData();
		this.mExecutorService = Executors.newFixedThreadPool(1);
		this.mUnderDidList = new ArrayList<Integer>();
		// Years 1970 to 2048
		this.sale_year = new String[79];
		for(int i = 0; i < sale_year.length; i++){
			this.sale_year[i] = (i + 1970) + "年";
		}
		Resources res = mSaleBusiness.getResources();
		String[] sale_m = res.getStringArray(R.array.sale_date);
		this.sale_month = new String[sale_m.length + 1];
		System.arraycopy(sale_m, 0, this.sale_month, 0, sale_m.length);
		this.sale_month[this.sale_month.length - 1] = "全年";
		this.mTitleSift = res.getStringArray(R.array.sale_funnel);
		this.mTitleSearch = res.getStringArray(R.array.sale_funnel_search);
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new SaleFunnelReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// From API 33 the flag overload is available; RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts sent from within this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mSaleBusiness.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mSaleBusiness.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		// Must follow onRegisterReceiver; Android throws IllegalArgumentException for a receiver
		// that was never registered.
		mSaleBusiness.unregisterReceiver(mReceiver);
	}
	
	public boolean isCrmManage() {
		return ta.getUserInfo().getCrmManageListSize() > 0;
	}
	
	protected String[] getTitleFilter(){
		return mTitleSift;
	}
	
	protected String[] getTitleFilterSearch(){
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

	protected String[] getSale_month() {
		return sale_month;
	}

	protected String[] getSale_year() {
		return sale_year;
	}

	public boolean judgeIsManager() {
		return ta.getUserInfo().getCrmManageListSize() > 0;
	}
	
	protected void initData(){
		Calendar calendar = Calendar.getInstance();
		// The system time is in seconds, while Calendar works in milliseconds.
		calendar.setTimeInMillis(ta.getCurrSystermTime() * 1000l);
		int year = calendar.get(Calendar.YEAR);
		monthIdx = calendar.get(Calendar.MONTH);
		yearIdx = year - 1970;
		mSaleBusiness.onShowYear(sale_year[yearIdx]);
		mSaleBusiness.onShowMonth(sale_month[monthIdx]);
		// set() leaves the current MILLISECOND field in place, but the division by 1000 drops it.
		calendar.set(year, monthIdx, 1, 0, 0, 0);
		long start_time = calendar.getTimeInMillis() / 1000l;
		// For December, monthIdx + 1 is 12, which the lenient Calendar rolls to January 1 of the
		// next year; subtracting one second gives December 31 23:59:59 as the inclusive end.
		calendar.set(year, monthIdx + 1, 1, 0, 0, 0);
		long end_time = calendar.getTimeInMillis() / 1000l - 1 ;
		// A missing modify_type extra gives 0, the sum over all users.
		ScreenType = mSaleBusiness.getIntent().getIntExtra("modify_type", 0);
		did = mSaleBusiness.getIntent().getIntExtra("Did", 0);
		mUnderDidList.clear();
		ta.getDepartData().getUnderDidList(mUnderDidList, did);
		user_id = mSaleBusiness.getIntent().getIntExtra("Staff_Id", 0);
		onSetTitle();
		// The receiver is registered before the request goes out so the reply cannot arrive
		// unheard.
		onRegisterReceiver();
		getSellData(start_time, end_time);
	}
	
	/**
	 * Title indexes show a fixed label, while -1 and -2 build one from a staff or department name
	 * cut to 4 characters plus "..." (a 6-character name keeps its first 4); any other value
	 * leaves the title unchanged.
	 */
	private void onSetTitle(){
		if(ScreenType >= 0 && ScreenType < mTitleSift.length){
			mSaleBusiness.onShowTitle(mTitleSift[ScreenType]);
		}else if(ScreenType == ScreenStaffType){
			String name = ta.getDepartData().getStaffMap(user_id).getUserName();
			if(name.length() > 4){
				name = name.substring(0, 4) + "...";
			}
			mSaleBusiness.onShowTitle(name + "的销售漏斗");
		}else if(ScreenType == ScreenDidType){
			String name = ta.getDepartData().getDepartMap(did).getDepartName();
			if(name.length() > 4){
				name = name.substring(0, 4) + "...";
			}
			mSaleBusiness.onShowTitle(name + "的销售漏斗");
		}
	}
	
	protected void getSellData(long start_time, long end_time){
		mFunnelData.setStart_time(start_time);
		mFunnelData.setEnd_time(end_time);
		// onSetData sums nothing while isSale() is false, so a filter change made before the reply
		// arrives shows no new totals.
		mFunnelData.setSale(false);
		// The dialog is dismissed only in onRunnable, that is, after a parsed reply has been
		// summed.
		mSaleBusiness.onShowProgressDialog();
		byte[] data = mJsonManager.getJsonGetSaleBusinessInfo(mFunnelData.getStart_time(), mFunnelData.getEnd_time());
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	public void onDateYear(int yearIdx){
		// Re-queries only on a real change; onDate pairs the new value with the stored month or
		// year index.
		if(this.yearIdx != yearIdx){
			this.yearIdx = yearIdx;
			onDate(yearIdx, monthIdx);
		}
	}
	
	public void onDateMonth(int monthIdx){
		if(this.monthIdx != monthIdx){
			this.monthIdx = monthIdx;
			onDate(yearIdx, monthIdx);
		}
	}
	
	// monthIdx 0-11: single months, 12-15: quarters, 16-17: half years, otherwise the whole year
	private void onDate(int yearIdx, int monthIdx){
		int year = yearIdx + 1970;
		long start_time;
		long end_time;
		// A fresh Calendar in the default time zone; every field that matters is overwritten by
		// set() below.
		Calendar calendar = Calendar.getInstance();
		if(monthIdx < 12){
			calendar.set(year, monthIdx, 1, 0, 0, 0);
			start_time = calendar.getTimeInMillis() / 1000l;
			calendar.set(year, monthIdx + 1, 1, 0, 0, 0);
			end_time = calendar.getTimeInMillis() / 1000l - 1 ;
		}else if(monthIdx == 12){
			calendar.set(year, 0, 1, 0, 0, 0);
			start_time = calendar.getTimeInMillis() / 1000l;
			calendar.set(year, 3, 1, 0, 0, 0);
			end_time = calendar.getTimeInMillis() / 1000l - 1 ;
		}else if(monthIdx == 13){
			calendar.set(year, 3, 1, 0, 0, 0);
			start_time = calendar.getTimeInMillis() / 1000l;
			calendar.set(year, 6, 1, 0, 0, 0);
			end_time = calendar.getTimeInMillis() / 1000l - 1 ;
		}else if(monthIdx == 14){
			calendar.set(year, 6, 1, 0, 0, 0);
			start_time = calendar.getTimeInMillis() / 1000l;
			calendar.set(year, 9, 1, 0, 0, 0);
			end_time = calendar.getTimeInMillis() / 1000l - 1 ;
		}else if(monthIdx == 15){
			calendar.set(year, 9, 1, 0, 0, 0);
			start_time = calendar.getTimeInMillis() / 1000l;
			// The fourth quarter and the second half end at January 1 of the next year, minus one
			// second.
			calendar.set(year + 1, 0, 1, 0, 0, 0);
			end_time = calendar.getTimeInMillis() / 1000l - 1 ;
		}else if(monthIdx == 16){
			calendar.set(year, 0, 1, 0, 0, 0);
			start_time = calendar.getTimeInMillis() / 1000l;
			calendar.set(year, 6, 1, 0, 0, 0);
			end_time = calendar.getTimeInMillis() / 1000l - 1 ;
		}else if(monthIdx == 17){
			calendar.set(year, 6, 1, 0, 0, 0);
			start_time = calendar.getTimeInMillis() / 1000l;
			calendar.set(year + 1, 0, 1, 0, 0, 0);
			end_time = calendar.getTimeInMillis() / 1000l - 1 ;
		}else{
			calendar.set(year, 0, 1, 0, 0, 0);
			start_time = calendar.getTimeInMillis() / 1000l;
			calendar.set(year + 1, 0, 1, 0, 0, 0);
			end_time = calendar.getTimeInMillis() / 1000l - 1 ;
		}
		mSaleBusiness.onShowYear(sale_year[yearIdx]);
		mSaleBusiness.onShowMonth(sale_month[monthIdx]);
		getSellData(start_time, end_time);
	}
	
	/**
	 * Switching to a title filter resets user_id and did and re-sums the data already held,
	 * without sending a new request.
	 */
	protected void onSiftTitle(int index){
		if(index >= 0 && index < mTitleSift.length){
			user_id = 0;
			did =0;
			mSaleBusiness.onShowTitle(mTitleSift[index]);
			ScreenType = index;
			mExecutorService.submit(new Runnable() {
				
				@Override
				public void run() {
					// Reads the ScreenType field when the task runs, so a later change made before
					// then takes effect instead.
					onSetData(ScreenType);
				}
			});
		}
	}
	
	/**
	 * Index 1 opens the staff search and 0 the department search; results come back through
	 * onActivityResult.
	 */
	protected void onSiftTitleSearch(int index){
		if(index == 1){
			Intent intent = new Intent(mSaleBusiness, SearchManageActivity.class);
			intent.putExtra("Staff_Id", user_id);
			mSaleBusiness.startActivityForResult(intent, 1);
		}else if(index == 0){
			Intent intent = new Intent(mSaleBusiness, SearchDidManageActivity.class);
			intent.putExtra("Did", did);
			mSaleBusiness.startActivityForResult(intent, 1);
		}
		
	}
	
	protected void onRevGetSaleBusinessInfo(final String json){
		mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				mJsonManager.onRevGetSaleBusinessInfo(json, mFunnelData);
				onSetData(ScreenType);
			}
		});
	}
	
	/**
	 * The parameter and the loop's local user_id shadow the fields, so the selected staff id is
	 * read as this.user_id. Types 1 and -1 stop at the first matching item, while -2 adds every
	 * item whose department is listed. Any other type posts zeros.
	 */
	private void onSetData(int ScreenType) {
		int first_num = 0;
		double first_money = 0;
		int second_num = 0;
		double second_money = 0;
		int third_num = 0;
		double third_money = 0;
		int fourth_num = 0;
		double fourth_money = 0;
		int complete_num = 0;
		double complete_money = 0;
		int failed_num = 0;
		double failed_money = 0;

		if (mFunnelData.isSale()) {
			for (int i = 0; i < mFunnelData.getUserListSize(); i++) {
				int user_id = mFunnelData.getUserListItem(i);
				SaleFunnelItem item = mFunnelData.getSaleMap(user_id);
				if (ScreenType == 0) {
					// Each amount is floored before it is added, so 10.7 and 5.9 add up to 15, not
					// 16.
					first_money += Math.floor(item.getFirst_step());
					second_money += Math.floor(item.getSecond_step());
					third_money += Math.floor(item.getThird_step());
					fourth_money += Math.floor(item.getFourth_step());
					complete_money += Math.floor(item.getComplete());
					failed_money += Math.floor(item.getFailed());

					first_num += item.getFirst_num();
					second_num += item.getSecond_num();
					third_num += item.getThird_num();
					fourth_num += item.getFourth_num();
					complete_num += item.getComplete_num();
					failed_num += item.getFailed_num();
				} else if (ScreenType == 1) {
					if (item.getUser_id() == ta.getUserInfo().getUserId()) {
						first_money += Math.floor(item.getFirst_step());
						second_money += Math.floor(item.getSecond_step());
						third_money += Math.floor(item.getThird_step());
						fourth_money += Math.floor(item.getFourth_step());
						complete_money += Math.floor(item.getComplete());
						failed_money += Math.floor(item.getFailed());

						first_num += item.getFirst_num();
						second_num += item.getSecond_num();
						third_num += item.getThird_num();
						fourth_num += item.getFourth_num();
						complete_num += item.getComplete_num();
						failed_num += item.getFailed_num();
						break;
					}
				} else if (ScreenType == ScreenStaffType) {
					if (item.getUser_id() == this.user_id) {
						first_money += Math.floor(item.getFirst_step());
						second_money += Math.floor(item.getSecond_step());
						third_money += Math.floor(item.getThird_step());
						fourth_money += Math.floor(item.getFourth_step());
						complete_money += Math.floor(item.getComplete());
						failed_money += Math.floor(item.getFailed());

						first_num += item.getFirst_num();
						second_num += item.getSecond_num();
						third_num += item.getThird_num();
						fourth_num += item.getFourth_num();
						complete_num += item.getComplete_num();
						failed_num += item.getFailed_num();
						break;
					}
				}else if (ScreenType == ScreenDidType) {
					// contains() autoboxes the int did, and Integer.equals compares by value.
					if (mUnderDidList.contains(item.getDid())) {
						first_money += Math.floor(item.getFirst_step());
						second_money += Math.floor(item.getSecond_step());
						third_money += Math.floor(item.getThird_step());
						fourth_money += Math.floor(item.getFourth_step());
						complete_money += Math.floor(item.getComplete());
						failed_money += Math.floor(item.getFailed());

						first_num += item.getFirst_num();
						second_num += item.getSecond_num();
						third_num += item.getThird_num();
						fourth_num += item.getFourth_num();
						complete_num += item.getComplete_num();
						failed_num += item.getFailed_num();
					}
				}
			}
			// Runs only once data has been parsed, so the progress dialog stays up until then.
			onRunnable(first_num, first_money, second_num, second_money, third_num, third_money, fourth_num, fourth_money, complete_num,
					complete_money, failed_num, failed_money);
		}
	}
	
	private void onRunnable(final int first_num, final double first_money, final int second_num, final double second_money,
			final int third_num, final double third_money, final int fourth_num, final double fourth_money, final int complete_num, final double complete_money,final int faild_num, final double faild_money){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				mSaleBusiness.onCancelProgressDialog();
				// "#,##0" groups thousands and shows no decimals, so 1234567.0 becomes
				// "1,234,567".
				Format mFormat = new DecimalFormat("#,##0");
				mSaleBusiness.onShowStep_1(first_num, mFormat.format(first_money));
				mSaleBusiness.onShowStep_2(second_num, mFormat.format(second_money));
				mSaleBusiness.onShowStep_3(third_num, mFormat.format(third_money));
				mSaleBusiness.onShowStep_4(fourth_num, mFormat.format(fourth_money));
				mSaleBusiness.onShowStep_5(complete_num, mFormat.format(complete_money));
				mSaleBusiness.onShowStep_6(faild_num, mFormat.format(faild_money));
				// The totals include the failed stage, unlike the profit below.
				int total_num = first_num + second_num + third_num + fourth_num + complete_num + faild_num;
				String total_money = mFormat.format(first_money + second_money + third_money + fourth_money + complete_money + faild_money);
				mSaleBusiness.onShowTotal(total_num, total_money);
				// Expected revenue: each stage weighted by its win probability
				String profit_money = mFormat.format(Math.floor((first_money * 0.1) + (second_money * 0.3) + (third_money * 0.5)+
						(fourth_money * 0.8) + complete_money));
				// Failed amounts add nothing here; for example, 1,000 in stage one, 1,000 in stage
				// two and 500 complete gives 100 + 300 + 500 = 900.
				mSaleBusiness.onShowProfit(profit_money);
			}
		});
	}
	
	/**
	 * requestCode is not checked; only the result code picks the branch. An id of 0 or less leaves
	 * the previous filter in place.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 10106 && data != null) {
			did = data.getIntExtra("Did", 0);
			if (did > 0) {
				user_id = 0;
				// -2 is the same value as ScreenDidType, and the department list is rebuilt for
				// the new did before summing.
				ScreenType = -2;
				mUnderDidList.clear();
				ta.getDepartData().getUnderDidList(mUnderDidList, did);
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
				did = 0;
				// -1 is the same value as ScreenStaffType; only user_id needs to change before the
				// re-sum.
				ScreenType = -1;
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
