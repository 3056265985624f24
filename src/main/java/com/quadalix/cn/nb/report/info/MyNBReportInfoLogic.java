/*
 * Loads one report form's nodes, columns and today's values, and decides whether it can still be
 * submitted. onHeadLoading clears the item, resets loadingSize and sends two TCP requests.
 * MyNBReportInfoReceiver routes each reply here, and every reply that matches the form and
 * succeeds adds one to loadingSize. Quoting, history and upload do nothing until both replies have
 * arrived. The upload reply is matched on form, day and the type sent, and then the activity is
 * finished with the updated item.
 */
package com.quadalix.cn.nb.report.info;

import android.content.Intent;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.quadalix.cn.nb.NBJsonManager;
import com.quadalix.cn.nb.NBNodeItem;
import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.cn.nb.history.HistoryReportActivity;
import com.quadalix.cn.nb.quote.QuoteReportActivity;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

public class MyNBReportInfoLogic  {

	private MyNBReportInfoActivity mMyNBReportInfo;
	private MyNBReportInfoReceiver mReceiver;
	private NBJsonManager mJsonManager;
	private TeamApplication mApplication;
	private ArrayList<Integer> mNodeList;
	private ArrayList<Integer> mColumnList;
	private NBReportItem mReportItem;
	private DateLogic mDateLogic;
	private TeamToast mToast;
	private final long sys_day_time;
	private final String sys_day;
	private int loadingSize;
	private int type;

	public MyNBReportInfoLogic(MyNBReportInfoActivity mMyNBReportInfo) {
		this.mMyNBReportInfo = mMyNBReportInfo;
		// The item comes from the "nb_report_item" extra. onSetDate at the end of the constructor
		// reads it straight away, so the extra has to be there.
		this.mReportItem = mMyNBReportInfo.getIntent().getParcelableExtra("nb_report_item");
		this.mNodeList = new ArrayList<Integer>();
		this.mColumnList = new ArrayList<Integer>();
		this.mApplication = (TeamApplication) mMyNBReportInfo.getApplication();
		this.mJsonManager = new NBJsonManager(mApplication);
		this.mDateLogic = new DateLogic(mMyNBReportInfo);
		this.mToast = TeamToast.getToast(mMyNBReportInfo);
		this.sys_day_time = (mDateLogic.getDayTime(mApplication.getSystermTime() * 1000L) / 1000L);
		// Day string sent with the load and upload requests; replies for any other day are
		// ignored.
		this.sys_day = mDateLogic.getDate(mApplication.getSystermTime() * 1000L, "yyyy-MM-dd");
		onSetDate();
	}

	protected ArrayList<Integer> getNodeList() {
		return mNodeList;
	}

	protected ArrayList<Integer> getColumnList() {
		return mColumnList;
	}

	protected NBReportItem getReportItem() {
		return mReportItem;
	}

