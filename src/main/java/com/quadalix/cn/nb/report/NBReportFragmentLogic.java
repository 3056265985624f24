/*
 * Coordinates the two-tab report screen. It owns both tab fragments and one shared NBReportData,
 * loads the need and manage lists through the SQLite helper, and refreshes the matching fragment
 * when the helper calls back. Each query passes a tag string, which NBReportFragmentListener
 * compares to pick the fragment and the flag to refresh with. Broadcasts from
 * NBReportFragmentReceiver and results from child activities lead either to these reloads or to
 * direct edits of the shared data. onRegisterReceiver, run from onInitData, must come before
 * onUnRegisterReceiver, which unregisters that stored instance.
 */
package com.quadalix.cn.nb.report;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.main.VersionUpActivity;
import com.quadalix.cn.nb.NBJsonManager;
import com.quadalix.cn.nb.NBNodeItem;
import com.quadalix.cn.nb.NBReportData;
import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.cn.nb.report.create.CreateReportActivity;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.sql.SQLiteHelper;

public class NBReportFragmentLogic {

	private NBReportFragmentReceiver mReceiver;
	private NBReportFragmentActivity mNBReport;
	private NBReportFragmentListener listener;

	private TeamApplication mApplication;
	private NBJsonManager mJsonManager;
	private MyNBReportFragment mMyNBReport;
	private MyNBManagerFragment mMyNBManager;
	private NBReportData mNbReportData;

	/**
	 * Position of the tab that is highlighted now, starting at 0. onPageSelected reads it to reset
	 * the old tab before it stores the new position.
	 */
	private int index;

	/**
	 * Clears the application's newly flag on the NB data and builds both fragments once, so the
	 * pager adapter always receives these same instances.
	 */
	public NBReportFragmentLogic(NBReportFragmentActivity mNBReport) {
		this.mNBReport = mNBReport;
		mApplication = (TeamApplication) mNBReport.getApplication();
		mApplication.getNbData().setNewlyFlag(false);
		mJsonManager = new NBJsonManager(mApplication);
		mMyNBReport = new MyNBReportFragment();
		mMyNBManager = new MyNBManagerFragment();
		mNbReportData = new NBReportData();
		listener = new NBReportFragmentListener();
	}

	protected NBReportData getNbReportData() {
		return mNbReportData;
	}

	protected MyNBManagerFragment getMyNBManager() {
		return mMyNBManager;
	}

	protected MyNBReportFragment getMyNBReport() {
		return mMyNBReport;
	}

	/**
	 * Registers the receiver first, then queries both lists for the current team and user. The
	 * "onInit" tags make the listener refresh each fragment with false.
	 */
	protected void onInitData() {
		onRegisterReceiver();
		int team_id = mApplication.getUserInfo().getTeamId();
		int user_id = mApplication.getUserInfo().getUserId();
		mApplication.getSQLiteHelper().queryNeedList(mNBReport, team_id, user_id, mNbReportData, listener, "onInitNeed");
		mApplication.getSQLiteHelper().queryManageList(mNBReport, team_id, user_id, mNbReportData, listener, "onInitManage");
	}

