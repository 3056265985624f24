/*
 * Holds the report form passed in the "nb_report_item" extra and runs node and team management for
 * it. Each user action builds a request with NBJsonManager and queues it on the application's TCP
 * manager. The matching reply arrives as a broadcast that NBManagerNodeReceiver routes to one of
 * the onRev methods. Each reply handler first compares the reply's form id with this form's id and
 * ignores replies for other forms. It then updates the shared NBReportItem and refreshes the
 * affected fragment. The delete and remove handlers also set a result code for the calling screen.
 */
package com.quadalix.cn.nb.report.info;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.nb.NBJsonManager;
import com.quadalix.cn.nb.NBNodeItem;
import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.cn.nb.NBTeamItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class NBManagerNodeLogic {

	private NBManagerNodeReceiver mReceiver;
	private NBManagerNodeActivity mNode;
	private TeamApplication mApplication;
	private NBJsonManager mJsonManager;
	private TeamToast mToast;
	private NBNodeFragment mNodeFragment;
	private NBTeamFragment mTeamFragment;
	private NBReportItem mReportItem;

	public NBManagerNodeLogic(NBManagerNodeActivity mNode) {
		this.mNode = mNode;
		mApplication = (TeamApplication) mNode.getApplication();
		mJsonManager = new NBJsonManager(mApplication);
		mToast = TeamToast.getToast(mNode);

		mNodeFragment = new NBNodeFragment();
		mTeamFragment = new NBTeamFragment();

		mReportItem = mNode.getIntent().getParcelableExtra("nb_report_item");
	}

	protected NBNodeFragment getNodeFragment(){return mNodeFragment;}

	protected NBTeamFragment getTeamFragment(){return mTeamFragment;}

	protected NBReportItem getReportItem(){return mReportItem;}


	/**
	 * The receiver is registered before the request goes out, so the reply broadcast cannot arrive
	 * unheard.
	 */
	protected void onInitData(){
		onRegisterReceiver();
		mNode.onShowProgressDialog(R.string.get_processing_prompt);
		onGetFormAllReportTeams();
	}

	protected void onRegisterReceiver() {
		mReceiver = new NBManagerNodeReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("org.work.data.JsonClient.Action");
		mNode.registerReceiver(mReceiver, mFilter);
	}

	protected void onUnRegisterReceiver() {
		mNode.unregisterReceiver(mReceiver);
	}

	/**
	 * Requests all teams of the form; the reply, broadcast type 392, fills mReportItem through
	 * onRevGetFormAllReportTeams.
	 */
	protected void onGetFormAllReportTeams(){
		byte[] data = mJsonManager.getFormAllReportTeams(mReportItem.getForm_id());
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevGetFormAllReportTeams(String json){
		int form_id = mJsonManager.getForm_id(json);
		// A reply for any other form is ignored and leaves the progress dialog up.
		if (form_id == mReportItem.getForm_id()) {
			int result = mJsonManager.onRevGetFormAllReportTeams(json, mReportItem);
			mNode.onCancelProgressDialog();
			// Result codes below 20000 count as success; on failure the dialog closes but neither
			// fragment is refreshed and no toast is shown.
			if (result < 20000) {
				mNodeFragment.onRevGetReportFormNodesInfoList();
				mTeamFragment.onRevGetFormAllReportTeams();
			}
		}
	}

	protected void onRemoveTeamFromReportList(int team_id){
		mNode.onShowProgressDialog(R.string.audir_processing_prompt);
		// The team must already be in the form's team map, because its status is read on the next
		// line.
		NBTeamItem item = mReportItem.getTeamMap(team_id);
		byte[] data = null;
		// a team that has not accepted yet only has its invitation withdrawn
		if (item.getStatus() == 0) {
			data = mJsonManager.getCancleInviteForReportForm(mReportItem.getForm_id(), team_id);
		} else {
			data = mJsonManager.getRemoveTeamFromReportList(mReportItem.getForm_id(), team_id);
		}
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevRemoveTeamFromReportList(String json){
		int form_id = mJsonManager.getForm_id(json);
		if (form_id == mReportItem.getForm_id()) {
			int result = mJsonManager.getJsonResult(json);
			mNode.onCancelProgressDialog();
			if (result < 20000) {
				// The removed team id is taken from the reply, so the local list follows what the
				// reply reports.
				int sub_team_id = mJsonManager.getSub_team_id(json);
				mReportItem.removeTeamListItem(sub_team_id);
				mTeamFragment.onRevRemoveTeamFromReportList(sub_team_id);
				Intent data = new Intent();
				data.putExtra("nb_report_team_item",mReportItem.getTeamMap(sub_team_id));
				// The caller receives result 12011 with the team under the "nb_report_team_item"
				// extra.
				mNode.setResult(12011,data);
				mToast.showToast(R.string.delete_ret_ok);
			} else {
				mToast.showToast(R.string.delete_ret_failed);
			}
		}
	}

	protected void onRevCancleInviteForReportForm(String json){
		int form_id = mJsonManager.getForm_id(json);
		if (form_id == mReportItem.getForm_id()) {
			int result = mJsonManager.getJsonResult(json);
			mNode.onCancelProgressDialog();
			if (result < 20000) {
				// Unlike the removal reply, this one carries the team in its t_team_id field; the
				// rest of the handling and the result code match.
				int t_team_id = mJsonManager.getT_team_id(json);
				mReportItem.removeTeamListItem(t_team_id);
				mTeamFragment.onRevRemoveTeamFromReportList(t_team_id);
				Intent data = new Intent();
				data.putExtra("nb_report_team_item",mReportItem.getTeamMap(t_team_id));
				mNode.setResult(12011,data);
				mToast.showToast(R.string.cancel_ret_ok);
			} else {
				mToast.showToast(R.string.cancel_ret_failed);
			}
		}
	}

	/**
	 * No request here precedes this reply and no dialog is closed. A handle_type of 1 sets the
	 * team's status to 1, a handle_type of 2 removes the team, and any other value leaves the data
	 * unchanged but still notifies the team fragment.
	 */
	protected void onRevOnlineRecvHandleInviteForForm(String json){
		int form_id = mJsonManager.getForm_id(json);
		if (form_id == mReportItem.getForm_id()) {
			int handle_type = mJsonManager.getHandle_type(json);
			int t_team_id = mJsonManager.getT_team_id(json);
			if (handle_type == 1) {
				NBTeamItem item = mReportItem.getTeamMap(t_team_id);
				item.setStatus(1);
			} else if (handle_type == 2) {
				mReportItem.removeTeamListItem(t_team_id);
			}
			mTeamFragment.onRevOnlineRecvHandleInviteForForm(json);
		}
	}

	protected void onDeleteReportFormNode(int node_id){
		mNode.onShowProgressDialog(R.string.audir_processing_prompt);
		byte[] data = mJsonManager.getDeleteReportFormNode(mReportItem.getForm_id(), node_id);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevDeleteReportFormNode(String json){
		int form_id = mJsonManager.getForm_id(json);
		if (form_id == mReportItem.getForm_id()) {
			int result = mJsonManager.getJsonResult(json);
			mNode.onCancelProgressDialog();
			if (result < 20000) {
				int node_id = mJsonManager.getNode_id(json);
				mReportItem.removeNodeListItem(node_id);
				mNodeFragment.onRevDeleteReportFormNode(node_id);
				// Deleting a node can remove the current user's last assigned node, so the user's
				// pending-forms state is checked again.
				updateNodeList();
				Intent data = new Intent();
				data.putExtra("nb_report_node_id",node_id);
				mNode.setResult(12010,data);
				mToast.showToast(R.string.delete_ret_ok);
			} else {
				mToast.showToast(R.string.delete_ret_failed);
			}
		}
	}

	/**
	 * A result of 12006 copies a node's new name and 12007 a node's new report_uid, both from the
	 * "nb_report_node_item" extra. Results 12008 and 12009 reload the teams and the user's pending
	 * forms; NBNodeAddUserLogic sets 12008 after adding nodes. Every handled code is passed on,
	 * with its data, to this activity's caller.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if (resultCode == 12006 && data != null){
			NBNodeItem mNodeItem = data.getParcelableExtra("nb_report_node_item");
			// The edited node must already be in the node map; only its name is copied onto the
			// existing item.
			NBNodeItem item = mReportItem.getNodeMap(mNodeItem.getNode_id());
			item.setNode_name(mNodeItem.getNode_name());
			mNodeFragment.onNotifyDataSetChanged();
			mNode.setResult(resultCode,data);
		}else if (resultCode == 12007  && data != null) {
			NBNodeItem mNodeItem = data.getParcelableExtra("nb_report_node_item");
			NBNodeItem item = mReportItem.getNodeMap(mNodeItem.getNode_id());
			item.setReport_uid(mNodeItem.getReport_uid());
			mNodeFragment.onNotifyDataSetChanged();
			// Reassigning a node can change whether the current user reports on this form.
			updateNodeList();
			mNode.setResult(resultCode,data);
		}else if (resultCode == 12008 || resultCode == 12009){
			mNode.onShowProgressDialog(R.string.get_processing_prompt);
			onGetFormAllReportTeams();
			byte[] mData = mJsonManager.getMyNeedReportForms();
			mApplication.getTcpManager().onAddSendData(true, mData);
			mNode.setResult(resultCode,data);
		}
	}

	// refreshes the current user's pending forms, or drops this form locally if no node is assigned to them
	private void updateNodeList(){
		// Scans node ids in list order and stops at the first node whose report_uid equals the
		// current user id; an empty list leaves the flag false. Example: with nodes whose
		// report_uid values are 5 and 7 and a user id of 7, the flag becomes true and the pending
		// forms are requested again.
		boolean isMyNode = false;
		for (int i = 0; i < mReportItem.getNodeListSize(); i++) {
			int node_id = mReportItem.getNodeListItem(i);
			NBNodeItem mItem = mReportItem.getNodeMap(node_id);
			if (mItem.getReport_uid() == mApplication.getUserInfo().getUserId()) {
				isMyNode = true;
				break;
			}
		}

		int team_id = mApplication.getUserInfo().getTeamId();
		int user_id = mApplication.getUserInfo().getUserId();
		if (isMyNode) {
			byte[] data = mJsonManager.getMyNeedReportForms();
			mApplication.getTcpManager().onAddSendData(true, data);
		}else {
			// Deletes only the local pending entry, keyed by team id, user id and form id; no
			// server request is sent.
			mApplication.getSQLiteHelper().deleteNeedItem(mApplication,team_id,user_id,mReportItem.getForm_id());
		}
	}

}
