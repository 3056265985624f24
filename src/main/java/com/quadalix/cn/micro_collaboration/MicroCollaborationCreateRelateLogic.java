/*
 * Holds the state and server exchange for replying to one collaboration item, whose id arrives as
 * the mic_id extra. It keeps the attachment lists and @-users shared with the activity, the
 * location picked on the map screen and the last sent text, then builds and sends the reply
 * request. The type 423 broadcast is matched against micro_id, and the reply is written to SQLite
 * only when the item's stored last-reply time still equals the time the server reports; otherwise
 * the caller is told to reload. The receiver must be registered before sending.
 */
package com.quadalix.cn.micro_collaboration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.location.LocationMapActivity;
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

class MicroCollaborationCreateRelateLogic {

	private MicroCollaborationCreateRelate relate;
	private MicroCollaborationJsonManager jsonManager;
	private TeamToast toast;
	private ArrayList<ImageUrlItem> picUrls;
	private ArrayList<FileItemData> filePaths;
	private ArrayList<UserItem> relates;
	private TeamApplication ta;
	/**
	 * 0 when the extra is missing; a reply is then only matched if the server echoes 0.
	 */
	private final int micro_id;
	private MyReceiver receiver;

	public MicroCollaborationCreateRelateLogic(
			MicroCollaborationCreateRelate relate) {
		this.relate = relate;
		jsonManager = new MicroCollaborationJsonManager(relate);
		toast = TeamToast.getToast(relate);
		ta = (TeamApplication) relate.getApplication();
		Intent intent = relate.getIntent();
		micro_id = intent.getIntExtra("mic_id", 0);
		picUrls = new ArrayList<ImageUrlItem>();
		filePaths = new ArrayList<FileItemData>();
		relates = new ArrayList<UserItem>();
	}

	public void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		relate.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver() {
		relate.unregisterReceiver(receiver);
	}

	public ArrayList<ImageUrlItem> getPicUrls() {
		return picUrls;
	}

	public ArrayList<FileItemData> getFilePaths() {
		return filePaths;
	}

	/**
	 * All three stay null until the map screen returns result 200, and judgeInput treats null as
	 * empty.
	 */
	private String latitude, longitude, detail_addr;

	public void onSelectedLocation() {
		Intent intent = new Intent(relate, LocationMapActivity.class);
		// Passes the previous choice back, which is null on the first open.
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		relate.startActivityForResult(intent, 10);
	}

