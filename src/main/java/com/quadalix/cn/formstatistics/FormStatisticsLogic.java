/*
 * Holds the current date and statistics-type filter, sends the form data request through
 * NbPlusTipsJsonManager, and applies the reply. Replies arrive as broadcasts. A type-407 reply
 * that parses to 1 rebuilds the manager's derived data, then the activity's pager and list, and
 * closes the progress dialog that the request opened.
 */
package com.quadalix.cn.formstatistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import java.util.Calendar;

import org.talbenor.json.NbPlusTipsJsonManager;

class FormStatisticsLogic {
	
	private ProgressDialog dialog;
	private MyReceiver receiver;
	private FormStatisticsActivity form;
	private FormDataManager manager;
	private NbPlusTipsJsonManager jsonManager;
	
	private final String[] statisticsTypeArr;
	private int showYear;
	private int showMonth;
	private int showDay;
	private int siftTpyeidx;
	
	

	public FormStatisticsLogic(FormStatisticsActivity form, FormDataManager manager) {
		super();
		this.form = form;
		this.manager = manager;
		statisticsTypeArr = form.getResources().getStringArray(R.array.statistics_sift);
		jsonManager = new NbPlusTipsJsonManager(form);
		dialog = new ProgressDialog(form, new ProgressDialog.CancelListener() {
			
			@Override
			public void onCancel(String tag) {
				dialog.cancelDialog();
			}
		});
		// The launching intent must carry nb_report_item. Its title heads the screen and its form
		// id is sent with every request.
		NBReportItem item = form.getIntent().getParcelableExtra("nb_report_item");
		form.onShowName(item.getTitle());
		manager.setForm_id(item.getForm_id());
	}
	
	public int getFormId(){
		return manager.getForm_id();
	}
	
	public String[] getStatisticsTypeArr(){
		return statisticsTypeArr;
	}
	
	public int getShowYear(){
		return showYear;
	}
	
	public int getShowMonth(){
		return showMonth;
	}
	
	public int getShowDay(){
		return showDay;
	}
	
	public void registerReceiver(){
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		form.registerReceiver(receiver, filter);
	}
	
	public void unregisterReceiver(){
		form.unregisterReceiver(receiver);
	}
	
	/**
	 * Type index 0 labels the date as year-month-day; any other type shows year-month only.
	 */
	private void onSiftData(){
		if(siftTpyeidx == 0){
			form.onShowDate(new StringBuilder().append(showYear).append("-").append(showMonth).append("-").append(showDay).toString());
		}else{
			form.onShowDate(new StringBuilder().append(showYear).append("-").append(showMonth).toString());
		}
		form.setTypeStr(statisticsTypeArr[siftTpyeidx]);
		getServerData();
		
	}
	
	protected void getServerData(){
		dialog.showDialog("", R.string.get_processing_prompt);
		Calendar calendar = Calendar.getInstance();
		// showMonth is 1-based while Calendar months are 0-based, so month 3 is set as 2.
		// Milliseconds keep the current time's value, but dividing by 1000 drops them, leaving
		// whole seconds at midnight.
		calendar.set(showYear, showMonth-1, showDay, 0, 0, 0);
		int get_time = (int)(calendar.getTimeInMillis() / 1000);
		manager.setGet_time(get_time);
		// Menu index 0 is sent as type 1.
		manager.setType(siftTpyeidx+1);
		byte[] data = jsonManager.getJsonGetAllFormDataList(manager.getForm_id(), manager.getType(), manager.getGet_time());
		jsonManager.onSendData(true, data);
	}
	
	private void onUpdateUI(){
		// Show data and page count are rebuilt before the pager and list read them.
		manager.initShowData();
		manager.initShowPageCount();
		form.onUpdateStatisticsPager();
		form.onNotifyAdapter();
		dialog.cancelDialog();
	}

	public void onDateSelected(int year, int month, int day) {
		// An unchanged selection sends no request. The fields start at 0, so the first real date
		// always triggers a fetch.
		if(year != showYear || month != showMonth || day != showDay){
			showYear = year;
			showMonth = month;
			showDay = day;
			onSiftData();
		}
	}

	public void onTypeSelected(int index) {
		if(siftTpyeidx != index){
			siftTpyeidx = index;
			onSiftData();
		}
		
	}
	
	public int getSiftTpyeidx(){
		return siftTpyeidx;
	}
	
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent data) {
			if ("org.work.data.JsonClient.Action".equals(data.getAction())) {

				int type = data.getIntExtra("org.work.data.JsonClient.type", 0);
				String json = data.getStringExtra("org.work.data.JsonClient.json");
				switch (type) {
				case 407:
					if(jsonManager.paserJsonGetAllFormDataList(json, manager) == 1){
						onUpdateUI();
					}
					break;

				default:
					break;
				}
				
			}

		}
		
	}

}
