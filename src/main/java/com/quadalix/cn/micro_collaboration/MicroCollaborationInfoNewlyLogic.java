/*
 * Loads the data behind the collaboration detail screen. getShowData shows a progress dialog and
 * sends a request for the new replies of the collaboration given by mic_id. The response arrives
 * as a broadcast handled by MyReceiver, so registerReceiver must run before the reply can be
 * handled. A successful parse fills newlyDataManager, and loadShowData then reads the
 * collaboration and those replies from SQLite and asks the screen to refresh, which the adapter
 * serves through the getters.
 */
package com.quadalix.cn.micro_collaboration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.json.MicroCollaborationJsonManager;

class MicroCollaborationInfoNewlyLogic {

	private MicroCollaborationInfoNewly infoNewly;
	private MicroCollaborationJsonManager jsonManager;
	private NewlyInfoDataManager newlyDataManager;
	private CollaboratioReplyDataManager replyDataManager;
	private ProgressDialog progressDialog;
	private TeamApplication ta;
	private MyReceiver receiver;

	private CollaborationData infoData;
	
	public MicroCollaborationInfoNewlyLogic(MicroCollaborationInfoNewly infoNewly) {
		this.infoNewly = infoNewly;
		this.jsonManager = new MicroCollaborationJsonManager(infoNewly);

		// The collaboration id is 0 when the intent has no mic_id.
		int mic_id = infoNewly.getIntent().getIntExtra("mic_id", 0);

		this.newlyDataManager = new NewlyInfoDataManager();
		this.replyDataManager = new CollaboratioReplyDataManager();
		this.progressDialog = new ProgressDialog(infoNewly, new ProgressDialog.CancelListener() {

			@Override
			public void onCancel(String tag) {
				progressDialog.cancelDialog();
			}
		});

		this.infoData = new CollaborationData();
		this.infoData.setId(mic_id);

		this.ta = (TeamApplication)infoNewly.getApplication();
	}

	/**
	 * Listens for the shared JSON client broadcast. It pairs with unregisterReceiver, which needs
	 * a receiver created here first.
	 */
	public void registerReceiver(){
		this.receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		infoNewly.registerReceiver(receiver, filter);
	}
	
	public void unregisterReceiver(){
		infoNewly.unregisterReceiver(receiver);
	}
	
	/**
	 * Only starts the request; the dialog stays open until MyReceiver handles a successful
	 * response.
	 */
	public void getShowData() {
		progressDialog.showDialog("", R.string.get_processing_prompt);
		byte[] data = jsonManager.getJsonGetCoopReplyNewRelteSelfList(infoData.getId());
		jsonManager.onSendData(true,data);
	}

	private void loadShowData() {
		// Each load lowers the unread collaboration count by one, and never below zero.
		int num = ta.getUserInfo().getUnread_cooperation_count();
		if (num > 0) {
			ta.getUserInfo().setUnread_cooperation_count(num - 1);
		}

		int teamId = ta.getUserInfo().getTeamId();
		int userId = ta.getUserInfo().getUserId();
		// The collaboration row is read only when the detail row will be shown.
		if (newlyDataManager.isShowDetailInfo()) {
			ta.getSQLiteHelper().queryMicroCollaborationInfo(infoNewly, teamId, userId, infoData);
		}
		// comma-separated ids of the new replies to load
		StringBuffer buffer = new StringBuffer();

		// Joins the new reply ids, for example [12, 15, 20] into "12,15,20". An empty list gives
		// an empty string.
		for (int i = 0; i < newlyDataManager.getNewlyList().size(); i++) {
			int reply_id = newlyDataManager.getNewlyList().get(i);
			buffer.append(reply_id);
			if (i != newlyDataManager.getNewlyList().size() - 1) {
				buffer.append(",");
			}
		}
		
		// Fills replyDataManager from the database, then builds its show list before the UI
		// refresh reads it through the getters.
		ta.getSQLiteHelper().queryMicroCollaborationReplyList(infoNewly, teamId, userId,
				infoData.getId(), buffer.toString(), replyDataManager);
		replyDataManager.initShowList();
		infoNewly.onUpdateUI();
	}
	

	public boolean isShowDetailInfo(){

		return newlyDataManager.isShowDetailInfo();
	}

	public int getReplyShowListSize(){

		return replyDataManager.getShowListSize();
	}

	public CollaborationData getReplyData(int position){

		return replyDataManager.getDataByPosition(position);
	}

	public CollaborationData getInfoData(){

		return infoData;
	}

	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("org.work.data.JsonClient.Action")){
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				switch (type) {
				
				// Only message type 427 is handled, and the data loads and the dialog closes only
				// when parsing returns 1.
				case 427:
					if (jsonManager.paserJsonGetCoopReplyNewRelteSelfList(json, infoData.getId(), newlyDataManager) == 1) {
						loadShowData();
						progressDialog.cancelDialog();
					}
					break;
				}
			}
		}

	}
}
