/*
 * Lets the user pick a staff member to set a contract's leader or signer, using the user-selection
 * screen. ConLeaderLogic decides whether selection is enabled, and its receiver is registered from
 * onCreate to onDestroy.
 */
package com.quadalix.cn.customer.manage;

import android.os.Bundle;

import com.quadalix.cn.depart.select.SelectUserActivity;

public class ConLeaderActivity extends SelectUserActivity {

	private ConLeaderLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mLogic = new ConLeaderLogic(this);
		mLogic.onRegisterReceiver();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLogic.onUnRegisterReceiver();
		
	}

	@Override
	public void onSave() {
		mLogic.onSave();
	}

	@Override
	public void onSelect(int user_id) {
		mLogic.onSelect(user_id);
	}

	@Override
	public boolean isSelect() {
		// Unlike the other leader screens, this depends on the mode: it is true only for
		// modify_type 3.
		return mLogic.isSelect();
	}

}
