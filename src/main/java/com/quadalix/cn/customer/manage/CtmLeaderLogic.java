/*
 * Changes the leader of one cached customer. The activity's onSave passes the picked user to
 * onClickCreate. That method either finishes immediately when the leader is unchanged or sends an
 * update of change type 1 over TCP. The reply arrives at onRevUpdateCustomerInfo through
 * CtmLeaderReceiver. On success the cached CustomerItem is edited in place, the local database is
 * updated, the screen finishes with a result, and the customer's progress id list is requested.
 */
package com.quadalix.cn.customer.manage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class CtmLeaderLogic {

	private CtmLeaderActivity mCtmLeader;
	private TeamApplication ta;
	private CustomerJsonManager mJsonManager;
	private CustomerItem mItem;

	private CtmLeaderReceiver mReceiver;
	private TeamToast mToast;

	private final int ctm_id;

	private int user_id;

	public CtmLeaderLogic(CtmLeaderActivity mCtmLeader) {
		this.mCtmLeader = mCtmLeader;

		ta = (TeamApplication) mCtmLeader.getApplication();

		mJsonManager = new CustomerJsonManager(ta);

		mToast = TeamToast.getToast(mCtmLeader);

		ctm_id = mCtmLeader.getIntent().getIntExtra("customer_id", 0);

		// This is the cached object itself, so a successful reply changes it directly.
		mItem = ta.getCustomerData().getCustomerMap(ctm_id);
	}

	protected void onRegisterReceiver() {
		mReceiver = new CtmLeaderReceiver(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.work.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mCtmLeader.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mCtmLeader.registerReceiver(mReceiver, intentFilter);
		}
	}

	protected void onUnRegisterReceiver() {
		mCtmLeader.unregisterReceiver(mReceiver);
	}

	protected void onClickCreate(int user_id) {
		// A user id of 0 is ignored; user_id then stays 0, so replies are not handled either.
		if (user_id != 0) {
			this.user_id = user_id;

			if (mItem.getLeader_id() != user_id) {
				// This shadows the field: the outgoing item carries only the customer id and the
				// new leader.
				CustomerItem mItem = new CustomerItem();
				mItem.setCustomer_id(ctm_id);

				mCtmLeader.onShowProgressDialog();
				mItem.setLeader_id(user_id);
				byte[] data = mJsonManager.getUpdateCustomerInfo(1, mItem);
				ta.getTcpManager().onAddSendData(true, data);
			} else {
				mToast.showToast(R.string.customer_updata_success);
				mCtmLeader.finish();
			}
		}
	}

	protected void onRevGetCrmManageDepartList() {
	}

	protected void onRevUpdateCustomerInfo(String json) {
		int result = mJsonManager.getJsonResult(json);
		int change_type = mJsonManager.getChangeType(json);
		int ctm_id = mJsonManager.getCustomerId(json);
		// Replies are handled only after a nonzero user has been submitted, and only for change
		// type 1. The customer id from the reply is used only for the progress request below.
		if (user_id != 0 && change_type == 1) {
			mCtmLeader.onCancelProgressDialog();
			if (result < 20000) {
				mToast.showToast(R.string.customer_updata_success);
				
				mItem.setUpdate_time(ta.getCurrSystermTime());
				mItem.setAssign_time(ta.getCurrSystermTime());
				mItem.setLeader_id(user_id);
				StaffItem staffItem = ta.getDepartData().getStaffMap(user_id);
				mItem.setLeader_name(staffItem.getUserName());
				
				// A new leader who was listed among the joined users is taken off that list.
				if(mItem.isContainsJoinedUser(mItem.getLeader_id())) {
					mItem.removeJoinedUser(mItem.getLeader_id());
				}
				
				// Example: if the current user becomes leader, the item gets responsible=1,
				// joined=0 and under=0. Any other user gives responsible=0 and under=1, and joined
				// is left unchanged.
				if(user_id == ta.getUserInfo().getUserId()) {
					mItem.setResponsible(1);
					mItem.setJoined(0);
					mItem.setUnder(0);
				} else {
					mItem.setResponsible(0);
					mItem.setUnder(1);
				}

				ta.getSQLiteHelper().updateCustomerInfo(ta, ta.getUserInfo().getTeamId(), 
						ta.getUserInfo().getUserId(), mItem);

				Intent data = new Intent();
				data.putExtra("modify_type", 1);
				mCtmLeader.setResult(10011, data);
				mCtmLeader.finish();

				new CustomerProgressJsonManager(mCtmLeader).getJsonGetProgressIDList(ctm_id, 0);
			} else {
				// Result 25010 gets its own message; any other failure code gets the generic one.
				if (result == 25010) {
					mToast.showToast(R.string.ctm_update_size_failed);
				} else {
					mToast.showToast(R.string.customer_updata_failure);
				}
			}
		}
	}

}
