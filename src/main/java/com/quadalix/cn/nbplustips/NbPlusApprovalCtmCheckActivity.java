/*
 * Approval screen whose agree and refuse actions both go to
 * NbPlusApprovalCtmCheckLogic.handleCtmCheckTipsDialog, with 0x02 for agree and 0x03 for refuse.
 * The logic is created after the base views exist, registers its receiver, loads its data and is
 * unregistered in onDestroy.
 */
package com.quadalix.cn.nbplustips;

import android.os.Bundle;

public class NbPlusApprovalCtmCheckActivity extends NbPlusApprovalActivity {

	private NbPlusApprovalCtmCheckLogic logic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logic = new NbPlusApprovalCtmCheckLogic(this);
		logic.registerReceiver();
		logic.initData();
	}

	@Override
	protected void onDestroy() {
		logic.unregisterReceiver();
		super.onDestroy();
	}

	@Override
	public void opreateAgree() {
		logic.handleCtmCheckTipsDialog(0x02);
	}

	@Override
	public void opreateRefuse() {
		logic.handleCtmCheckTipsDialog(0x03);
	}

}
