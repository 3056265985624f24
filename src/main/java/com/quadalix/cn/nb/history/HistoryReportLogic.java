/*
 * Drives a monthly history table for one report form and one node. It lists each day of the chosen
 * month up to today and asks the server, through the shared TCP manager, for that month's values.
 * It then fills the header, per-day and totals rows into layouts that the caller supplies.
 * Changing the year, month or node rebuilds the day list and sends the request again. The reply
 * arrives as a broadcast through HistoryReportReceiver, which onInitData registers before its
 * first request. Column widths are set by onShowTableTitle and reused by the data and totals rows,
 * so the title row must be laid out first.
 */
package com.quadalix.cn.nb.history;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.nb.NBColumnItem;
import com.quadalix.cn.nb.NBJsonManager;
import com.quadalix.cn.nb.NBNodeItem;
import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.cn.nb.daily.DailyReportActivity;
import com.quadalix.cn.nb.quote.QuoteReportActivity;
import com.quadalix.oa.R;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

public class HistoryReportLogic {

	private HistoryReportActivity mHistoryReport;
	private HistoryReportReceiver mReceiver;
	private HistoryData mHistoryData;
	private NBJsonManager mJsonManager;
	private TeamApplication mApplication;
	private DateLogic mDateLogic;
	private TextLogic mTextLogic;
	private NBReportItem mReportItem;
	
	/**
	 * Indexes into yearArr and monthArr, where yearIdx 0 is 1970 and monthIdx 0 is January, so
	 * year is yearIdx+1970 and monthIdx can go straight to Calendar.
	 */
	private int yearIdx, monthIdx;
	/**
	 * Node whose data is shown; it is sent with each request and compared against each reply.
	 */
	private int node_id;
	/**
	 * Date string for the selected year and month, sent with each request and matched against
	 * replies so that answers for another month are dropped.
	 */
	private String get_time;
	private final String[] yearArr;
	private final String[] monthArr;
	/**
	 * One pixel width per report column, filled by onShowTableTitle and read by onShowTableData
	 * and onShowTableAll so cells line up under their headers.
	 */
	private final int[] widths;

	/**
	 * Current server time split into calendar parts; sys_month is 1-based, while monthIdx is
	 * 0-based.
	 */
	private final int sys_year, sys_month;
	private final long sys_time;
	private final String  sys_date;
	
	public HistoryReportLogic(HistoryReportActivity mHistoryReport) {
		super();
		this.mHistoryReport = mHistoryReport;
		mApplication = (TeamApplication) mHistoryReport.getApplication();
		mTextLogic = new TextLogic();
		mDateLogic = new DateLogic(mHistoryReport);
		mHistoryData = new HistoryData();
		mJsonManager = new NBJsonManager(mApplication);
		mReportItem = mHistoryReport.getIntent().getParcelableExtra("nb_report_item");
		widths = new int[mReportItem.getColumnListSize()];
		
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// The application time is multiplied by 1000, so it is taken to be in seconds.
		calendar.setTimeInMillis(mApplication.getCurrSystermTime() * 1000L);
		sys_year = calendar.get(Calendar.YEAR);
		sys_month = calendar.get(Calendar.MONTH)+1;
		int sys_day = calendar.get(Calendar.DAY_OF_MONTH);
		// Resetting to midnight makes sys_time the start of today in seconds, which is what
		// onSetDate compares each day against.
		calendar.set(sys_year, sys_month-1, sys_day, 0, 0, 0);
		sys_time = calendar.getTimeInMillis() / 1000L; 
		sys_date = mDateLogic.getDate(sys_year, sys_month-1, sys_day, "yyyy-MM-dd");
		
		// 79 entries cover 1970 to 2048, each with the 年 suffix; entry i is year 1970+i.
		yearArr = new String[79];
		for (int i = 0; i < yearArr.length; i++) {
			yearArr[i] = (i+1970)+"年";
		}
		monthArr = mHistoryReport.getResources().getStringArray(R.array.month_date);
	}
	

