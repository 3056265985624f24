/*
 * Handles one pending invite, read as an NbPulsTipsData parcel from the launching intent. It shows
 * the invite's name and time, confirms agree (2) or refuse (3) in a prompt, and sends the answer
 * through NbPlusTipsJsonManager. A JsonClient broadcast receiver handles the reply (type 373) and
 * an invalidation notice (type 374) for the same team id. handle_type links the prompt to the
 * request, and isInvalid links a 374 notice to the next button press. registerReceiver must run
 * before unregisterReceiver, because only it creates the receiver.
 */
package com.quadalix.cn.nbplustips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.json.NbPlusTipsJsonManager;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

class NbPlusApprovalInviteLogic {

	private TeamToast toast;
	private PromptDialog promptDialog;
	private ProgressDialog mDialog;

	private MyReceiver receiver;
	private NbPlusTipsJsonManager jsonManager;
	private NbPulsTipsData mTipsData;

	private TeamApplication ta;
	private NbPlusApprovalInviteActivity invite;

	/**
	 * Written when the prompt opens and read when the user confirms it.
	 */
	private int handle_type;
	/**
	 * Once a matching 374 notice sets this flag, nothing clears it.
	 */
	private boolean isInvalid;

	public NbPlusApprovalInviteLogic(NbPlusApprovalInviteActivity invite) {
		this.invite = invite;
		ta = (TeamApplication) invite.getApplication();
		// initData and the receiver read mTipsData without a null check, so the intent must carry
		// this extra.
		this.mTipsData = invite.getIntent().getParcelableExtra("key_team_id");

		jsonManager = new NbPlusTipsJsonManager(invite);
		toast = TeamToast.getToast(invite);
		mDialog = new ProgressDialog(invite, new ProgressDialog.CancelListener() {

			@Override
			public void onCancel(String tag) {
				mDialog.cancelDialog();
			}
		});
		// Confirming closes the prompt before sending; cancelling sends nothing.
		promptDialog = new PromptDialog(invite, new PromptDialog.OnPromptListener() {

			@Override
			public void onPromptRightListener(String tag) {
				promptDialog.cancelDialog();
				handleInvite();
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
		invite.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver() {
		invite.unregisterReceiver(receiver);
	}

	public void initData() {
		invite.setTitleStr(R.string.invite_nb);
		invite.setNameStr(mTipsData.getTeam_name());
		// The time is scaled by 1000 before formatting, so a value of 60 gives 60,000 ms; the L
		// suffix keeps the product a long.
		invite.setTimeStr(new DateLogic(invite).getTimeYMDHM(mTipsData.getSponsor_time() * 1000L));
	}

	public void handleInviteTipsDialog(int type) {
		// An invalid invite cannot be answered: a toast is shown and the screen closes without a
		// prompt.
		if (isInvalid) {
			toast.showToast(R.string.nb_invite_invalid);
			invite.finish();
			return;
		}
		handle_type = type;
		if (type == 2) {
			promptDialog.showDialog("agree", R.string.confirm_agree_invite_nb, R.string.cancel_text, R.string.ok_text);
		} else if (type == 3) {
			promptDialog.showDialog("refuse", R.string.confirm_refuse_invite_nb, R.string.cancel_text, R.string.ok_text);
		}
	}

	private void handleInvite() {
		// The progress dialog is closed only by a matching 373 reply or by the user cancelling it.
		mDialog.showDialog("", R.string.audir_processing_prompt);
		byte[] data = jsonManager.getJsonHandleNBusinessInvite(mTipsData.getTeam_id(), handle_type);
		jsonManager.onSendData(true, data);
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("org.work.data.JsonClient.Action".equals(action)) {
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				// The JSON extra is read for every broadcast type, though only case 373 uses it.
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				switch (type) {
				case 373:
					// [0] is a result code, [1] a team id, [2] a state. State 4 shows the removal
					// toast and keeps the screen. A code under 20000 removes the cached invite and
					// closes the screen; for example, 30000 only shows the failure toast. Replies
					// for other teams are ignored.
					int[] param = jsonManager.paserJsonHandleNBusinessInvite(json);
					if (param[1] == mTipsData.getTeam_id()) {
						mDialog.cancelDialog();
						if (param[2] == 4) {
							toast.showToast("该NB+邀请已被移除");
							break;
						}
						if (param[0] < 20000) {
							toast.showToast(R.string.opreate_ok);
							ta.getNbPulsTipsDataManager().removeNbPlusInviteData(param[1]);
							invite.finish();
						} else {
							toast.showToast(R.string.opreate_failed);
						}
					}
					break;
				case 374:
					// Only [0] equal to this team id with [1] equal to 1 marks the invite invalid;
					// the flag takes effect at the next button press.
					long[] longArr = intent.getLongArrayExtra("org.work.data.JsonClient.Result");
					if (longArr[0] == mTipsData.getTeam_id() && longArr[1] == 1) {
						isInvalid = true;
					}
					break;
				default:
					break;
				}
			}
		}
	}

}
