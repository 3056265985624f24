/*
 * Each request type has a pair of methods. A getJson builder puts its fields into a JSONObject
 * named INPUT and passes its text and the packet number to the inherited onCreatePacket. A
 * paserJson parser reads the reply text into an array, into a caller's object, or into the SQLite
 * store through mApp. readData is the shared reader for a topic or reply object, and
 * putAttachments is its outbound counterpart. Store keys and the self checks use the logged-in
 * user from mApp.getUserInfo.
 */
package org.talbenor.json;

import android.content.Context;

import com.quadalix.cn.micro_collaboration.CollaboratioReplyDataManager;
import com.quadalix.cn.micro_collaboration.CollaborationData;
import com.quadalix.cn.micro_collaboration.NewlyInfoDataManager;
import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.cn.pic.UserJsonManager;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Micro-collaboration packets (422-430) and their replies, plus the online pushes 437 (a new
 * collaboration that names me) and 438 (a new reply). Topics and replies carry their people,
 * pictures and files as the arrays "user_list", "pic_info_list" and "added_file_list", the same
 * shapes UserJsonManager and PicJsonManager keep in SQLite. Free text is URL-encoded. Builders
 * return null when the packet cannot be built; parsers swallow malformed replies and return their
 * defaults (result 20000 means failure).
 */
public class MicroCollaborationJsonManager extends ParentJsonManager {

	public MicroCollaborationJsonManager(Context context) {
		super(context);
	}

	/**
	 * Read on every call, so store rows use whoever is logged in when the reply is parsed.
	 */
	private int getTeamId() {
		return mApp.getUserInfo().getTeamId();
	}

	private int getUserId() {
		return mApp.getUserInfo().getUserId();
	}

	/** Puts the people, pictures and files of a topic or reply into the request. */
	private void putAttachments(JSONObject INPUT, ArrayList<UserItem> relates,
			ArrayList<ImageUrlItem> picUrls, ArrayList<FileItemData> files) throws Exception {
		// Each list is added only when non-empty, so a null or empty list sends no key at all.
		if (relates != null && relates.size() > 0) {
			// The helper returns a whole object's text. It is parsed again and only its user_list
			// array is copied in, so INPUT gets the bare array and not a nested object.
			INPUT.put("user_list", new JSONObject(new UserJsonManager().getUserListJson(relates)).getJSONArray("user_list"));
		}
		if (picUrls != null && picUrls.size() > 0) {
			INPUT.put("pic_info_list", new JSONObject(new PicJsonManager().getPicUrlJson(picUrls)).getJSONArray("pic_info_list"));
		}
		if (files != null && files.size() > 0) {
			INPUT.put("added_file_list", new JSONObject(new PicJsonManager().getFileUrlJson(files)).getJSONArray("added_file_list"));
		}
	}

	/** Reads one topic or reply object of a reply packet into data. */
	private void readData(JSONObject obj, CollaborationData data) throws Exception {
		// Scalar fields are set only when present and non-null, so a sparse object keeps data's
		// earlier values. getInt also accepts numeric strings; any other value throws, and the
		// whole parse ends in the caller's catch.
		if (!obj.isNull("creator")) {
			data.setUserId(obj.getInt("creator"));
		}
		if (!obj.isNull("creator_name")) {
			data.setUserName(deCodeUrl(obj.getString("creator_name")));
		}
		if (!obj.isNull("title")) {
			data.setTitle(deCodeUrl(obj.getString("title")));
		}
		if (!obj.isNull("content")) {
			data.setContent(deCodeUrl(obj.getString("content")));
		}
		if (!obj.isNull("create_time")) {
			data.setCreateTime(obj.getInt("create_time"));
		}
		if (!obj.isNull("update_time")) {
			data.setUpdateTime(obj.getInt("update_time"));
		}
		if (!obj.isNull("longitude")) {
			data.setLongitude(deCodeUrl(obj.getString("longitude")));
		}
		if (!obj.isNull("latitude")) {
			data.setLatitude(deCodeUrl(obj.getString("latitude")));
		}
		if (!obj.isNull("detail_addr")) {
			data.setDetail_addr(deCodeUrl(obj.getString("detail_addr")));
		}
		// Unlike the scalar fields, people, pictures and files are always reset. An object without
		// user_list leaves an empty list and an empty JSON text, never stale entries.
		data.getUserList().clear();
		data.setUserJson("");
		if (!obj.isNull("user_list") && obj.getJSONArray("user_list").length() > 0) {
			// The array is wrapped again as an object with a user_list key; that text is both what
			// is kept as the user JSON and what parseJsonUserList reads.
			JSONObject user = new JSONObject();
			user.put("user_list", obj.getJSONArray("user_list"));
			data.setUserJson(user.toString());
			data.setUserList(new UserJsonManager().parseJsonUserList(data.getUserJson()));
		}
		PicJsonManager picJM = new PicJsonManager();
		data.getPicList().clear();
		data.setPicJson("");
		if (!obj.isNull("pic_info_list") && obj.getJSONArray("pic_info_list").length() > 0) {
			JSONObject pic = new JSONObject();
			pic.put("pic_info_list", obj.getJSONArray("pic_info_list"));
			data.setPicJson(pic.toString());
			data.setPicList(picJM.parseJsonImageUrl(data.getPicJson()));
		}
		data.getFileList().clear();
		data.setFileJson("");
		if (!obj.isNull("added_file_list") && obj.getJSONArray("added_file_list").length() > 0) {
			JSONObject file = new JSONObject();
			file.put("added_file_list", obj.getJSONArray("added_file_list"));
			data.setFileJson(file.toString());
			data.setFileList(picJM.parseJsonFileUrl(data.getFileJson()));
		}
	}

