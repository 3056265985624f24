/*
 * Returns the chosen ids to the calling screen under the "SelectList" key with result code 10082,
 * then closes the picker.
 */
package com.quadalix.cn.pubnotice;

import android.content.Intent;

import java.util.ArrayList;

public class NoticeCreateUserLogic {

	private NoticeCreateUserActivity mActivity;
	
	public NoticeCreateUserLogic(NoticeCreateUserActivity activity) {
		this.mActivity = activity;
	}
	
	protected void onClickSave(ArrayList<Integer> user_list) {
		Intent intent = new Intent();
		intent.putIntegerArrayListExtra("SelectList", user_list);
		mActivity.setResult(10082, intent);
		mActivity.finish();
	}
}
