/*
 * Drives the list screen's requests and replies. initData asks for the team list.
 * onHandleNBCustomerRecheckInvite first stores a pending team and action and shows a confirmation
 * prompt, and confirming sends the request. Replies arrive as broadcasts on one action and are
 * told apart by type; each one updates the shared data manager and then calls onUpdateUI.
 * handle_team_id and handle_type carry state from the tap to the confirmation and on to the reply.
 */
package com.quadalix.cn.customer.check.nbplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.json.NbPlusTipsJsonManager;
import org.talbenor.log.TeamToast;

class NbPlusCtmCheckLogic {

	private NbPlusCtmCheckActivity ctmCheck;
	private NbPlusCtmCheckDataManager manager;
	private MyReceiver receiver;
	private NbPlusTipsJsonManager jsonManager;
	private TeamToast toast;
	private ProgressDialog mDialog;
	private PromptDialog promptDialog;
	/**
	 * Only one action can be pending; a second tap before confirming overwrites both fields.
	 */
	private int handle_team_id;
	private int handle_type;

	public NbPlusCtmCheckLogic(NbPlusCtmCheckActivity ctmCheck, NbPlusCtmCheckDataManager manager) {
		super();
		this.ctmCheck = ctmCheck;
		this.manager = manager;
		jsonManager = new NbPlusTipsJsonManager(ctmCheck);
		toast = TeamToast.getToast(ctmCheck);
		mDialog = new ProgressDialog(ctmCheck, new ProgressDialog.CancelListener() {
			@Override
			public void onCancel(String tag) {
				mDialog.cancelDialog();
			}
		});

		promptDialog = new PromptDialog(ctmCheck, new PromptDialog.OnPromptListener() {

			@Override
			public void onPromptRightListener(String tag) {
				promptDialog.cancelDialog();
				// Confirming sends the team and type saved by the earlier call, not anything taken
				// from the dialog.
				onHandleNBCustomerRecheckInvite();
			}

			@Override
			public void onPromptLeftListener(String tag) {
				promptDialog.cancelDialog();
			}
		});
	}

	public void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		ctmCheck.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver() {
		ctmCheck.unregisterReceiver(receiver);
	}

	public void initData() {
		mDialog.showDialog("", R.string.get_processing_prompt);
		byte[] data = jsonManager.getJsonGetNBCustomerRecheckTeamList();
		jsonManager.onSendData(true, data);
	}

	// type 1 cancels a pending invite, other types delete the team
	public void onHandleNBCustomerRecheckInvite(int t_team_id, int type){

		handle_team_id = t_team_id;
		handle_type = type;
		NbPlusCtmCheckData cData = manager.getTeamDataByTeamId(t_team_id);
		if (handle_type == 1) {
			promptDialog.showDialog("cancel", ctmCheck.getString(R.string.nb_checkctm_cancel_invite_tips, cData.getT_team_name()), R.string.cancel_text, R.string.ok_text);
		}else{
			promptDialog.showDialog("delete", ctmCheck.getString(R.string.nb_checkctm_detele_invite_tips, cData.getT_team_name()), R.string.cancel_text, R.string.ok_text);
		}
	}

	public void onHandleNBCustomerRecheckInvite(){

		mDialog.showDialog("", R.string.audir_processing_prompt);
		byte[] data = jsonManager.getJsonHandleNBCustomerRecheckInvite(handle_team_id, handle_type);
		jsonManager.onSendData(true, data);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case NbPlusCtmCheckAddActivity.request_code:
			// Entries come back only when the add screen set result_code; a cancelled or empty add
			// leaves the list unchanged.
			if (resultCode == NbPlusCtmCheckAddActivity.result_code && data != null) {
				ArrayList<NbPlusCtmCheckData> list = data.getParcelableArrayListExtra(NbPlusCtmCheckAddActivity.key_added_data);
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						manager.addTeamData(list.get(i));
					}
					ctmCheck.onUpdateUI();
				}
			}
			break;

		}
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				switch (type) {
				case 377:
					// The parser fills the manager from each reply; the rows are refreshed and the
					// progress dialog closed only when it returns 1, so other replies leave the
					// dialog up.
					int is_finish_pkt = jsonManager.paserJsonGetNBCustomerRecheckTeamList(json, manager);
					if (is_finish_pkt == 1) {
						ctmCheck.onUpdateUI();
						mDialog.cancelDialog();
					}
					break;

				case 378:
					int[] arr =	jsonManager.paserJsonHandleNBCustomerRecheckInvite(json);
					// Replies for a team other than the pending one are ignored and leave the
					// progress dialog up.
					if (handle_team_id == arr[1]) {
						mDialog.cancelDialog();
						if (arr[0] < 20000) {
							// A reply action of 2 keeps the entry and marks it status 1, while any
							// other action, such as cancel or delete, removes the row; e.g. a
							// successful delete of team 7 calls updateTeamData(7, 0), which drops
							// 7 from both the list and the map.
							manager.updateTeamData(arr[1], arr[2] == 2 ?  1 : 0);
							ctmCheck.onUpdateUI();
							if (arr[2] == 1) {
								toast.showToast(R.string.cancel_ret_ok);
							}else if (arr[2] == 4) {
								toast.showToast(R.string.delete_ret_ok);
							}
						}else{
							if (arr[2] == 1) {
								toast.showToast(R.string.cancel_ret_failed);
							}else if (arr[2] == 4) {
								toast.showToast(R.string.delete_ret_failed);
							}
						}
					}
					break;

				case 379:
					// These arrive without a request from this screen; params[0] is the team id,
					// and params[1] goes through the same mapping as the 378 reply: 2 keeps the
					// entry, anything else removes it.
					long[] params = intent.getLongArrayExtra("org.work.data.JsonClient.Result");
					manager.updateTeamData((int)params[0], params[1] == 2 ?  1 : 0);
					ctmCheck.onUpdateUI();
					break;
				}
			}
		}
	}
}
