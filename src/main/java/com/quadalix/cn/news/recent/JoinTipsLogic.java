/*
 * Keeps a local copy of the pending join request ids for JoinTipsActivity. A tap on a valid row
 * opens JoinInfoActivity with that id, and a result code of 12015 removes the returned id locally.
 */
package com.quadalix.cn.news.recent;

import android.content.Intent;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class JoinTipsLogic {
	
	private JoinTipsActivity mJoinTips;
	private TeamApplication mApplication;
	private ArrayList<Integer> mJoinList;
	
	public JoinTipsLogic(JoinTipsActivity mJoinTips){
		this.mJoinTips = mJoinTips;
		this.mApplication = (TeamApplication)mJoinTips.getApplication();
		this.mJoinList = new ArrayList<Integer>();
	}
	
	protected void onInitData(){
		// Clearing first lets a repeated call rebuild the list without duplicate ids.
		mJoinList.clear();
		mJoinList.addAll(mApplication.getDepartData().getJoinList());
		mJoinTips.onNotifyDataSetChanged();
	}
	
	protected ArrayList<Integer> getJoinList(){
		return mJoinList;
	}
	
	protected void onItemClick(int index){
		if (index >= 0 && index < mJoinList.size()) {
			Intent intent = new Intent(mJoinTips, JoinInfoActivity.class);
			intent.putExtra("join_id", mJoinList.get(index));
			mJoinTips.startActivityForResult(intent, 1);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (resultCode == 12015) {
			int join_id = data.getIntExtra("join_id", 0);
			// The cast to Integer makes this remove by value, not by index; an id that is not
			// present leaves the list unchanged.
			mJoinList.remove((Integer)join_id);
			mJoinTips.onNotifyDataSetChanged();
		}
	}

}
