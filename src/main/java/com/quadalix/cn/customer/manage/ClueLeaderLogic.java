/*
 * Handles changing the leader of one cached clue. Unlike the business flow, it holds the cached
 * ClueItem itself and tracks only the chosen user id. onSave builds a fresh ClueItem carrying the
 * new leader and sends it over TCP. The reply comes through ClueLeaderReceiver into
 * onRevUpdateContractInfo. When the clue id matches, that method updates the cached item's leader
 * and flags, writes to the local database and finishes with a result.
 */
package com.quadalix.cn.customer.manage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.clue.ClueItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class ClueLeaderLogic {

	private ClueLeaderActivity mClueLeader;
	private ClueLeaderReceiver mReceiver;
	private ClueItem mItem;

	private CustomerJsonManager mJsonManager;
	private TeamApplication mApplication;
	private TeamToast mToast;

	private final int clue_id;
	private int user_id;
	
	public ClueLeaderLogic(ClueLeaderActivity mClueLeader) {
		this.mClueLeader = mClueLeader;

		mApplication = (TeamApplication) mClueLeader.getApplication();

		mJsonManager = new CustomerJsonManager(mApplication);
		mToast = TeamToast.getToast(mClueLeader);

		clue_id = mClueLeader.getIntent().getIntExtra("clue_id", 0);

		// mItem is the cached object itself, so the setters in the reply handler change the shared
		// cache directly.
		mItem = mApplication.getCustomerData().getClueMap(clue_id);
		// Starts at the current leader, so saving without any selection finishes without sending.
		user_id = mItem.getLeader_id();
	}

	protected void onRegisterReceiver() {
		mReceiver = new ClueLeaderReceiver(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.work.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mClueLeader.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mClueLeader.registerReceiver(mReceiver, intentFilter);
		}
	}

	protected void onUnRegisterReceiver() {
		mClueLeader.unregisterReceiver(mReceiver);
	}
	
	private void onCopyClueItem(ClueItem item, ClueItem disItem) {
		disItem.setClue_name(item.getClue_name());
		disItem.setLeader_id(item.getLeader_id());
		disItem.setStatus(item.getStatus());
		disItem.setBusiness(item.getBusiness());
		disItem.setProvince(item.getProvince());
		disItem.setCity(item.getCity());
		disItem.setAddress(item.getAddress());
		disItem.setNote(item.getNote());
	}
	
	protected void onSelect(int user_id) {
		this.user_id = user_id;
	}

	protected void onSave() {
		if(user_id == mItem.getLeader_id()) {
			mToast.showToast(R.string.save_ok);
			mClueLeader.finish();
		} else {
			mClueLeader.onShowProgressDialog();
			// This local variable shadows the field. this.mItem is the cached source; the local
			// mItem is the outgoing copy with clue_id and the new leader.
			ClueItem mItem = new ClueItem();
			mItem.setClue_id(clue_id);
			onCopyClueItem(this.mItem, mItem);
			mItem.setLeader_id(user_id);
			byte[] data = mJsonManager.getUpdateClueInfo(1, mItem);
	    	mApplication.getTcpManager().onAddSendData(true, data);
		}
	}

	protected void onRevUpdateContractInfo(String json) {
		int result = mJsonManager.getJsonResult(json);
		int clue_id = mJsonManager.getJsonClueId(json);
		// Replies for other clues are ignored, and the progress dialog stays up for this one.
		if (clue_id == this.clue_id) {
			mClueLeader.onCancelProgressDialog();
			if(result < 20000) {
				mToast.showToast(R.string.save_ok);
				mItem.setLeader_id(user_id);
				mItem.setUpdate_time(mApplication.getCurrSystermTime());
				// Example: if the current user becomes leader, the item gets responsible=1 and
				// under=0. Any other user gives responsible=0 and under=1, whatever
				// isCrmManageToLeader returns.
				if(user_id == mApplication.getUserInfo().getUserId()) {
					mItem.setResponsible(1);
					mItem.setUnder(0);
				} else {
					mItem.setResponsible(0);
					mItem.setUnder(1);
				}
				boolean isCrmManage = mApplication.isCrmManageToLeader(user_id);
				// If the current user does not manage the new leader, the clue is removed from the
				// list table. The detail row is updated below in either case.
				if(!isCrmManage){
					mApplication.getSQLiteHelper().deleteClueListToId(mApplication, mApplication.getUserInfo().getTeamId(), 
							mApplication.getUserInfo().getUserId(), mItem.getClue_id());
				} else {
					mApplication.getSQLiteHelper().updateClueList(mApplication, mApplication.getUserInfo().getTeamId(), 
							mApplication.getUserInfo().getUserId(), mItem);
				}
				mApplication.getSQLiteHelper().updateClueInfo(mApplication, mApplication.getUserInfo().getTeamId(), 
						mApplication.getUserInfo().getUserId(), mItem);
				
				Intent data = new Intent();
				data.putExtra("modify_type", 1);
				// The caller receives result code 10101 with modify_type 1.
				mClueLeader.setResult(10101, data);
				mClueLeader.finish();
			} else {
				mToast.showToast(R.string.save_failed);
			}
		}
	}
}