	public void onSelectedUser() {
		Intent intent = new Intent(relate, MicroSeletecdUser.class);
		if (relates.size() > 0) {
			int[] staffs = new int[relates.size()];
			for (int i = 0; i < relates.size(); i++) {
				staffs[i] = relates.get(i).getUserId();
			}
			intent.putExtra("SelectList", staffs);
		}
		relate.startActivityForResult(intent, 10070);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Same rule as the create screen: a 10071 result replaces the whole selection, and missing
		// data clears it.
		if (requestCode == 10070 && resultCode == 10071) {
			relates.clear();
			StringBuffer buffer = new StringBuffer();
			if (data != null) {
				int[] staffs = data.getIntArrayExtra("SelectList");
				if (staffs != null) {
					for (int i = 0; i < staffs.length; i++) {
						int userId = staffs[i];
						StaffItem item = ta.getDepartData().getStaffMap(userId);
						String userName = item.getUserName();
						if (userName == null || userName.trim().length() == 0) {
							userName = "" + userId;
						}
						buffer.append("@" + userName);
						UserItem userItem = new UserItem();
						userItem.setUserId(userId);
						userItem.setUserName(userName);
						relates.add(userItem);
					}
				}
			}
			relate.onShowSelectedUser(buffer.toString());
		} else if (requestCode == 10 && resultCode == 200) {
			longitude = "" + data.getDoubleExtra("longitude", 0);
			latitude = "" + data.getDoubleExtra("latitude", 0);
			detail_addr = data.getStringExtra("addressName");
			relate.onShowSelectedLocation(detail_addr);
		} else {
			// Everything else, including cancelled picker or map results, goes to the upload
			// manager.
			relate.onPicSelectedResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Kept so the broadcast handler can store the exact text that was sent.
	 */
	private String content;

	public void onCreateMicroRelate(String content) {
		this.content = content;
		byte[] data = jsonManager.getJsonCreateCooperationReply(micro_id,
				content, longitude, latitude, detail_addr, relates, picUrls,
				filePaths);
		jsonManager.onSendData(true, data);
	}

	/**
	 * Returns false only when every part is empty: blank text, no location fields, no users, no
	 * pictures and no files. Any single part is enough, e.g. one picture with blank text passes.
	 */
	public boolean judgeInput(String content) {
		boolean is = true;
		if (content.trim().length() <= 0) {
			if (longitude == null || longitude.trim().length() <= 0) {
				if (latitude == null || latitude.trim().length() <= 0) {
					if (detail_addr == null || detail_addr.trim().length() <= 0) {
						if (relates.size() <= 0) {
							if (picUrls.size() <= 0) {
								if (filePaths.size() <= 0) {
									is = false;
									toast.showToast("至少有一项不能为空");
								}
							}
						}
					}
				}
			}
		}
		return is;
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("org.work.data.JsonClient.Action")) {
				final int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				switch (type) {
				// cancelDialog runs for every 423 broadcast, but a result for another item (arr[1]
				// differs from micro_id) changes nothing else and leaves the screen open.
				case 423:
					relate.cancelDialog();
					String json = intent.getStringExtra("org.work.data.JsonClient.json");
					// Below, arr[0] is the result code, arr[1] the item id, arr[2] the new reply
					// id, arr[3] a time compared with the stored last reply time, and arr[4] the
					// time used as the reply's creation and the list's update time.
					int[] arr = jsonManager.paserJsonCreateCooperationReply(json);
					if (micro_id == arr[1]) {
						// 20047 is checked before the general success test: the item is gone, so
						// the caller gets result_code_deleted.
						if (arr[0] == 20047) {
							toast.showToast(R.string.micro_collaboration_data_not_exits);
							relate.setResult(MicroCollaborationCreateRelate.result_code_deleted);
							relate.finish();
						} else {
							if (arr[0] < 20000) {
								int login_id = ta.getUserInfo().getUserId();
								int team_id = ta.getUserInfo().getTeamId();
								// Read from SQLite for this user, team and item, to compare with
								// arr[3].
								int updateTime = ta.getSQLiteHelper()
										.queryMicroCollaborationLastReplyTime(
												relate, login_id, team_id,
												micro_id);
								// store the reply locally only if no other reply arrived meanwhile
								if (arr[3] == updateTime) {
									// Attachment and user JSON are set only when their list is
									// non-empty, so empty lists leave those fields unset.
									CollaborationData relpyData = new CollaborationData();
									relpyData.setId(arr[2]);
									relpyData.setUserId(login_id);
									relpyData.setUserName(ta.getUserInfo()
											.getNick_name());
									relpyData.setContent(content);
									PicJsonManager picJM = new PicJsonManager();
									if (picUrls.size() > 0) {
										String picJson = picJM
												.getPicUrlJson(picUrls);
										relpyData.setPicJson(picJson);
									}
									if (filePaths.size() > 0) {
										String fileJson = picJM
												.getFileUrlJson(filePaths);
										relpyData.setFileJson(fileJson);
									}
									if (relates.size() > 0) {
										UserJsonManager userJM = new UserJsonManager();
										relpyData.setUserJson(userJM
												.getUserListJson(relates));
									}
									relpyData.setLongitude(longitude);
									relpyData.setLatitude(latitude);
									relpyData.setDetail_addr(detail_addr);
									relpyData.setCreateTime(arr[4]);
									ta.getSQLiteHelper()
											.insertMicroCollaborationReply(
													context, micro_id, login_id,
													team_id, relpyData);
									// Moves the item's list update time to arr[4], the new reply's
									// time.
									ta.getSQLiteHelper().updateMicroCollaborationListDataUpdateTime(relate,micro_id, login_id, team_id, arr[4]);
									relate.setResult(MicroCollaborationCreateRelate.result_code_create);
								} else {
									// The server accepted the reply but the local copy is behind,
									// so nothing is stored and the caller is asked to fetch fresh
									// data; both branches then show the success message and close.
									relate.setResult(MicroCollaborationCreateRelate.result_code_needgetnew);
								}
								toast.showToast(R.string.create_ret_ok);
								relate.finish();
							} else {
								// On failure the screen stays open so the user can try again.
								toast.showToast(R.string.create_ret_no);
							}
						}
					}
					break;

				default:
					break;
				}
			}
		}

	}
}
