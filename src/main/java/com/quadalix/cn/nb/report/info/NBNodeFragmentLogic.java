/*
 * Keeps the fragment's own list of node ids, copied from the report item of the host
 * NBManagerNodeActivity, and turns fragment events into actions. A delete goes to the activity's
 * node logic, and a menu choice opens the rename or reporter screen. The add button opens the add
 * screen, and each of these screens starts with request code 1. Server results change the list
 * through onRevDeleteReportFormNode or through the full reload in onRevGetReportFormNodesInfoList,
 * and each change is followed by a fragment redraw.
 */
package com.quadalix.cn.nb.report.info;

import android.content.Intent;

import com.quadalix.cn.nb.NBNodeItem;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.oa.R;

import java.util.ArrayList;

class NBNodeFragmentLogic {

	private ArrayList<Integer> mNodeList;
	private NBNodeFragment mNode;
	private NBManagerNodeActivity mActivity;
	
	public NBNodeFragmentLogic(NBNodeFragment mNode) {
		super();
		this.mNode = mNode;
		this.mActivity = (NBManagerNodeActivity) mNode.getActivity();
		
		// This is a separate ArrayList, so removing ids here leaves the report item's list
		// unchanged.
		mNodeList = new ArrayList<Integer>(mActivity.getNBManagerNodeLogic().getReportItem().getNodeList());
	}

	protected ArrayList<Integer> getNodeList() {
		return mNodeList;
	}
	
	protected void onRremoveNodeItem(int position)
	{
		// Positions outside the list are ignored.
		if(position >= 0 && position < mNodeList.size()){
			mNodeList.remove(position);
			mNode.onNotifyDataSetChanged();
		}
	}
	
	protected void onRevDeleteReportFormNode(int node_id){
		
		// Boxing the id makes remove drop the matching value rather than an index. For [7, 3] and
		// node 3 this leaves [7], whereas remove(3) would throw.
		mNodeList.remove(Integer.valueOf(node_id));
		mNode.onNotifyDataSetChanged();
	}

	protected void onRevGetReportFormNodesInfoList(){
		
		mNodeList.clear();
		mNodeList.addAll(mActivity.getNBManagerNodeLogic().getReportItem().getNodeList());
		mNode.onNotifyDataSetChanged();
	}
	
	/**
	 * A tag that is not a number is dropped without a message, and no delete request goes out.
	 */
	protected void onDeleteReportFormNode(String tag){
		
		try {
			int node_id = Integer.valueOf(tag);
			mActivity.getNBManagerNodeLogic().onDeleteReportFormNode(node_id);
		
		} catch (java.lang.NumberFormatException e) {
		
		}
	}
	
	protected void onEditData(int node_id){
		
		ListDialogData data = new ListDialogData();
		data.setTitle("菜单");
		data.addNameList(R.string.nb_report_set_node_name);
		data.addNameList(R.string.nb_report_set_node_user);
		mNode.onShowDialog(node_id, data);
	}
	
	protected void onListItemDialog(long rowId, int type){
		try {			
			// Converts the row id through text; an id outside the int range throws, and the choice
			// is then ignored.
			int node_id = Integer.valueOf(rowId+"");
			NBNodeItem item = mActivity.getNBManagerNodeLogic().getReportItem().getNodeMap(node_id);
			// The choice arrives as the string resource id that onEditData used for that menu
			// entry.
			switch(type){
			case R.string.nb_report_set_node_name:
				Intent intent = new Intent(mActivity, NBNodeEditActivity.class);
				intent.putExtra("nb_report_node_item", item);
				intent.putExtra("nb_report_form_id", mActivity.getNBManagerNodeLogic().getReportItem().getForm_id());
				mActivity.startActivityForResult(intent, 1);
				break;
			case R.string.nb_report_set_node_user:
				Intent mIntent = new Intent(mActivity, NBNodeSetUserActivity.class);
				mIntent.putExtra("nb_report_node_item", item);
				mIntent.putExtra("nb_report_form_id", mActivity.getNBManagerNodeLogic().getReportItem().getForm_id());
				mIntent.putExtra("Staff_Id", item.getReport_uid());
				mActivity.startActivityForResult(mIntent, 1);
				break;
			}
		} catch (java.lang.NumberFormatException e) {
		
		}
	}
	
	protected void onAddUser() {
		Intent intent = new Intent(mActivity, NBNodeAddUserActivity.class);
		intent.putExtra("nb_report_form_id", mActivity.getNBManagerNodeLogic().getReportItem().getForm_id());
		mActivity.startActivityForResult(intent, 1);
	}
	
}
