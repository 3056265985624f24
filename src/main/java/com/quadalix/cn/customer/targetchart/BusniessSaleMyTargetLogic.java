/*
 * Drives a screen where the user sets a sales target for each month of one year. It builds year
 * labels, works out the current year and month from the application's time, and sends a
 * target-list request over TCP for the chosen year. Replies come back as broadcasts to
 * BusniessSaleMyTargetReceiver, which calls onRevGetSellObjectiveList or onRevSetSellObjective.
 * The time range stored in mSaleData is matched against each reply so that replies for another
 * range are ignored. moneyArr is the one shared copy of the twelve targets: the display, typed
 * edits, saving and the result intent all read or change it.
 */
package com.quadalix.cn.customer.targetchart;

import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.oa.R;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class BusniessSaleMyTargetLogic {

	private BusniessSaleMyTargetReceiver mReceiver;
	private BusniessSaleMyTargetActivity mSaleMyTarget;
	
	private CustomerJsonManager mJsonManager;
	private TeamApplication mApplication;
	private TeamToast mToast;
	private SaleTargetData mSaleData;
	
	/**
	 * Holds 79 labels where index i is year 1970 + i with the suffix 年, so index 0 is 1970年 and
	 * index 78 is 2048年; menu indexes are therefore year - 1970.
	 */
	private final String[] sale_year;
	
	/**
	 * Index 0 is January and index 11 is December; the values are whole money amounts for the
	 * selected year.
	 */
	private final int[] moneyArr = new int[12];
	/**
	 * Upper limit for a single month's target typed in onInputTargetMonth.
	 */
	private final int MaxMoney = 99999999;
	private int targetAll; //年销售目标
	private int MONTH; //系统时间 当前月份
	private int Year; //系统时间 当前年份
	private int year; // 筛选年份
	
	public BusniessSaleMyTargetLogic(BusniessSaleMyTargetActivity saleMyTarget){
		
		this.mSaleMyTarget = saleMyTarget;
		this.mApplication = (TeamApplication) saleMyTarget.getApplication();
		this.mJsonManager = new CustomerJsonManager(mApplication);
		mToast = TeamToast.getToast(mSaleMyTarget);
		
		mSaleData = new SaleTargetData();
		sale_year = new String[79];
		
		for (int i = 0; i < sale_year.length; i++) {
			sale_year[i] = new StringBuilder(String.valueOf(i+1970)).append("年").toString();
		}
	}

	protected void initData(){
		
		Calendar c = Calendar.getInstance();
		// The application time is multiplied by 1000, so it is read as seconds since the epoch.
		c.setTimeInMillis(mApplication.getCurrSystermTime() * 1000L);
		
		Year = c.get(Calendar.YEAR);
		MONTH = c.get(Calendar.MONTH) + 1;//获得当前月份
		year = Year;//默认查询当前年
		
		// Only years 1970 to 2048 have a label; any other year throws
		// ArrayIndexOutOfBoundsException here.
		mSaleMyTarget.onShowTitleSift(sale_year[year-1970]);

		// Calendar months start at 0, and set() leaves the milliseconds unchanged, which the
		// division by 1000 then drops.
		c.set(year, 0, 1, 0, 0, 0);//默认查询当前年
		long start_time = c.getTimeInMillis() / 1000;
		
		// Month 11 is December, so this range ends at 30 December 00:00:00.
		c.set(year, 11,30, 0, 0, 0);
		long end_time = c.getTimeInMillis() / 1000;
		
		mSaleMyTarget.onSetMenu(year - 1970);
		// The receiver is registered before the first request is sent, so the reply broadcast has
		// a listener.
		onRegisterReceiver();
		getSellData(start_time, end_time);
	}

	protected void onRegisterReceiver(){
		mReceiver = new BusniessSaleMyTargetReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mSaleMyTarget.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mSaleMyTarget.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Example with the current date in June 2024 (MONTH 6): viewing 2023 returns 12, viewing 2024
	 * returns 5 and viewing 2025 returns 0.
	 */
	protected int getUpdateIndex(){
		if (Year > year) {
			return 12;
		}else if (Year < year) {
			return 0;
		}
		else {
			return MONTH - 1;
		}
	}
	
	protected void onDate(int index){
		// Choosing the year that is already shown sends no new request.
		if(year != (index + 1970)){	
			
			year = index + 1970;
			Calendar c = Calendar.getInstance();
			mSaleMyTarget.onShowTitleSift(sale_year[index]);
			c.set(year, 0, 1, 0, 0, 0);//默认查询当前年
			long start_time = c.getTimeInMillis() / 1000;
			c.set(year + 1, 0, 1, 0, 0, 0);
			// One second before 1 January of the next year, which is 31 December 23:59:59.
			long end_time = c.getTimeInMillis() / 1000 -1;
			
			mSaleMyTarget.onSetMenu(year - 1970);
			
			getSellData(start_time, end_time);
		}
	}
	
	protected String[] getSale_year(){
		return sale_year;
	}
	
	/**
	 * get_sell_objective_list  指标列表 
	 * @param start_time 开始时间
	 * @param end_time 结束时间
	 */
	protected void getSellData(long start_time, long end_time){
		// Resetting the range and the user map first means a late reply for an earlier range no
		// longer matches, and old targets cannot appear.
		mSaleData.clearData();
		mSaleData.setStart_time(start_time);
		mSaleData.setEnd_time(end_time);
		
		mSaleMyTarget.onShowProgressDialog();
		
		byte[] data = mJsonManager.getSellObjectiveList(mApplication.getUserInfo().getUserId(), 
				start_time, end_time, 0);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	/**
	 * 指标列表 返回数据
	 * @param json
	 */
	protected void onRevGetSellObjectiveList(String json){
		long[] result = mJsonManager.onRevGetSellObjectiveList(json, mSaleData);
		// A result code below 20000 counts as success, but the data is used only when the echoed
		// start and end match the pending request and result[3] is 0.
		if (result[0] < 20000 && result[1] == mSaleData.getStart_time() 
				&& result[2] == mSaleData.getEnd_time() && result[3] == 0) {
			mSaleMyTarget.onCancelProgressDialog();
			for (int i = 0; i < moneyArr.length; i++) {
				
				Calendar itemCalendar = Calendar.getInstance();
				// Each month is looked up by the epoch second of its first day at 00:00 local
				// time; a month with no entry reads as 0.
				itemCalendar.set(year, i, 1, 0, 0, 0);
				long itemtime = itemCalendar.getTimeInMillis() / 1000;
				moneyArr[i] = mSaleData.getTargetMap(mApplication.getUserInfo().getUserId()).getSaleMap(itemtime);
				onSetData();
			}
		} else if (result[0] >= 20000 && result[1] == mSaleData.getStart_time() && result[2] == mSaleData.getEnd_time()) {
			mSaleMyTarget.onCancelProgressDialog();
		}
	}
	
	/**
	 * 保存
	 */
	public void onSave(){
		mSaleMyTarget.onShowProgressDialog();
		// Sends the whole year, all twelve months, as they are now in moneyArr.
		byte[] data = mJsonManager.getSetSellObjective(year , moneyArr);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onSetData(){
		// Totals are rebuilt from scratch. A month at 0 or below shows "0" but is still added to
		// the quarter and year sums.
		targetAll = 0;
		for (int i = 0; i < moneyArr.length; i++) {
			mSaleMyTarget.onShowTargetMonth(i+1, moneyArr[i] > 0 ? (moneyArr[i] + "") : "0");
			targetAll += moneyArr[i];
		}
		mSaleMyTarget.onShowFirstQuarter((moneyArr[0] + moneyArr[1] + moneyArr[2]) + "");
		mSaleMyTarget.onShowSecondQuarter((moneyArr[3] + moneyArr[4] + moneyArr[5]) + "");
		mSaleMyTarget.onShowThirdQuarter((moneyArr[6] + moneyArr[7] + moneyArr[8]) + "");
		mSaleMyTarget.onShowFourthQuarter((moneyArr[9] + moneyArr[10] + moneyArr[11]) + "");
		mSaleMyTarget.onShowYearQuarter(targetAll + "");
	}
	
	/**
	 * month is 1-based. Text over MaxMoney is replaced by the stored value. Padded text is
	 * replaced by its trimmed form, and a leading zero such as "007" is rewritten as "7". Only
	 * text in none of these cases changes moneyArr.
	 */
	protected void onInputTargetMonth(int month, String str, EditText target){
		try {
			// Blank text counts as 0. Text that is not a number, or too large for an int, jumps to
			// the catch block.
			int num = str.trim().length() == 0 ? 0 : Integer.valueOf(str);
			if (num > MaxMoney){
				moneyArr[month - 1] = moneyArr[month - 1] <= MaxMoney ? moneyArr[month - 1] : MaxMoney;
				target.setText(moneyArr[month - 1] + "");
				target.setSelection(target.getText().length());
				mToast.showToast(R.string.fee_input_max);
			}else if(str.length() > str.trim().length()){
				target.setText(str.trim());
				target.setSelection(target.getText().length());
			}else if (num != 0 && str.indexOf("0") == 0) {
				target.setText(num + "");
				target.setSelection(target.getText().length());
			}else {
			
				// Updates the total by the difference. Example: May goes from 100 to 250, so
				// targetAll rises by 150 and only the second quarter is shown again.
				targetAll = targetAll - moneyArr[month - 1];
				moneyArr[month - 1] = num;
				targetAll = targetAll + moneyArr[month - 1];
				if (month < 4) {
					mSaleMyTarget.onShowFirstQuarter((moneyArr[0] + moneyArr[1] + moneyArr[2]) + "");
				}else if (month < 7) {
					mSaleMyTarget.onShowSecondQuarter((moneyArr[3] + moneyArr[4] + moneyArr[5]) + "");
					
				}else if (month < 10) {
					mSaleMyTarget.onShowThirdQuarter((moneyArr[6] + moneyArr[7] + moneyArr[8]) + "");
				}else {
					mSaleMyTarget.onShowFourthQuarter((moneyArr[9] + moneyArr[10] + moneyArr[11]) + "");
				}
				mSaleMyTarget.onShowYearQuarter(targetAll + "");
			}
		} catch (NumberFormatException e) {
			// Invalid text is replaced by the month's stored value.
			target.setText(moneyArr[month - 1] + "");
			mToast.showToast(R.string.fee_input_error);
		}
	}

	
	/**
	 * 设置指标 保存返回
	 * @param json
	 */
	protected void onRevSetSellObjective(String json){
		int result = mJsonManager.getJsonResult(json);
		mSaleMyTarget.onCancelProgressDialog();
		// On success the caller gets the year and the twelve amounts back with result code 10101.
		if (result < 20000) {
			mSaleMyTarget.onSaveStatus();
			Intent intent = new Intent();
			intent.putExtra("Year", year);
			intent.putExtra("moneyArr", moneyArr);
			mSaleMyTarget.setResult(10101, intent);
			// Shows the display again from moneyArr after the save.
			onSetData();
			mToast.showToast(R.string.crm_business_sale_set_success);
		}else {
			mToast.showToast(R.string.crm_business_sale_set_failure);
		}
	}
}
