/*
 * Drives the collaboration list screen. It fills a CollaborationDataManager from the local SQLite
 * cache, asks the server for changes through the JSON manager, and redraws the owning
 * MicroCollaboration activity after each change. Server replies arrive as broadcasts handled by
 * MyReceiver, which either reloads from the cache or inserts a pushed item. Every path that
 * rebuilds the shown list reads siftIdx, so reloads keep the current filter. registerReceiver must
 * run before unregisterReceiver, which passes the receiver that registerReceiver creates.
 */
package com.quadalix.cn.micro_collaboration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.main.VersionUpActivity;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.json.MicroCollaborationJsonManager;
import org.talbenor.system.UserConfig;

class MicroCollaborationLogic {

	private MicroCollaboration collaboration;
	private TeamApplication ta;
	private final String [] siftArr;

	private MicroCollaborationJsonManager jsonManager;
	private CollaborationDataManager dataManager;
	private MyReceiver receiver;
	private PromptDialog dialog;
	private final int teamId , userId;

	/**
	 * Starts at 0, the first filter entry.
	 */
	private int siftIdx;

	public MicroCollaborationLogic(MicroCollaboration collaboration) {

		this.collaboration = collaboration;
		ta = (TeamApplication) collaboration.getApplication();

		jsonManager = new MicroCollaborationJsonManager(collaboration);
		siftArr = new String[]{"全部协作" , "我发起的"};
		dataManager = new CollaborationDataManager();

		teamId = ta.getUserInfo().getTeamId();
		userId = ta.getUserInfo().getUserId();

		// The dialog tag carries the collaboration id as text, set by onItemLongClick. The right
		// button parses it back and deletes with server notification; a tag that does not parse
		// ends in the catch and nothing is deleted.
		dialog = new PromptDialog(collaboration, new PromptDialog.OnPromptListener() {
			@Override
			public void onPromptRightListener(String tag) {
				dialog.cancelDialog();
				try {
					int mic_id = Integer.valueOf(tag);
					deleteData(mic_id, true);
				}catch (Exception e){

				}
			}
			@Override
			public void onPromptLeftListener(String tag) {
				dialog.cancelDialog();
			}
		});
	}

	public void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		collaboration.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver() {
		collaboration.unregisterReceiver(receiver);
	}

	public String[] getSiftArr(){
		return siftArr;
	}

	/**
	 * Does nothing when this index is already selected. Index 0 shows the string resource title
	 * instead of the array entry, and any other index shows its array text. The shown list is then
	 * rebuilt for the new filter.
	 */
	public void onSiftTitle(int index){

		if (siftIdx != index) {

			siftIdx = index;

			if(siftIdx == 0){
				collaboration.onShowTitleText(collaboration.getString(R.string.micro_collaboration));
			}else{
				collaboration.onShowTitleText(siftArr[index]);
			}

			dataManager.initShowList(siftIdx);
			collaboration.onUpdateUI();

		}
	}

	public int getSiftIdx(){
		return siftIdx;
	}

	public int getShowListSize(){
		return dataManager.getShowListSize();
	}

	public CollaborationData getShowData(int idx){
		return dataManager.getShowData(idx);
	}

	/**
	 * Entries with a negative id do not open the detail screen; onActivityResult matches request
	 * code 3841.
	 */
	public void onItemClick(int position){

		CollaborationData data = getShowData(position);
		if(data.getId() >= 0) {
			Intent intent = new Intent(collaboration, MicroCollaborationInfo.class);
			intent.putExtra("mic_id", data.getId());
			collaboration.startActivityForResult(intent , 3841);
		}
	}

	/**
	 * The prompt uses the delete text when the current user created the entry, and the exit text
	 * otherwise.
	 */
	public void onItemLongClick(int position){

		CollaborationData data = getShowData(position);
		if(data.getId() >= 0) {
			int promt = R.string.micro_collaboration_exit_tips;
			if(data.getUserId() == userId){
				promt = R.string.micro_collaboration_delete_tips;
			}
			dialog.showDialog(data.getId() + "", promt, R.string.cancel_text, R.string.ok_text);
		}
	}

	/**
	 * For request 3841, result 3842 removes the entry locally without telling the server. Result
	 * 3843 syncs the read flag in memory and in the database: new_num 5 gives flag 1, and new_num
	 * 0 gives flag 0. Request 40961 with result 40962 reloads the list.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){

		if(requestCode == 3841){

			if(resultCode == 3842){

				if(data != null){
					int mic_id = data.getIntExtra("mic_id", 0);

					deleteData(mic_id, false);
				}

			}else if(resultCode == 3843){

				if(data != null){
					int num = data.getIntExtra("new_num", 0);
					int mic_id = data.getIntExtra("mic_id", 0);

					for(int i = 0; i < dataManager.getShowListSize(); i++){
						CollaborationData rData = getShowData(i);
						if(mic_id == rData.getId()){
							rData.setReadFlag(num>0 ? 1 : 0);
							ta.getSQLiteHelper().updateMicroCollaborationListDataReadFlag(collaboration , rData.getId() , userId , teamId , rData.getReadFlag());
						}
					}

					// A changed update time needs a full reload; otherwise a redraw is enough.
					if(data.getBooleanExtra("update_time" , false)){
						onReLoadList();
					}else{
						collaboration.onUpdateUI();
					}

				}

			}

		}else if(requestCode == 40961) {

			if(resultCode == 40962){

				onReLoadList();

			}

		}

	}

	/**
	 * Shows the cached list first, then asks the server for changes since the saved refresh time.
	 */
	public void getShowData(){
		loadData();
		refreshShowData();
	}

