/*
 * Lets the user pick a new leader for one clue on the user-selection screen. Save and select
 * events go to a ClueLeaderLogic whose receiver lives from onCreate to onDestroy.
 */
package com.quadalix.cn.customer.manage;

import android.os.Bundle;

import com.quadalix.cn.depart.select.SelectUserActivity;

public class ClueLeaderActivity extends SelectUserActivity {

	private ClueLeaderLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mLogic = new ClueLeaderLogic(this);
		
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
		// Returns true with no condition, so selection is never switched off on this screen.
		return true;
	}
}
