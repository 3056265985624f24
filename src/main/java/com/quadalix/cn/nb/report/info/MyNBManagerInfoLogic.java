/*
 * Holds the report item passed in the intent and drives the detail screen: it fills the header,
 * sends requests through the application's TCP manager and handles their JSON replies. onInitData
 * registers the broadcast receiver first, then shows the data already in the intent's item, then
 * requests the full details. The reply handlers ignore replies for other form ids. Otherwise they
 * update the shared report item that all three adapters read and call back into the activity to
 * redraw or finish.
 */
package com.quadalix.cn.nb.report.info;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.nb.NBColumnItem;
import com.quadalix.cn.nb.NBJsonManager;
import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class MyNBManagerInfoLogic {
	
	private MyNBManagerInfoActivity mManagerInfo;
	private TeamApplication mApplication;
	private NBJsonManager mJsonManager;
	
	private MyNBManagerInfoReceiver mReceiver;
	
	private NBReportItem mReportItem;
	private TeamToast mToast;
	
	public MyNBManagerInfoLogic(MyNBManagerInfoActivity mManagerInfo) {
		this.mManagerInfo = mManagerInfo;
		this.mApplication = (TeamApplication) mManagerInfo.getApplication();
		this.mJsonManager = new NBJsonManager(mApplication);
		// The item comes from the "nb_report_item" parcelable extra; every method dereferences it
		// without a null check, so the launching intent must carry it.
		this.mReportItem = (NBReportItem) mManagerInfo.getIntent().getParcelableExtra("nb_report_item");
		this.mToast = TeamToast.getToast(mManagerInfo);
	}

	protected NBReportItem getReportItem(){
		return mReportItem;
	}
	
	protected void onInitData(){
		// The receiver is registered before the request goes out, so it is in place when the reply
		// arrives.
		onRegisterReceiver();
		onShowData();
		getReportFormsInfo();
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new MyNBManagerInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mManagerInfo.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mManagerInfo.unregisterReceiver(mReceiver);
	}
	
	protected void onShowData(){
		mManagerInfo.onShowName(mReportItem.getTitle());
		// The fixed suffix is appended to the report time text.
		mManagerInfo.onShowTime(mReportItem.getReport_time() + "前");
		mManagerInfo.onShowCreator(mReportItem.getCreator());
		// The delete action is shown only when the check flag equals 2.
		if (mReportItem.getCheck_flag() == 2) {
			mManagerInfo.onSetVisibility(View.VISIBLE);
		} else {
			mManagerInfo.onSetVisibility(View.GONE);
		}
	}
	
	protected void onShowColumnView(LinearLayout nb_container){
		// Clearing first means repeated refreshes don't duplicate rows; one row is inflated per
		// column id, in list order.
		nb_container.removeAllViews();
		for (int i = 0; i < mReportItem.getColumnListSize(); i++) {
			int column_id = mReportItem.getColumnListItem(i);
			NBColumnItem item = mReportItem.getColumnMap(column_id);
			View child = View.inflate(mManagerInfo, R.layout.include_nb_column_item, null);
			TextView item_name_text = (TextView) child.findViewById(R.id.item_name_text);
			TextView item_unit_text = (TextView) child.findViewById(R.id.item_unit_text);
			item_name_text.setText(item.getColumn_name());
			item_unit_text.setText(item.getColumn_unit());
			nb_container.addView(child);
		}
	}
	
	private void getReportFormsInfo() {
		// The progress dialog stays up until a reply with this form id is handled.
		mManagerInfo.onShowProgressDialog(R.string.get_processing_prompt);
		byte[] data = mJsonManager.getReportFormsInfo(mReportItem.getForm_id());
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevGetReportFormsInfo(String json){
		int form_id = mJsonManager.getForm_id(json);
		// Replies with a different form id are ignored and leave the progress dialog showing.
		if (form_id == mReportItem.getForm_id()) {
			// The report item is passed to the parser. Results below 20000 take the success path,
			// which refreshes the lists and reruns onShowData on the item's current fields.
			int result = mJsonManager.onRevGetReportFormsInfo(json, mReportItem);
			mManagerInfo.onCancelProgressDialog();
			if (result < 20000) {
				mManagerInfo.onNotifyDataSetChanged();
				onShowData();
			}
		}
	}
	
	protected void getDeleteReportForms() {
		mManagerInfo.onShowProgressDialog(R.string.audir_processing_prompt);
		byte[] data = mJsonManager.getDeleteReportForms(mReportItem.getForm_id());
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onRevDeleteReportForms(String json){
		int form_id = mJsonManager.getForm_id(json);
		if (form_id == mReportItem.getForm_id()) {
			int result = mJsonManager.getJsonResult(json);
			mManagerInfo.onCancelProgressDialog();
			if (result < 20000) {
				mToast.showToast(R.string.delete_ret_ok);
				int team_id = mApplication.getUserInfo().getTeamId();
				int user_id = mApplication.getUserInfo().getUserId();
				// On success the form is removed from both local tables for this team and user,
				// and the activity returns result code 12004 with the form id before closing.
				mApplication.getSQLiteHelper().deleteNeedItem(mApplication, team_id, user_id, mReportItem.getForm_id());
				mApplication.getSQLiteHelper().deleteManageItem(mApplication, team_id, user_id, mReportItem.getForm_id());
				Intent data = new Intent();
				data.putExtra("form_id", form_id);
				mManagerInfo.setResult(12004, data);
				mManagerInfo.finish();
			} else {
				// On failure only a toast is shown, and the screen stays open.
				mToast.showToast(R.string.delete_ret_failed);
			}
		}
	}
	
}
