/*
 * Drives a micro-collaboration detail screen by showing locally stored data first and then
 * refreshing it from the server through the JSON client. getShowData reads the record and the
 * first page of replies from the SQLite helper, renders them, and sends an info request. Server
 * answers arrive as broadcasts handled by MyReceiver: a 425 reply updates the header and starts a
 * reply-list refresh, a 426 reply reloads replies from the database, and a 429 reply sets the
 * count of new items. registerReceiver must run before getShowData so these answers are caught,
 * and unregisterReceiver must run when the screen ends.
 */
package com.quadalix.cn.micro_collaboration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.json.MicroCollaborationJsonManager;
import org.talbenor.log.TeamToast;

class MicroCollaborationInfoLogic {

	private TeamToast toast;
	private MicroCollaborationInfo info;
	private MicroCollaborationJsonManager jsonManager;
	private CollaborationData infoData;

	private CollaboratioReplyDataManager dataManager;
	private MyReceiver receiver;

	private TeamApplication ta;

	/**
	 * Starts at -1 and is replaced by setNewCount or by a 429 reply; each qualifying 438 broadcast
	 * adds one to whatever value it holds.
	 */
	private int newCount = -1;
	/**
	 * Set only after the create-relate screen returns 0xa002; the activity reads it through
	 * isUpdateTime().
	 */
	private boolean isUpdateTime = false;
	
	private final int teamId;
	private final int userId;
	/**
	 * True while a reply-list refresh follows a successful info fetch, so that the 426 handler
	 * sends the count request instead of ending the refresh.
	 */
	private boolean isGetNewly;

	/**
	 * The mic_id extra defaults to 0 when it is absent; the team and user ids are fixed here and
	 * scope every database query below.
	 */
	public MicroCollaborationInfoLogic(MicroCollaborationInfo activity) {

		this.info = activity;
		this.jsonManager = new MicroCollaborationJsonManager(activity);
		this.infoData = new CollaborationData();
		this.toast = TeamToast.getToast(info);
		
		ta = (TeamApplication) info.getApplication();
		int mic_id = info.getIntent().getIntExtra("mic_id", 0);
		infoData.setId(mic_id);
		teamId = ta.getUserInfo().getTeamId();
		userId = ta.getUserInfo().getUserId(); 
		dataManager = new CollaboratioReplyDataManager();
	}

	public void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		info.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver() {
		info.unregisterReceiver(receiver);
	}

