/*
 * Sends the add-nodes request for the form id taken from the "nb_report_form_id" extra and handles
 * the reply that NBNodeAddUserReceiver routes here. On success it sets result 12008 and finishes
 * the screen. NBManagerNodeLogic reacts to 12008 by reloading the form's teams and the user's
 * pending forms.
 */
package com.quadalix.cn.nb.report.info;

import android.content.IntentFilter;

import com.quadalix.cn.nb.NBJsonManager;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class NBNodeAddUserLogic {

	private NBNodeAddUserReceiver mReceiver;
	private NBNodeAddUserActivity mActivity;
	private TeamApplication mApplication;
	private NBJsonManager mJsonManager;
	private TeamToast mToast;
	private final int form_id;

	public NBNodeAddUserLogic(NBNodeAddUserActivity mActivity) {
		this.mActivity = mActivity;
		mApplication = (TeamApplication) mActivity.getApplication();
		mJsonManager = new NBJsonManager(mApplication);
		mToast = TeamToast.getToast(mActivity);
		// Falls back to 0 when the extra is absent.
		form_id = mActivity.getIntent().getIntExtra("nb_report_form_id", 0);
	}

	protected void onRegisterReceiver() {
		mReceiver = new NBNodeAddUserReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.work.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, mFilter);
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void getAddNewReportFormNodes(ArrayList<Integer> mList){
		mActivity.onShowProgressDialog();
		byte[] data = mJsonManager.getAddNewReportFormNodes(form_id, mList);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onRevAddNewReportFormNodes(String json){
		// This local form_id shadows the field, so the comparison below needs this.form_id to
		// refer to the screen's own form.
		int form_id = mJsonManager.getForm_id(json);
		if (this.form_id == form_id) {
			int result = mJsonManager.getJsonResult(json);
			mActivity.onCancelProgressDialog();
			// Results below 20000 count as success. On failure only a toast is shown and the
			// screen stays open.
			if (result < 20000) {
				mToast.showToast(R.string.add_ret_ok);
				mActivity.setResult(12008);
				mActivity.finish();
			} else {
				mToast.showToast(R.string.add_ret_failed);
			}
		}
	}

}
