/*
 * Lets the user pick someone to take over a pool customer. It creates PoolCtmLeaderUserLogic and
 * registers its receiver, unregisters it on destroy, and passes the chosen id from onSave on for
 * confirmation.
 */
package com.quadalix.cn.customer.pool.ctminfo;

import android.os.Bundle;

import com.quadalix.cn.customer.manage.LeaderActivity;

public class PoolCtmLeaderUserActivity extends LeaderActivity{

	/**
	 * Intent extra keys from which the logic reads the customer and pool ids.
	 */
	public static final String CUSTOMER_ID_STRING = "Customer_id";
	public static final String Pool_ID_STRING = "Pool_id";
	
	private PoolCtmLeaderUserLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogic = new PoolCtmLeaderUserLogic(this);
		mLogic.onRegisterReceiver();
	}
	
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	@Override
	public void onSave(int user_id) {
		mLogic.onComplete(user_id);
	}
	
	
	
}
