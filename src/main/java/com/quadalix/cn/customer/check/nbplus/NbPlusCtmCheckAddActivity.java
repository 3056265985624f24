/*
 * Reuses the NBSelectActivity picker to choose teams to invite. When the picker completes, the
 * selection goes to NbPlusCtmCheckAddLogic, which sends the invite and, on success, returns the
 * new entries to the caller under key_added_data with result_code.
 */
package com.quadalix.cn.customer.check.nbplus;

import android.os.Bundle;

import com.quadalix.cn.nb.select.NBSelectActivity;

import java.util.ArrayList;

public class NbPlusCtmCheckAddActivity extends NBSelectActivity {

	public static final int request_code = 2561;
	public static final int result_code = 2562;
	public static final String key_added_data = "key_added_data";
	private NbPlusCtmCheckAddLogic logic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logic = new NbPlusCtmCheckAddLogic(this);
		logic.registerReceiver();
	}

	@Override
	protected void onDestroy() {
		logic.unregisterReceiver();
		super.onDestroy();
	}

	@Override
	public void onSelect(int team_id) {

	}

	@Override
	public void onComplete(ArrayList<Integer> mSelectList) {
		logic.inviteNBCustomer(mSelectList);
	}

}
