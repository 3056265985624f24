/*
 * Drives StatusActivity. It reads the launch extras, tracks the selected repayment status, and
 * either returns that choice or sends it to the server as a contract update. In save mode, onSave
 * queues a request through the TCP manager. StatusReceiver then hands the reply to
 * onRevUpdateContractInfo. On success, the cached contract and its SQLite copy are updated before
 * the activity closes. initData seeds status_index and registers the receiver that
 * onUnRegisterReceiver later removes.
 */
package com.quadalix.cn.customer.contract;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class StatusLogic {

	private StatusActivity mStatus;
	private TeamApplication mApplication;
	private CustomerJsonManager mJsonManager;
	private TeamToast mToast;
	private StatusReceiver mReceiver;
	
	private Handler handler = new Handler();
	private final boolean isSave ;// true: the chosen status is saved to the contract; false: it is returned as the result
	private final String[] array ;
	private ContractItem mContractItem ;
	private int status_index;
	private final int con_id;
	/**
	 * The status position passed in by the caller. onSave compares against it to skip sending an
	 * unchanged choice.
	 */
	private final int index;
	
	public StatusLogic(StatusActivity mStatus){
		this.mStatus=mStatus;
		this.mApplication=(TeamApplication)mStatus.getApplication();
		this.mJsonManager=new CustomerJsonManager(mApplication);
		this.mToast=TeamToast.getToast(mStatus);
		mContractItem = new ContractItem() ;
		array = mStatus.getResources().getStringArray(R.array.repay_status);
		isSave = mStatus.getIntent().getBooleanExtra(StatusActivity.SAVE_STRING,false) ;
		con_id = mStatus.getIntent().getIntExtra("contract_id", 0);
		mContractItem.setCon_id(con_id);
		index = mStatus.getIntent().getIntExtra("status_type", 0);
	}
	
	protected void onRegisterReceiver() {
		mReceiver=new StatusReceiver(this);
		IntentFilter filter=new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// From Android 13 the export flag can be passed here. Not exported means other apps cannot
		// deliver broadcasts to this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mStatus.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mStatus.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mStatus.unregisterReceiver(mReceiver);
	}

	protected void initData() {
		status_index=index;
		if(isSave){
			mStatus.onShowVisibility(View.VISIBLE);
			// Seeds the outgoing item with the contract's cached status. The highlighted row still
			// comes from the status_type extra.
			ContractItem item = mApplication.getCustomerData().getContractMap(con_id);
			mContractItem.setRepay_status(item.getRepay_status());
		}else {
			mStatus.onShowVisibility(View.GONE);
		}
		mStatus.onNotifyDataSetChanged();
		onRegisterReceiver();
	}
	
	protected String[] getArray(){
		return array;
	}
	
	protected int getStatus_index(){
		return status_index;
	}
	
	protected void onItemClick(int position){
		status_index = position;
		mStatus.onNotifyDataSetChanged();
		mContractItem.setRepay_status(status_index);
		if (!isSave) {
			// Return mode. The runnable reads status_index when it runs after 300 ms, so the last
			// selection made in that time is the one sent.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent data = new Intent();
					data.putExtra("status_type", status_index);
					mStatus.setResult(10083,data);
					mStatus.finish();
				}
			}, 300);
		}
	}
	
	protected void onSave(){
		// For example, if the screen opens with status_type 2 and row 2 is still selected, nothing
		// is sent; it shows the success toast and closes.
		if(index!=status_index){
			mStatus.onShowProgressDialog();
			byte[] data = mJsonManager.getUpdateContractInfo(17, mContractItem);
			mApplication.getTcpManager().onAddSendData(true, data);
		}else {
			mToast.showToast(R.string.save_ok);
			mStatus.finish();
		}
	}
	
	protected void onRevUpdateContractInfo(String json) {
		int result = mJsonManager.getJsonResult(json);
		mStatus.onCancelProgressDialog();
		// A result code below 20000 counts as success. The progress dialog is closed first in
		// either case.
		if (result < 20000) {
			mToast.showToast(R.string.save_ok);
			ContractItem mItem = mApplication.getCustomerData().getContractMap(con_id);
			mItem.setRepay_status(mContractItem.getRepay_status());
			mItem.setUpdate_time(mApplication.getSystermTime());
			mApplication.getSQLiteHelper().updateContractInfo(mApplication,mApplication.getUserInfo().getTeamId(),
					mApplication.getUserInfo().getUserId(),mItem);
			Intent intent = new Intent();
			intent.putExtra("modify_type", 17);
			mStatus.setResult(10067, intent);
			mStatus.finish();
		}else {
			mToast.showToast(R.string.save_failed);
		}
	}
}
