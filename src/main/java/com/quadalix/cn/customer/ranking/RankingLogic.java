/*
 * Drives the ranking screen. It builds the year and period labels, turns a selection into a start
 * and end time in seconds, sends the request through the application's TCP manager and waits for
 * the matching broadcast. The reply is parsed and sorted on one background thread. The sorted ids
 * are then swapped in and the activity refreshed through a Handler bound to the thread that built
 * this object, which is the main thread because the activity creates it in onCreate.
 */
package com.quadalix.cn.customer.ranking;

import android.content.IntentFilter;
import android.os.Handler;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.TeamApplication;

public class RankingLogic {

	private RankingActivity mRanking;
	private RankingReceiver mReceiver;
	
	/**
	 * There is one worker thread, so replies are parsed one at a time in the order they arrive.
	 */
	private ExecutorService mExecutorService;
	private Handler handler = new Handler();
	
	private CustomerJsonManager mJsonManager;
	private RankingData mRankingData;
	private TeamApplication mApplication;
	
	/**
	 * The list the adapter reads. It is replaced only on the main thread, through handler.
	 */
	private ArrayList<Integer> mIntegers;
	
	private final String[] yearArr;
	private final String[] monthArr;
	
	private int yearIdx;
	private int monthIdx;
	
	public RankingLogic(RankingActivity activity) {
		this.mRanking = activity;
		mRankingData = new RankingData();
		mApplication = (TeamApplication) activity.getApplication();
		mJsonManager = new CustomerJsonManager(mApplication);
		mExecutorService = Executors.newFixedThreadPool(1);

		// Builds 79 labels, for 1970 through 2048. A label's index plus 1970 gives its year.
		yearArr = new String[79];
		for(int i=0; i<yearArr.length; i++){
			yearArr[i] = (1970 + i) + "年";
		}
		
		String[] sale_m = activity.getResources().getStringArray(R.array.sale_date);
		// The period labels are the resource array plus a final whole-year entry. onSiftDate maps
		// each index to a date range.
		monthArr = new String[sale_m.length + 1];
		System.arraycopy(sale_m, 0, monthArr, 0, sale_m.length);
		monthArr[monthArr.length - 1] = "全年";
		
		mIntegers = new ArrayList<Integer>();
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new RankingReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mRanking.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mRanking.unregisterReceiver(mReceiver);
	}

	protected RankingData getRankingData() {
		return mRankingData;
	}
	
	public ArrayList<Integer> getIntegers() {
		return mIntegers;
	}
	
	protected String[] getYearArr() {
		return yearArr;
	}
	
	protected String[] getMonthArr() {
		return monthArr;
	}
	
	protected int getYearIdx() {
		return yearIdx;
	}
	
	protected int getMonthIdx() {
		return monthIdx;
	}
	
	
	protected void initData(){
		
		Calendar calendar = Calendar.getInstance(); 
		// The application time is in seconds, so it is converted to milliseconds here.
		calendar.setTimeInMillis(mApplication.getCurrSystermTime() * 1000L);
		
		int year = calendar.get(Calendar.YEAR);
		monthIdx = calendar.get(Calendar.MONTH);
		
		yearIdx = year - 1970;
		
		mRanking.onShowYear(yearArr[yearIdx]);
		mRanking.onShowMonth(monthArr[monthIdx]);
		
		// Calendar.set leaves the milliseconds as they were, but dividing by 1000 drops them. For
		// month index 11, adding one rolls over to January of the next year under the default
		// lenient Calendar, so December ends at Dec 31 23:59:59.
		calendar.set(year, monthIdx, 1, 0, 0, 0);
		long start_time = (calendar.getTimeInMillis()/1000);
		
		calendar.set(year, monthIdx + 1, 1, 0, 0, 0);
		long end_time = (calendar.getTimeInMillis()/1000) - 1;
		
		// Registered before the request goes out so that the reply cannot arrive unheard.
		onRegisterReceiver();
		
		getGetSaleTopRankList(start_time, end_time);
	}
	
