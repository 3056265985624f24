/*
 * Drives the node-rename screen. It reads the form id and node item from the launching intent and
 * keeps the node name in step with the text field. On save it sends an update request through the
 * application's TCP manager and then waits for the matching broadcast reply. onInitData must run
 * first, because it registers the receiver that onUnRegisterReceiver later removes. On a reply for
 * this form and node, success hands the edited item back to the caller with result code 12006 and
 * closes the screen.
 */
package com.quadalix.cn.nb.report.info;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.quadalix.cn.nb.NBJsonManager;
import com.quadalix.cn.nb.NBNodeItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class NBNodeEditLogic {

	private NBJsonManager mJsonManager;
	private NBNodeEditActivity mEdit;
	private TeamApplication mApplication;
	private NBNodeItem mNodeItem;
	private NBNodeEditReceiver mReceiver;
	private TeamToast mToast;
	
	/**
	 * Form the node belongs to, or 0 when the intent carries no form id; each reply is matched
	 * against it.
	 */
	private final int form_id;
	
	private final int maxLen = 10;

	public NBNodeEditLogic(NBNodeEditActivity mEdit) {
		super();
		this.mEdit = mEdit;
		mApplication = (TeamApplication) mEdit.getApplication();

		mJsonManager = new NBJsonManager(mApplication);
		mToast = TeamToast.getToast(mEdit);

		form_id = mEdit.getIntent().getIntExtra("nb_report_form_id", 0);
		mNodeItem = (NBNodeItem) mEdit.getIntent().getParcelableExtra("nb_report_node_item");
	}

	protected void onRegisterReceiver() {
		mReceiver = new NBNodeEditReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mEdit.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mEdit.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		mEdit.onShowEdit(mNodeItem.getNode_name());
		onRegisterReceiver();
	}

	/**
	 * Input that is too long is not stored, and the field is reset to the last accepted name
	 * unless it already shows it. For example, with maxLen 10, an 11-character entry shows the
	 * limit toast and restores the stored name.
	 */
	protected void onInputChanged(String text, EditText group_edit) {
		if (text.length() > maxLen) {
			mToast.showToast(R.string.input_limit_tips);
			if (!text.equals(mNodeItem.getNode_name())) {
				group_edit.setText(mNodeItem.getNode_name());
			}
		} else {
			mNodeItem.setNode_name(text);
		}
		// The visibility passed to the activity depends only on whether the stored name is empty.
		if(TextUtils.isEmpty(mNodeItem.getNode_name())){
			mEdit.onSetVisibility(View.INVISIBLE);
		}else{
			mEdit.onSetVisibility(View.VISIBLE);
		}
	}

	protected void onSave() {

		if (TextUtils.isEmpty(mNodeItem.getNode_name())) {
			mToast.showToast(R.string.nb_node_input_name);
		} else {
			mEdit.onShowProgressDialog(R.string.get_processing_prompt);

			// Sends the whole node item with flag 0; the set-user screen sends the same request
			// with 1.
			byte[] data = mJsonManager.getUpdateReportFormNodes(form_id, 0, mNodeItem);
			mApplication.getTcpManager().onAddSendData(true, data);
		}
	}

	protected void onRevUpdateReportFormNodes(String json) {
		int form_id = mJsonManager.getForm_id(json);
		int node_id = mJsonManager.getNode_id(json);
		// A reply for another form or node is ignored and leaves the progress dialog showing.
		if(this.form_id == form_id && mNodeItem.getNode_id() == node_id){
			int result = mJsonManager.getJsonResult(json);
			mEdit.onCancelProgressDialog();
			// A result below 20000 counts as success; on failure the screen stays open so the save
			// can be tried again.
			if(result < 20000){
				mToast.showToast(R.string.modify_ok);
				Intent data = new Intent();
				data.putExtra("nb_report_node_item", mNodeItem);
				mEdit.setResult(12006, data);
				mEdit.finish();
			}else{
				mToast.showToast(R.string.modify_failed);
			}
		}
		
	}

}
