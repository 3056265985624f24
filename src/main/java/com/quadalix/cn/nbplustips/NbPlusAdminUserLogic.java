/*
 * Holds the data and network flow behind NbPlusAdminUserActivity. The constructor reads the
 * NbPulsTipsData extra, shows its form name at once and creates the FormDataInfo that both
 * adapters share. initData shows a progress dialog and sends the form-info request. MyReceiver
 * then fills FormDataInfo from the type 383 reply and pushes the fields back to the activity.
 * onActivityResult rebuilds the admin list from the ids returned by the selection screen, and
 * registerReceiver must run before unregisterReceiver.
 */
package com.quadalix.cn.nbplustips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.json.NbPlusTipsJsonManager;

class NbPlusAdminUserLogic {

	private MyReceiver receiver;
	private NbPlusAdminUserActivity nbPlus;
	private TeamApplication ta;
	private NbPulsTipsData mTipsData;
	private NbPlusTipsJsonManager jsonManager;
	private ProgressDialog mDialog;

	private FormDataInfo dataInfo;

	public NbPlusAdminUserLogic(NbPlusAdminUserActivity nbPlus){
		this.nbPlus = nbPlus;
		ta = (TeamApplication) nbPlus.getApplication();
		// The tips data is read under the extra key key_team_id. It must be present, because the
		// form name is read from it on the next line.
		mTipsData = (NbPulsTipsData) nbPlus.getIntent().getParcelableExtra("key_team_id");
		nbPlus.onShowFormName(mTipsData.getForm_name());
		jsonManager = new NbPlusTipsJsonManager(nbPlus);
		// Cancelling the dialog only dismisses it; a pending request is not stopped.
		mDialog = new ProgressDialog(nbPlus, new ProgressDialog.CancelListener() {
			@Override
			public void onCancel(String tag) {
				mDialog.cancelDialog();
			}
		});
		dataInfo = new FormDataInfo();
	}

	public void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		nbPlus.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver() {
		nbPlus.unregisterReceiver(receiver);
	}

	public FormDataInfo getFormDataInfo(){
		return dataInfo;
	}

	public NbPlusTipsJsonManager getJsonManager() {
		return jsonManager;
	}

	public void initData(){
		mDialog.showDialog("", R.string.get_processing_prompt);
		byte[] data = jsonManager.getJsonGetReportFormsInfo(mTipsData.getForm_id());
		jsonManager.onSendData(true, data);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The admin list is cleared before re-adding, so the selection replaces it rather than
		// extends it; a null list leaves it empty.
		if (requestCode == 41217 && resultCode == 41218) {
			if (data != null) {
				dataInfo.clearAdmingUserList();
				ArrayList<Integer> list = data.getIntegerArrayListExtra("key_selected_user_list");
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						int user_id = list.get(i);
						// Each returned id is looked up in the app's department data for its name
						// and avatar url.
						StaffItem item = ta.getDepartData().getStaffMap(user_id);
						dataInfo.addAdminUserData(user_id, item.getUserName(), item.getUserUrl());
					}
				}
				nbPlus.onUpdateAdminUserList();
			}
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
				// The dialog from initData closes, and the parser writes into dataInfo in place.
				// The title from the reply replaces the name shown by the constructor, then both
				// adapters refresh.
				case 383:
					mDialog.cancelDialog();
					jsonManager.paserJsonGetReportFormsInfo(json, dataInfo);
					nbPlus.onShowFormName(dataInfo.getTitle());
					nbPlus.onShowFormCreatorName(dataInfo.getCreator_str());
					nbPlus.onShowFormReportTime(dataInfo.getReport_time());
					nbPlus.onUpdateFormList();
					nbPlus.onUpdateAdminUserList();
					break;
				}
			}
		}

	}
}
