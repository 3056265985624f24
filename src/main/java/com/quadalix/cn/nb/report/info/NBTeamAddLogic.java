/*
 * Sends an invitation for selected teams to join a report form and handles the server's reply. The
 * constructor reads the form id from the launching intent. onRegisterReceiver must run before a
 * reply can arrive, and it pairs with onUnRegisterReceiver. onComplete shows a progress dialog,
 * builds the request bytes with NBJsonManager and queues them on the application's TCP manager.
 * The reply comes back through NBTeamAddReceiver to onRevInviteNewTeamForReportForm, which either
 * finishes the activity with a result code or shows a toast.
 */
package com.quadalix.cn.nb.report.info;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.nb.NBJsonManager;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class NBTeamAddLogic {

	private NBTeamAddActivity mActivity;

	private NBTeamAddReceiver mReceiver;

	private TeamToast mToast;

	private TeamApplication mApplication;

	private NBJsonManager mJsonManager;

	/**
	 * Fixed for the life of this object; incoming replies are matched against it.
	 */
	private final int form_id;

	public NBTeamAddLogic(NBTeamAddActivity mActivity) {
		this.mActivity = mActivity;
		mApplication = (TeamApplication) mActivity.getApplication();
		this.mJsonManager = new NBJsonManager(mApplication);
		mToast = TeamToast.getToast(mActivity);
		Intent intent = mActivity.getIntent();
		// Falls back to 0 when the launching intent carries no form id.
		form_id = intent.getIntExtra("nb_report_form_id", 0);
	}

	protected void onRegisterReceiver() {
		mReceiver = new NBTeamAddReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.work.data.JsonClient.Action");
		// The receiver is registered on the activity, so onUnRegisterReceiver must unregister this
		// same instance.
		mActivity.registerReceiver(mReceiver, mFilter);
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onComplete(ArrayList<Integer> mSelectList) {
		mActivity.onShowProgressDialog(R.string.get_processing_prompt);
		byte[] data = mJsonManager.getInviteNewTeamForReportForm(form_id,
				mSelectList);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevInviteNewTeamForReportForm(String json) {
		// The form id from the reply, which shadows the field of the same name.
		int form_id = mJsonManager.getForm_id(json);
		// Replies for other forms are ignored, and the progress dialog stays up.
		if (this.form_id == form_id) {
			int result = mJsonManager.getJsonResult(json);
			mActivity.onCancelProgressDialog();
			// Any result below 20000 counts as success, for example 0 or 19999; each code from
			// 20000 up is a failure, and only 20046 and 20058 get their own handling.
			if (result < 20000) {
				mToast.showToast(R.string.add_ret_ok);
				mActivity.setResult(12009);
				mActivity.finish();
			} else if (result == 20046) {
				mToast.showToast(R.string.nb_add_failure_team_status_prompt);
			} else if (result == 20058) {
				// the form no longer exists: drop it locally and tell the caller
				mToast.showToast(R.string.nb_set_failure);
				int team_id = mApplication.getUserInfo().getTeamId();
				int user_id = mApplication.getUserInfo().getUserId();
				// Local rows are keyed by the current user's team id, user id and the form id.
				mApplication.getSQLiteHelper().deleteNeedItem(mApplication,
						team_id, user_id, form_id);
				mApplication.getSQLiteHelper().deleteManageItem(mApplication,
						team_id, user_id, form_id);
				Intent data = new Intent();
				data.putExtra("form_id", form_id);
				// Returns the form id in the result intent so the caller knows which form to drop.
				mActivity.setResult(12004, data);
				mActivity.finish();
			} else {
				mToast.showToast(R.string.add_ret_failed);
			}
		}
	}

}
