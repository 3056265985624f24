/*
 * Drives the staff-star list screen around one shared StarData, which the adapter reads and the
 * detail screen receives. onInit shows class names cached in SQLite, then requests the class list
 * over TCP. Replies arrive through UserStarListReceiver: a class-list reply reloads classes from
 * SQLite and selects the first one. A selected class either fetches its star list from the server
 * or queries SQLite directly, depending on its timestamps. class_id is the current class, shared
 * by menu selection, pull-to-refresh and the SQLite query.
 */
package com.quadalix.cn.staffstar;

import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class UserStarListLogic {

	private UserStarListActivity mActivity;
	private StarData mStarData;
	private TeamApplication mApp;
	private StaffStarJsonManager mJsonManager;
	private UserStarListReceiver mReceiver;
	private String[] mClassNameList;
	/**
	 * This stays 0 until a class is selected, so a pull-to-refresh before then requests class 0.
	 */
	private int class_id;

	public UserStarListLogic(UserStarListActivity activity) {
		this.mActivity = activity;
		this.mApp = (TeamApplication) activity.getApplication();
		mJsonManager = new StaffStarJsonManager(mApp);
		mStarData = new StarData();
		// Starts as an empty array, not null, because the activity hands it to the menu before any
		// class is loaded.
		mClassNameList = new String[0];
	}

	protected void onRegisterReceiver() {
		mReceiver = new UserStarListReceiver(this);
		IntentFilter filter = new IntentFilter();
		// The receiver checks this same action string, so both must change together.
		filter.addAction("org.work.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnregisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected String[] getClassNameList(){
		return mClassNameList;
	}

	protected StarData getStarData() {
		return mStarData;
	}

	protected void onInit() {
		// Cached classes are shown first, so the menu has names before the network reply arrives.
		mApp.getSQLiteHelper().queryStarClass(mApp, mApp.getUserInfo().getTeamId(), mStarData);
		onShowClassName();
		mActivity.onRefreshHeadView();
		this.onGetStaffStarClassList();
	}

	protected void onGetStaffStarClassList() {
		byte[] data = mJsonManager.getJsonGetStaffStarClassList();
		// The reply comes back as a broadcast that the receiver routes, as type 319, to
		// onRevGetStaffStarClassList.
		mApp.getTcpManager().onAddSendData(true, data);
	}

	protected void onHeadLoading(){
		onGetStaffStarListByClass(class_id);
	}

	private void onGetStaffStarListByClass(int class_id){
		ArrayList<Integer> classIdList = new ArrayList<>();
		classIdList.add(class_id);
		byte[] data = mJsonManager.getJsonGetStaffStarListByClass(classIdList);
		mApp.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevGetStaffStarClassList(String jsonString){
		mJsonManager.paserJsonGetStaffStarClassList(jsonString);
		// Classes are reread from SQLite after parsing, so StarData always reflects the stored
		// copy.
		mApp.getSQLiteHelper().queryStarClass(mApp, mApp.getUserInfo().getTeamId(), mStarData);
		onShowClassName();
		if(mStarData.getStarClassListSize() > 0){
			class_id = mStarData.getStarClassListItem(0);
			// With no classes there is nothing to fetch, so the refresh is ended and the empty
			// state shown.
			onSetClass();
		}else {
			mActivity.onRefreshComplete();
			mActivity.onNotifyDataSetChanged();
		}
	}

	private void onSetClass(){
		StarClassItem item = mStarData.getStarClassMap(class_id);
		// For example, update_time 200 and last_time 150 triggers a server fetch; equal values
		// just query SQLite.
		if(item.getUpdate_time() > item.getLast_time()){
			mActivity.onRefreshHeadView();
			onGetStaffStarListByClass(class_id);
		}else {
			onQueryStarInfo();
		}
	}

	protected void onSiftTitle(int titleId){
		// Indices past the end of the class list are ignored, keeping the current class.
		if(titleId < mStarData.getStarClassListSize()){
			class_id = mStarData.getStarClassListItem(titleId);
			onSetClass();
		}
	}

	private void onShowClassName(){
		// The array is rebuilt to the current class count, then pushed to the title menu.
		mClassNameList = new String[mStarData.getStarClassListSize()];
		for (int i = 0; i < mStarData.getStarClassListSize(); i++){
			int class_id = mStarData.getStarClassListItem(i);
			StarClassItem item = mStarData.getStarClassMap(class_id);
			mClassNameList[i] = item.getClass_name();
		}

		mActivity.onUpdateText(mClassNameList);
	}

	protected void onRevGetStaffStarListByClass(String jsonString){
		mJsonManager.paserJsonGetStaffStarListByClass(jsonString);
		onQueryStarInfo();
	}

	protected void onQueryStarInfo(){
		// Loads the current class's stars into the shared StarData, then ends the refresh and
		// redraws the list.
		mApp.getSQLiteHelper().queryStarInfoList(mApp, mApp.getUserInfo().getTeamId(), class_id, mStarData);
		mActivity.onRefreshComplete();
		mActivity.onNotifyDataSetChanged();
	}

	protected void onItemClick(int position){
		// Rejects -1 from the list header and any stale position beyond the current list.
		if(position >= 0 && position < mStarData.getStarListSize()){
			Intent intent = new Intent(mActivity, UserStarInfoActivity.class);
			// StarData travels as a Parcelable, read back with "star_data" and "index" by
			// UserStarInfoLogic.
			intent.putExtra("star_data", mStarData);
			intent.putExtra("index", position);
			mActivity.startActivity(intent);
		}
	}
}