	public int getMic_id() {
		return infoData.getId();
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	public int getNewCount() {
		return newCount;
	}

	public boolean isUpdateTime() {
		return isUpdateTime;
	}

	/**
	 * Cached data is shown before the network request is sent, so the screen is filled even if no
	 * reply ever arrives.
	 */
	public void getShowData() {

		ta.getSQLiteHelper().queryMicroCollaborationInfo(info, teamId, userId, infoData);
		info.showMicName(infoData.getTitle());
		info.showCreatorName(infoData.getUserName());
		loadReplyData(0);
		info.onUpdateUI();

		byte[] data = jsonManager.getJsonGetCooperationInfo(infoData.getId());
		jsonManager.onSendData(true, data);
	}

	public void onRefreshData() {

		// The refresh asks for replies from the create time of the first child in the first group,
		// for example 1500 if that reply was created at 1500; with no groups or an empty first
		// group it asks from 0.
		int start_time = 0;
		if (dataManager.getGroupSize() > 0) {
			String createDateStr = dataManager.getGroupItem(0);
			if (dataManager.getChildSize(createDateStr) > 0) {
				int reply_id = dataManager.getReplyIdInGroupItem(createDateStr, 0);
				start_time = dataManager.getDataById(reply_id).getCreateTime();
			}
		}

		byte[] data = jsonManager.getJsonGetCooperationReplyList(infoData.getId(), start_time);
		jsonManager.onSendData(true, data);
	}

	/**
	 * Fills dataManager from row offset start, rebuilds the display list, and locks the list
	 * footer when the query reports there is nothing more to load.
	 */
	private void loadReplyData(int start) {

		boolean isFinish = ta.getSQLiteHelper().queryMicroCollaborationReplyList(info, teamId, userId, infoData.getId(), start,
				dataManager);
		dataManager.initShowList();
		info.onLockFoot(isFinish);
	}

	/**
	 * Pages forward by using the number of replies already loaded as the next offset.
	 */
	public void loadReplyData() {
		loadReplyData(dataManager.getListSize());
	}

	public int getGroupSize() {
		return dataManager.getGroupSize();
	}

	public String getGroupItem(int groupPosition) {
		return dataManager.getGroupItem(groupPosition);
	}

	public int getChildSize(String createDateStr) {
		return dataManager.getChildSize(createDateStr);
	}

	/**
	 * Turns a list position into the group's date key and then into a reply id.
	 */
	public int getReplyIdInGroupItem(int groupPosition, int childPosition) {
		return dataManager.getReplyIdInGroupItem(getGroupItem(groupPosition), childPosition);
	}

	public CollaborationData getReplyData(int reply_id) {
		return dataManager.getDataById(reply_id);
	}

	public CollaborationData getInfoData() {
		return infoData;
	}

	public void onCreateRelate() {
		Intent intent = new Intent(info, MicroCollaborationCreateRelate.class);
		intent.putExtra("mic_id", infoData.getId());
		info.startActivityForResult(intent, 0xa001);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 0xa001:

			// 0xa002 reloads from the first row, 0xa004 asks the server for newer replies, and
			// 0xa003 closes the screen and returns mic_id with result 0xf02.
			if (resultCode == 0xa002) {

				loadReplyData(0);
				info.onUpdateUI();
				isUpdateTime = true;

			} else if (resultCode == 0xa004) {
				onRefreshData();
			} else if (resultCode == 0xa003) {
				Intent data_ = new Intent();
				data_.putExtra("mic_id", getMic_id());
				info.setResult(0xf02, data_);
				info.finish();
			}
			break;
		}
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("org.work.data.JsonClient.Action")) {

				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				String json = intent.getStringExtra("org.work.data.JsonClient.json");

				switch (type) {

				case 425:

					// 0x4e4f closes the screen the same way a 0xa003 result does; any result below
					// 0x4e20 is treated as success; all other results only show an error toast.
					int ret = jsonManager.paserJsonGetCooperationInfo(json, infoData);
					if (ret == 0x4e4f) {
						info.onRefreshComplete();
						toast.showToast(R.string.micro_collaboration_data_not_exits);
						
						Intent data = new Intent();
						data.putExtra("mic_id", getMic_id());
						info.setResult(0xf02, data);
						info.finish();
						
					} else if (ret < 0x4e20) {

						isGetNewly = true;
						info.showMicName(infoData.getTitle());
						info.showCreatorName(infoData.getUserName());
						onRefreshData();

					} else {
						toast.showToast(R.string.get_data_error);
					}
					break;
				case 426:

					// Nothing happens until the parse returns 1; any other value leaves the
					// refresh running while later packets arrive.
					int is_finish_pkt = jsonManager.paserJsonGetCooperationReplyList(json, infoData.getId());

					if (is_finish_pkt == 1) {
						loadReplyData(0);

						if (isGetNewly) {
							isGetNewly = false;
							byte[] data = jsonManager.getJsonGetCooperationNewRelateSelfCount(infoData.getId());
							jsonManager.onSendData(true, data);
						} else {
							info.onUpdateUI();
							info.onRefreshComplete();
						}
					}
					break;
				case 438:

					// flag[0] counts a new reply for this collaboration, and flag[1] additionally
					// rebuilds the display list so the reply shows at once.
					boolean[] flag = jsonManager.paserJsonOnlineRecvCreateCooperationReply(json, infoData.getId(), dataManager);

					if (flag[0]) {
						newCount++;
						info.showNewlyNum(newCount);

						if (flag[1]){
							dataManager.initShowList();
							info.onUpdateUI();
						}
					}
					break;
				case 429:

					// Ends the chain started by a successful 425 reply: the count is shown and the
					// pull-to-refresh state is cleared.
					newCount = jsonManager.paserJsonGetCooperationNewRelateSelfCount(json, infoData.getId());
					info.showNewlyNum(newCount);

					info.onUpdateUI();
					info.onRefreshComplete();
					break;
				}
			}
		}
	}
}