	protected void onRegisterReceiver(){
		mReceiver = new NBReportFragmentReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mNBReport.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver(){
		mNBReport.unregisterReceiver(mReceiver);
	}

	/**
	 * Restores the previous tab to the unselected colours, then highlights the new one. Example:
	 * moving from 0 to 1 calls onShowOne with the dce1e8/989898 colours, then onShowTwo with the
	 * 129cff colours.
	 */
	protected void onPageSelected(int position){
		switch (index) {
		case 0:
			mNBReport.onShowOne(R.color.item_line_dce1e8, R.color.text_989898);
			break;
		case 1:
			mNBReport.onShowTwo(R.color.item_line_dce1e8, R.color.text_989898);
			break;
		}
		index = position;
		switch (position) {
		case 0:
			mNBReport.onShowOne(R.color.item_line_129cff, R.color.text_129cff);
			break;
		case 1:
			mNBReport.onShowTwo(R.color.item_line_129cff, R.color.text_129cff);
			break;
		}
	}

	/**
	 * Builds the request bytes with the JSON manager and queues them on the TCP manager with the
	 * flag true.
	 */
	protected void onHeadLoadingMyReport(){
		byte[] data = mJsonManager.getMyNeedReportForms();
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onHeadLoadingMyManager(){
		byte[] data = mJsonManager.getMyManageReportForms();
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	/**
	 * Reloads the need list from the SQLite helper. The "onRevNeed" tag makes the listener refresh
	 * with true instead of false.
	 */
	protected void onRevGetMyNeedReportForms(String json){
		int team_id = mApplication.getUserInfo().getTeamId();
		int user_id = mApplication.getUserInfo().getUserId();
		mApplication.getSQLiteHelper().queryNeedList(mNBReport, team_id, user_id, mNbReportData, listener, "onRevNeed");
	}

	protected void onRevGetMyManageReportForms(String json){
		int team_id = mApplication.getUserInfo().getTeamId();
		int user_id = mApplication.getUserInfo().getUserId();
		mApplication.getSQLiteHelper().queryManageList(mNBReport, team_id, user_id, mNbReportData, listener, "onRevManage");
	}

	/**
	 * Does the same reload as onRevGetMyManageReportForms, so this broadcast type also refreshes
	 * the manage tab with true.
	 */
	protected void onRevOnlineRecvNBAdminCheckNewForm(String json){
		int team_id = mApplication.getUserInfo().getTeamId();
		int user_id = mApplication.getUserInfo().getUserId();
		mApplication.getSQLiteHelper().queryManageList(mNBReport, team_id, user_id, mNbReportData, listener, "onRevManage");
	}

	/**
	 * Dispatches on resultCode alone and never reads requestCode. 12000 and 12003 edit a cached
	 * report in place, 12001 inserts a new report, and the other codes reload lists from the
	 * database.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		switch (resultCode) {
		case 12000:
			if(data != null){
				NBReportItem mReportItem = data.getParcelableExtra("nb_report_item");
				NBNodeItem mItem = data.getParcelableExtra("nb_report_node_item");
				if(mReportItem != null && mItem != null){
					// Looks up the cached report by the returned form id and copies the new max
					// report time onto it. It then merges the returned node's value map into the
					// cached node that has the same id.
					NBReportItem item = mNbReportData.getNBReportMap(mReportItem.getForm_id());
					item.setMax_report_time(mReportItem.getMax_report_time());
					NBNodeItem mNbNodeItem = item.getNodeMap(mItem.getNode_id());
					mNbNodeItem.putAllValueMap(mItem.getValueMap());
					mMyNBReport.onRevGetMyNeedReportForms(false);
				}
			}
			break;
		case 12001:
			if(data != null){
				NBReportItem mReportItem = data.getParcelableExtra("nb_report_item");
				if(mReportItem != null){
					// Stores the new report and puts its form id at index 0 of the manager list,
					// so it shows first. CreateReportLogic forwards this result with code 12001.
					mNbReportData.putNBReportMap(mReportItem);
					mNbReportData.addMyNBManagerList(0, mReportItem.getForm_id());
					mMyNBManager.onRevGetMyManageReportForms(false);
				}
			}
			break;
		case 12003:
			if(data != null){
				NBReportItem mReportItem = data.getParcelableExtra("nb_report_item");
				if(mReportItem != null){
					NBReportItem item = mNbReportData.getNBReportMap(mReportItem.getForm_id());
					item.setMax_report_time(mReportItem.getMax_report_time());
					mMyNBReport.onRevGetMyNeedReportForms(false);
				}
			}
			break;
		case 12007:
		case 12009:
		case 12010:
		case 12011:
			int team_id = mApplication.getUserInfo().getTeamId();
			int user_id = mApplication.getUserInfo().getUserId();
			// These codes reload only the need list.
			mApplication.getSQLiteHelper().queryNeedList(mNBReport, team_id, user_id, mNbReportData, listener, "onInitNeed");
			break;
		case 12004:
			int team_id1 = mApplication.getUserInfo().getTeamId();
			int user_id1 = mApplication.getUserInfo().getUserId();
			// 12004 reloads both lists.
			mApplication.getSQLiteHelper().queryNeedList(mNBReport, team_id1, user_id1, mNbReportData, listener, "onInitNeed");
			mApplication.getSQLiteHelper().queryManageList(mNBReport, team_id1, user_id1, mNbReportData, listener, "onInitManage");
			break;
		}
	}

	public void onCreateReport(){
		// Team pay type 10 opens VersionUpActivity without asking for a result. Any other pay type
		// starts the creation flow with request code 1.
		if(mApplication.getUserInfo().getTeam_pay_type() == 10){
			mNBReport.startActivity(new Intent(mNBReport, VersionUpActivity.class));
		}else{
			Intent intent = new Intent(mNBReport, CreateReportActivity.class);
			mNBReport.startActivityForResult(intent, 1);
		}
	}

	/**
	 * Maps the tag passed with each SQLite query back to a refresh call. An unknown tag does
	 * nothing.
	 */
	class NBReportFragmentListener implements SQLiteHelper.OnSqlHelperListener{

		@Override
		public void onSqlHelper(Object object) {
			if(object.equals("onRevNeed")){
				mMyNBReport.onRevGetMyNeedReportForms(true);
			}else if(object.equals("onRevManage")){
				mMyNBManager.onRevGetMyManageReportForms(true);
			}else if(object.equals("onInitNeed")){
				mMyNBReport.onRevGetMyNeedReportForms(false);
			}else if(object.equals("onInitManage")){
				mMyNBManager.onRevGetMyManageReportForms(false);
			}
		}

	}

}