	/** True when the reply's people include the logged-in user. */
	private boolean isRelateSelf(CollaborationData data) {
		// Linear scan comparing user ids with the current login.
		for (int i = 0; i < data.getUserList().size(); i++) {
			if (data.getUserList().get(i).getUserId() == getUserId()) {
				return true;
			}
		}
		return false;
	}

	// 422 新建协作 -------------------------------------------------------------------

	public byte[] getJsonCreateCooperation(String title, String content, ArrayList<UserItem> relates,
			ArrayList<ImageUrlItem> picUrls, ArrayList<FileItemData> files) {
		byte[] buff = null;
		try {
			JSONObject INPUT = new JSONObject();
			INPUT.put("title", enCodeUrl(title));
			INPUT.put("content", enCodeUrl(content));
			putAttachments(INPUT, relates, picUrls, files);
			buff = onCreatePacket(422, INPUT.toString());
		} catch (Exception e) {
		}
		return buff;
	}

	/** {result, coop_id}. */
	public int[] paserJsonCreateCooperation(String json) {
		// arr[0] starts at the failure code, so a reply with no result, or one that does not
		// parse, reads as failure with coop_id 0. Example: a reply with result 0 and coop_id 57
		// gives {0, 57}.
		int[] arr = new int[2];
		arr[0] = 20000;
		try {
			// Text that is not a JSON object throws here, and the defaults are returned.
			JSONObject OUTPUT = (JSONObject) new JSONTokener(json).nextValue();
			if (!OUTPUT.isNull("result")) {
				arr[0] = OUTPUT.getInt("result");
			}
			if (!OUTPUT.isNull("coop_id")) {
				arr[1] = OUTPUT.getInt("coop_id");
			}
		} catch (Exception e) {
		}
		return arr;
	}

	// 423 回复协作 -------------------------------------------------------------------

	public byte[] getJsonCreateCooperationReply(int coop_id, String content, String longitude,
			String latitude, String detail_addr, ArrayList<UserItem> relates,
			ArrayList<ImageUrlItem> picUrls, ArrayList<FileItemData> files) {
		byte[] buff = null;
		try {
			JSONObject INPUT = new JSONObject();
			INPUT.put("coop_id", coop_id);
			INPUT.put("content", enCodeUrl(content));
			// Location is added only when both coordinates are non-empty; detail_addr then always
			// goes too, as an empty string when null.
			if (longitude != null && longitude.length() > 0 && latitude != null && latitude.length() > 0) {
				INPUT.put("longitude", enCodeUrl(longitude));
				INPUT.put("latitude", enCodeUrl(latitude));
				INPUT.put("detail_addr", enCodeUrl(detail_addr == null ? "" : detail_addr));
			}
			putAttachments(INPUT, relates, picUrls, files);
			buff = onCreatePacket(423, INPUT.toString());
		} catch (Exception e) {
		}
		return buff;
	}

