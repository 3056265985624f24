/*
 * Admin-setting screen built on the shared base: it sets the title, shows only a left save button
 * and saves through NbPlusAdminUserSetLogic.
 */
package com.quadalix.cn.nbplustips;

import android.os.Bundle;
import android.view.View;

import com.quadalix.oa.R;

public class NbPlusAdminUserSetActivity extends NbPlusAdminUserActivity {

	private NbPlusAdminUserSetLogic logic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetTitleText("设置报表管理员");
		onSetBottomLeftBtn(View.VISIBLE, R.string.save_text);
		onSetBottomRightBtn(View.GONE, 0);
		// Built after super.onCreate, because the set logic takes its json manager from the base
		// logic created there. Its receiver listens for the same action as the base one, and each
		// acts on its own reply type.
		logic = new NbPlusAdminUserSetLogic(this);
		logic.registerReceiver();
	}

	@Override
	protected void onDestroy() {
		logic.unregisterReceiver();
		super.onDestroy();
	}

	@Override
	protected void onClickBottmLeftBtn() {
		logic.modefyAdminUser();
	}

	@Override
	protected void onClickBottmRightBtn() {

	}
}
