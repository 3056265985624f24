/*
 * Backs a screen where the user picks the sales step of one business record and saves it to the
 * server. The constructor reads Business_id from the launching intent and copies the shared record
 * from the application's customer data into mBusinessItem, so all edits happen on that copy.
 * initData registers the broadcast receiver, loads the step labels and selects the stored step;
 * onItemClick moves the selection; onSave sends an update only when the step changed. The reply
 * comes back through SellStepSelectedReceiver to onRevUpdateBusinessInfo, which either writes the
 * copy back to the shared record and the database or restores the old step.
 */
package com.quadalix.cn.customer.business;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class SellStepSelectedLogic {

	private SellStepSelectedActivity mSelected;
	private SellStepSelectedReceiver mReceiver;
	private CustomerJsonManager mJsonManager;
	private TeamApplication mApplication;
	private TeamToast mToast;
	
	private final int Business_id;
	
	private String[] array;
	private int selectedIdx;
	
	private BusinessItem mBusinessItem;

	public SellStepSelectedLogic(SellStepSelectedActivity selected) {
		this.mSelected = selected;
		mApplication = (TeamApplication)selected.getApplication();
		mJsonManager = new CustomerJsonManager(mApplication);
		mToast = TeamToast.getToast(selected);
		
		Intent it = selected.getIntent();
		this.Business_id = it.getIntExtra("Business_id", 0);
		mBusinessItem = new BusinessItem();
		BusinessItem mItem = mApplication.getCustomerData().getBusinessMap(Business_id);
		onCopyBusinessItem(mItem, mBusinessItem);
	}
	
	protected String[] getArray() {
		return array;
	}

	protected int getSelectedIdx() {
		return selectedIdx;
	}

	/**
	 * Listens for the JSON client action; must be paired with onUnRegisterReceiver, since initData
	 * registers on every call.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new SellStepSelectedReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");	
		mSelected.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mSelected.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Copies nine fields one by one from item into disItem; any other BusinessItem field is not
	 * carried over.
	 */
	private void onCopyBusinessItem(BusinessItem item, BusinessItem disItem){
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

	protected void onItemClick(int position) {
		selectedIdx = position;
		mSelected.onNotifyDataSetChanged();
	}

	protected void initData() {
		onRegisterReceiver();
		array = mSelected.getResources().getStringArray(R.array.sale_chance_level);
		// Steps are stored 1-based and list positions 0-based, so a stored step of 3 selects index
		// 2.
		selectedIdx = mBusinessItem.getSell_step() - 1;
	}

	protected void onSave() {
		// With an unchanged selection nothing is sent and the screen just closes.
		if(selectedIdx != (mBusinessItem.getSell_step() - 1)){
			mSelected.onShowProgressDialog();
			// The working copy is changed before sending; on a failed reply the step is restored
			// from the shared record.
			mBusinessItem.setSell_step(selectedIdx + 1);
			byte[] data = mJsonManager.getUpdateBusinessInfo(mBusinessItem);
			mApplication.getTcpManager().onAddSendData(true, data);
		}else {
			mSelected.finish();
		}
	}

	protected void onRevUpdateBusinessInfo(String json){
		int result = mJsonManager.getJsonResult(json);
		mSelected.onCancelProgressDialog();
		// Any result below 20000 counts as success.
		if(result < 20000){
			mToast.showToast(R.string.crm_updata_business_success);
			BusinessItem mItem = mApplication.getCustomerData().getBusinessMap(Business_id);
			// The copy direction is reversed here: the edited working copy overwrites the shared
			// record, which is then written to SQLite.
			onCopyBusinessItem(mBusinessItem, mItem);
			mApplication.getSQLiteHelper().updateBusinessInfo(mApplication, mApplication.getUserInfo().getTeamId(),
					mApplication.getUserInfo().getUserId(), mItem);
			// Result code 10031 tells the calling screen that the step was updated.
			mSelected.setResult(10031);
			mSelected.finish();
			new CustomerProgressJsonManager(mSelected).getJsonGetProgressIDList(mBusinessItem.getCustomer_id(), Business_id);
		}else {
			mToast.showToast(R.string.crm_updata_business_failure);
			mBusinessItem.setSell_step(mApplication.getCustomerData().getBusinessMap(Business_id).getSell_step());
		}
	}

}
