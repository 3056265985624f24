/*
 * Runs the report configuration screen. It holds the NBReportItem passed in the launching intent
 * as "nb_report_item", sends requests through the application's TCP manager and handles the
 * replies that MyNBManagerSetReceiver hands it. Each request opens a progress dialog. Each reply
 * handler skips replies whose form_id is not this report's; otherwise it closes the dialog and
 * treats a result below 20000 as success. onInitData registers the receiver before the info
 * request goes out, and onUnRegisterReceiver must be called when the activity is destroyed.
 */
package com.quadalix.cn.nb.report.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.nb.NBColumnItem;
import com.quadalix.cn.nb.NBJsonManager;
import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.cn.nb.report.create.CreateReportSelectAdminUserActivity;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

//科研报表配置逻辑处理类
public class MyNBManagerSetLogic {

	private MyNBManagerSetActivity mManagerSet;
	private MyNBManagerSetReceiver mReceiver;
	private TeamApplication mApplication;
	private NBJsonManager mJsonManager;
	private TeamToast mToast;
	
	/**
	 * Admin ids as last loaded by onShowData; admin changes from the selection screen alter the
	 * report item but not this list, so onSave sends both.
	 */
	private ArrayList<Integer> mList;
	
	private NBReportItem mReportItem;
	
	public MyNBManagerSetLogic(MyNBManagerSetActivity mManagerSet){
		this.mManagerSet = mManagerSet;
		mApplication = (TeamApplication)mManagerSet.getApplication();
		mJsonManager = new NBJsonManager(mApplication);
		mReportItem = mManagerSet.getIntent().getParcelableExtra("nb_report_item");
		mToast = TeamToast.getToast(mManagerSet);
		mList = new ArrayList<Integer>();
	}
	
	protected NBReportItem getReportItem(){
		return mReportItem;
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		onShowData();
		getReportFormsInfo();
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new MyNBManagerSetReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// From Android 13 on, the receiver is registered with RECEIVER_NOT_EXPORTED so only
		// broadcasts from inside the app reach it; older levels use the overload without flags.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			mManagerSet.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			mManagerSet.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mManagerSet.unregisterReceiver(mReceiver);
	}
	
	protected void onShowData(){
		// Cleared first because this runs again after each successful info reply, and addAll alone
		// would pile up duplicate ids.
		mList.clear();
		mList.addAll(mReportItem.getAdminList());
		mManagerSet.onShowName(mReportItem.getTitle());
		// The literal suffix 前 is appended to the report time text.
		mManagerSet.onShowTime(mReportItem.getReport_time()+"前");
		mManagerSet.onShowCreator(mReportItem.getCreator());
	}
	
	protected void onShowColumnView(LinearLayout nb_container){
		
		// Old rows are removed since this runs after every successful info reply and would
		// otherwise stack copies.
		nb_container.removeAllViews();
		
		// Columns follow the order of the report's id list; each id is looked up in the column map
		// to get its name and unit.
		for(int i = 0; i < mReportItem.getColumnListSize(); i++){
			int column_id = mReportItem.getColumnListItem(i);
			NBColumnItem item = mReportItem.getColumnMap(column_id);		
			View child = View.inflate(mManagerSet, R.layout.include_nb_column_item, null);
			TextView item_name_text = (TextView)child.findViewById(R.id.item_name_text);
			TextView item_unit_text = (TextView)child.findViewById(R.id.item_unit_text);
			item_name_text.setText(item.getColumn_name());
			item_unit_text.setText(item.getColumn_unit());
			nb_container.addView(child);
		}
	}
	
	/**
	 * With 3 admins, grid positions 0 to 2 open that admin's staff details, position 3 opens admin
	 * selection, and any higher index does nothing.
	 */
	protected void onItemClick(int index){
		if(index < mReportItem.getAdminListSize()){
			int user_id = mReportItem.getAdminListItem(index);
			StaffItem item = mApplication.getDepartData().getStaffMap(user_id);
			Intent intent = new Intent(mManagerSet, StaffInfoActivity.class);
			intent.putExtra("StaffItem", item);
			mManagerSet.startActivity(intent);
		}else if(index == mReportItem.getAdminListSize()){
			Intent intent = new Intent(mManagerSet, CreateReportSelectAdminUserActivity.class);
			// The current user is sent as the one id that can't be picked, and the current admins
			// are sent as already selected.
			ArrayList<Integer> no_list = new ArrayList<Integer>();
			no_list.add(mApplication.getUserInfo().getUserId());
			intent.putExtra("key_select_no_user_list", no_list);
			intent.putExtra("key_selected_user_list", mReportItem.getAdminList());
			// onActivityResult only accepts a reply to this request code that also carries result
			// code 41218.
			mManagerSet.startActivityForResult(intent, 41217);
		}
	}

