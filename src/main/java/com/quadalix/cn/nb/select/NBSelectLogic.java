/*
 * Holds the team picker's state: the ids shown, plus the optional, selected and status id lists
 * taken from the launching intent. The adapter reads these lists directly and the activity reads
 * the display list. A head refresh sends a request over the application's TCP manager. When the
 * receiver reports the reply, the display list is refilled from the application's data store and
 * the activity is told to stop refreshing and redraw.
 */
package com.quadalix.cn.nb.select;

import android.content.IntentFilter;
import android.view.View;

import com.quadalix.cn.nb.NBJsonManager;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class NBSelectLogic {

	private NBSelectActivity mNBSelect;
	private ArrayList<Integer> mNbList, mOptionalList, mSelectList, mStatusList;
	private TeamApplication mApplication;
	private NBSelectReceiver mReceiver;
	private NBJsonManager mJsonManager;
	
	public NBSelectLogic(NBSelectActivity mNBSelect) {
		this.mNBSelect = mNBSelect;
		mNbList = new ArrayList<Integer>();
		mApplication = (TeamApplication) mNBSelect.getApplication();
		mJsonManager = new NBJsonManager(mApplication);
		// A missing extra becomes an empty list, so the contains and size calls made here and in
		// the adapter never meet null.
		mOptionalList = mNBSelect.getIntent().getIntegerArrayListExtra("optional_team_list");
		if(mOptionalList == null){
			mOptionalList = new ArrayList<Integer>();
		}
		mSelectList = mNBSelect.getIntent().getIntegerArrayListExtra("select_team_list");
		if(mSelectList == null){
			mSelectList = new ArrayList<Integer>();
		}
		mStatusList = mNBSelect.getIntent().getIntegerArrayListExtra("status_team_list");
		if(mStatusList == null){
			mStatusList = new ArrayList<Integer>();
		}
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new NBSelectReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mNBSelect.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		// This assumes onRegisterReceiver already ran and set mReceiver.
		mNBSelect.unregisterReceiver(mReceiver);	
	}

	protected ArrayList<Integer> getNbList() {
		return mNbList;
	}

	protected ArrayList<Integer> getSelectList() {
		return mSelectList;
	}
	
	protected ArrayList<Integer> getOptionalList() {
		return mOptionalList;
	}

	protected ArrayList<Integer> getStatusList() {
		return mStatusList;
	}

	protected void onHeadLoading(){
		byte[] data = mJsonManager.getNBusinessTeamList();
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onRevGetNBusinessTeamList(String json){
		// Clearing before addAll keeps repeated refreshes from duplicating ids.
		mNbList.clear();
		mNbList.addAll(mApplication.getNbData().getNbAdoptList());
		mNBSelect.onRefreshComplete();
		mNBSelect.onNotifyDataSetChanged();
	}
	
	protected void onItemClick(int index){
		int team_id = mNbList.get(index);
		// Ids in the optional list cannot be toggled. Otherwise a click adds the id, or removes it
		// if already present. The cast makes remove take the object overload, so team 7 is removed
		// by value rather than as index 7.
		if(!mOptionalList.contains(team_id)){
			if(mSelectList.contains(team_id)){
				mSelectList.remove((Integer)team_id);
			}else{
				mSelectList.add(team_id);
			}
			mNBSelect.onSelect(team_id);
			mNBSelect.onNotifyDataSetChanged();
		}
		// This runs even when the click was ignored, so the create button's visibility always
		// tracks whether anything is selected.
		if(mSelectList.size() > 0){
			mNBSelect.onSetVisibility(View.VISIBLE);
		}else{
			mNBSelect.onSetVisibility(View.INVISIBLE);
		}
	}
	
	protected void onComplete(){
		// The live selection list is handed over, not a copy.
		mNBSelect.onComplete(mSelectList);
	}
}
