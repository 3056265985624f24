/*
 * Sends the invite request for the teams picked on the add screen and waits for its broadcast
 * reply. inviteNBCustomer keeps a copy of the picked ids and shows a progress dialog. On a type
 * 375 reply, the receiver turns those stored ids into new entries, hands them back through
 * setResult and finishes the add screen. registerReceiver must run before inviteNBCustomer, and
 * unregisterReceiver runs on destroy.
 */
package com.quadalix.cn.customer.check.nbplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.json.NbPlusTipsJsonManager;
import org.talbenor.log.TeamToast;

class NbPlusCtmCheckAddLogic {

	private NbPlusCtmCheckAddActivity addActivity;
	private MyReceiver receiver;
	private TeamApplication ta;
	private NbPlusTipsJsonManager jsonManager;
	private ProgressDialog mDialog;
	private TeamToast toast;
	private ArrayList<Integer> team_id_list;

	public NbPlusCtmCheckAddLogic(NbPlusCtmCheckAddActivity addActivity) {
		super();
		this.addActivity = addActivity;
		ta = (TeamApplication) addActivity.getApplication();
		jsonManager = new NbPlusTipsJsonManager(addActivity);
		mDialog = new ProgressDialog(addActivity, new ProgressDialog.CancelListener() {
			@Override
			public void onCancel(String tag) {
				mDialog.cancelDialog();
			}
		});

		toast = TeamToast.getToast(addActivity);
		team_id_list = new ArrayList<Integer>();
	}

	public void registerReceiver(){
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		addActivity.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver(){
		addActivity.unregisterReceiver(receiver);
	}

	public void inviteNBCustomer(ArrayList<Integer> team_id_list){

		// The stored ids are reset on every call, so a reply builds entries only for the latest
		// selection; a null or empty selection sends nothing and shows no dialog.
		this.team_id_list.clear();
		if (team_id_list != null && team_id_list.size() > 0) {

			this.team_id_list.addAll(team_id_list);
			mDialog.showDialog("", R.string.audir_processing_prompt);
			byte[] data = jsonManager.getJsonInviteNBCustomerRecheck(team_id_list);
			jsonManager.onSendData(true, data);
		}
	}


	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				switch (type) {

				case 375:

					mDialog.cancelDialog();
					// result codes below 20000 mean success
					if (jsonManager.paserJsonInviteNBCustomerRecheck(json) < 20000) {
						toast.showToast(R.string.add_ret_ok);

						ArrayList<NbPlusCtmCheckData> invitedList = new ArrayList<NbPlusCtmCheckData>();

						// Each picked id becomes a pending entry: status 0, sponsored by the
						// user's own team, named from the application's NB map and stamped with
						// the current system time, which is the shape the list screen treats as
						// cancellable.
						for (int i = 0; i < team_id_list.size(); i++) {
							NbPlusCtmCheckData cData = new NbPlusCtmCheckData();
							cData.setT_team_id(team_id_list.get(i));
							cData.setT_team_name(ta.getNbData().getNbMap(cData.getT_team_id()).getTeam_name());
							cData.setSponsor_gid(ta.getUserInfo().getTeamId());
							cData.setStatus(0);
							cData.setTime(ta.getCurrSystermTime());
							invitedList.add(cData);
						}

						// With no entries no result is set, so the caller's result_code check
						// fails and nothing is added.
						if (invitedList.size() > 0) {
							Intent in = new Intent();
							in.putParcelableArrayListExtra(NbPlusCtmCheckAddActivity.key_added_data, invitedList);
							addActivity.setResult(NbPlusCtmCheckAddActivity.result_code, in);
						}

						addActivity.finish();
						invitedList.clear();
					}else{
						// On failure the add screen stays open with its selection instead of
						// finishing.
						toast.showToast(R.string.add_ret_failed);
					}
					break;
				}
			}
		}
	}

}
