/*
 * Holds the edit state for changing the leader of one cached business record. The constructor
 * copies the cached record named by the intent's business_id into a private working BusinessItem,
 * and onSelect changes only that copy. onSave either finishes at once when the leader is unchanged
 * or sends an update over the TCP manager. The server reply reaches onRevUpdateBusinessInfo
 * through BusLeaderReceiver. On success it copies the working item back into the cache, sets the
 * responsible and under flags, updates or deletes local database rows and finishes with a result.
 */
package com.quadalix.cn.customer.manage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class BusLeaderLogic {

	private BusLeaderActivity mBusLeader;
	private BusLeaderReceiver mReceiver;
	private BusinessItem mItem;

	private CustomerJsonManager mJsonManager;
	private TeamApplication mApplication;
	private TeamToast mToast;

	private final int bus_id;

	public BusLeaderLogic(BusLeaderActivity mBusLeader) {
		this.mBusLeader = mBusLeader;

		mApplication = (TeamApplication) mBusLeader.getApplication();

		mJsonManager = new CustomerJsonManager(mApplication);
		mToast = TeamToast.getToast(mBusLeader);

		// A missing extra gives 0, and that value is still used for the cache lookup below.
		bus_id = mBusLeader.getIntent().getIntExtra("business_id", 0);

		// A separate copy keeps the cached record unchanged until the server confirms; onSave
		// compares the copy against the cache to detect a change.
		mItem = new BusinessItem();
		mItem.setBusiness_id(bus_id);

		BusinessItem item = mApplication.getCustomerData().getBusinessMap(bus_id);
		onCopyBusinessItem(item, mItem);

	}

	protected void onRegisterReceiver() {
		mReceiver = new BusLeaderReceiver(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.work.data.JsonClient.Action");
		// The flag argument exists from API 33 (TIRAMISU); RECEIVER_NOT_EXPORTED stops other apps
		// from delivering broadcasts to this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mBusLeader.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mBusLeader.registerReceiver(mReceiver, intentFilter);
		}
	}

	protected void onUnRegisterReceiver() {
		mBusLeader.unregisterReceiver(mReceiver);
	}

	/**
	 * Copies field by field from item into disItem. It is used in both directions: cache to
	 * working copy at construction, and working copy back to cache on success. Responsible, under
	 * and update time are not among the copied fields.
	 */
	private void onCopyBusinessItem(BusinessItem item, BusinessItem disItem) {
		disItem.setBusiness_name(item.getBusiness_name());
		disItem.setBusiness_note(item.getBusiness_note());
		disItem.setPresell(item.getPresell());
		disItem.setSell_step(item.getSell_step());
		disItem.setLeader(item.getLeader());
		disItem.setLeader_name(item.getLeader_name());
		disItem.setCustomer_id(item.getCustomer_id());
		disItem.setBusiness_id(item.getBusiness_id());
		disItem.setDeal_date(item.getDeal_date());
	}

	protected void onSelect(int user_id) {
		mItem.setLeader(user_id);
		StaffItem staffItem = mApplication.getDepartData().getStaffMap(user_id);
		// The name is taken from the staff cache so that the working copy's leader name matches
		// its leader id.
		mItem.setLeader_name(staffItem.getUserName());
    }

	protected void onSave() {
		BusinessItem item = mApplication.getCustomerData().getBusinessMap(bus_id);
		// The working leader is compared with the cached one, so reselecting the current leader
		// counts as a successful save that sends nothing.
		if (mItem.getLeader() == item.getLeader()) {
			mBusLeader.finish();
			mToast.showToast(R.string.save_ok);
		} else {
			mBusLeader.onShowProgressDialog();
			byte[] data = mJsonManager.getUpdateBusinessInfo(mItem);
			mApplication.getTcpManager().onAddSendData(true, data);
		}
	}

	protected void onRevUpdateBusinessInfo(String json) {
		int result = mJsonManager.getJsonResult(json);
		mBusLeader.onCancelProgressDialog();
		// Result codes below 20000 count as success; any other code only shows the failure toast
		// and leaves the screen open.
		if (result < 20000) {
			mToast.showToast(R.string.save_ok);
			BusinessItem item = mApplication.getCustomerData().getBusinessMap(bus_id);
			onCopyBusinessItem(mItem, item);
			
			// Example: if the new leader is the logged-in user, the item gets responsible=1 and
			// under=0 and is rewritten in the database. If it is another user whom
			// isCrmManageToLeader accepts, it gets responsible=0 and under=1. Otherwise the item
			// is dropped from the cached list and from the local database.
			if(mItem.getLeader() == mApplication.getUserInfo().getUserId()) {
				item.setResponsible(1);
				item.setUnder(0);
				updateBusData(item);
			} else {
				item.setResponsible(0);
				if(mApplication.isCrmManageToLeader(mItem.getLeader())) {
					item.setUnder(1);
					updateBusData(item);
				} else {
					item.setUnder(0);
					mApplication.getCustomerData().removeBusinessList(bus_id);
					mApplication.getSQLiteHelper().deleteBusiness(mApplication, mApplication.getUserInfo().getTeamId(), 
							mApplication.getUserInfo().getUserId(), bus_id);
				}
			}

			item.setUpdate_time(mApplication.getCurrSystermTime());

			Intent intent = new Intent();
			intent.putExtra("modify_type", 4);
			// The caller receives result code 10031 with modify_type 4.
			mBusLeader.setResult(10031, intent);
			mBusLeader.finish();

			// Runs after finish(), which does not stop this method, to request the progress id
			// list for this customer and business.
			new CustomerProgressJsonManager(mBusLeader).getJsonGetProgressIDList(mItem.getCustomer_id(), bus_id);

		} else {
			mToast.showToast(R.string.save_failed);
		}
	}

	/**
	 * Writes the item to both the business list and the business detail storage for the current
	 * team and user.
	 */
	private void updateBusData(BusinessItem item) {
		mApplication.getSQLiteHelper().updateBusinessList(mApplication, mApplication.getUserInfo().getTeamId(), 
				mApplication.getUserInfo().getUserId(), item);
		
		mApplication.getSQLiteHelper().updateBusinessInfo(mApplication, mApplication.getUserInfo().getTeamId(), 
				mApplication.getUserInfo().getUserId(), item);
	}
}
