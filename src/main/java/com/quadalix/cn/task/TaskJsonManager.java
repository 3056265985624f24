/*
 * Builds outgoing task requests and parses the JSON replies and pushes that come back for them.
 * Each request method puts its arguments into a JSONObject, URL-encodes user text through
 * TextLogic, and asks ClientAPI.onCreatePacket to wrap the string under a command code, returning
 * the packet bytes or null. Each parsing method reads a reply with JSONTokener, copies the fields
 * that are present into TaskItem, ProgressData or ProgressItem objects, decodes text with
 * TextLogic, and often hands the result to the application's SQLite helper. A result of 20000 or
 * more is handled as a failed reply, and 20000 is also the default when no result can be read.
 */
package com.quadalix.cn.task;

import android.text.TextUtils;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.news.FaceInfo;
import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.push.PushNotification;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.SystemInfo;

/**
 * One instance serves both directions, so the encode side and the decode side share the same
 * TextLogic and the same application state for the current team and user.
 */
public class TaskJsonManager {

	/**
	 * Source of the current user and team ids, the SQLite helper, the department staff map and the
	 * client API; every database write here is scoped by its team id and user id.
	 */
	private TeamApplication mApplication;
	private ClientAPI mClientAPI;
	/**
	 * Used only to ask whether the app is in the foreground before a push notification is raised.
	 */
	private SystemInfo mSystemInfo;
	/**
	 * Shows the system notification for pushed tasks and replies while the app is in the
	 * background.
	 */
	private PushNotification mNotification;
	/**
	 * Encodes outgoing text with enCodeUrl and decodes incoming text with deCodeUrl, so both ends
	 * of each text field go through the same pair.
	 */
	private TextLogic textLogic;

	/**
	 * Takes the client API from the application once, so the application must already hold it when
	 * this manager is built.
	 */
	public TaskJsonManager(TeamApplication mApplication) {
		super();
		this.mApplication = mApplication;
		this.mClientAPI = mApplication.getClientAPI();
		this.mSystemInfo = new SystemInfo();
		this.mNotification = new PushNotification(mApplication);
		this.textLogic = TextLogic.getIntent();
	}

	/**
	 * Wraps a single mission_id into a request packet; any failure in building the JSON or the
	 * packet yields null rather than an exception.
	 */
	public byte[] getMissionInfoJson(int mission_id) {

		byte[] bs = null;

		try {

			JSONObject person = new JSONObject();

			person.put("mission_id", mission_id);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// The bytes are taken only when onCreatePacket reports success; otherwise bs stays
			// null and the caller must treat null as "not sent".
			if (mClientAPI.onCreatePacket(outData, 0x0080, person.toString()))
				bs = outData.GetByteBufferBytes();

		} catch (Exception e) {
		}

		return bs;
	}