	/**
	 * {result, coop_id, reply_id, prev_time, create_time}: prev_time is the time of the reply
	 * that came before this one on the server (0 for the first), create_time this reply's.
	 */
	public int[] paserJsonCreateCooperationReply(String json) {
		// Keys missing from the reply leave 0 in their slot, so a prev_time of 0 can also mean the
		// key was absent.
		int[] arr = new int[5];
		arr[0] = 20000;
		try {
			JSONObject OUTPUT = (JSONObject) new JSONTokener(json).nextValue();
			if (!OUTPUT.isNull("result")) {
				arr[0] = OUTPUT.getInt("result");
			}
			if (!OUTPUT.isNull("coop_id")) {
				arr[1] = OUTPUT.getInt("coop_id");
			}
			if (!OUTPUT.isNull("reply_id")) {
				arr[2] = OUTPUT.getInt("reply_id");
			}
			if (!OUTPUT.isNull("prev_time")) {
				arr[3] = OUTPUT.getInt("prev_time");
			}
			if (!OUTPUT.isNull("create_time")) {
				arr[4] = OUTPUT.getInt("create_time");
			}
		} catch (Exception e) {
		}
		return arr;
	}

	// 424 获取协作列表 ---------------------------------------------------------------

	public byte[] getJsonGetCooperationList(int start_time) {
		byte[] buff = null;
		try {
			JSONObject INPUT = new JSONObject();
			// The caller's start_time is sent under the key update_time.
			INPUT.put("update_time", start_time);
			buff = onCreatePacket(424, INPUT.toString());
		} catch (Exception e) {
		}
		return buff;
	}