	protected void onRegisterReceiver() {
		mReceiver = new MyNBReportInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// From API 33 the receiver is registered as not exported, so other apps cannot send it
		// broadcasts.
		if (Build.VERSION.SDK_INT >= 33) {
			mMyNBReportInfo.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mMyNBReportInfo.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		// Needs onRegisterReceiver to have run first, or Android throws IllegalArgumentException.
		mMyNBReportInfo.unregisterReceiver(mReceiver);
	}

	protected void onSetDate() {
		mMyNBReportInfo.onShowTitle(mReportItem.getTitle());
		mMyNBReportInfo.onShowYearMonth(mDateLogic.getDate(sys_day_time * 1000L, "yyyy-MM"));
		mMyNBReportInfo.onShowDay(mDateLogic.getDate(sys_day_time * 1000L, "dd"));
		mMyNBReportInfo.onShowTime("截至"+mReportItem.getReport_time()+"前");
		onSetSubmit();
	}

	protected void onSetSubmit() {
		if(mReportItem.getNb_report_time() < sys_day_time){
			mReportItem.setNb_report_time(mDateLogic.getEnd_time(mReportItem.getReport_time(), sys_day_time));
		}
		// Past the deadline the submit control is hidden; otherwise its text depends on whether
		// the max report time is after today's day value.
		if(mReportItem.getNb_report_time() < mApplication.getSystermTime()){
			mMyNBReportInfo.onSetVisibility(View.GONE);
		}else{
			mMyNBReportInfo.onSetVisibility(View.VISIBLE);
			if(mReportItem.getMax_report_time() > sys_day_time){
				mMyNBReportInfo.onShowSubmit(R.string.nb_update_submit_text);
			}else{
				mMyNBReportInfo.onShowSubmit(R.string.nb_report_submit_text);
			}
		}
	}

	protected void onHeadLoading() {
		// The count restarts at zero, so the reply that is counted second fills the lists.
		loadingSize = 0;
		mReportItem.clearNodeList();
		mReportItem.clearColumnList();
		byte[] data = mJsonManager.getReportFormNodesInfoList(mReportItem.getForm_id());
		mApplication.getTcpManager().onAddSendData(true, data);
		data = mJsonManager.getDailyFormDataForSomeone(mReportItem.getForm_id(), sys_day);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onSubmitReport() {
		// The chosen type is kept in the field so that onRevUploadFormData can match the reply to
		// this request.
		if(mReportItem.getMax_report_time() > sys_day_time){
			type = 2;
			onUploadFormData();
		}else{
			type = 1;
			onUploadFormData();
		}
	}

	protected void onQuoteReport(NBNodeItem mNodeItem) {
		if(loadingSize > 1){
			Intent intent = new Intent(mMyNBReportInfo, QuoteReportActivity.class);
			intent.putExtra("nb_report_item", mReportItem);
			intent.putExtra("nb_report_node_id", mNodeItem.getNode_id());
			intent.putExtra("report_date", sys_day);
			// The quote screen gets type 1 when the node already has values and 2 when it has
			// none; its result comes back through onActivityResult.
			if(mNodeItem.getValueMapSize() > 0){
				intent.putExtra("nb_report_type", 1);
			}else{
				intent.putExtra("nb_report_type", 2);
			}
			mMyNBReportInfo.startActivityForResult(intent, 1);
		}
	}
	
	protected void onHistoryReport() {
		if(loadingSize > 1){
			Intent intent = new Intent(mMyNBReportInfo, HistoryReportActivity.class);
			intent.putExtra("nb_report_item", mReportItem);
			mMyNBReportInfo.startActivity(intent);
		}
	}

	protected void onUploadFormData() {
		if(loadingSize > 1){
			if(mReportItem.getNb_report_time() < sys_day_time){
				mReportItem.setNb_report_time(mDateLogic.getEnd_time(mReportItem.getReport_time(), sys_day_time));
			}
			// The deadline is checked again at submit time. If it has passed, the submit control
			// is hidden and the adapter is refreshed, so its rows become locked.
			if(mReportItem.getNb_report_time() >= mApplication.getSystermTime()){
				mMyNBReportInfo.onShowProgressDialog();
				byte[] data = mJsonManager.getUploadFormData(type, sys_day, mReportItem);
				mApplication.getTcpManager().onAddSendData(true, data);
			}else{
				mToast.showToast("已过截止时间");
				mMyNBReportInfo.onSetVisibility(View.GONE);
				mMyNBReportInfo.onNotifyDataSetChanged();
			}
		}
	}

	protected void onRevGetReportFormNodesInfoList(String json) {
		int form_id = mJsonManager.getForm_id(json);
		if(form_id == mReportItem.getForm_id()){
			int result = mJsonManager.onRevGetReportFormNodesInfoList(json, mReportItem);
			// Results below 20000 count as success.
			if(result < 20000){
				// Whichever reply is counted second sees loadingSize 1. For example, if the nodes
				// reply comes first it only raises the count to 1, and the daily reply then copies
				// the ids, refreshes and raises it to 2.
				if(loadingSize == 1){
					mMyNBReportInfo.onRefreshComplete();
					mNodeList.clear();
					mNodeList.addAll(mReportItem.getNodeList());
					mColumnList.clear();
					mColumnList.addAll(mReportItem.getColumnList());
					mMyNBReportInfo.onNotifyDataSetChanged();
				}
				onSetDate();
				loadingSize++;
			}
		}
	}

	protected void onRevGetDailyFormDataForSomeone(String json) {
		int form_id = mJsonManager.getForm_id(json);
		// This local sys_day hides the field; the check below compares the reply's day with
		// this.sys_day.
		String sys_day = mJsonManager.getReport_time(json);
		if(form_id == mReportItem.getForm_id() && this.sys_day.equals(sys_day)){
			int result = mJsonManager.onRevGetDailyFormDataForSomeone(json, mReportItem);
			if(result < 20000){
				if(loadingSize == 1){
					mMyNBReportInfo.onRefreshComplete();
					mNodeList.clear();
					mNodeList.addAll(mReportItem.getNodeList());
					mColumnList.clear();
					mColumnList.addAll(mReportItem.getColumnList());
					mMyNBReportInfo.onNotifyDataSetChanged();
				}
				loadingSize++;
			}
		}
	}

	protected void onRevUploadFormData(String json) {
		int form_id = mJsonManager.getForm_id(json);
		int type = mJsonManager.getType(json);
		String sys_day = mJsonManager.getReport_time(json);
		// The local type is the one from the reply, and it must equal the type stored by
		// onSubmitReport.
		if(form_id == mReportItem.getForm_id() && this.sys_day.equals(sys_day) && type == this.type){
			int result = mJsonManager.getJsonResult(json);
			mMyNBReportInfo.onCancelProgressDialog();
			if(result < 20000){
				mToast.showToast(type == 1 ? R.string.submit_ok : R.string.update_success_text);
				mMyNBReportInfo.onShowSubmit(R.string.nb_update_submit_text);
				// After success the item is returned to the caller with result code 12003.
				mReportItem.setMax_report_time(mApplication.getSystermTime());
				Intent data = new Intent();
				data.putExtra("nb_report_item", mReportItem);
				mMyNBReportInfo.setResult(12003, data);
				mMyNBReportInfo.finish();
			}else{
				mToast.showToast(type == 1 ? R.string.submit_failed : R.string.update_failure_text);
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 12000 comes from the quote screen. The returned node values are merged into the
		// matching node, and 12000 is passed on to the caller with the updated item.
		if(resultCode == 12000 && data != null){
			NBNodeItem mItem = data.getParcelableExtra("nb_report_node_item");
			NBNodeItem item = mReportItem.getNodeMap(mItem.getNode_id());
			mReportItem.setMax_report_time(mApplication.getSystermTime());
			item.putAllValueMap(mItem.getValueMap());
			mMyNBReportInfo.onNotifyDataSetChanged();
			data.putExtra("nb_report_item", mReportItem);
			mMyNBReportInfo.setResult(12000, data);
		}
	}

}
