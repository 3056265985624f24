/*
 * Builds request packets through the inherited onCreatePacket and parses reply JSON. Results go
 * into the user info held by mApp, into lists the caller passes, or into SQLite through mApp's
 * helper. When a parser fails partway, the values it set before the failure stay in place. Paged
 * replies return is_finish_pkt, which is 0 when absent, so the caller can tell whether more pages
 * follow.
 */
package com.quadalix.cn.pubnotice;

import android.content.Context;

import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.json.ParentJsonManager;

/**
 * Public notice packets: 298 unread count, 299 unread ids, 300 my notices, 302 detail, 303 who
 * has read one, 451 delete, 452 publish, 453 all notices (managers), 454 the notice managers,
 * and the online push 301. Notices of a list reply are stored in MsgPubNotice unless stored
 * already. Free text is URL-encoded. Builders return null when the packet cannot be built;
 * parsers swallow malformed replies (result 20000 means failure).
 */
public class PublicNoticeJsonManager extends ParentJsonManager {

	public PublicNoticeJsonManager(Context context) {
		super(context);
	}

	/**
	 * Wraps a body that is already built; any failure from onCreatePacket yields null.
	 */
	private byte[] createPacket(int msg, JSONObject INPUT) {
		try {
			return onCreatePacket(msg, INPUT.toString());
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Builds a one-field body such as {"msg_id": 5}.
	 */
	private byte[] createPacket(int msg, String key, int value) {
		try {
			JSONObject INPUT = new JSONObject();
			INPUT.put(key, value);
			return onCreatePacket(msg, INPUT.toString());
		} catch (Exception e) {
		}
		return null;
	}

	private JSONObject parse(String json) throws Exception {
		// A reply that is not a JSON object fails the cast and is handled like any other malformed
		// reply by the caller's catch.
		return (JSONObject) new JSONTokener(json).nextValue();
	}

	// 298 ------------------------------------------------------------------------

	public byte[] getJsonGetUnReadPublicMsgSum() {
		return createPacket(298, new JSONObject());
	}

	public void paserJsonGetUnReadPublicMsgSum(String json) {
		try {
			JSONObject OUTPUT = parse(json);
			// A missing count leaves the previous unread count unchanged.
			if (!OUTPUT.isNull("count")) {
				mApp.getUserInfo().setUnread_pubnotice_count(OUTPUT.getInt("count"));
			}
		} catch (Exception e) {
		}
	}

	// 299 ------------------------------------------------------------------------

	public byte[] getJsonGetUnReadPublicMsgIdList() {
		return createPacket(299, new JSONObject());
	}

	/** Adds the unread ids of one page to unreadList; returns is_finish_pkt. */
	public int paserJsonGetUnReadPublicMsgIdList(String json, ArrayList<Integer> unreadList) {
		int is_finish_pkt = 0;
		try {
			JSONObject OUTPUT = parse(json);
			// Read before the list, so a failing entry still lets the finish flag be returned.
			if (!OUTPUT.isNull("is_finish_pkt")) {
				is_finish_pkt = OUTPUT.getInt("is_finish_pkt");
			}
			if (!OUTPUT.isNull("msg_id_list")) {
				JSONArray array = OUTPUT.getJSONArray("msg_id_list");
				for (int i = 0; i < array.length(); i++) {
					// Skips ids already present, so repeated or overlapping pages add each id
					// once.
					if (!unreadList.contains(array.getInt(i))) {
						unreadList.add(array.getInt(i));
					}
				}
			}
		} catch (Exception e) {
		}
		return is_finish_pkt;
	}

	// 300 / 453 ------------------------------------------------------------------

	/** Notices sent to me, created after create_time. */
	public byte[] getJsonGetPublicNoticeList(int create_time) {
		return createPacket(300, "create_time", create_time);
	}

	/** Every notice of the team, created after create_time (notice managers). */
	public byte[] getJsonGetAllPublicNoticeList(int create_time) {
		return createPacket(453, "create_time", create_time);
	}

	/** Stores the notices of one page of a 300 or 453 reply; returns is_finish_pkt. */
	public int paserJsonGetPublicNoticeList(String json) {
		int is_finish_pkt = 0;
		try {
			JSONObject OUTPUT = parse(json);
			if (!OUTPUT.isNull("is_finish_pkt")) {
				is_finish_pkt = OUTPUT.getInt("is_finish_pkt");
			}
			if (!OUTPUT.isNull("notice_list")) {
				int userId = mApp.getUserInfo().getUserId();
				int teamId = mApp.getUserInfo().getTeamId();
				JSONArray array = OUTPUT.getJSONArray("notice_list");
				ArrayList<NoticeData> list = new ArrayList<NoticeData>();
				for (int i = 0; i < array.length(); i++) {
					NoticeData data = new NoticeData();
					readNotice(array.getJSONObject(i), data);
					// A msg_id of 0 marks an entry without an id; queryPubNoticeIsExits returning
					// 0 or less is taken to mean the notice is not stored yet.
					if (data.getMsgId() != 0
							&& mApp.getSQLiteHelper().queryPubNoticeIsExits(context, userId, teamId, data.getMsgId()) <= 0) {
						list.add(data);
					}
				}
				// The page is written in one call only after every entry has parsed, so one
				// malformed entry stops the whole page from being stored; an empty list is still
				// passed.
				mApp.getSQLiteHelper().insertPubNoticeList(context, userId, teamId, list);
			}
		} catch (Exception e) {
		}
		return is_finish_pkt;
	}

	/**
	 * Sets only the fields that are present and leaves the rest as they were, which lets the
	 * detail reply reuse it on a notice already filled from the list. Creator name and title
	 * arrive URL-encoded.
	 */
	private void readNotice(JSONObject obj, NoticeData data) throws Exception {
		if (!obj.isNull("msg_id")) {
			data.setMsgId(obj.getInt("msg_id"));
		}
		if (!obj.isNull("create_time")) {
			data.setCreateTime(obj.getInt("create_time"));
		}
		if (!obj.isNull("creator")) {
			data.setCreatorId(obj.getInt("creator"));
		}
		if (!obj.isNull("creator_name")) {
			data.setCreatorUserName(deCodeUrl(obj.getString("creator_name")));
		}
		if (!obj.isNull("title")) {
			data.setTitle(deCodeUrl(obj.getString("title")));
		}
		if (!obj.isNull("is_read")) {
			data.setReadFlag(obj.getInt("is_read"));
		}
	}

	// 301 ------------------------------------------------------------------------

	/** The creator of the pushed notice, 0 when the push is malformed. */
	public int paserJsonOnlineReceivePublicNotice(String json) {
		int creator = 0;
		try {
			JSONObject OUTPUT = parse(json);
			if (!OUTPUT.isNull("creator")) {
				creator = OUTPUT.getInt("creator");
			}
		} catch (Exception e) {
		}
		return creator;
	}

	// 302 ------------------------------------------------------------------------

	public byte[] getJsonGetPublicNoticeInfo(int msg_id) {
		return createPacket(302, "msg_id", msg_id);
	}

	/**
	 * Fills the notice (content address, counts, files) and stores it; returns the result
	 * (20047: the notice was deleted).
	 */
	public int paserJsonGetPublicNoticeInfo(String json, NoticeData data) {
		// Starts at the failure value, so a reply that cannot be parsed or has no result reads as
		// failure.
		int result = 20000;
		try {
			JSONObject OUTPUT = parse(json);
			if (!OUTPUT.isNull("result")) {
				result = OUTPUT.getInt("result");
			}
			if (result < 20000) {
				readNotice(OUTPUT, data);
				if (!OUTPUT.isNull("content_url")) {
					data.setContentUrl(deCodeUrl(OUTPUT.getString("content_url")));
				}
				if (!OUTPUT.isNull("send_num")) {
					data.setSendNum(OUTPUT.getInt("send_num"));
				}
				if (!OUTPUT.isNull("read_num")) {
					data.setReadNum(OUTPUT.getInt("read_num"));
				}
				// Cleared first so that loading the same notice twice does not add its files
				// twice.
				data.clearFileList();
				data.setFileJson("");
				if (!OUTPUT.isNull("added_file_list")) {
					JSONObject file = new JSONObject();
					// The array is rewrapped as {"added_file_list": [...]} and handed to
					// addFileList as a string.
					file.put("added_file_list", OUTPUT.getJSONArray("added_file_list"));
					data.addFileList(file.toString());
				}
				// Runs only when every field above parsed; a failure before this point returns the
				// result without storing anything.
				mApp.getSQLiteHelper().updatePubNotice(context, data);
			}
		} catch (Exception e) {
		}
		return result;
	}

	// 303 ------------------------------------------------------------------------

	public byte[] getJsonGetPublicNoticeReadList(int msg_id) {
		return createPacket(303, "msg_id", msg_id);
	}

	/** Fills who has read notice msg_id and who has not; a reply for another notice is ignored. */
	public void paserJsonGetPublicNoticeReadList(String json, int msg_id, ArrayList<Integer> readList,
			ArrayList<Integer> unreadList) {
		try {
			JSONObject OUTPUT = parse(json);
			// A reply without msg_id is accepted; one naming another notice is dropped, so a late
			// answer cannot fill the lists of the notice being shown.
			if (!OUTPUT.isNull("msg_id") && OUTPUT.getInt("msg_id") != msg_id) {
				return;
			}
			if (!OUTPUT.isNull("read_list")) {
				JSONArray array = OUTPUT.getJSONArray("read_list");
				for (int i = 0; i < array.length(); i++) {
					// The lists are appended to without clearing or deduplicating, so a caller
					// reusing them must clear them first.
					readList.add(array.getInt(i));
				}
			}
			if (!OUTPUT.isNull("unread_list")) {
				JSONArray array = OUTPUT.getJSONArray("unread_list");
				for (int i = 0; i < array.length(); i++) {
					unreadList.add(array.getInt(i));
				}
			}
		} catch (Exception e) {
		}
	}

	// 451 ------------------------------------------------------------------------

	public byte[] getJsonDeletePublicNotice(int msg_id) {
		return createPacket(451, "msg_id", msg_id);
	}

	/**
	 * Gives 0 when msg_id is missing or the reply cannot be parsed.
	 */
	public int getNotice_id(String json) {
		try {
			JSONObject OUTPUT = parse(json);
			if (!OUTPUT.isNull("msg_id")) {
				return OUTPUT.getInt("msg_id");
			}
		} catch (Exception e) {
		}
		return 0;
	}

	public int getResult(String json) {
		try {
			JSONObject OUTPUT = parse(json);
			if (!OUTPUT.isNull("result")) {
				return OUTPUT.getInt("result");
			}
		} catch (Exception e) {
		}
		// The failure value also covers a reply that has no result.
		return 20000;
	}

	// 452 ------------------------------------------------------------------------

	public byte[] getJsonCreatePublicNotice(String title, String content_url, ArrayList<Integer> users,
			ArrayList<ImageUrlItem> picUrls, ArrayList<FileItemData> files) {
		try {
			JSONObject INPUT = new JSONObject();
			INPUT.put("title", enCodeUrl(title));
			INPUT.put("content_url", enCodeUrl(content_url));
			JSONArray userArray = new JSONArray();
			// users must not be null: its size() call would throw, and the method would return
			// null.
			for (int i = 0; i < users.size(); i++) {
				userArray.put(users.get(i));
			}
			INPUT.put("user_list", userArray);
			PicJsonManager picJM = new PicJsonManager();
			// Null or empty picture and file lists leave their keys out of the body;
			// PicJsonManager's JSON is parsed back only to take its array.
			if (picUrls != null && picUrls.size() > 0) {
				INPUT.put("pic_info_list", new JSONObject(picJM.getPicUrlJson(picUrls)).getJSONArray("pic_info_list"));
			}
			if (files != null && files.size() > 0) {
				INPUT.put("added_file_list", new JSONObject(picJM.getFileUrlJson(files)).getJSONArray("added_file_list"));
			}
			return onCreatePacket(452, INPUT.toString());
		} catch (Exception e) {
		}
		return null;
	}

	/** Sets the new notice's id and time on item; returns the result. */
	public int paserJsonCreatePublicNotice(String json, NoticeData item) {
		int result = 20000;
		try {
			JSONObject OUTPUT = parse(json);
			if (!OUTPUT.isNull("result")) {
				result = OUTPUT.getInt("result");
			}
			// msg_id and create_time are copied whenever present, even when the result signals
			// failure.
			if (!OUTPUT.isNull("msg_id")) {
				item.setMsgId(OUTPUT.getInt("msg_id"));
			}
			if (!OUTPUT.isNull("create_time")) {
				item.setCreateTime(OUTPUT.getInt("create_time"));
			}
		} catch (Exception e) {
		}
		return result;
	}

	// 454 ------------------------------------------------------------------------

	public byte[] getJsonGetPublicNoticeManagerList() {
		return createPacket(454, new JSONObject());
	}

	/** Makes the logged-in user a notice manager when the list names him. */
	public void onRevGetPublicNoticeManagerList(String json) {
		try {
			JSONObject OUTPUT = parse(json);
			// A reply without user_list clears the manager flag; only a reply that fails to parse
			// leaves the flag as it was.
			boolean isManager = false;
			if (!OUTPUT.isNull("user_list")) {
				JSONArray array = OUTPUT.getJSONArray("user_list");
				int userId = mApp.getUserInfo().getUserId();
				for (int i = 0; i < array.length(); i++) {
					if (array.getInt(i) == userId) {
						isManager = true;
					}
				}
			}
			mApp.getUserInfo().setNoticeManager(isManager);
		} catch (Exception e) {
		}
	}
}
