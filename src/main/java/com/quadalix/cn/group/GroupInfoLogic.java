/*
 * Holds the state and actions of the group info screen: the group's GroupItem from shared data, a
 * local copy of its member ids and a delete-mode flag. The activity forwards clicks here. The
 * logic updates shared data, queues requests on the TCP manager and calls back into the activity
 * to refresh views. Broadcasts reach it through GroupInfoReceiver and are checked against the
 * group id first. The constructor needs the activity's views ready because it sets the drop-out
 * text and the explanation layout.
 */
package com.quadalix.cn.group;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class GroupInfoLogic {

	private GroupInfoActivity mGroupInfo;
	private TeamApplication mApplication;
	private GroupJsonManager mJsonManager;
	private GroupInfoReceiver mReceiver;
	
	/**
	 * Member ids the adapter reads, refilled from the item in initData, onRestart and on a
	 * matching group info broadcast.
	 */
	private ArrayList<Integer> mStaffList;
	private GroupItem item;
	
	private TeamToast mToast;
	private boolean isDelete;
	
	public GroupInfoLogic(GroupInfoActivity mGroupInfo){
		this.mGroupInfo = mGroupInfo;
		mApplication = (TeamApplication)mGroupInfo.getApplication();
		mJsonManager = new GroupJsonManager(mApplication);
		mStaffList = new ArrayList<Integer>();
		// The group id comes from the launching intent and defaults to 0 when absent.
		int GroupId = mGroupInfo.getIntent().getIntExtra(GroupInfoActivity.GROUPID_STRING, 0);
		item = mApplication.getGroupData().getGroupMap(GroupId);
		mToast = TeamToast.getToast(mGroupInfo);
		if(item.getCreater_id() == mApplication.getUserInfo().getUserId()){
			mGroupInfo.onShowDrop(mGroupInfo.getString(R.string.drop_out_delete_group_chat_text));
		}
		// System groups (flag 1) hide the drop-out action and show the explanation layout.
		if(item.getSystem_group_flag() == 1){
			mGroupInfo.onVisibleGone();
			mGroupInfo.onShowVisibility(View.VISIBLE);
		}else{
			mGroupInfo.onShowVisibility(View.GONE);
		}
		
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new GroupInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mGroupInfo.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mGroupInfo.unregisterReceiver(mReceiver);
	}
	
	protected void onRestart(){
		mGroupInfo.onShowName(item.getGroupName());
		// Cleared before the refill, unlike initData, so coming back to the screen does not
		// duplicate members.
		mStaffList.clear();
        mStaffList.addAll(item.getStaffList());
		mGroupInfo.onNotifyDataSetChanged();
	}
	
	protected void initData(){
		mGroupInfo.onShowName(item.getGroupName());
        mStaffList.addAll(item.getStaffList());
		mGroupInfo.onNotifyDataSetChanged();
	}
	
	protected ArrayList<Integer> getStaffList(){
		return mStaffList;
	}
	
	// staff cells plus the add cell (and the delete cell for the creator), unless deleting or a system group
	protected int getCount(){
		// E.g. three members: 3 in delete mode or a system group, 5 for the creator, 4 for anyone
		// else.
		return isDelete ? mStaffList.size() : item.getSystem_group_flag() == 1? mStaffList.size() : 
			isCreater() ? mStaffList.size() + 2 : mStaffList.size() + 1;
	}
	
	protected boolean isCreater(){
		return item.getCreater_id() == mApplication.getUserInfo().getUserId();
	}
	
	protected boolean isDelete(){
		return isDelete;
	}
	
	protected boolean isSystemGroup(){
		return item.getSystem_group_flag() == 1;
	}
	
	protected void onItemClick(int arg2){

		// In delete mode a tap on another member removes it locally, refreshes the grid and then
		// queues the removal request; a tap on the current user or on a non-member cell leaves
		// delete mode.
		if(isDelete){
			if(arg2 < mStaffList.size()){
				int id = mStaffList.get(arg2);
				if(id != mApplication.getUserInfo().getUserId()){
					item.removeStaffList(id);
					mStaffList.remove(arg2);
					mGroupInfo.onNotifyDataSetChanged();
					
					byte[] data = mJsonManager.getDeleteMemberFromGroupChatJson(item.getGroupId(), id);
					mApplication.getTcpManager().onAddSendData(true, data);
				}else{
					onSizeStatus();
				}
				
			}else{
				onSizeStatus();
			}
			
		}else{
			// Outside delete mode the index picks a member profile, the add-member screen or, for
			// the creator, delete mode, in the adapter's cell order.
			if(arg2 < mStaffList.size()){
				StaffItem item = mApplication.getDepartData().getStaffMap(mStaffList.get(arg2));
				Intent intent = new Intent(mGroupInfo,StaffInfoActivity.class);
				intent.putExtra("StaffItem", item);
				mGroupInfo.startActivity(intent);
			}else if(!isSystemGroup() && arg2 == mStaffList.size()){
				Intent intent = new Intent(mGroupInfo,CreateGroupActivity.class);
				intent.putExtra("GroupId", item.getGroupId());
				mGroupInfo.startActivity(intent);
			}else if(!isSystemGroup() && isCreater() && arg2 == mStaffList.size() + 1){
				isDelete = true;
				mGroupInfo.onNotifyDataSetChanged();
			}
		
		}
		
	}
	
	protected void onSizeStatus(){
		if(isDelete){
			isDelete = false;
			mGroupInfo.onNotifyDataSetChanged();
		}
	}
	
	protected void onGotName(){
		Intent intent = new Intent(mGroupInfo, GroupNameActivity.class);
	    intent.putExtra("GroupId", item.getGroupId());
	    mGroupInfo.startActivity(intent);
	}
	
	protected void onDropOut(){
		// Leaving removes the group locally, queues the quit request and deletes its recent-news
		// entry before returning result code 500.
		mApplication.getGroupData().removeGroupList(item.getGroupId());
		
		byte[] data = mJsonManager.getQuitGroupChatJson(item.getGroupId());
		mApplication.getTcpManager().onAddSendData(true, data);
		mApplication.getSQLiteHelper().deleteRecentNews(mApplication, 
				mApplication.getUserInfo().getTeamId(), 
				mApplication.getUserInfo().getUserId(), 0, item.getGroupId());
		mGroupInfo.setResult(500);
		mGroupInfo.finish();
	}
	
	
	protected void onRevOnlineGroupChatNameChanged(String json){
		// Re-reads the name from the shared item; the json argument is not used.
		mGroupInfo.onShowName(item.getGroupName());
	}
	
	protected void onRevGroupChatInfoChanged(String json){
		if(mJsonManager.getJsonGroupId(json) != item.getGroupId()){
			return;
		}

		// Only change type 30 is handled: it shows the disbanded message and closes the screen.
		switch (mJsonManager.getJsonChangeType(json)) {
		case 30:
			mToast.showToast(R.string.group_disbanded_text);
			mGroupInfo.finish();
			break;
		}
	}
	
	protected void onRevGetGroupChatInfo(String json){
		if(mJsonManager.getJsonGroupId(json) == item.getGroupId()){
			mStaffList.clear();
	        mStaffList.addAll(item.getStaffList());
			mGroupInfo.onNotifyDataSetChanged();
		}
	}
	protected void onRevBeKickOutFromGroupChat(String json){
		if(mJsonManager.getJsonGroupId(json) == item.getGroupId()){
			mToast.showToast(R.string.group_bekick_text);
			mGroupInfo.finish();
		}
	}
}