	protected HistoryData getHistoryData() {
		return mHistoryData;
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
	
	/**
	 * Must be paired with onUnRegisterReceiver, since the receiver holds this logic and its
	 * activity.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new HistoryReportReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mHistoryReport.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mHistoryReport.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Starts on the current month and the report's first node, shows the selectors, builds the day
	 * list and sends the first request. The receiver is registered before the request so the reply
	 * is not missed.
	 */
	protected void onInitData(){
		onRegisterReceiver();
		yearIdx = sys_year - 1970;
		monthIdx = sys_month -1;
		
		mHistoryReport.onShowTitle(mReportItem.getTitle());
		mHistoryReport.onShowYear(yearArr[yearIdx]);
		mHistoryReport.onShowMonth(monthArr[monthIdx]);
		
		if (mReportItem.getNodeListSize() > 0) {
			node_id = mReportItem.getNodeListItem(0);
		}
		mHistoryReport.onShowNode(mReportItem.getNodeMap(node_id).getNode_name());
		
		onSetDate(yearIdx, monthIdx);
		get_time = mDateLogic.getDate(sys_year, monthIdx, "yyyy-MM-dd");
		getMonthFormDataForSomeone();
	}
	
	/**
	 * Shares the width left after the title column and the trailing action column evenly among the
	 * report columns. No column gets less than its layout width, or less than its measured text
	 * width plus 10 px. Example: a 1080 px window, a 200 px action column, a 280 px title and 4
	 * columns give 150 px each; a name measuring 160 px gets 170 px.
	 */
	protected void onShowTableTitle(LinearLayout scroll_layout, int title_width){
		scroll_layout.removeAllViews();
		View handle_child = View.inflate(mHistoryReport, R.layout.list_table_item, null);
		TextView handle_table_text = (TextView) handle_child.findViewById(R.id.table_text);
		handle_table_text.setText("操作");
		LinearLayout.LayoutParams handle_params = (LinearLayout.LayoutParams) handle_table_text.getLayoutParams();
		int handle_width = handle_params.width;
		int WindowWidth = mHistoryReport.getWindowManager().getDefaultDisplay().getWidth();
		int size = mReportItem.getColumnListSize();
		int i = WindowWidth - handle_width - title_width;
		// A report with no columns is counted as one, so the division below never divides by zero.
		if (size <= 0) {
			size = 1;
		}
		int index_width = i / size;
		for (int i1 = 0; i1 < mReportItem.getColumnListSize(); i1++) {
			int column_id = mReportItem.getColumnListItem(i1);
			NBColumnItem mColumnItem = mReportItem.getColumnMap(column_id);
			View child = View.inflate(mHistoryReport, R.layout.list_table_item, null);
			TextView table_text = (TextView) child.findViewById(R.id.table_text);
			table_text.setText(mColumnItem.getColumn_name());
			TextPaint mPaint = table_text.getPaint();
			Rect bounds = new Rect();
			mPaint.getTextBounds(mColumnItem.getColumn_name(), 0, mColumnItem.getColumn_name().length(), bounds);
			int w = bounds.right - bounds.left + 10;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) table_text.getLayoutParams();
			int width = params.width > index_width ? params.width : index_width;
			widths[i1] = w > width ? w : width;
			params.width = widths[i1];
			table_text.setLayoutParams(params);
			scroll_layout.addView(child);
		}
		scroll_layout.addView(handle_child);
		
	}
	
