/*
 * Reuses the multi-user picker with a recipients title. The saved id list goes to
 * NoticeCreateUserLogic, which returns it to the caller.
 */
package com.quadalix.cn.pubnotice;

import android.os.Bundle;

import com.quadalix.cn.depart.select.MoreUserSelectActivity;

import java.util.ArrayList;

public class NoticeCreateUserActivity extends MoreUserSelectActivity {
	
	private NoticeCreateUserLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mLogic = new NoticeCreateUserLogic(this);
		
		onShowTitle("发送范围");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	public void onClickSave(ArrayList<Integer> user_list) {
		mLogic.onClickSave(user_list);
	}
	
}