	/**
	 * Sends start_time and get_num as given, with no range check; the values go to the server
	 * unchanged.
	 */
	public byte[] getMissionListJson(int start_time,int get_num) {

		byte[] bs = null;

		try {

			JSONObject person = new JSONObject();

			person.put("start_time", start_time);
			person.put("get_num", get_num);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 0x007F, person.toString()))
				bs = outData.GetByteBufferBytes();

		} catch (Exception e) {
		}

		return bs;
	}

	/**
	 * Has no body fields, so the packet carries an empty string and no JSON work can fail; null
	 * still means onCreatePacket refused.
	 */
	public byte[] getMissionIdListJson() {

		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		if (mClientAPI.onCreatePacket(outData, 0x016E, ""))
			return outData.GetByteBufferBytes();

		return null;
	}

	/**
	 * Turns a list of ids into an array of {"mission_id": n} objects, for example [3, 8] becomes
	 * [{"mission_id":3},{"mission_id":8}].
	 */
	public byte[] getMissionInfoByIdListJson(ArrayList<Integer> mIntegers) {

		try {

			JSONObject person = new JSONObject();

			// An empty list builds no packet at all and the method returns null, the same value as
			// a failed build.
			if (mIntegers.size() > 0) {

				JSONArray customer_id_list = new JSONArray();

				for (int i = 0; i < mIntegers.size(); i++) {

					JSONObject info_list_item = new JSONObject();

					info_list_item.put("mission_id", mIntegers.get(i));

					customer_id_list.put(info_list_item);

				}

				person.put("mission_id_list", customer_id_list);

				OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
				if (mClientAPI.onCreatePacket(outData, 0x016F,
						person.toString()))
					return outData.GetByteBufferBytes();

			}

		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Same shape as the id-list request: an empty body under its own command code, null when the
	 * packet cannot be built.
	 */
	public byte[] getUnreadMissionIdCountJson() {

		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		if (mClientAPI.onCreatePacket(outData, 0x0170, ""))
			return outData.GetByteBufferBytes();

		return null;
	}

	/**
	 * Builds a task reply carrying the new complete_status and close_mission_state along with the
	 * text and any pictures; imageUrls must be non-null, since a null list throws inside the try
	 * and the method returns null.
	 */
	public byte[] sendTaskMsgJson(int receiver, int mission_id, String content,
			int status, int state, ArrayList<ImageUrlItem> imageUrls) {

		byte[] bs = null;

		try {

			JSONObject person = new JSONObject();

			person.put("receiver", receiver);
			person.put("mission_id", mission_id);
			// Content and picture urls are URL-encoded so the decoding side (deCodeUrl in the
			// parsers below) gets them back unchanged.
			person.put("reply_content", textLogic.enCodeUrl(content));
			person.put("complete_status", status);
			person.put("close_mission_state", state);

			// With no pictures the pic_info_list key is left out entirely instead of sent as an
			// empty array.
			if (imageUrls.size() > 0) {

				JSONArray pic_info_list = new JSONArray();

				for (int i = 0; i < imageUrls.size(); i++) {

					JSONObject pic_info_list_item = new JSONObject();

					ImageUrlItem item = imageUrls.get(i);

					pic_info_list_item.put("small_pic",
							textLogic.enCodeUrl(item.getSmall_pic_url()));
					pic_info_list_item.put("big_pic",
							textLogic.enCodeUrl(item.getBig_pic_url()));

					pic_info_list.put(pic_info_list_item);

				}

				person.put("pic_info_list", pic_info_list);
			}

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI
					.onCreatePacket(outData, 0x007D, person.toString()))
				bs = outData.GetByteBufferBytes();

		} catch (Exception e) {
		}

		return bs;
	}

	/**
	 * Builds a new-task request for one or more receivers; receivers and imageUrls must be
	 * non-null, while fileList may be null. Each empty list leaves its key out of the JSON.
	 */
	public byte[] getCreateTaskJson(ArrayList<Integer> receivers,
			ArrayList<ImageUrlItem> imageUrls, ArrayList<FileItemData> fileList,
			String mis_title, String mis_content, int mis_level,long time) {

		byte[] bs = null;

		try {

			JSONObject person = new JSONObject();

			if (receivers.size() > 0) {

				JSONArray receiver_list_info = new JSONArray();

				for (int i = 0; i < receivers.size(); i++) {

					// Each receiver becomes its own {"receiver": id} object in receiver_list_info.
					JSONObject pic_info_list_item = new JSONObject();

					pic_info_list_item.put("receiver", receivers.get(i));

					receiver_list_info.put(pic_info_list_item);

				}

				person.put("receiver_list_info", receiver_list_info);
			}

			if (imageUrls.size() > 0) {

				JSONArray pic_info_list = new JSONArray();

				for (int i = 0; i < imageUrls.size(); i++) {

					JSONObject pic_info_list_item = new JSONObject();

					ImageUrlItem item = imageUrls.get(i);

					pic_info_list_item.put("small_pic",
							textLogic.enCodeUrl(item.getSmall_pic_url()));
					pic_info_list_item.put("big_pic",
							textLogic.enCodeUrl(item.getBig_pic_url()));

					pic_info_list.put(pic_info_list_item);

				}

				person.put("pic_info_list", pic_info_list);
			}

			// File entries send name, path and size, each URL-encoded; the size is turned into a
			// string first, so 2048 is sent as the encoded text "2048".
			if (fileList != null && fileList.size() > 0) {

				JSONArray fileArray = new JSONArray();

				for (int i = 0; i < fileList.size(); i++) {

					JSONObject piclist = new JSONObject();
					FileItemData item = fileList.get(i);
					piclist.put("file_name",
							textLogic.enCodeUrl(item.getFileName()));
					piclist.put("file_url",
							textLogic.enCodeUrl(item.getFilePath()));
					piclist.put("file_size",
							textLogic.enCodeUrl(item.getFileSize() + ""));
					fileArray.put(piclist);
				}

				person.put("added_file_list", fileArray);
			}

			person.put("mis_title", textLogic.enCodeUrl(mis_title));
			person.put("mis_content", textLogic.enCodeUrl(mis_content));
			// end_time is stored as the long passed in, with no conversion of units.
			person.put("end_time", time);
			person.put("mis_level", mis_level);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI
					.onCreatePacket(outData, 0x007B, person.toString()))
				bs = outData.GetByteBufferBytes();

		} catch (Exception e) {
		}

		return bs;
	}

	/**
	 * Handles the server's answer to a create request: receivers whose mission_result is below
	 * 20000 are stored as created tasks, and the ids of the others are returned so the caller can
	 * report them.
	 */
	public ArrayList<Integer> onRevCreateTaskJson(String json,TaskItem item,
			TeamApplication mApplication) {

		ArrayList<Integer> list = new ArrayList<Integer>();
		
		try {

			JSONTokener jsonParser = new JSONTokener(json);
			// A reply that is not a JSON object fails the cast and ends in the catch, which
			// returns the list as it stands.
			JSONObject person = (JSONObject) jsonParser.nextValue();// 将json字符串转换为对象

			// Without mission_status_list nothing is stored and an empty list comes back, the same
			// as when every receiver succeeded.
			if (person.isNull("mission_status_list")) {
				return list;
			}

			JSONArray info_list = person.getJSONArray("mission_status_list");
			
			// The shared item is marked as started by the current user and not opened before it is
			// stored once for every successful receiver.
			item.setInitiatorId(mApplication.getUserInfo().getUserId());
			item.setIs_open(0);
			
			ArrayList<StaffItem> mReceivers = new ArrayList<StaffItem>();
			ArrayList<Integer> mIntegers = new ArrayList<Integer>();
			
			for (int i = 0; i < info_list.length(); i++) {

				JSONObject mPerson = info_list.getJSONObject(i);

				// Entries missing any of the three keys are skipped, so their receiver is neither
				// stored nor reported as failed.
				if (mPerson.isNull("mission_id") || mPerson.isNull("receiver")||mPerson.isNull("mission_result")) {
					continue;
				}	
				
				int mission_result = mPerson.getInt("mission_result");
				int receiver = mPerson.getInt("receiver");
				
				// Example: {mission_id:7, receiver:3, mission_result:0} adds staff 3 with task 7,
				// while {mission_id:8, receiver:4, mission_result:20005} adds 4 to the returned
				// list.
				if (mission_result < 20000) {
					
					int TaskId = mPerson.getInt("mission_id");
					
					StaffItem mItem = mApplication.getDepartData().getStaffMap(receiver);

					// mReceivers and mIntegers grow together, so index i in one always pairs with
					// index i in the other when insertCreateTask reads them.
					mReceivers.add(mItem);
					mIntegers.add(TaskId);
					
				}else {
					
					list.add(receiver);
				}

			}
			
			// The database is touched only if at least one receiver succeeded.
			if (mReceivers.size() > 0) {
				
				int team_id = mApplication.getUserInfo().getTeamId();
				int user_id = mApplication.getUserInfo().getUserId();
				
				mApplication.getSQLiteHelper().insertCreateTask(
						mApplication, team_id, user_id, item, mReceivers,
						mIntegers);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * Reads the top-level result; a missing key, a non-object reply or a parse error all give
	 * 20000, the same value the callers treat as failure.
	 */
	public int getJsonResult(String json) {

		int result = 20000;

		try {

			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();// 将json字符串转换为对象

			if (!person.isNull("result")) {
				result = person.getInt("result");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns reply_id, or 0 when it is missing or the reply cannot be parsed.
	 */
	public int getJsonReplyId(String json) {

		int reply_id = 0;

		try {

			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();// 将json字符串转换为对象

			if (!person.isNull("reply_id")) {
				reply_id = person.getInt("reply_id");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return reply_id;
	}

	/**
	 * Defaults to true, so only an is_finished present with a value other than 1 gives false; for
	 * example 0 gives false, while a missing key or a parse error gives true.
	 */
	public boolean isFinished(String json) {

		boolean finished = true;

		try {

			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();// 将json字符串转换为对象

			if (!person.isNull("is_finished")) {

				int fin = person.getInt("is_finished");

				if (fin != 1) {
					finished = false;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return finished;
	}

	/**
	 * Despite its name, reads the mission_id key; 0 when absent or unreadable.
	 */
	public int getMessageId(String json) {

		int messageId = 0;

		try {

			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();// 将json字符串转换为对象

			if (!person.isNull("mission_id")) {
				messageId = person.getInt("mission_id");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return messageId;
	}

	/**
	 * Returns complete_status, or 0 when it is absent or the reply cannot be parsed.
	 */
	public int getCompleteStatus(String json) {

		int completeStatus = 0;

		try {

			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();// 将json字符串转换为对象

			if (!person.isNull("complete_status")) {
				completeStatus = person.getInt("complete_status");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return completeStatus;
	}

	/**
	 * Returns close_mission_state, or 0 when it is absent or the reply cannot be parsed.
	 */
	public int getCloseState(String json) {

		int closeState = 0;

		try {

			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();// 将json字符串转换为对象

			if (!person.isNull("close_mission_state")) {
				closeState = person.getInt("close_mission_state");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return closeState;
	}

	/**
	 * Returns mission_count, or 0 when it is absent or the reply cannot be parsed.
	 */
	public int getTaskCount(String json) {

		int taskCount = 0;

		try {

			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();// 将json字符串转换为对象

			if (!person.isNull("mission_count")) {
				taskCount = person.getInt("mission_count");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return taskCount;
	}

	/**
	 * Fills item and mProgressData from a task-detail reply, saves the task and returns the server
	 * result. Fields absent from the reply keep whatever value item already held.
	 */
	public int onRevTaskInfo(String json,TaskItem item,ProgressData mProgressData) {

		int result = 20000;

		try {

			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();// 将json字符串转换为对象

			// No result key means nothing is read and 20000 is returned.
			if (person.isNull("result")) {
				return result;
			}

			result = person.getInt("result");

			// A failed result stops here, before item or the database are changed.
			if (result >= 20000) {
				return result;
			}

			if (!person.isNull("mission_id")) {

				item.setTaskId(person.getInt("mission_id"));

			}
			
			if (!person.isNull("sender")) {
				
				item.setInitiatorId(person.getInt("sender"));
				
			}
			
			if (!person.isNull("sender_name")) {
				
				item.setInitiatorName(textLogic.deCodeUrl(person.getString("sender_name")));
				
			}
			
			if (!person.isNull("receiver")) {
				
				item.setExecutorId(person.getInt("receiver"));
				
			}
			
			if (!person.isNull("receiver_name")) {
				
				item.setExecutorName(textLogic.deCodeUrl(person.getString("receiver_name")));
				
			}

			if (!person.isNull("mission_title")) {

				item.setTitle(textLogic.deCodeUrl(person
						.getString("mission_title")));

			}

			if (!person.isNull("mission_content")) {

				String content = textLogic.deCodeUrl(person.getString("mission_content"));
				
				item.setContent(content);

			}
			
			if (!person.isNull("mission_level")) {

				// mission_level 1 marks the task acute; any other value clears the flag.
				item.setAcute((person.getInt("mission_level") == 1));

			}
			
			if (!person.isNull("complete_status")) {

				item.setTaskStatus(person.getInt("complete_status"));

			}
			
			if (!person.isNull("close_mission_state")) {

				item.setTaskCloseState(person.getInt("close_mission_state"));

			}

			if (!person.isNull("end_time")) {

				long end_time = person.getLong("end_time");
				item.setEndTime(end_time);

			}

			if (!person.isNull("create_time")) {

				int create_time = person.getInt("create_time");
				item.setTaskCreateTime(create_time);

			}
			
			// hander_is_open is copied first but can be overridden below when the current user is
			// the executor.
			if (!person.isNull("hander_is_open")) {

				int is_open = person.getInt("hander_is_open");
				item.setIs_open(is_open);

			}
			
			// Pictures and files are cleared before parsing so a reply without them leaves item
			// empty rather than keeping older entries; PicJsonManager reads them from the whole
			// reply string.
			PicJsonManager picJM = new PicJsonManager();

			item.clearImageUrls();
			item.setPicJson("");
			
			ArrayList<ImageUrlItem> picList = picJM.parseJsonImageUrl(json);

			if (picList.size() > 0) {

				item.addImageUrls(picList);
				item.setPicJson(picJM.getPicUrlJson(picList));

			}

			item.clearFileList();
			item.setFileJson("");

			ArrayList<FileItemData> fileList = picJM.parseJsonFileUrl(json);

			if (fileList.size() > 0) {

				item.addFileData(fileList);
				item.setFileJson(picJM.getFileUrlJson(fileList));

			}
			
			// When the current user is the executor, opening the detail counts as opened, so
			// is_open becomes 1 whatever the server sent.
			if (item.getExecutorId() == mApplication.getUserInfo().getUserId()) {
				
				item.setIs_open(1);
				
			}
			
			// The task is marked read and written before the progress list is parsed, so an error
			// while reading progress_list still returns 20000 although updateTask has already run.
			item.setRead(true);
			mApplication.getSQLiteHelper().updateTask(mApplication, mApplication.getUserInfo().getTeamId(),
					mApplication.getUserInfo().getUserId(), item);
			
			// The progress list is rebuilt from scratch on each call.
			mProgressData.clearProgressList();
			
			if (!person.isNull("progress_list")) {
				
				JSONArray progress_info = person.getJSONArray("progress_list");
				
				for(int i = 0; i < progress_info.length(); i++){
					
					JSONObject mPerson = progress_info.getJSONObject(i); 
					
					// Progress entries without reply_uid are skipped; reply_time defaults to 0 and
					// is the key under which the entry is added and then looked up.
					if (!mPerson.isNull("reply_uid")) {
						
						int reply_uid = mPerson.getInt("reply_uid");
						int time = 0;
						if (!mPerson.isNull("reply_time")) {
							time = mPerson.getInt("reply_time");
						}
						
						mProgressData.addProgressList(time);
						
						ProgressItem mItem = mProgressData.getProgressMap(time);
						mItem.setReplyerId(reply_uid);
						mItem.setTime(time);
						
						if (!mPerson.isNull("reply_uname")) {
							
							mItem.setReplyer(textLogic.deCodeUrl(mPerson.getString("reply_uname")));
							
						}
						
						if (!mPerson.isNull("reply_content")) {
							
							String reply_msg =textLogic.deCodeUrl(mPerson.getString("reply_content"));
							
							// Reply text is decoded first and then passed through
							// FaceInfo.replaceString before it is stored on the progress item.
							mItem.setReplyContent(FaceInfo.getInstance(mApplication).replaceString(mApplication, reply_msg));
							
						}
						
						if (!mPerson.isNull("reply_status")) {

							mItem.setReply_status(mPerson.getInt("reply_status"));

						}
						
						if (!mPerson.isNull("pic_info_list")) {
							
							JSONArray pic_info_list = mPerson.getJSONArray("pic_info_list");
							
							mItem.clearImageUrls();
							
							for (int j = 0; j < pic_info_list.length(); j++) {

								JSONObject mPicPerson = pic_info_list.getJSONObject(j);

								ImageUrlItem mUrlItem = new ImageUrlItem();

								if (!mPicPerson.isNull("small_pic")) {

									mUrlItem.setSmall_pic_url(textLogic.deCodeUrl(mPicPerson.getString("small_pic")));

								}

								if (!mPicPerson.isNull("big_pic")) {

									mUrlItem.setBig_pic_url(textLogic.deCodeUrl(mPicPerson.getString("big_pic")));

								}

								mItem.addImageUrls(mUrlItem);

							}
							
						}

					}
					
				}
				
			}

		} catch (Exception e) {
			// Any exception, including one after the task was saved, turns the result into 20000.
			return 20000;
		}

		return result;
	}

	/**
	 * Handles a push for a task newly sent to the current user: builds a TaskItem, inserts it, and
	 * notifies when the app is in the background. A push without mission_id is ignored.
	 */
	public void onRevOnlineCreatedMssion(String json) {

		try {

			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();// 将json字符串转换为对象

			if (person.isNull("mission_id")) {
				return;
			}

			int mission_id = person.getInt("mission_id");
			
			TaskItem item = new TaskItem();
			
			item.setTaskId(mission_id);

			if (!person.isNull("sender_id")) {
				
				int sender_id = person.getInt("sender_id");
				
				item.setInitiatorId(sender_id);
				
			}
			
			if (!person.isNull("sender_name")) {

				item.setInitiatorName(textLogic.deCodeUrl(person.getString("sender_name")));

			}
			
			// The executor is always the current user, and the task starts unread.
			item.setExecutorId(mApplication.getUserInfo().getUserId());
			item.setExecutorName(mApplication.getUserInfo().getNick_name());
			item.setRead(false);

			if (!person.isNull("create_time")) {

				// create_time from the push is stored as the update time, which is also the time
				// value passed to the notification.
				item.setUpdate_time(person.getInt("create_time"));

			}

			if (!person.isNull("end_time")) {

				long end_time = person.getLong("end_time");
				item.setEndTime(end_time);

			}

			if (!person.isNull("mission_title")) {

				item.setTitle(textLogic.deCodeUrl(person.getString("mission_title")));

			}

			if (!person.isNull("mission_content")) {
				
				String content = person.getString("mission_content");
				item.setContent(textLogic.deCodeUrl(content));

			}

			if (!person.isNull("mission_level")) {

				item.setAcute((person.getInt("mission_level") == 1));

			}

			mApplication.getSQLiteHelper().insertTask(mApplication,
					mApplication.getUserInfo().getTeamId(),
					mApplication.getUserInfo().getUserId(), item);

			String sname = "";

			if (!person.isNull("sender_name")) {

				sname = textLogic.deCodeUrl(person.getString("sender_name"));

			}

			// Notification text is the decoded sender name followed by a fixed message; with no
			// sender_name the name part is empty.
			if (!mSystemInfo.isAppOnForeground(mApplication)) {

				mNotification.infoNotify(mApplication, sname + "发送一条任务给您,请查收",
						item.getUpdate_time(), 0, 0);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Applies a pushed reply to in-memory objects only: a progress entry in data and status fields
	 * in mTaskItem; nothing is written to the database here.
	 */
	public void onRevOnlineReplyMssion(String json,ProgressData data,TaskItem mTaskItem) {

		try {

			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();// 将json字符串转换为对象

			// A progress entry is made only when reply_id is present, keyed by update_time, which
			// defaults to 0.
			if (!person.isNull("reply_id")) {
				
				int time = 0;
				
				if (!person.isNull("update_time")) {
					
					time = person.getInt("update_time");
					
				}
				
				ProgressItem item = data.getProgressMap(time);
				
				data.addProgressList(time);
				
				if (!person.isNull("sender_id")) {
					
					item.setReplyerId(person.getInt("sender_id"));
					
				}
				
				if (!person.isNull("sender_name")) {

					item.setReplyer(textLogic.deCodeUrl(person.getString("sender_name")));

				}
				
				if (!person.isNull("reply_content")) {

					String content = textLogic.deCodeUrl(person.getString("reply_content"));
					item.setReplyContent(FaceInfo.getInstance(mApplication).replaceString(mApplication, content));

				}

				item.setTime(time);
				
				if (!person.isNull("pic_info_list")) {

					JSONArray pic_info_list = person.getJSONArray("pic_info_list");

					item.clearImageUrls();

					for (int j = 0; j < pic_info_list.length(); j++) {

						JSONObject mPicPerson = pic_info_list.getJSONObject(j);
						ImageUrlItem mUrlItem = new ImageUrlItem();

						if (!mPicPerson.isNull("small_pic")) {

							mUrlItem.setSmall_pic_url(textLogic.deCodeUrl(mPicPerson.getString("small_pic")));

						}

						if (!mPicPerson.isNull("big_pic")) {

							mUrlItem.setBig_pic_url(textLogic.deCodeUrl(mPicPerson.getString("big_pic")));

						}

						item.addImageUrls(mUrlItem);

					}

				}
				
			}
			
			// Status, close state and update time are applied to mTaskItem even when the push
			// carries no reply_id.
			if (!person.isNull("complete_status")) {
				
				mTaskItem.setTaskStatus(person.getInt("complete_status"));
				
			}
			
			if (!person.isNull("close_mission_state")) {
				
				mTaskItem.setTaskCloseState(person.getInt("close_mission_state"));
				
			}
			if (!person.isNull("update_time")) {
				
				mTaskItem.setUpdate_time(person.getInt("update_time"));
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles a pushed reply for a task not held in memory: only status, close state and update
	 * time are written, through updateTaskStatusTime, and the task is marked unread.
	 */
	public void onRevOnlineReplyMssion(String json) {

		try {

			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();// 将json字符串转换为对象

			if (person.isNull("mission_id")) {
				return;
			}

			int mission_id = person.getInt("mission_id");
			
			TaskItem item = new TaskItem();
			
			item.setTaskId(mission_id);

			if (!person.isNull("complete_status")) {

				item.setTaskStatus(person.getInt("complete_status"));

			}

			if (!person.isNull("close_mission_state")) {

				item.setTaskCloseState(person.getInt("close_mission_state"));

			}

			if (!person.isNull("update_time")) {
				
				item.setUpdate_time(person.getInt("update_time"));
				
			}
			
			// Marking unread lets the list show the new reply; the notification below is shown
			// only when the app is in the background.
			item.setRead(false);

			mApplication.getSQLiteHelper().updateTaskStatusTime(mApplication,
					mApplication.getUserInfo().getTeamId(),
					mApplication.getUserInfo().getUserId(), item);

			String sname = "";

			if (!person.isNull("sender_name")) {

				sname = textLogic.deCodeUrl(person.getString("sender_name"));

			}
			
			if (!mSystemInfo.isAppOnForeground(mApplication)) {
				
				mNotification.infoNotify(mApplication, sname + "发送一条任务消息给您,请查收",
						item.getUpdate_time(), 0, 0);
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Handles one packet of the task id list; nothing happens unless is_first_pkt is present, and
	 * then insertTaskList is called even if no entry survives, with an empty list and empty sql.
	 */
	public void onRevGetMissionIdList(String json,ArrayList<Integer> mTaskList) {
		
		try {

			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();// 将json字符串转换为对象

			if (!person.isNull("is_first_pkt")) {
				
				int is_first_pkt = person.getInt("is_first_pkt");

				ArrayList<TaskItem> mList = new ArrayList<TaskItem>();
				
				String sql = "";
				
				if (!person.isNull("mission_id_list")) {

					JSONArray mission_info_list = person.getJSONArray("mission_id_list");

					for(int i = 0; i < mission_info_list.length(); i++){
						
						JSONObject mPerson = mission_info_list.getJSONObject(i);
						
						// Entries need mission_id, update_time and hander_is_open; any one missing
						// drops the entry.
						if (mPerson.isNull("mission_id") || mPerson.isNull("update_time")
								|| mPerson.isNull("hander_is_open")) {
							continue;
						}
						
						int task_id = mPerson.getInt("mission_id");

						long update_time = mPerson.getLong("update_time");
						
						int is_open = mPerson.getInt("hander_is_open");
						
						TaskItem item = new TaskItem();
						item.setTaskId(task_id);
						item.setIs_open(is_open);
						item.setUpdate_time(update_time);
						// The same update_time goes into both update fields of the item.
						item.setUpdate(update_time);
						
						mList.add(item);

						// sql collects the kept ids as a comma list, for example ids 5, 9 and 12
						// give "5,9,12".
						if (TextUtils.isEmpty(sql)){
							sql = task_id + "";
						}
						else{
							sql += ("," + task_id);
						}
					}
				}

				// is_first_pkt and mTaskList are passed through unchanged for insertTaskList to
				// use.
				mApplication.getSQLiteHelper().insertTaskList(mApplication, 
						mApplication.getUserInfo().getTeamId(),
						mApplication.getUserInfo().getUserId(), mList, sql, is_first_pkt, mTaskList);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses full task details for a batch of ids and stores them with insertTaskInfo; uses the
	 * keys handler_id, creator_id, mis_level and mis_title.
	 */
	public void onRevGetMissionInfoByIdList(String json) {

		try {
			
			JSONObject person = (JSONObject) new JSONTokener(json).nextValue();
			
			ArrayList<TaskItem> mList = new ArrayList<TaskItem>();

			String sql = "";
			
			if (!person.isNull("mission_id_list")) {

				JSONArray mission_info_list = person.getJSONArray("mission_id_list");
				
				for (int i = 0; i < mission_info_list.length(); i++) {

					JSONObject mPerson = mission_info_list.getJSONObject(i);

					// Entries missing mission_id, handler_id or creator_id are skipped and left
					// out of sql.
					if (mPerson.isNull("mission_id") || mPerson.isNull("handler_id") 
							|| mPerson.isNull("creator_id")) {
						continue;
					}
					
					int TaskId = mPerson.getInt("mission_id");

					int handler_id = mPerson.getInt("handler_id");

					int creator_id = mPerson.getInt("creator_id");

					TaskItem item = new TaskItem();
					item.setTaskId(TaskId);
					item.setExecutorId(handler_id);
					item.setInitiatorId(creator_id);
					
					if (!mPerson.isNull("end_time")) {
						
						long end_time = mPerson.getLong("end_time");
						item.setEndTime(end_time);
						
					}
					
					if (!mPerson.isNull("update_time")) {
						
						long update_time = mPerson.getLong("update_time");
						item.setUpdate_time(update_time);
						item.setUpdate(update_time);
						
					}
					
					if (!mPerson.isNull("is_read")) {
						
						// is_read and mis_level both count as true only when equal to 1.
						item.setRead((mPerson.getInt("is_read") == 1));
						
					}
					
					if (!mPerson.isNull("mis_level")) {
						
						item.setAcute((mPerson.getInt("mis_level") == 1));
						
					}
					
					if (!mPerson.isNull("mis_title")) {
						
						String title = mPerson.getString("mis_title");
						item.setTitle(textLogic.deCodeUrl(title));
						
					}
					
					if (!mPerson.isNull("close_mission_state")) {
						
						item.setTaskCloseState(mPerson.getInt("close_mission_state"));
						
					}
					
					if (!mPerson.isNull("complete_status")) {
						
						item.setTaskStatus(mPerson.getInt("complete_status"));
						
					}
					
					if (!mPerson.isNull("handler_name")) {
						
						String name = mPerson.getString("handler_name");
						item.setExecutorName(textLogic.deCodeUrl(name));
						
					}
					
					if (!mPerson.isNull("creator_name")) {
						
						String name = mPerson.getString("creator_name");
						item.setInitiatorName(textLogic.deCodeUrl(name));
						
					}
					
					mList.add(item);
					
					if (TextUtils.isEmpty(sql)){
						sql = TaskId + "";
					}
					else{
						sql += ("," + TaskId);
					}
					
				}

			}

			// The database is called only when at least one entry was kept, so an empty or missing
			// list changes nothing.
			if (mList.size() > 0) {

				mApplication.getSQLiteHelper().insertTaskInfo(mApplication, 
						mApplication.getUserInfo().getTeamId(),
						mApplication.getUserInfo().getUserId(), mList, sql);
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a request carrying one mission_id; returns null when the JSON or the packet cannot be
	 * built.
	 */
	public byte[] getJsonDeleteMissionInfo(int mission_id) {

		try {

			JSONObject json = new JSONObject();

			json.put("mission_id", mission_id);

			OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(request,
					0x016C, json.toString())) {
				return request.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}

		return null;
	}
	
	/**
	 * Returns a pair: index 0 is the result (20000 by default) and index 1 the mission_id (0 by
	 * default). For example {"result":0,"mission_id":42} gives [0, 42], and {"result":20001} gives
	 * [20001, 0].
	 */
	public int[] paserJsonDeleteMissionInfo(String json) {
		
		int[] arr = new int[2];

		arr[0] = 20000;
		
		try {

			JSONTokener tokener = new JSONTokener(json);
			JSONObject object = (JSONObject) tokener.nextValue();
			
			if (!object.isNull("result")) {
				
				arr[0] = object.getInt("result");
				
				// A failed result returns before mission_id is read, so index 1 stays 0.
				if (arr[0] >= 20000) {
					return arr;
				}
				
				if (!object.isNull("mission_id")) {
					arr[1] = object.getInt("mission_id");
				}
			}
			
		} catch (Exception e) {
		}
		return arr;
	}
	
}