	/**
	 * Builds one row for a date: one cell per column, holding the stored value or - when the date
	 * has no data, then one action cell. The action is 重报 (type 1) when data exists and 补报 (type
	 * 2) when it does not.
	 */
	protected void onShowTableData(LinearLayout scroll_layout, String date){
		scroll_layout.removeAllViews();
		NBNodeItem item = mHistoryData.getHistoryMap(date);
		for (int i = 0; i < mReportItem.getColumnListSize() + 1; i++) {
			View child = View.inflate(mHistoryReport, R.layout.list_table_item, null);
			TextView table_text = (TextView) child.findViewById(R.id.table_text);
			if (i < mReportItem.getColumnListSize()) {
				int column_id = mReportItem.getColumnListItem(i);
				table_text.setTextColor(0xff1e1e1e);
				table_text.setClickable(false);
				if (item == null) {
					table_text.setText("-");
				}else {
					table_text.setText(item.getValueMap(column_id));
				}
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) table_text.getLayoutParams();
				params.width = widths[i];
				table_text.setLayoutParams(params);
			}else {
				int type = 0;
				table_text.setClickable(true);
				table_text.setTextColor(0xff35b4eb);
				if (item == null) {
					table_text.setText("补报");
					type = 2;
				}else {
					table_text.setText("重报");
					type = 1;
				}
				table_text.setOnClickListener(new HistoryReportListener(date, type));
				// On today's date the action cell is turned back into a plain, unclickable -, even
				// though the listener is already attached.
				if (date.equals(sys_date)) {
					table_text.setTextColor(0xff1e1e1e);
					table_text.setClickable(false);
					table_text.setText("-");
				}
			}
			scroll_layout.addView(child);
		}
		
		
	}
	
	/**
	 * Builds the totals row from the per-column sums in HistoryData. Whole numbers go through
	 * getFormatNumber and fractional ones through getFormatMoney, so 12.0 and 12.5 take different
	 * paths. The last cell stays empty so the row lines up under the action column.
	 */
	protected void onShowTableAll(LinearLayout scroll_layout){
		scroll_layout.removeAllViews();
		for (int i = 0; i < mReportItem.getColumnListSize() + 1; i++) {
			View child = View.inflate(mHistoryReport, R.layout.list_table_item, null);
			TextView table_text = (TextView) child.findViewById(R.id.table_text);
			if (i < mReportItem.getColumnListSize()) {
				int column_id = mReportItem.getColumnListItem(i);
				double values = mHistoryData.getHistoryAllMap(column_id);
				String all;
				if (values == (int) values) {
					all = mTextLogic.getFormatNumber(values);
				}else {
					all = mTextLogic.getFormatMoney(values);
				}
				table_text.setText(all);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) table_text.getLayoutParams();
				params.width = widths[i];
				table_text.setLayoutParams(params);
			}else {
				table_text.setClickable(false);
				
				table_text.setText("");
			}
			scroll_layout.addView(child);
		}
		
		
		
	}
	
	/**
	 * Rebuilds the date list for the month and clears the column totals. monthIdx is passed
	 * 1-based to getDaysOfMonth but 0-based to Calendar.
	 */
	protected void onSetDate(int yearIdx, int monthIdx){
		int year = yearIdx + 1970;
		int day = mDateLogic.getDaysOfMonth(year, monthIdx+1);
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		mHistoryData.clearHistoryList();
		mHistoryData.clearHistoryAllMap();
		for (int i = 1; i <= day; i++) {
			
			calendar.set(year, monthIdx, i);
			long show_time = calendar.getTimeInMillis();
			// After clear(), set(year, month, day) gives midnight in milliseconds, and sys_time is
			// midnight today in seconds. So today is kept and every later day is dropped, for
			// example days 16 to 31 when today is the 15th.
			if (sys_time * 1000 >= show_time) {
				String date = mDateLogic.getDate(show_time, "yyyy-MM-dd");
				mHistoryData.addHistoryList(date);
			}
			
		}
		mHistoryReport.onNotifyDataSetChanged();
	}
	
	/**
	 * Does nothing when the index is unchanged; otherwise it redraws the year, rebuilds the days
	 * and requests the month again with the current month index.
	 */
	protected void onSetYear(int yearIdx) {
		
		if (this.yearIdx != yearIdx) {
			this.yearIdx = yearIdx;
			mHistoryReport.onShowYear(yearArr[yearIdx]);
			onSetDate(yearIdx, monthIdx);
			int year = yearIdx + 1970;
			get_time = mDateLogic.getDate(year, monthIdx, "yyyy-MM-dd");
			getMonthFormDataForSomeone();
		}
	}
	
	/**
	 * Same steps as onSetYear, keeping the current year.
	 */
	protected void onSetMonth(int monthIdx) {
		if (this.monthIdx != monthIdx) {
			this.monthIdx = monthIdx;
			mHistoryReport.onShowMonth(monthArr[monthIdx]);
			onSetDate(yearIdx, monthIdx);
			int year = yearIdx+1970;
			get_time = mDateLogic.getDate(year, monthIdx, "yyyy-MM-dd");
			getMonthFormDataForSomeone();
		}
		
	}
	
	/**
	 * Passes the current node so the picker can show its tick; the choice comes back through
	 * onActivityResult with result code 12005.
	 */
	protected void onSetNode(){
		Intent intent = new Intent(mHistoryReport, NBNodeSelectActivity.class);
		intent.putExtra("nb_report_item", mReportItem);
		intent.putExtra("nb_report_node_id", node_id);
		mHistoryReport.startActivityForResult(intent, 1);
		
	}
	
	/**
	 * Handles two results. Code 12005 from the node picker carries a node id and sends a new
	 * request only when that id differs. Code 12000 carries an edited node item and its report
	 * date, which are merged into the stored row and totals without a new request.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (resultCode == 12005 && data != null) {
			int node_id = data.getIntExtra("nb_report_node_id", 0);
			if (this.node_id != node_id) {
				this.node_id = node_id;
				mHistoryReport.onShowNode(mReportItem.getNodeMap(node_id).getNode_name());
				
				// Only the data is requested again; the month's date list stays the same.
				getMonthFormDataForSomeone();
			}
			
		}else if (resultCode == 12000 && data != null) {
			NBNodeItem mItem = data.getParcelableExtra("nb_report_node_item");
			String date = data.getStringExtra("report_date");
			NBNodeItem item;
			// A date with no row yet gets an empty item, so a late report shows up in the table.
			if (mHistoryData.containsHistoryMap(date)) {
				item = mHistoryData.getHistoryMap(date);
			}else {
				item = new NBNodeItem();
				mHistoryData.putHistoryMap(date, item);
			}
			// Each column total drops the date's old value and adds the new one, and any value
			// that does not parse as a number counts as 0. Example: a total of 30, an old value of
			// 10 and a new value of 14 give 34.
			for (int i = 0; i < mReportItem.getColumnListSize(); i++) {
				int column_id = mReportItem.getColumnListItem(i);
				double values = mHistoryData.getHistoryAllMap(column_id);
				String mValue = item.getValueMap(column_id);
				String mValue2 = mItem.getValueMap(column_id);
				double value = 0, value2 = 0;
				try {
					value = Double.valueOf(mValue);
				} catch (NumberFormatException e) {
				}
				try {
					value2 = Double.valueOf(mValue2);
				} catch (NumberFormatException e) {
				}
				values = values - value + value2;
				mHistoryData.putHistoryAllMap(column_id, values);
			}
			// Copied only after the loop, because the loop needs the old values that are still in
			// item.
			item.putAllValueMap(mItem.getValueMap());
			
			mHistoryReport.onNotifyDataSetChanged();
		}
	}
	
	/**
	 * Shows the progress dialog and queues the request; only a matching reply in
	 * onRevGetMonthFormDataForSomeone closes the dialog.
	 */
	private void getMonthFormDataForSomeone(){
		mHistoryReport.onShowProgressDialog();
		byte[] data = mJsonManager.getMonthFormDataForSomeone(mReportItem.getForm_id(), node_id, get_time);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onRevGetMonthFormDataForSomeone(String json){
		int form_id = mJsonManager.getForm_id(json);
		int node_id = mJsonManager.getNode_id(json);
		String get_time = mJsonManager.getGet_time(json);
		// A reply is handled only when its form, node and date string all match the current
		// selection, so a late reply for an earlier month or node is ignored.
		if (form_id == mReportItem.getForm_id() && node_id == this.node_id && get_time.equals(this.get_time)) {
			mHistoryReport.onCancelProgressDialog();
			int result_code = mJsonManager.onRevGetMonthFormDataForSomeone(json, mHistoryData);
			// Only result codes below 20000 refresh the list.
			if (result_code < 20000) {
				mHistoryReport.onNotifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * Click handler for one row, holding that row's date and type. It opens QuoteReportActivity
	 * with request code 1, so that activity's result comes back through onActivityResult.
	 */
	class HistoryReportListener implements View.OnClickListener {
		
		private String date;
		private int type;

		public HistoryReportListener(String date, int type) {
			super();
			this.date = date;
			this.type = type;
		}



		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.table_text:
				Intent intent = new Intent(mHistoryReport, QuoteReportActivity.class);
				// The report's own node item is filled with the date's stored values, or given
				// null when the date has none, before mReportItem is put into the intent.
				NBNodeItem mItem = mReportItem.getNodeMap(node_id);
				if (mHistoryData.containsHistoryMap(date)) {
					NBNodeItem item = mHistoryData.getHistoryMap(date);
					mItem.putAllValueMap(item.getValueMap());
				}else {
					mItem.putAllValueMap(null);
				}
				
				intent.putExtra("nb_report_item", mReportItem);
				intent.putExtra("nb_report_node_id", node_id);
				// 日期 yyyy-MM-dd
				intent.putExtra("report_date", date);
				// 1为重报，2为补报
				intent.putExtra("nb_report_type", type);
				mHistoryReport.startActivityForResult(intent, 1);
				break;

			default:
				break;
			}

		}
		
	}
	
	/**
	 * Opens the daily report for the same form with is_only_self set to 1.
	 */
	protected void onGotDaily(){
		Intent intent = new Intent(mHistoryReport, DailyReportActivity.class);
		intent.putExtra("form_id", mReportItem.getForm_id());
		intent.putExtra("is_only_self", 1);
		mHistoryReport.startActivity(intent);
	}
	
}
