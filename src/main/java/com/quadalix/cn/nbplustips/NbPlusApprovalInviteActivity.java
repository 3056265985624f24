/*
 * Invite screen that hands all work to NbPlusApprovalInviteLogic, registers its receiver on
 * create, unregisters it on destroy, and maps agree and refuse to codes 2 and 3.
 */
package com.quadalix.cn.nbplustips;

import android.os.Bundle;

public class NbPlusApprovalInviteActivity extends NbPlusApprovalActivity {

	private NbPlusApprovalInviteLogic logic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logic = new NbPlusApprovalInviteLogic(this);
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
		logic.handleInviteTipsDialog(2);
	}

	@Override
	public void opreateRefuse() {
		logic.handleInviteTipsDialog(3);
	}

}