	protected void getGetSaleTopRankList(long start_time, long end_time) {
		
		mRankingData.setStart_time(start_time);
		mRankingData.setEnd_time(end_time);
		mRankingData.setRanking(false);
		mRanking.onShowProgressDialog();
		byte[] data = mJsonManager.getGetSaleTopRankList(start_time, end_time);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onDateYear(int idx){
		
		if(yearIdx != idx){
			
			yearIdx = idx;
			onSiftDate(yearIdx, monthIdx);
		}
	}
	
	public void onDateMonth(int idx){
		
		if(monthIdx != idx){
			
			monthIdx = idx;
			onSiftDate(yearIdx, monthIdx);
		}
	}
	
	protected void onSiftDate(int idx_year, int idx_month){
		
		long start_time;
		long end_time;
		
		int year = idx_year + 1970;
		Calendar calendar = Calendar.getInstance(); 
		
		// Indices 0 to 11 are single months. Indices 12 to 15 are three-month spans starting in
		// January, April, July and October, 16 and 17 are the first and second half of the year,
		// and any other index covers the whole year. In each case the end is one second before the
		// next span starts, so index 13 runs from April 1 00:00:00 to June 30 23:59:59.
		if(idx_month < 12){
			calendar.set(year, idx_month, 1, 0, 0, 0);
			start_time = (calendar.getTimeInMillis()/1000);
			
			calendar.set(year, idx_month+1, 1, 0, 0, 0);
			end_time = (calendar.getTimeInMillis() / 1000) - 1;
		}else if(idx_month == 12){
			
			calendar.set(year, 0, 1, 0, 0, 0);
			start_time = (calendar.getTimeInMillis()/1000);
			
			calendar.set(year, 3, 1, 0, 0, 0);
			end_time = (calendar.getTimeInMillis() / 1000) - 1;
		}else if(idx_month == 13){
			
			calendar.set(year, 3, 1, 0, 0, 0);
			start_time = (calendar.getTimeInMillis()/1000);
			
			calendar.set(year, 6, 1, 0, 0, 0);
			end_time = (calendar.getTimeInMillis() / 1000) - 1;
		}else if(idx_month == 14){
			
			calendar.set(year, 6, 1, 0, 0, 0);
			start_time = (calendar.getTimeInMillis()/1000);
			
			calendar.set(year, 9, 1, 0, 0, 0);
			end_time = (calendar.getTimeInMillis() / 1000) - 1;
		}else if(idx_month == 15){
			
			calendar.set(year, 9, 1, 0, 0, 0);
			start_time = (calendar.getTimeInMillis()/1000);
			
			calendar.set(year + 1, 0, 1, 0, 0, 0);
			end_time = (calendar.getTimeInMillis() / 1000) - 1;
		}else if(idx_month == 16){
			
			calendar.set(year, 0, 1, 0, 0, 0);
			start_time = (calendar.getTimeInMillis()/1000);
			
			calendar.set(year, 6, 1, 0, 0, 0);
			end_time = (calendar.getTimeInMillis() / 1000) - 1;
		}else if(idx_month == 17){
			
			calendar.set(year, 6, 1, 0, 0, 0);
			start_time = (calendar.getTimeInMillis()/1000);
			
			calendar.set(year + 1, 0, 1, 0, 0, 0);
			end_time = (calendar.getTimeInMillis() / 1000) - 1;
		}else{
			
			calendar.set(year, 0, 1, 0, 0, 0);
			start_time = (calendar.getTimeInMillis()/1000);
			
			calendar.set(year + 1, 0, 1, 0, 0, 0);
			end_time = (calendar.getTimeInMillis() / 1000) - 1;
		}
		
		mRanking.onShowYear(yearArr[idx_year]);
		mRanking.onShowMonth(monthArr[idx_month]);
		
		getGetSaleTopRankList(start_time, end_time);
	}
	
	protected void onRevGetSaleTopRankList(final String json) {
		mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				mJsonManager.onRevGetSaleTopRankList(json, mRankingData);
				// If the flag stays false nothing is posted, so the progress dialog stays up.
				if(mRankingData.isRanking()){
					onCustomerSort();
					// Posted after onCustomerSort's own post, and the Handler runs posts in order,
					// so the list refresh sees the new ids.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							mRanking.onCancelProgressDialog();
							mRanking.onNotifyDataSetChanged();
						}
					});
				}
			}
		});
	}
	
	private void onCustomerSort() {

		// Sorting a copy off the main thread leaves the adapter's list untouched while ListView
		// may be reading it.
		final ArrayList<Integer> mIntegers = new ArrayList<Integer>(mRankingData.getRankingList());

		try {
			RankingComparator mComparator = new RankingComparator(mRankingData);
			// If any exception is thrown, the copy keeps its received order.
			Collections.sort(mIntegers, mComparator);
		} catch (Exception e) {
		}
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				RankingLogic.this.mIntegers.clear();
				RankingLogic.this.mIntegers.addAll(mIntegers);
			}
		});
	}

}
