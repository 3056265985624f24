/*
 * Leader picker for one customer. The user chosen on save is passed to CtmLeaderLogic, whose
 * receiver is unregistered before the superclass teardown.
 */
package com.quadalix.cn.customer.manage;

import android.os.Bundle;

public class CtmLeaderActivity extends LeaderActivity {

	private CtmLeaderLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mLogic = new CtmLeaderLogic(this);
		mLogic.onRegisterReceiver();

	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	@Override
	public void onSave(int user_id) {
		mLogic.onClickCreate(user_id);
	}

}
