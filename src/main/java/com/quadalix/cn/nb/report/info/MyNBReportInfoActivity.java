/*
 * Screen that shows one report's title, year-month, day, time, submit button and a pull-to-refresh
 * data list. MyNBReportInfoLogic does the work and calls the on... methods back to update the
 * views. One inner listener handles back, history and submit clicks, progress-dialog cancel and
 * list refresh events. init registers the logic's receiver before calling onRefreshHeadView(true)
 * on the list, and onDestroy unregisters it before the activity goes away.
 */
package com.quadalix.cn.nb.report.info;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

public class MyNBReportInfoActivity extends MyActivity{

	private TextView nb_info_title_text;
	private TextView nb_report_submit_text;
	private TextView nb_year_month_text;
	private TextView nb_day_text;
	private TextView item_time_text;
	private CustomListView nb_report_data_list;
	private ProgressDialog mProgressDialog;
	private MyNBReportInfoLogic mLogic;
	private MyNBReportInfoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nb_report_info);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The logic handles results from screens it starts.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver registered at the end of init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){

		nb_info_title_text = (TextView)findViewById(R.id.nb_info_title_text);
		nb_report_submit_text = (TextView)findViewById(R.id.nb_report_submit_text);
		nb_year_month_text = (TextView)findViewById(R.id.nb_year_month_text);
		nb_day_text = (TextView)findViewById(R.id.nb_day_text);
		item_time_text = (TextView)findViewById(R.id.item_time_text);
		nb_report_data_list = (CustomListView)findViewById(R.id.nb_report_data_list);
		// A ColorDrawable of 0 is fully transparent, which hides the list's default press
		// highlight.
		nb_report_data_list.setSelector(new ColorDrawable(0));
		MyNBReportInfoListener listener = new MyNBReportInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.nb_report_history_text).setOnClickListener(listener);
		nb_report_submit_text.setOnClickListener(listener);
		nb_report_data_list.setOnRefreshListner(listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mLogic = new MyNBReportInfoLogic(this);
		mAdapter = new MyNBReportInfoAdapter(this, mLogic, nb_report_data_list);
		nb_report_data_list.setAdapter(mAdapter);
		mLogic.onRegisterReceiver();
		nb_report_data_list.onRefreshHeadView(true);
	}

	protected void onShowTitle(String title){
		nb_info_title_text.setText(title);
	}
	
	/**
	 * Takes a string resource id, not text, so callers pass an R.string value.
	 */
	protected void onShowSubmit(int submit){
		nb_report_submit_text.setText(submit);
	}
	
	protected void onShowYearMonth(String year_month){
		nb_year_month_text.setText(year_month);
	}
	
	protected void onShowDay(String day){
		nb_day_text.setText(day);
	}
	
	protected void onShowTime(String time){
		item_time_text.setText(time);
	}

	protected void onSetVisibility(int visibility){
		nb_report_submit_text.setVisibility(visibility);
	}
	
	protected void onShowProgressDialog(){
		// Always shows the same processing prompt, whatever request is running.
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}

	protected void onRefreshComplete(){
		// Ends the list's head refresh state once the logic has finished loading.
		nb_report_data_list.onRefreshComplete();
	}

	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}

	class MyNBReportInfoListener implements View.OnClickListener,ProgressDialog.CancelListener,OnRefreshListner{

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;			
			case R.id.nb_report_history_text:
				mLogic.onHistoryReport();
				break;	
			case R.id.nb_report_submit_text:
				mLogic.onSubmitReport();
				break;	
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onHeadLoading(boolean isAuto) {
			// Every pull on the list head reloads through the logic; the isAuto flag is not passed
			// on.
			mLogic.onHeadLoading();
		}

		@Override
		public boolean onFootComplete() {
			// Footer paging is not used here: onFootComplete returns false and onFootLoading does
			// nothing.
			return false;
		}

		@Override
		public void onFootLoading() {
		}

	}
}
