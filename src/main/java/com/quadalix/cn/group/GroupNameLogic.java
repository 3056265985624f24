/*
 * Loads a group's current name, keeps typed names to eight characters after trimming, and sends a
 * rename request through the application's TCP manager. It then waits for the matching broadcast.
 * The GroupName field is shared by typing, saving and the reply handler. The reply copies that
 * field into the cached group data, so it must still hold the saved name when the broadcast
 * arrives.
 */
package com.quadalix.cn.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class GroupNameLogic {

	private TeamToast mToast;
	private GroupNameActivity mGroupName;
	private TeamApplication mApplication;
	private GroupNameReceiver mReceiver;
	private GroupJsonManager mJsonManager;
	
	private String GroupName;
	private int GroupId;
	
	public GroupNameLogic(GroupNameActivity mGroupName) {
		this.mGroupName = mGroupName;
		this.mApplication = (TeamApplication) mGroupName.getApplication();
		this.mJsonManager = new GroupJsonManager(mApplication);
		this.mToast = TeamToast.getToast(mGroupName);
	}
	
	protected void initData() {
		// A missing extra yields id 0, which is looked up like any other id.
		GroupId = mGroupName.getIntent().getIntExtra(GroupNameActivity.GROUPID_STRING, 0);
		GroupItem mItem = mApplication.getGroupData().getGroupMap(GroupId);
		GroupName = mItem.getGroupName();
		// Keeps at most the first eight characters, e.g. a ten-character name becomes its first
		// eight; shorter names pass unchanged.
		GroupName = GroupName.substring(0,GroupName.length()>8?8:GroupName.length());
		mGroupName.onShowGroupName(GroupName);
	}

	protected void onRegisterReceiver(){
		mReceiver = new GroupNameReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mGroupName.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mGroupName.unregisterReceiver(mReceiver);
	}
	
	protected void onSave (String GroupName) {
		// Blank or whitespace-only input shows a prompt and sends nothing.
		if (TextUtils.isEmpty(GroupName.trim())) {
			mToast.showToast(R.string.group_name_null_prompt);
		} else {
			this.GroupName = GroupName;
			mGroupName.onShowProgressDialog();
			byte[] data = mJsonManager.getUpdateGroupChatNameJson(GroupId, GroupName);
			mApplication.getTcpManager().onAddSendData(true, data);
		}
	}
	protected void inputName(EditText group_edit,String str){
		// Nine or more non-edge characters, e.g. "abcdefghi", reset the field to the last accepted
		// name, which fires the text watcher again; shorter input becomes the accepted name.
		if(str.trim().length()>8){
			group_edit.setText(GroupName);
		}else{
			GroupName = str;
		}
	}
	class GroupNameReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				switch (type) {
				// Only broadcast type 121 is handled; every other type is ignored.
				case 121:
					
					mGroupName.onCancelProgressDialog();
					String json = intent.getStringExtra("org.work.data.JsonClient.json");
					int result = mJsonManager.getJsonResult(json);
					// Results below 20000 count as success: the cached name is updated, the screen
					// closes and a success toast shows. Any other value leaves the cache as it was
					// and keeps the screen open.
					if (result < 20000) {
						mApplication.getGroupData().getGroupMap(GroupId).setGroupName(GroupName);
						mGroupName.finish();
						mToast.showToast(R.string.set_group_name_success_prompt);
					} else {
						mToast.showToast(R.string.set_group_name_failure_prompt);
					}
					break;
				}
			}
		}
	}
}
