/*
 * Drives the month view of report change logs for one form. It keeps the selected year and month
 * as indexes into display arrays. Each change sends a request keyed by form_id, is_only_self and
 * get_time. The type-406 reply, routed by DailyReportReceiver, is accepted only if all three keys
 * match. The reply is then sorted and copied into the date list and map that the activity's list
 * reads. Tapping a child entry opens DailyReportInfoActivity with that entry's NBDailyItem.
 */
package com.quadalix.cn.nb.daily;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.nb.NBJsonManager;
import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class DailyReportLogic {
	
	private DailyReportReceiver mReceiver;
	private DailyReportActivity mDailyReport;
	private TeamApplication mApplication;
	private NBJsonManager mJsonManager;
	private DateLogic mDateLogic;
	
	private NBDailyData mDailyData;
	
	/**
	 * Both come from the intent, defaulting to 0. They are sent with every request and must match
	 * in each reply.
	 */
	private final int form_id;
	private final int is_only_self;
	
	private final String [] yearArr;
	private final String []  monthArr;
	
	private final int sys_year;
	private final int sys_month;
	
	
	private int yearIdx;
	private int monthIdx;
	
	private ArrayList<String> mDateList;
	private LinkedHashMap<String, NBDailyDateItem> mDateMap;
	private String get_time;
	
	public DailyReportLogic(DailyReportActivity mDailyReport) {
		this.mDailyReport = mDailyReport;
		
		mApplication = (TeamApplication) mDailyReport.getApplication();
		mJsonManager = new NBJsonManager(mApplication);
		mDateLogic = new DateLogic(mDailyReport);
		mDailyData = new NBDailyData();

		form_id = mDailyReport.getIntent().getIntExtra("form_id", 0);
		is_only_self = mDailyReport.getIntent().getIntExtra("is_only_self", 0);
		
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// getCurrSystermTime is multiplied by 1000, so it is in seconds. Calendar months are
		// 0-based, hence the +1 for sys_month.
		calendar.setTimeInMillis(mApplication.getCurrSystermTime() * 1000L);
		sys_year = calendar.get(Calendar.YEAR);
		sys_month = calendar.get(Calendar.MONTH) + 1 ;
		
		mDateList = new ArrayList<String>();
		mDateMap = new LinkedHashMap<String, NBDailyDateItem>();
		
		// years from 1970 onwards
		yearArr = new String[79];
		// Index i holds year 1970+i, so 79 entries cover 1970 through 2048. yearIdx is always year
		// - 1970.
		for(int i = 0; i < yearArr.length; i++){
			yearArr[i] = (i + 1970) + "年";
		}
		monthArr = mDailyReport.getResources().getStringArray(R.array.month_date);
	}
	
	protected ArrayList<String> getDateList() {
		return mDateList;
	}
	
	protected LinkedHashMap<String, NBDailyDateItem> getDateMap() {
		return mDateMap;
	}
	
	protected NBDailyData getDailyData() {
		return mDailyData;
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
	
	
	
	protected void onRegisterReceiver() {
		mReceiver = new DailyReportReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mDailyReport.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mDailyReport.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		
		// A year Y maps to index Y - 1970, and a month m from 1 to 12 maps to index m - 1.
		yearIdx  = sys_year - 1970;
		monthIdx = sys_month - 1;
		
		mDailyReport.onShowYear( yearArr[yearIdx] );
		mDailyReport.onShowMonth( monthArr[monthIdx] );
		// get_time is the key echoed back in the reply. It must be set before getUpdateFormDataLog
		// sends it.
		get_time = mDateLogic.getDate(sys_year, monthIdx, "yyyy-MM-dd");
		
		getUpdateFormDataLog();
	}
	

	protected void onSetYear(int position){
		// Re-selecting the current year does nothing, so no duplicate request is sent. onSetMonth
		// behaves the same way.
		if( yearIdx != position ){
			yearIdx = position;
			mDailyReport.onShowYear( yearArr[yearIdx] );
			int year = yearIdx + 1970;
			get_time = mDateLogic.getDate(year, monthIdx, "yyyy-MM-dd");
			getUpdateFormDataLog();
		}
	}
	protected void onSetMonth(int position){
		if( monthIdx != position ){
			monthIdx = position;
			mDailyReport.onShowMonth( monthArr[monthIdx] );
			int year = yearIdx + 1970;
			get_time = mDateLogic.getDate(year, monthIdx, "yyyy-MM-dd");
			getUpdateFormDataLog();
		}
	}
	
	
	protected void getUpdateFormDataLog(){
		mDailyReport.onShowProgressDialog();
		byte [] data = mJsonManager.getUpdateFormDataLog(this.form_id, is_only_self, get_time);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onRevGetUpdateFormDataLog(String json){
		int form_id = mJsonManager.getForm_id(json);
		int is_only_self = mJsonManager.getIs_only_self(json);
		String get_time = mJsonManager.getGet_time(json);
		
		// Requires all three keys to match. A late reply for a month the user has already left is
		// then dropped, and the dialog stays up for the current request.
		if( form_id == this.form_id && is_only_self == this.is_only_self && get_time.equals(this.get_time) ){
			mDailyReport.onCancelProgressDialog();
			if( mJsonManager.onRevGetUpdateFormDataLog(json, mDailyData) < 20000 ){
				// A sort failure is swallowed, and the dates keep the order the parser produced.
				try {
					Collections.sort(mDailyData.getDateList(), new DailyReportComparator());
				} catch (Exception e) {
				}
				
				// Copies the reply into this object's own list and map before notifying. The
				// activity reads these through getDateList and getDateMap.
				mDateList.clear();
				mDateList.addAll(mDailyData.getDateList());
				mDateMap.clear();
				mDateMap.putAll(mDailyData.getDateMap());
				mDailyReport.onNotifyDataSetChanged();
			}
		}
	}
	
	
	protected void onChildClick(int groupPosition, int childPosition){
		// The group position indexes the date, and the child position indexes that date's log ids.
		// The log id is then looked up, or created, in the shared log map.
		String date = mDateList.get(groupPosition);
		NBDailyDateItem dateItem = mDateMap.get(date);
		int log_id  = dateItem.getLogListItem(childPosition);
		NBDailyItem item = mDailyData.getLogMap(log_id);
		Intent intent = new Intent(mDailyReport, DailyReportInfoActivity.class);
		intent.putExtra("nb_daily_item", item);
		mDailyReport.startActivity(intent);
	}
}
