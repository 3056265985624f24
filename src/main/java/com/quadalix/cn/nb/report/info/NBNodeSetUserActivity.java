/*
 * Reuses the user-selection screen to change a node's reporter. Each selection and the save go to
 * NBNodeSetUserLogic, whose reply receiver is registered in onCreate and removed in onDestroy.
 */
package com.quadalix.cn.nb.report.info;

import android.os.Bundle;

import com.quadalix.cn.depart.select.SelectUserActivity;

public class NBNodeSetUserActivity extends SelectUserActivity{

	private NBNodeSetUserLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogic = new NBNodeSetUserLogic(this);
		mLogic.onRegisterReceiver();
		
		onShowTitle("修改上报人");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLogic.onUnRegisterReceiver();
	}
	
	@Override
	public void onSelect(int user_id) {
		mLogic.onSelect(user_id);
	}

	@Override
	public void onSave() {
		mLogic.onSave();
	}
	
	@Override
	public boolean isSelect() {
		return true;
	}
	
}
