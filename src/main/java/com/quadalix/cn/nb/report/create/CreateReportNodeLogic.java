/*
 * Gathers the data of the two create pages into the report item passed in by the launching intent,
 * sends it as a create-form request through the app's TCP manager, and handles the reply that
 * CreateReportNodeReceiver forwards. On success it stamps the item with the form id, time and
 * creator, stores it locally and returns it to the caller; on failure it only shows a toast.
 */
package com.quadalix.cn.nb.report.create;

import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.nb.NBJsonManager;
import com.quadalix.cn.nb.NBNodeItem;
import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class CreateReportNodeLogic {

	private CreateReportNodeActivity mCreate;
	private NodeFragment mNodeFragment;
	private TeamFragment mTeamFragment;
	private TeamApplication mApplication;
	private CreateReportNodeReceiver receiver;
	private NBReportItem mReportItem;
	private NBJsonManager mJsonManager;
	private TeamToast mToast;
	
	public CreateReportNodeLogic(CreateReportNodeActivity mCreate) {
		this.mCreate = mCreate;
		mApplication = (TeamApplication) mCreate.getApplication();
		mJsonManager = new NBJsonManager(mApplication);
		mToast = TeamToast.getToast(mCreate);
		Intent intent = mCreate.getIntent();
		// The report item arrives under "nb_report_item" and is sent back under the same key on
		// success.
		mReportItem = intent.getParcelableExtra("nb_report_item");
		mNodeFragment = new NodeFragment();
		mTeamFragment = new TeamFragment();
	}
	
	protected NodeFragment getNodeFragment(){
		return mNodeFragment;
	}
	
	protected TeamFragment getTeamFragment(){
		return mTeamFragment;
	}
	
	protected void onRregisterReceiver() {
		receiver = new CreateReportNodeReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mCreate.registerReceiver(receiver, filter);
	}

	protected void onUnregisterReceiver() {
		mCreate.unregisterReceiver(receiver);
	}
	
	protected void createForm(){
		// Node list and map are rebuilt from scratch, and each node gets its list position as its
		// id, so three nodes become ids 0, 1 and 2 in display order.
		mReportItem.clearNodeList();
		for(int i = 0; i < mNodeFragment.getNodeList().size(); i ++){
			NBNodeItem item = mNodeFragment.getNodeList().get(i);
			item.setNode_id(i);
			mReportItem.addNodeList(i);
			mReportItem.putNodeMap(item);
		}
		
		// The team list is likewise replaced wholesale with the team page's current selection.
		mReportItem.clearTeamList();
		mReportItem.addAllTeamList(mTeamFragment.getTeamList());
		// The dialog opens before sending and is closed in onRevCreateReportForms once the reply
		// comes in.
		mCreate.onShowProgressDialog();
		byte[] data = mJsonManager.getCreateReportForms(mReportItem);
		mApplication.getTcpManager().onAddSendData(true, data);
	}
	
	protected void onRevCreateReportForms(String json){
		int result = mJsonManager.getJsonResult(json);
		mCreate.onCancelProgressDialog();
		// Result codes below 20000 count as success; anything else leaves the screen open with a
		// failure toast.
		if (result < 20000) {
			int form_id=mJsonManager.getForm_id(json);
			mToast.showToast(R.string.create_ret_ok);
			int team_id = mApplication.getUserInfo().getTeamId();
			int user_id = mApplication.getUserInfo().getUserId();
			mReportItem.setForm_id(form_id);
			mReportItem.setCreate_time(mApplication.getSystermTime());
			// The creator is stored as nick name and team name joined by a vertical bar.
			mReportItem.setCreator(mApplication.getUserInfo().getNick_name() + "|" + mApplication.getUserInfo().getTeam_name());
			mApplication.getSQLiteHelper().insertReport(mApplication, team_id, user_id, mReportItem);
			Intent data=new Intent();
			data.putExtra("nb_report_item", mReportItem);
			// The caller receives the completed item with result code 12001.
			mCreate.setResult(12001, data);
			mCreate.finish();
		} else {
			mToast.showToast(R.string.create_ret_no);
		}
	}
}
