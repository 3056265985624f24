/*
 * Owns the node list read by NodeFragmentAdapter. It fills the list from a user-selection result,
 * renames and removes entries, and asks NodeFragment to refresh after adding or removing.
 */
package com.quadalix.cn.nb.report.create;

import android.content.Intent;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.nb.NBNodeItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

class NodeFragmentLogic {

	private ArrayList<NBNodeItem> mNodeList;
	private NodeFragment mNode;
	private TeamApplication mApplication;
	
	public NodeFragmentLogic(NodeFragment mNode) {
		this.mNode = mNode;
		mNodeList = new ArrayList<NBNodeItem>();
		mApplication = (TeamApplication) mNode.getActivity().getApplication();
	}

	protected ArrayList<NBNodeItem> getNodeList() {
		return mNodeList;
	}

	/**
	 * Out-of-range indexes are ignored. No refresh is requested here, so the caller must update
	 * the list view itself.
	 */
	protected void onModify(int index,String node_name){
		if (index >= 0 && index < mNodeList.size()) {
			mNodeList.get(index).setNode_name(node_name);
		}
	}
	
	protected void removeNodeItem(int position) {
		if (position >= 0 && position < mNodeList.size()) {
			mNodeList.remove(position);
			mNode.onNotifyDataSetChanged();
		}
	}
	
	/**
	 * Only request code 41217 with result code 41218 is handled. Each selected user id becomes a
	 * new node whose node name starts as the user's name. Ids are appended in order without
	 * checking for ones already in the list, and the fragment is notified once after the loop, not
	 * once per user.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 41217:
			if (resultCode == 41218) {
				if (data != null) {
					ArrayList<Integer> list = data.getIntegerArrayListExtra("key_selected_user_list");
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							int user_id = list.get(i);
							NBNodeItem item = new NBNodeItem();
							StaffItem mItem = mApplication.getDepartData().getStaffMap(user_id);
							item.setReport_uid(user_id);
							item.setNode_name(mItem.getUserName());
							item.setUser_name(mItem.getUserName());
							mNodeList.add(item);
						}
						mNode.onNotifyDataSetChanged();
					}
				}
			}
			break;

		default:
			break;
		}
	}
}