	private void loadData(){

		ta.getSQLiteHelper().queryMicroCollaborationList(collaboration , teamId , userId , dataManager);
		dataManager.initShowList(siftIdx);
		collaboration.onUpdateUI();

		// The unread count stored on the user info is recomputed from the freshly loaded data on
		// every load.
		int unreadNum = dataManager.getUnreadNum();
		ta.getUserInfo().setUnread_cooperation_count(unreadNum);

	}

	public void refreshShowData(){
		int start_time = UserConfig.getIntence(collaboration, teamId, userId).getMicroCollaborationRefreshTime();
		byte[] data = jsonManager.getJsonGetCooperationList(start_time);
		jsonManager.onSendData(true, data);
	}

	/**
	 * Stops at the first entry whose id matches, so each call removes at most one entry. The
	 * unread counter drops by one but never below 0.
	 */
	private void deleteData(int mic_id , boolean isNotifyServer){

		for (Long l : dataManager.getShowList()) {
			long row_id = l;
			CollaborationData rData = dataManager.getShowData(row_id);
			if(rData.getId() == mic_id){
				dataManager.removeData(row_id);
				collaboration.onUpdateUI();
				int num = ta.getUserInfo().getUnread_cooperation_count();
				if(num > 0){
					ta.getUserInfo().setUnread_cooperation_count(num-1);
				}

				ta.getSQLiteHelper().deleteMicroCollaborationData(collaboration , teamId , userId , rData.getId());
				if(isNotifyServer) {
					// The last argument is 1 when the current user created the collaboration and 2
					// otherwise.
					byte[] data = jsonManager.getJsonQuitCooperationRelate(rData.getId(), rData.getUserId() == userId ? 1 : 2);
					jsonManager.onSendData(true, data);
				}
				break;
			}
		}

	}

	public void onReLoadList(){

		// Empties the manager so the rebuilt list starts from only what the query returns.
		dataManager.clearData();
		loadData();
	}

	public void onRestart(){
		dataManager.initShowList(siftIdx);
		collaboration.onUpdateUI();
	}

	public void onCreateMicro(){
		// A pay type of 10 opens the upgrade screen instead. Otherwise the create screen starts
		// with request 40961, and its result 40962 reloads the list.
		if(ta.getUserInfo().getTeam_pay_type() == 10) {
			collaboration.startActivity(new Intent(collaboration , VersionUpActivity.class));
		}else{
			collaboration.startActivityForResult(new Intent(collaboration , MicroCollaborationCreate.class) , 40961);
		}
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("org.work.data.JsonClient.Action")) {

				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				String json = intent.getStringExtra("org.work.data.JsonClient.json");

				switch (type){
					// A parse flag of 1 reloads the list and ends the refresh. It then saves the
					// update time of the first shown entry, or 0 when the list is empty, as the
					// start time for the next refreshShowData call.
					case 424:
						int flag = jsonManager.paserJsonGetCooperationList(json);
						if(flag == 1){
							onReLoadList();
							collaboration.onRefreshComplete();
							int time = 0;
							if(dataManager.getShowListSize()>0){
								time = dataManager.getShowData(0).getUpdateTime();
							}
							UserConfig.getIntence(context, teamId, userId).saveMicroCollaborationRefreshTime(time);
						}
						break;
					// A pushed item is stored in the database first, so its row id is set before
					// it goes to the front of the list.
					case 437:
						CollaborationData data = jsonManager.paserJsonOnlineRecvCreateCooperation(json);

						if(data != null){

							long id_ = ta.getSQLiteHelper().insertMicroCollaborationList(collaboration , userId , teamId , data);
							data.setRow_id(id_);
							dataManager.addData(0, data , false);
							dataManager.initShowList(siftIdx);
							collaboration.onUpdateUI();
						}

						break;
					// On failure the list is requested again from the server; on success it is
					// reloaded from the cache.
					case 438:
						boolean isSuccess = jsonManager.paserJsonOnlineRecvCreateCooperationReply(json);
						if(!isSuccess){
							refreshShowData();
						}else{
							onReLoadList();
						}
						break;
				}
			}
		}
	}
}
