/*
 * Sends the edited admin list for the current form and handles the reply. modefyAdminUser refuses
 * an empty list with a toast. Otherwise it shows a dialog and sends the change request through the
 * json manager shared with the base logic. MyReceiver handles type 390 replies: when the reply's
 * form id matches, it closes the dialog, and on success it drops the form from the app's no-admin
 * data and finishes the screen.
 */
package com.quadalix.cn.nbplustips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.json.NbPlusTipsJsonManager;
import org.talbenor.log.TeamToast;

class NbPlusAdminUserSetLogic {

	private MyReceiver receiver;
	private NbPlusAdminUserSetActivity admingUserSet;
	private TeamApplication ta;
	private NbPlusTipsJsonManager jsonManager;
	private NbPulsTipsData mTipsData;
	private ProgressDialog mDialog;
	private TeamToast toast;

	public NbPlusAdminUserSetLogic(NbPlusAdminUserSetActivity admingUserSet){
		this.admingUserSet = admingUserSet;
		ta = (TeamApplication) admingUserSet.getApplication();
		// Taken from the activity, so this class reuses the base logic's manager rather than
		// creating another one.
		jsonManager = admingUserSet.getJsonManager();

		mTipsData = (NbPulsTipsData) admingUserSet.getIntent().getParcelableExtra("key_team_id");

		mDialog = new ProgressDialog(admingUserSet, new ProgressDialog.CancelListener() {
			@Override
			public void onCancel(String tag) {
				mDialog.cancelDialog();
			}
		});
		toast = TeamToast.getToast(admingUserSet);
	}

	public void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		admingUserSet.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver() {
		admingUserSet.unregisterReceiver(receiver);
	}

	public void modefyAdminUser() {
		// At least one admin is required before anything is sent.
		if (admingUserSet.getFormDataInfo().getAdminUserListSize() == 0) {
			toast.showToast(R.string.nb_admin_user_limit);
		} else {
			mDialog.showDialog("", R.string.audir_processing_prompt);
			byte[] data = jsonManager.getJsonChangeFormAdministrator(mTipsData.getForm_id(), admingUserSet.getFormDataInfo().getAdminUserList());
			jsonManager.onSendData(true, data);
		}
	}

	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("org.work.data.JsonClient.Action".equals(action)) {
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				switch (type) {
				case 390:
					// arr[0]: result code, arr[1]: form id
					int[] arr = jsonManager.paserJsonChangeFormAdministrator(json);
					// Replies for other forms are ignored, and the dialog stays open.
					if (arr[1] == mTipsData.getForm_id()) {
						mDialog.cancelDialog();
						// Result codes below 20000 count as success: 0 finishes the screen, while
						// 20001 shows the failure toast and keeps the screen open.
						if (arr[0] < 20000) {
							toast.showToast(R.string.opreate_ok);
							ta.getNbPulsTipsDataManager().removeNoAdminUserData(arr[1]);
							admingUserSet.finish();
						} else {
							toast.showToast(R.string.opreate_failed);
						}
					}
					break;
				}
			}
		}

	}

}
