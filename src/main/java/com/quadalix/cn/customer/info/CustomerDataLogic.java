/*
 * Keeps the customer id for the detail screen and links its refresh to the network: onHeadLoading
 * queues a customer-info request, and CustomerDataReceiver calls onRevGetCustomerInfo when the
 * reply arrives. initData has to run before onUnRegisterReceiver, because initData is what creates
 * and registers the receiver.
 */
package com.quadalix.cn.customer.info;

import android.content.IntentFilter;

import com.quadalix.cn.customer.CustomerJsonManager;

import org.talbenor.data.TeamApplication;

public class CustomerDataLogic {
	
	private CustomerDataActivity mActivity;
	private TeamApplication mApplication;
	private CustomerDataReceiver mReceiver;
	private CustomerJsonManager mJsonManager;
	
	private final int ctm_id;
	
	public CustomerDataLogic(CustomerDataActivity mActivity){
		this.mActivity = mActivity;
		this.mApplication = (TeamApplication) mActivity.getApplication();
		this.mJsonManager = new CustomerJsonManager(mApplication);
		// Read from the customer_id extra, 0 if the caller gave none.
		this.ctm_id = mActivity.getIntent().getIntExtra("customer_id", 0);
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new CustomerDataReceiver(mActivity, this);
		IntentFilter filter = new IntentFilter("org.work.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void initData() {
		onRegisterReceiver();
	}
	
	protected int getCtm_id() {
		return ctm_id;
	}

	protected void onHeadLoading() {
		byte[] data = mJsonManager.getCustomerInfo(ctm_id);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	/**
	 * The reply body is not read here; this only ends the refresh and redraws the list.
	 */
	protected void onRevGetCustomerInfo() {
		mActivity.onRefreshComplete();
		mActivity.onNotifyDataSetChanged();
	}
}