	/**
	 * Stores the topics of one page (new ones inserted, known ones updated) and returns
	 * is_finish_pkt (1 on the last page).
	 */
	public int paserJsonGetCooperationList(String json) {
		// Stays 0 when the key is missing or the parse fails, so a failed reply reads as not the
		// last page.
		int is_finish_pkt = 0;
		try {
			JSONObject OUTPUT = (JSONObject) new JSONTokener(json).nextValue();
			if (!OUTPUT.isNull("is_finish_pkt")) {
				is_finish_pkt = OUTPUT.getInt("is_finish_pkt");
			}
			if (!OUTPUT.isNull("coop_list")) {
				JSONArray array = OUTPUT.getJSONArray("coop_list");
				ArrayList<CollaborationData> list = new ArrayList<CollaborationData>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					CollaborationData data = new CollaborationData();
					// An element without coop_id throws and ends the loop. The insert comes after
					// the loop, so nothing from that page is stored.
					data.setId(obj.getInt("coop_id"));
					readData(obj, data);
					// Without is_new, the read flag keeps CollaborationData's default.
					if (!obj.isNull("is_new")) {
						data.setReadFlag(obj.getInt("is_new"));
					}
					list.add(data);
				}
				// Runs whenever coop_list is present, so an empty array still reaches the store,
				// as an empty list.
				mApp.getSQLiteHelper().insertMicroCollaborationList(context, getUserId(), getTeamId(), list);
			}
		} catch (Exception e) {
		}
		return is_finish_pkt;
	}

	// 425 获取协作详情 ---------------------------------------------------------------

	public byte[] getJsonGetCooperationInfo(int coop_id) {
		byte[] buff = null;
		try {
			JSONObject INPUT = new JSONObject();
			INPUT.put("coop_id", coop_id);
			buff = onCreatePacket(425, INPUT.toString());
		} catch (Exception e) {
		}
		return buff;
	}

	/**
	 * Fills infoData and the stored topic from the reply; returns the result (20047 when the
	 * topic no longer exists).
	 */
	public int paserJsonGetCooperationInfo(String json, CollaborationData infoData) {
		int result = 20000;
		try {
			JSONObject OUTPUT = (JSONObject) new JSONTokener(json).nextValue();
			if (!OUTPUT.isNull("result")) {
				result = OUTPUT.getInt("result");
			}
			// Only a code below 20000 for the same topic updates infoData and the store. A reply
			// for another coop_id, or one without coop_id, changes nothing but still returns its
			// result. Example: result 20047 returns 20047 and leaves infoData as it was.
			if (result < 20000 && !OUTPUT.isNull("coop_id") && OUTPUT.getInt("coop_id") == infoData.getId()) {
				readData(OUTPUT, infoData);
				mApp.getSQLiteHelper().updateMicroCollaborationInfo(context, getUserId(), getTeamId(), infoData);
			}
		} catch (Exception e) {
		}
		return result;
	}

	// 426 获取协作回复列表 -----------------------------------------------------------

	public byte[] getJsonGetCooperationReplyList(int coop_id, int start_time) {
		byte[] buff = null;
		try {
			JSONObject INPUT = new JSONObject();
			INPUT.put("coop_id", coop_id);
			INPUT.put("start_time", start_time);
			buff = onCreatePacket(426, INPUT.toString());
		} catch (Exception e) {
		}
		return buff;
	}

	/** Stores the replies of one page of coop_id; returns is_finish_pkt. */
	public int paserJsonGetCooperationReplyList(String json, int coop_id) {
		int is_finish_pkt = 0;
		try {
			JSONObject OUTPUT = (JSONObject) new JSONTokener(json).nextValue();
			// A reply for another topic returns 0 and stores nothing. A reply without coop_id is
			// taken as belonging to this topic.
			if (!OUTPUT.isNull("coop_id") && OUTPUT.getInt("coop_id") != coop_id) {
				return 0;
			}
			if (!OUTPUT.isNull("is_finish_pkt")) {
				is_finish_pkt = OUTPUT.getInt("is_finish_pkt");
			}
			storeReplies(OUTPUT, coop_id, null);
		} catch (Exception e) {
		}
		return is_finish_pkt;
	}

	/**
	 * Shared by the 426 and 427 parsers. Builds each reply with readData and, when newly is given,
	 * adds each reply id to it as it goes. The store insert comes after the loop, so an element
	 * without reply_id aborts before anything is stored, though ids already added to newly stay
	 * there.
	 */
	private void storeReplies(JSONObject OUTPUT, int coop_id, NewlyInfoDataManager newly) throws Exception {
		if (!OUTPUT.isNull("reply_list")) {
			JSONArray array = OUTPUT.getJSONArray("reply_list");
			ArrayList<CollaborationData> list = new ArrayList<CollaborationData>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				CollaborationData data = new CollaborationData();
				data.setId(obj.getInt("reply_id"));
				readData(obj, data);
				list.add(data);
				if (newly != null) {
					newly.addNewlyItem(data.getId());
				}
			}
			mApp.getSQLiteHelper().insertMicroCollaborationReplyList(context, coop_id, getUserId(), getTeamId(), list);
		}
	}

	// 427 获取与我相关的新回复 -------------------------------------------------------

	public byte[] getJsonGetCoopReplyNewRelteSelfList(int coop_id) {
		byte[] buff = null;
		try {
			JSONObject INPUT = new JSONObject();
			INPUT.put("coop_id", coop_id);
			buff = onCreatePacket(427, INPUT.toString());
		} catch (Exception e) {
		}
		return buff;
	}

	/**
	 * Stores the new replies that name me, puts their ids into the manager and whether the topic
	 * itself is new to me; returns is_finish_pkt.
	 */
	public int paserJsonGetCoopReplyNewRelteSelfList(String json, int coop_id, NewlyInfoDataManager manager) {
		int is_finish_pkt = 0;
		try {
			JSONObject OUTPUT = (JSONObject) new JSONTokener(json).nextValue();
			if (!OUTPUT.isNull("coop_id") && OUTPUT.getInt("coop_id") != coop_id) {
				return 0;
			}
			if (!OUTPUT.isNull("is_finish_pkt")) {
				is_finish_pkt = OUTPUT.getInt("is_finish_pkt");
			}
			if (!OUTPUT.isNull("is_new_coop")) {
				// A value other than 1 clears the flag; without the key, the manager keeps its
				// setting.
				manager.setShowDetailInfo(OUTPUT.getInt("is_new_coop") == 1);
			}
			storeReplies(OUTPUT, coop_id, manager);
		} catch (Exception e) {
		}
		return is_finish_pkt;
	}

	// 428 获取未读协作数 -------------------------------------------------------------

	public byte[] getJsonGetNewCooperationCount() {
		byte[] buff = null;
		try {
			// The body is an empty JSON object.
			buff = onCreatePacket(428, new JSONObject().toString());
		} catch (Exception e) {
		}
		return buff;
	}

	public void paserJsonGetNewCooperationCount(String json) {
		try {
			JSONObject OUTPUT = (JSONObject) new JSONTokener(json).nextValue();
			if (!OUTPUT.isNull("count")) {
				// Without count, the previous unread count is kept.
				mApp.getUserInfo().setUnread_cooperation_count(OUTPUT.getInt("count"));
			}
		} catch (Exception e) {
		}
	}

	// 429 获取一个协作中与我相关的新回复数 -------------------------------------------

	public byte[] getJsonGetCooperationNewRelateSelfCount(int coop_id) {
		byte[] buff = null;
		try {
			JSONObject INPUT = new JSONObject();
			INPUT.put("coop_id", coop_id);
			buff = onCreatePacket(429, INPUT.toString());
		} catch (Exception e) {
		}
		return buff;
	}

	/** The count for coop_id, 0 for another topic or a malformed reply. */
	public int paserJsonGetCooperationNewRelateSelfCount(String json, int coop_id) {
		int count = 0;
		try {
			JSONObject OUTPUT = (JSONObject) new JSONTokener(json).nextValue();
			// Example: a reply with coop_id 9 and count 3 gives 3 when asked for topic 9, and 0
			// when asked for topic 8.
			if (!OUTPUT.isNull("coop_id") && OUTPUT.getInt("coop_id") == coop_id && !OUTPUT.isNull("count")) {
				count = OUTPUT.getInt("count");
			}
		} catch (Exception e) {
		}
		return count;
	}

	// 430 退出或删除协作 -------------------------------------------------------------

	/** quit_type 1: the creator deletes the topic; 2: a participant leaves it. */
	public byte[] getJsonQuitCooperationRelate(int coop_id, int quit_type) {
		byte[] buff = null;
		try {
			JSONObject INPUT = new JSONObject();
			INPUT.put("coop_id", coop_id);
			INPUT.put("quit_type", quit_type);
			buff = onCreatePacket(430, INPUT.toString());
		} catch (Exception e) {
		}
		return buff;
	}

	// 437 在线接收新协作 -------------------------------------------------------------

	/** The pushed topic as an unread list row, or null when the push is malformed. */
	public CollaborationData paserJsonOnlineRecvCreateCooperation(String json) {
		try {
			JSONObject OUTPUT = (JSONObject) new JSONTokener(json).nextValue();
			// Only a missing or null coop_id returns null before reading; a bad field inside
			// readData throws and also ends in null.
			if (OUTPUT.isNull("coop_id")) {
				return null;
			}
			CollaborationData data = new CollaborationData();
			data.setId(OUTPUT.getInt("coop_id"));
			readData(OUTPUT, data);
			// A pushed topic is always marked unread (flag 1), whatever the push carries.
			data.setReadFlag(1);
			return data;
		} catch (Exception e) {
		}
		return null;
	}

	// 438 在线接收协作回复 -----------------------------------------------------------

	private CollaborationData readOnlineReply(JSONObject OUTPUT) throws Exception {
		CollaborationData data = new CollaborationData();
		// reply_id is required; without it this throws to the caller's catch.
		data.setId(OUTPUT.getInt("reply_id"));
		readData(OUTPUT, data);
		return data;
	}

	/**
	 * List screen: marks the topic of the pushed reply as updated and unread. False when the
	 * topic is not stored here (the list must then be fetched again) or the push is malformed.
	 */
	public boolean paserJsonOnlineRecvCreateCooperationReply(String json) {
		try {
			JSONObject OUTPUT = (JSONObject) new JSONTokener(json).nextValue();
			// Unlike the 437 push, coop_id is required here: getInt throws on a missing key and
			// the method returns false.
			int coop_id = OUTPUT.getInt("coop_id");
			CollaborationData data = readOnlineReply(OUTPUT);
			// The reply's create_time becomes the topic's time, and the boolean comes straight
			// from the store helper.
			return mApp.getSQLiteHelper().updateMicroCollaborationListData(context, coop_id,
					getUserId(), getTeamId(), data.getCreateTime(), 1);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Detail screen of coop_id: stores a pushed reply to this topic and adds it to dataManager.
	 * {names me, stored}; both false for another topic.
	 */
	public boolean[] paserJsonOnlineRecvCreateCooperationReply(String json, int coop_id,
			CollaboratioReplyDataManager dataManager) {
		boolean[] flag = new boolean[2];
		try {
			JSONObject OUTPUT = (JSONObject) new JSONTokener(json).nextValue();
			// A missing coop_id throws here, which returns both flags false.
			if (OUTPUT.getInt("coop_id") != coop_id) {
				return flag;
			}
			CollaborationData data = readOnlineReply(OUTPUT);
			// Computed for every reply to this topic, including the user's own.
			flag[0] = isRelateSelf(data);
			// A reply created by the current user is not stored or added to dataManager; only
			// flag[0] can be set for it.
			if (data.getUserId() != getUserId()) {
				mApp.getSQLiteHelper().insertMicroCollaborationReply(context, coop_id, getUserId(), getTeamId(), data);
				mApp.getSQLiteHelper().updateMicroCollaborationListDataUpdateTime(context, coop_id,
						getUserId(), getTeamId(), data.getCreateTime());
				dataManager.addData(data);
				flag[1] = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}
}
