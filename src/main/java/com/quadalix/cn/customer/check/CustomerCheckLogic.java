/*
 * Sends a customer search through the application's TCP manager and handles the reply, which
 * arrives as a broadcast. searchCustomer shows a progress dialog and queues the request; the
 * receiver parses a type 380 reply into the shared SearchDataManager, sorts each team's customers
 * newest first, closes the dialog and asks the activity to refresh. registerReceiver must run
 * before unregisterReceiver, which uses the stored receiver.
 */
package com.quadalix.cn.customer.check;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;
import org.talbenor.json.NbPlusTipsJsonManager;

class CustomerCheckLogic {

	private CustomerCheck check;
	private MyReceiver receiver;
	private TeamApplication ta;

	private SearchDataManager manager;
	private ProgressDialog mDialog;
	private NbPlusTipsJsonManager jsonManager;

	public CustomerCheckLogic(CustomerCheck check, SearchDataManager manager) {
		this.check = check;
		this.manager = manager;
		ta = (TeamApplication)check.getApplication();
		jsonManager = new NbPlusTipsJsonManager(check);
		mDialog = new ProgressDialog(check, new ProgressDialog.CancelListener() {

			@Override
			public void onCancel(String tag) {
				mDialog.cancelDialog();
			}
		});
	}

	public void registerReceiver(){
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		check.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver(){
		check.unregisterReceiver(receiver);
	}

	public void searchCustomer(String ctm_name) {
		// Empty input does nothing: no keyboard change, no dialog, no request.
		if (!TextUtils.isEmpty(ctm_name)) {
			check.onHideKeyBroad();
			mDialog.showDialog("", "正在搜索...");
			byte[] data = jsonManager.getJsonSearchCustomerByNBRelation(ctm_name);
			ta.getTcpManager().onAddSendData(true, data);
		}
	}

	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The same action carries every JSON reply, so the type extra picks out the search
			// result; a missing type reads as 0 and is ignored.
			if ("org.work.data.JsonClient.Action".equals(action)) {
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				switch (type) {
				// search customer by NB relation result
				case 380:
					String json = intent.getStringExtra("org.work.data.JsonClient.json");
					// Sorting, closing the dialog and refreshing happen only when the parser
					// returns 1.
					if (jsonManager.paserJsonSearchCustomerByNBRelation(json, manager) == 1) {
						try {
							// Each team's list is fetched by name and sorted in place, so the
							// order stored in the manager, and drawn by the adapter, changes.
							for (int i = 0; i < manager.getTeamListSize(); i++) {
								String teamName = manager.getTeamData(i).getTeamName();
								ArrayList<SearchCtmData> ctmList = manager.getCtmDataList(teamName);
								Collections.sort(ctmList, new CustomerComparator());
							}
						} catch (Exception e) {}
						mDialog.cancelDialog();
						check.onNotifyAdapter();
					}
					break;
				default:
					break;
				}
			}
		}

	}

}
