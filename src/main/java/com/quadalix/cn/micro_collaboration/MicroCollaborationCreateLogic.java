/*
 * Backs the screen that creates a new collaboration item. It holds the picture, file and
 * related-user lists, launches the user picker and turns its result into an @-name label, and on
 * submit both fills a local CollaborationData and sends a create request through the JSON manager.
 * The server's answer comes back only as a broadcast, so the receiver must be registered before
 * sending and unregistered when the screen goes away. On a success code the same
 * CollaborationData, now given the server id and current time, is written to SQLite before the
 * screen closes with result 40962.
 */
package com.quadalix.cn.micro_collaboration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.cn.pic.UserJsonManager;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.json.MicroCollaborationJsonManager;
import org.talbenor.log.TeamToast;

class MicroCollaborationCreateLogic {

	private MicroCollaborationCreate create;
	private MicroCollaborationJsonManager jsonManager;
	private TeamToast toast;
	/**
	 * These three lists are handed out by reference through the getters, so whatever fills them
	 * changes what onCreateMicro sends and stores.
	 */
	private ArrayList<ImageUrlItem> picUrls;
	private ArrayList<FileItemData> filePaths;
	private ArrayList<UserItem> relates;
	private TeamApplication ta;
	private MyReceiver receiver;
	/**
	 * Filled in two stages: content fields in onCreateMicro, then the server id, timestamps and
	 * row id only after the success broadcast.
	 */
	private CollaborationData createData;

	public MicroCollaborationCreateLogic(MicroCollaborationCreate create) {
		this.create = create;
		jsonManager = new MicroCollaborationJsonManager(create);
		toast = TeamToast.getToast(create);
		picUrls = new ArrayList<ImageUrlItem>();
		filePaths = new ArrayList<FileItemData>();
		relates = new ArrayList<UserItem>();
		ta = (TeamApplication) create.getApplication();
		createData = new CollaborationData();
	}

	public void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		create.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver() {
		// Precondition: registerReceiver has run, because receiver is only assigned there.
		create.unregisterReceiver(receiver);
	}

	public ArrayList<ImageUrlItem> getPicUrls() {
		return picUrls;
	}

	public ArrayList<FileItemData> getFilePaths() {
		return filePaths;
	}

	public void onSelectedUser() {
		// When users are already chosen, their ids go to the picker under SelectList; with none
		// chosen the extra is left out entirely.
		Intent intent = new Intent(create, MicroSeletecdUser.class);
		if (relates.size() > 0) {
			int[] staffs = new int[relates.size()];
			for (int i = 0; i < relates.size(); i++) {
				staffs[i] = relates.get(i).getUserId();
			}
			intent.putExtra("SelectList", staffs);
		}
		create.startActivityForResult(intent, 10070);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a picker result with code 10071 replaces the selection; any other result, including
		// a cancelled picker, is passed on to the picture/file handler.
		if (requestCode == 10070 && resultCode == 10071) {
			// Cleared before reading, so a 10071 result with no data or no list empties the
			// selection and sets an empty label.
			relates.clear();
			StringBuffer buffer = new StringBuffer();
			if (data != null) {
				int[] staffs = data.getIntArrayExtra("SelectList");
				if (staffs != null) {
					for (int i = 0; i < staffs.length; i++) {
						int userId = staffs[i];
						StaffItem item = ta.getDepartData().getStaffMap(userId);
						String userName = item.getUserName();
						// Blank names fall back to the id, e.g. id 57 with name "  " becomes
						// "@57".
						if (userName == null || userName.trim().length() == 0) {
							userName = "" + userId;
						}
						// Names are joined with no separator, e.g. ids 3 and 7 named Li and Wang
						// give "@Li@Wang".
						buffer.append("@" + userName);
						UserItem userItem = new UserItem();
						userItem.setUserId(userId);
						userItem.setUserName(userName);
						relates.add(userItem);
					}
				}
			}
			create.onShowSelectedUser(buffer.toString());
		} else {
			create.onPicSelectedResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The local record and the request are built separately from the same title, content and
	 * lists, so both reflect the lists as they are at submit time.
	 */
	public void onCreateMicro(String title, String content) {
		createData.setTitle(title);
		createData.setContent(content);
		UserJsonManager userJM = new UserJsonManager();
		createData.setUserJson(userJM.getUserListJson(relates));
		PicJsonManager picJM = new PicJsonManager();
		createData.setFileJson(picJM.getFileUrlJson(filePaths));
		createData.setPicJson(picJM.getPicUrlJson(picUrls));
		createData.setUserId(ta.getUserInfo().getUserId());
		createData.setUserName(ta.getUserInfo().getNick_name());
		createData.setReadFlag(0);
		byte[] data = jsonManager.getJsonCreateCooperation(title, content,
				relates, picUrls, filePaths);
		jsonManager.onSendData(true, data);
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("org.work.data.JsonClient.Action")) {
				final int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				switch (type) {
				// Type 422 is the create reply; other broadcasts on the same action fall through
				// to default and are ignored.
				case 422:
					create.cancelDialog();
					String json = intent.getStringExtra("org.work.data.JsonClient.json");
					// Below, arr[0] is read as the result code and arr[1] as the new item's id.
					int[] arr = jsonManager.paserJsonCreateCooperation(json);
					// result codes below 20000 mean success
					if (arr[0] < 20000) {
						// Create and update time share one value from the application clock.
						int time = ta.getCurrSystermTime();
						createData.setUpdateTime(time);
						createData.setCreateTime(time);
						createData.setId(arr[1]);
						long id_ = ta.getSQLiteHelper().insertMicroCollaborationInfo(create,
								ta.getUserInfo().getUserId(), ta.getUserInfo()
										.getTeamId(), createData);
						// The SQLite row id is kept alongside the server id.
						createData.setRow_id(id_);
						toast.showToast(R.string.create_ret_ok);
						// 40962 equals MicroCollaborationCreateRelate.result_code_create, so the
						// caller sees the same code as for a new reply.
						create.setResult(40962);
						create.finish();
					} else {
						// On failure the screen stays open so the user can submit again.
						toast.showToast(R.string.create_ret_no);
					}
					break;

				default:
					break;
				}
			}
		}

	}
}
