/*
 * Screen whose onSave callback passes the selected user id to AllotUserLogic; the logic's
 * broadcast receiver is registered in onCreate and removed in onDestroy.
 */
package com.quadalix.cn.customer.pool;

import android.os.Bundle;

import com.quadalix.cn.customer.manage.LeaderActivity;

public class AllotUserActivity extends LeaderActivity {
	
	/**
	 * CustomerDepartPool checks this pair in onActivityResult and refreshes after a successful
	 * allotment.
	 */
	public final static int request_code = 43777;
	public final static int result_code = 43778;
	
	public final static String CUSTOMER_ID_STRING = "Customer_id";
	public final static String Pool_ID_STRING = "Pool_id";
	
	private AllotUserLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mLogic = new AllotUserLogic(this);
		mLogic.onRegisterReceiver();
	}
	
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	@Override
	public void onSave(int user_id) {
		mLogic.onAllot(user_id);
	}
	
}
