/*
 * Handles one pending joint check entry. The entry comes as an NbPulsTipsData parcel in the
 * launching intent and fills the activity's title, name and time. Agree (2) or refuse (3) is
 * confirmed in a prompt dialog, then sent through NbPlusTipsJsonManager. A broadcast receiver for
 * JsonClient actions handles the reply (type 378) and any invalidation notice (type 379) for the
 * same team id. handle_type carries the chosen answer from dialog to request, and isInvalid
 * carries a 379 notice to the next button press. The activity must call registerReceiver before
 * unregisterReceiver.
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

class NbPlusApprovalCtmCheckLogic {

	/**
	 * Created only in registerReceiver, so unregisterReceiver must not run before it.
	 */
	private MyReceiver receiver;
	private NbPlusTipsJsonManager jsonManager;
	private NbPulsTipsData mTipsData;

	private TeamToast toast;
	private ProgressDialog mDialog;
	private PromptDialog promptDialog;

	/**
	 * Set to 2 or 3 when the prompt opens and read again only when the user confirms, so it must
	 * not change in between.
	 */
	private int handle_type;
	/**
	 * Set by a matching 379 broadcast and never cleared, so after that every agree or refuse press
	 * just closes the screen.
	 */
	private boolean isInvalid;

	private TeamApplication ta;
	private NbPlusApprovalCtmCheckActivity check;

	public NbPlusApprovalCtmCheckLogic(NbPlusApprovalCtmCheckActivity check) {
		this.check = check;
		this.ta = (TeamApplication) check.getApplication();
		// Every later method reads mTipsData, so the launching intent must carry this parcel or
		// the first access throws.
		this.mTipsData = check.getIntent().getParcelableExtra("key_team_id");

		mDialog = new ProgressDialog(check, new ProgressDialog.CancelListener() {

			@Override
			public void onCancel(String tag) {
				mDialog.cancelDialog();
			}
		});

		// The right button closes the prompt and then sends the request. The left button only
		// closes it and sends nothing.
		promptDialog = new PromptDialog(check, new PromptDialog.OnPromptListener() {

			@Override
			public void onPromptRightListener(String tag) {
				promptDialog.cancelDialog();
				handleCtmCheck();
			}

			@Override
			public void onPromptLeftListener(String tag) {
				promptDialog.cancelDialog();
			}
		});

		toast = TeamToast.getToast(check);
		jsonManager = new NbPlusTipsJsonManager(check);
	}

	public void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		check.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver() {
		check.unregisterReceiver(receiver);
	}

	public void initData() {
		check.setTitleStr(R.string.ctm_check_joint);
		check.setNameStr(mTipsData.getTeam_name());
		// The stored time is multiplied by 1000 before formatting, so 1,500 becomes 1,500,000 ms;
		// the L suffix keeps the product in long arithmetic.
		check.setTimeStr(new DateLogic(check).getTimeYMDHM(mTipsData.getSponsor_time() * 1000L));
	}

	public void handleCtmCheckTipsDialog(int type) {
		// An entry already marked invalid cannot be answered: the user gets a toast and the screen
		// closes without showing any prompt.
		if (isInvalid) {
			toast.showToast(R.string.nb_invite_invalid);
			check.finish();
			return;
		}
		// Any type is stored, but only 2 and 3 open a prompt, so other values do nothing visible.
		handle_type = type;
		if (type == 2) {
			promptDialog.showDialog("agree", R.string.confirm_agree_ctm_check, R.string.cancel_text, R.string.ok_text);
		} else if (type == 3) {
			promptDialog.showDialog("refuse", R.string.confirm_refuse_ctm_check, R.string.cancel_text, R.string.ok_text);
		}
	}

	private void handleCtmCheck() {
		// The progress dialog stays up until a matching 378 reply arrives or the user cancels it.
		mDialog.showDialog("", R.string.audir_processing_prompt);
		byte[] data = jsonManager.getJsonHandleNBCustomerRecheckInvite(mTipsData.getTeam_id(), handle_type);
		jsonManager.onSendData(true, data);
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("org.work.data.JsonClient.Action".equals(action)) {
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				switch (type) {
				// The parsed reply holds a result code at [0], a team id at [1] and a state at
				// [2]. Replies for other team ids are ignored and leave the progress dialog open.
				// State 4 shows the removal toast and keeps the screen open. A code below 20000
				// counts as success: the cached entry is dropped and the screen closes; for
				// example, a code of 20001 only shows the failure toast.
				case 378:
					String json = intent.getStringExtra("org.work.data.JsonClient.json");
					int[] param = jsonManager.paserJsonHandleNBCustomerRecheckInvite(json);
					if (param[1] == mTipsData.getTeam_id()) {
						mDialog.cancelDialog();
						if (param[2] == 4) {
							toast.showToast("该联合查重邀请已被移除");
							break;
						}
						if (param[0] < 20000) {
							toast.showToast(R.string.opreate_ok);
							ta.getNbPulsTipsDataManager().removeJoinCtmCheckData(param[1]);
							check.finish();
						} else {
							toast.showToast(R.string.opreate_failed);
						}
					}
					break;
				case 379:
					// A notice is stored only when [0] equals this team id and [1] is 1; nothing
					// changes on screen until the next button press.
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