	private void getReportFormsInfo(){
		mManagerSet.onShowProgressDialog(R.string.get_processing_prompt);
		byte[] data = mJsonManager.getReportFormsInfo(mReportItem.getForm_id());
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevGetReportFormsInfo(String json){

		int form_id = mJsonManager.getForm_id(json);
		// A reply for another form leaves the dialog open and changes nothing.
		if(form_id == mReportItem.getForm_id()){
			int result = mJsonManager.onRevGetReportFormsInfo(json, mReportItem);
			mManagerSet.onCancelProgressDialog();
			// On failure only the dialog closes; the view keeps its old data and no message is
			// shown.
			if(result < 20000){
				onShowData();
				mManagerSet.onNotifyDataSetChanged();
			}
		}
	}

	protected void onDeletePrompt(){
		if(mReportItem.getParent_team_id() == 0){//创建者删除科研报表
			mManagerSet.onShowDialog(R.string.nb_report_set_detele_prompt);
		}else{//子部门删除科研报表
			mManagerSet.onShowDialog(R.string.nb_report_team_detele_prompt);
		}
	}

	protected void getDeleteReportForms(){
		mManagerSet.onShowProgressDialog(R.string.audir_processing_prompt);
		// The same parent team test as onDeletePrompt picks the request; a creator's delete reply
		// comes back as type 389, and a sub-team removal as type 393.
		if(mReportItem.getParent_team_id() == 0){//创建者删除科研报表
			byte[] data = mJsonManager.getDeleteReportForms(mReportItem.getForm_id());
			mApplication.getTcpManager().onAddSendData(true, data);
		}else{//子部门删除科研报表
			byte[] data = mJsonManager.getRemoveTeamFromReportList(mReportItem.getForm_id(), mApplication.getUserInfo().getTeamId());
			mApplication.getTcpManager().onAddSendData(true, data);
		}
	}

	/**
	 * On success the local SQLite need and manage entries for this form are removed under the
	 * current team and user, and then the screen closes with result 12004 and the form_id so the
	 * caller can drop the report.
	 */
	protected void onRevDeleteReportForms(String json){
		int form_id = mJsonManager.getForm_id(json);
		if(form_id == mReportItem.getForm_id()){
			int result = mJsonManager.getJsonResult(json);
			mManagerSet.onCancelProgressDialog();
			if(result < 20000){
				mToast.showToast(R.string.delete_ret_ok);
				int team_id = mApplication.getUserInfo().getTeamId();
				int user_id = mApplication.getUserInfo().getUserId();
				mApplication.getSQLiteHelper().deleteNeedItem(mApplication, team_id, user_id, mReportItem.getForm_id());
				mApplication.getSQLiteHelper().deleteManageItem(mApplication, team_id, user_id, mReportItem.getForm_id());
				Intent data = new Intent();
				data.putExtra("form_id", form_id);
				mManagerSet.setResult(12004, data);
				mManagerSet.finish();
			}else{
				mToast.showToast(R.string.delete_ret_failed);
			}
		}
	}

	/**
	 * Reply to a sub-team's removal (type 393); success and failure are handled the same way as a
	 * full delete.
	 */
	protected void onRevRemoveTeamFromReportList(String json){
		int form_id = mJsonManager.getForm_id(json);
		if(form_id == mReportItem.getForm_id()){
			int result = mJsonManager.getJsonResult(json);
			mManagerSet.onCancelProgressDialog();
			if(result < 20000){
				mToast.showToast(R.string.delete_ret_ok);
				int team_id = mApplication.getUserInfo().getTeamId();
				int user_id = mApplication.getUserInfo().getUserId();
				mApplication.getSQLiteHelper().deleteNeedItem(mApplication, team_id, user_id, mReportItem.getForm_id());
				mApplication.getSQLiteHelper().deleteManageItem(mApplication, team_id, user_id, mReportItem.getForm_id());				
				Intent data = new Intent();
				data.putExtra("form_id", form_id);
				mManagerSet.setResult(12004, data);
				mManagerSet.finish();
			}else{
				mToast.showToast(R.string.delete_ret_failed);
			}
		}
	}

	protected void onSave(){
		mManagerSet.onShowProgressDialog(R.string.audir_processing_prompt);
		// Both the report item's current admin list and the snapshot taken at load time are sent.
		byte[] data = mJsonManager.getChangeFormAdministrator(mReportItem.getForm_id(), mReportItem.getAdminList(),mList);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onRevChangeFormAdministrator(String json){
		int form_id = mJsonManager.getForm_id(json);
		if(form_id == mReportItem.getForm_id()){
			int result = mJsonManager.getJsonResult(json);
			mManagerSet.onCancelProgressDialog();
			if(result < 20000){
				mToast.showToast(R.string.modify_ok);
				// On success the screen closes without setting a result, unlike the delete paths.
				mManagerSet.finish();
			}else{
				mToast.showToast(R.string.modify_failed);
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled selection or a reply with no data or no list leaves the admin list alone. A
		// returned list replaces the report item's admins in place, while mList keeps the loaded
		// ones.
		if(requestCode == 41217 && resultCode == 41218 && data != null){
			ArrayList<Integer> list = data.getIntegerArrayListExtra("key_selected_user_list");
			if(list != null){
				mReportItem.clearAdminList();
				mReportItem.addAllAdminList(list);
				mManagerSet.onNotifyAdminSetChanged();
			}
		}
	}
}
