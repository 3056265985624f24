/*
 * Changes a node's reporting user by writing the chosen id into the node item from the launching
 * intent. Saving sends an update request only when that id differs from the one the screen opened
 * with. A matching reply with a result below 20000 closes the screen with result code 12007 and
 * returns the updated item.
 */
package com.quadalix.cn.nb.report.info;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.nb.NBJsonManager;
import com.quadalix.cn.nb.NBNodeItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class NBNodeSetUserLogic {

	private NBJsonManager mJsonManager;
	private NBNodeSetUserActivity mActivity;
	private TeamApplication mApplication;
	private NBNodeItem mNodeItem;
	private NBNodeSetUserReceiver mReceiver;
	private TeamToast mToast;
	
	private final int form_id;
	/**
	 * The reporter when the screen opened, which onSave compares against; the intent must carry
	 * the node item.
	 */
	private final int user_id;
	
	public NBNodeSetUserLogic(NBNodeSetUserActivity mActivity) {
		super();
		this.mActivity = mActivity;
		mApplication = (TeamApplication) mActivity.getApplication();

		mJsonManager = new NBJsonManager(mApplication);
		mToast = TeamToast.getToast(mActivity);

		form_id = mActivity.getIntent().getIntExtra("nb_report_form_id", 0);
		mNodeItem = (NBNodeItem) mActivity.getIntent().getParcelableExtra("nb_report_node_item");
		user_id = mNodeItem.getReport_uid();
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new NBNodeSetUserReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onSelect(int user_id){
		mNodeItem.setReport_uid(user_id);
	}
	

	protected void onSave() {
		
		// If the original user is chosen again, the screen finishes without a request and without
		// setting a result.
		if(user_id != mNodeItem.getReport_uid()){
			mActivity.onShowProgressDialog();
			
			// The same request as the rename screen, but with flag 1.
			byte[] data = mJsonManager.getUpdateReportFormNodes(form_id, 1, mNodeItem);
			mApplication.getTcpManager().onAddSendData(true, data);
		}else{
			mActivity.finish();
		}
	}

	protected void onRevUpdateReportFormNodes(String json) {

		int form_id = mJsonManager.getForm_id(json);
		int node_id = mJsonManager.getNode_id(json);
		// A reply for another form or node is ignored and leaves the progress dialog showing.
		if(this.form_id == form_id && mNodeItem.getNode_id() == node_id){
			int result = mJsonManager.getJsonResult(json);
			mActivity.onCancelProgressDialog();
			if(result < 20000){
				mToast.showToast(R.string.modify_ok);
				Intent data = new Intent();
				data.putExtra("nb_report_node_item", mNodeItem);
				mActivity.setResult(12007, data);
				mActivity.finish();
			}else{
				mToast.showToast(R.string.modify_failed);
			}
		}
		
	}
}
