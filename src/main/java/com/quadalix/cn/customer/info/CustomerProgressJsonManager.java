/*
 * Builds request packets and parses replies for customer follow-ups. Each getJson method puts its
 * fields in a JSONObject, with text encoded by enCodeUrl, and hands the string and its message id
 * to onCreatePacket. Each parser treats a missing result, or one of 20000 or more, as failure. It
 * decodes text with deCodeUrl and writes what it finds through the app's SQLite helper and user
 * info. Every exception is swallowed, so a failure shows only as the default return value.
 */
package com.quadalix.cn.customer.info;

import android.content.Context;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.infodata.CustomerProgressData;
import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.json.ParentJsonManager;

/**
 * Requests and replies of the follow-ups (跟进) of customers, business opportunities and clues
 * (a clue's id goes in as the customer id). The same message ids serve contract progress; those
 * carry a contract_id (or client_flag 1) and are handled by CustomerJsonManager, so every request
 * here sends contract_id 0 and client_flag 0.
 */
public class CustomerProgressJsonManager extends ParentJsonManager {

	public CustomerProgressJsonManager(Context context) {
		super(context);
	}

	/** 创建跟进 (201). Location fields are sent as encoded text, as the contract progress does. */
	public byte[] getJsonCreateCustomerProgress(int ctm_id, int business_id, String title, String content,
			String longitude, String latitude, String detailed_address, ArrayList<ImageUrlItem> picList,
			String voice_url, int vseconds) {
		// Any JSON or encoding exception drops the whole request and returns null, so callers must
		// check for null before sending.
		try {
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctm_id);
			person.put("business_id", business_id);
			person.put("contract_id", 0);
			person.put("title", enCodeUrl(title));
			person.put("content", enCodeUrl(content));
			person.put("longitude", enCodeUrl(longitude));
			person.put("latitude", enCodeUrl(latitude));
			person.put("detailed_address", enCodeUrl(detailed_address));
			person.put("voice_url", enCodeUrl(voice_url));
			person.put("vseconds", vseconds);
			// The picture list is sent only when it is non-empty; otherwise the key is left out
			// rather than sent as an empty array.
			if (picList != null && picList.size() > 0) {
				JSONArray picListObj = new JSONArray();
				for (ImageUrlItem item : picList) {
					JSONObject pic = new JSONObject();
					pic.put("small_pic", enCodeUrl(item.getSmall_pic_url()));
					pic.put("big_pic", enCodeUrl(item.getBig_pic_url()));
					picListObj.put(pic);
				}
				person.put("pic_info_list", picListObj);
			}
			return onCreatePacket(201, person.toString());
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns the new progress id on success, -2 when the team space is full (20048), else -1.
	 */
	public int parserCreateCustomerProgress(String json) {
		try {
			// The reply must be a JSON object; any other value fails the cast and gives -1 like
			// any other failure.
			JSONObject person = (JSONObject) new JSONTokener(json).nextValue();
			if (person.isNull("result")) {
				return -1;
			}
			// 20048 is checked before the success test because it is itself 20000 or more. Any
			// other code of 20000 or more, or a success without progress_id, falls through to -1.
			int result = person.getInt("result");
			if (result == 20048) {
				return -2;
			}
			if (result < 20000 && !person.isNull("progress_id")) {
				return person.getInt("progress_id");
			}
		} catch (Exception e) {
		}
		return -1;
	}

	/** 获取跟进ID列表 (208), sent at once. */
	public void getJsonGetProgressIDList(int ctm_id, int business_id) {
		getJsonGetProgressIDList(ctm_id, business_id, 0);
	}

	/** 获取某时间之后的跟进ID列表 (208), sent at once. */
	public void getJsonGetProgressIDList(int ctm_id, int business_id, int start_time) {
		// An exception drops the request without sending anything.
		try {
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctm_id);
			person.put("business_id", business_id);
			person.put("contract_id", 0);
			person.put("start_time", start_time);
			// Unlike the other builders, this one sends the packet itself through onSendData, and
			// skips the send when onCreatePacket gives null.
			byte[] data = onCreatePacket(208, person.toString());
			if (data != null) {
				onSendData(true, data);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the ids not yet held (their details follow with 209). Returns is_finish_pkt (1 when
	 * absent), so the screens reload once the last packet is in.
	 */
	public int parserJsonGetProgressIDList(String json) {
		// Defaults to 1, so a reply without is_finish_pkt, or one that fails to parse before it is
		// read, counts as the last packet.
		int is_finish_pkt = 1;
		try {
			JSONObject person = (JSONObject) new JSONTokener(json).nextValue();
			// is_finish_pkt is read before the result check, so even a failed reply reports
			// whether more packets follow.
			if (!person.isNull("is_finish_pkt")) {
				is_finish_pkt = person.getInt("is_finish_pkt");
			}
			if (person.isNull("result") || person.getInt("result") >= 20000
					|| person.isNull("ctm_id") || person.isNull("progress_info_list")) {
				return is_finish_pkt;
			}
			int ctm_id = person.getInt("ctm_id");
			// The top-level business_id, 0 when absent, is the default for any entry that lacks
			// its own.
			int business_id = person.isNull("business_id") ? 0 : person.getInt("business_id");
			JSONArray array = person.getJSONArray("progress_info_list");
			ArrayList<CustomerProgressData> list = new ArrayList<CustomerProgressData>();
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				// Entries without pro_log_id are skipped; create_time is set only when present.
				if (obj.isNull("pro_log_id")) {
					continue;
				}
				CustomerProgressData item = new CustomerProgressData();
				item.setProId(obj.getInt("pro_log_id"));
				item.setCustomerId(ctm_id);
				item.setProBusinessId(obj.isNull("business_id") ? business_id : obj.getInt("business_id"));
				if (!obj.isNull("create_time")) {
					item.setProCreateTime(obj.getInt("create_time"));
				}
				// The ids are also joined with commas for the helper; for example, ids 5, 9 and 12
				// give "5,9,12".
				if (buffer.length() > 0) {
					buffer.append(",");
				}
				buffer.append(item.getProId());
				list.add(item);
			}
			if (list.size() > 0) {
				// Rows are stored under the current user and team with the customer id of the
				// whole packet; nothing is written when no entry had an id.
				mApp.getSQLiteHelper().insertCustomerProgressIdList(context, mApp.getUserInfo().getUserId(),
						mApp.getUserInfo().getTeamId(), ctm_id, list, buffer.toString());
			}
		} catch (Exception e) {
		}
		return is_finish_pkt;
	}

	/** 根据ID获取跟进详情 (209). Null for an empty list. */
	public byte[] getJsonGetProgressInfoByIDList(ArrayList<Integer> proIdList) {
		try {
			if (proIdList != null && proIdList.size() > 0) {
				JSONObject person = new JSONObject();
				JSONArray array = new JSONArray();
				for (int proId : proIdList) {
					JSONObject obj = new JSONObject();
					obj.put("pro_log_id", proId);
					array.put(obj);
				}
				person.put("progress_info_list", array);
				person.put("client_flag", 0);
				return onCreatePacket(209, person.toString());
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Fills the stored rows with their details and stores their replies. Returns is_finish_pkt (1
	 * when absent).
	 */
	public int parserJsonGetProgressInfoByIDList(String json) {
		int is_finish_pkt = 1;
		try {
			JSONObject person = (JSONObject) new JSONTokener(json).nextValue();
			if (!person.isNull("is_finish_pkt")) {
				is_finish_pkt = person.getInt("is_finish_pkt");
			}
			if (person.isNull("result") || person.getInt("result") >= 20000 || person.isNull("progress_info_list")) {
				return is_finish_pkt;
			}
			JSONArray array = person.getJSONArray("progress_info_list");
			// Follow-ups and replies are gathered across all entries first, so the database is
			// written once per packet, even when both lists end up empty.
			ArrayList<CustomerProgressData> proList = new ArrayList<CustomerProgressData>();
			ArrayList<ReportReplyItem> replyList = new ArrayList<ReportReplyItem>();
			// One PicJsonManager serves every entry of the packet.
			PicJsonManager picJsonManager = new PicJsonManager();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				// Entries need both pro_log_id and ctm_id. Every other field is optional and keeps
				// the item's default when it is null.
				if (obj.isNull("pro_log_id") || obj.isNull("ctm_id")) {
					continue;
				}
				CustomerProgressData item = new CustomerProgressData();
				item.setProId(obj.getInt("pro_log_id"));
				item.setCustomerId(obj.getInt("ctm_id"));
				// Text fields are decoded with deCodeUrl, matching the enCodeUrl used when
				// sending.
				if (!obj.isNull("ctm_name")) {
					item.setCustomerName(deCodeUrl(obj.getString("ctm_name")));
				}
				if (!obj.isNull("business_id")) {
					item.setProBusinessId(obj.getInt("business_id"));
				}
				if (!obj.isNull("business_name")) {
					item.setProBusinessName(deCodeUrl(obj.getString("business_name")));
				}
				if (!obj.isNull("creator")) {
					item.setProSubmitterId(obj.getInt("creator"));
				}
				if (!obj.isNull("creator_name")) {
					item.setProSubmitterName(deCodeUrl(obj.getString("creator_name")));
				}
				if (!obj.isNull("creator_head")) {
					item.setProSubmitterHead(deCodeUrl(obj.getString("creator_head")));
				}
				if (!obj.isNull("title")) {
					item.setProLebel(deCodeUrl(obj.getString("title")));
				}
				if (!obj.isNull("content")) {
					item.setProContent(deCodeUrl(obj.getString("content")));
				}
				if (!obj.isNull("voice_url")) {
					// The audio path is kept even when it is empty; only a non-empty one changes
					// the message type.
					String voice_url = deCodeUrl(obj.getString("voice_url"));
					item.setProAudioPath(voice_url);
					// 语音跟进
					if (voice_url != null && voice_url.length() > 0) {
						item.setProMsgType(1);
					}
				}
				if (!obj.isNull("vseconds")) {
					item.setProAudioTimeLen(obj.getInt("vseconds"));
				}
				if (!obj.isNull("longitude")) {
					item.setProLongitude(deCodeUrl(obj.getString("longitude")));
				}
				if (!obj.isNull("latitude")) {
					item.setProLatitude(deCodeUrl(obj.getString("latitude")));
				}
				if (!obj.isNull("detailed_address")) {
					item.setProLocationStr(deCodeUrl(obj.getString("detailed_address")));
				}
				if (!obj.isNull("pic_info_list")) {
					JSONArray picArray = obj.getJSONArray("pic_info_list");
					ArrayList<ImageUrlItem> pics = new ArrayList<ImageUrlItem>();
					// Each picture gets an ImageUrlItem even when both its URLs are absent, and
					// the list is stored as JSON text from PicJsonManager only when it has at
					// least one entry.
					for (int j = 0; j < picArray.length(); j++) {
						JSONObject pic = picArray.getJSONObject(j);
						ImageUrlItem iui = new ImageUrlItem();
						if (!pic.isNull("small_pic")) {
							iui.setSmall_pic_url(deCodeUrl(pic.getString("small_pic")));
						}
						if (!pic.isNull("big_pic")) {
							iui.setBig_pic_url(deCodeUrl(pic.getString("big_pic")));
						}
						pics.add(iui);
					}
					if (pics.size() > 0) {
						item.setProPicJson(picJsonManager.getPicUrlJson(pics));
					}
				}
				if (!obj.isNull("create_time")) {
					item.setProCreateTime(obj.getInt("create_time"));
				}
				// Without update_time, the update time copies create_time, which is itself 0 when
				// create_time was absent too.
				item.setProUpdateTime(obj.isNull("update_time") ? item.getProCreateTime() : obj.getInt("update_time"));
				item.setIsRead(1);
				item.setIsGetDetail(1);
				proList.add(item);
				if (!obj.isNull("reply_info_list")) {
					JSONArray replyArray = obj.getJSONArray("reply_info_list");
					for (int j = 0; j < replyArray.length(); j++) {
						// Each reply is tied to its follow-up by the progress id; replies without
						// reply_id come back null and are dropped.
						ReportReplyItem reply = parserReplyItem(replyArray.getJSONObject(j), item.getProId());
						if (reply != null) {
							replyList.add(reply);
						}
					}
				}
			}
			mApp.getSQLiteHelper().updateCustomerProgressAndInsertReply(context, mApp.getUserInfo().getUserId(),
					mApp.getUserInfo().getTeamId(), proList, replyList);
		} catch (Exception e) {
		}
		return is_finish_pkt;
	}

	/**
	 * 获取跟进的新回复 (210). Each int[] is {progress id, time of the newest reply held}. Null for
	 * an empty list.
	 */
	public byte[] getJsonGetNewReplyProgressByIDList(ArrayList<int[]> list) {
		try {
			if (list != null && list.size() > 0) {
				JSONObject person = new JSONObject();
				JSONArray array = new JSONArray();
				for (int[] item : list) {
					JSONObject obj = new JSONObject();
					// Each array needs at least two elements; a shorter one throws inside the try,
					// and null is returned.
					obj.put("pro_log_id", item[0]);
					obj.put("utime", item[1]);
					array.put(obj);
				}
				person.put("progress_info_list", array);
				person.put("client_flag", 0);
				return onCreatePacket(210, person.toString());
			}
		} catch (Exception e) {
		}
		return null;
	}

	/** Stores the replies newer than the times sent with 210. */
	public void parserJsonGetNewReplyProgressByIDList(String json) {
		try {
			JSONObject person = (JSONObject) new JSONTokener(json).nextValue();
			// Returns nothing, so a failed or unparsable reply simply stores no replies.
			if (person.isNull("result") || person.getInt("result") >= 20000 || person.isNull("progress_info_list")) {
				return;
			}
			JSONArray array = person.getJSONArray("progress_info_list");
			ArrayList<ReportReplyItem> replyList = new ArrayList<ReportReplyItem>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				// Progress entries without an id or without replies are skipped; the helper is
				// still called once, possibly with an empty list.
				if (obj.isNull("pro_log_id") || obj.isNull("reply_info_list")) {
					continue;
				}
				int proId = obj.getInt("pro_log_id");
				JSONArray replyArray = obj.getJSONArray("reply_info_list");
				for (int j = 0; j < replyArray.length(); j++) {
					ReportReplyItem reply = parserReplyItem(replyArray.getJSONObject(j), proId);
					if (reply != null) {
						replyList.add(reply);
					}
				}
			}
			mApp.getSQLiteHelper().insertCustomerProgressReply(context, mApp.getUserInfo().getUserId(),
					mApp.getUserInfo().getTeamId(), replyList);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when reply_id is absent. JSON exceptions propagate to the calling parser, whose
	 * catch then drops the whole packet.
	 */
	private ReportReplyItem parserReplyItem(JSONObject obj, int proId) throws Exception {
		if (obj.isNull("reply_id")) {
			return null;
		}
		ReportReplyItem item = new ReportReplyItem();
		item.setReportId(proId);
		item.setReplyId(obj.getInt("reply_id"));
		if (!obj.isNull("reply_uid")) {
			item.setReplyerId(obj.getInt("reply_uid"));
		}
		if (!obj.isNull("reply_uname")) {
			item.setReplyerName(deCodeUrl(obj.getString("reply_uname")));
		}
		if (!obj.isNull("receiver_id")) {
			item.setReplyRecverId(obj.getInt("receiver_id"));
		}
		if (!obj.isNull("receiver_name")) {
			item.setReplyRecverName(deCodeUrl(obj.getString("receiver_name")));
		}
		if (!obj.isNull("reply_type")) {
			item.setReplyType(obj.getInt("reply_type"));
		}
		if (!obj.isNull("reply_time")) {
			item.setReplyTime(obj.getInt("reply_time"));
		}
		if (!obj.isNull("reply_content")) {
			item.setReplyContent(deCodeUrl(obj.getString("reply_content")));
		}
		return item;
	}

	/**
	 * 回复跟进 (212). client_flag keys the pending reply the caller keeps in the report data
	 * manager; the server sends it back.
	 */
	public byte[] getJsonReplyProgress(int ctm_id, int business_id, int pro_id, int receiver, String content,
			int reply_type, int client_flag) {
		// Only the reply text is encoded; the ids, type and flag go as plain numbers.
		try {
			JSONObject person = new JSONObject();
			person.put("ctm_id", ctm_id);
			person.put("business_id", business_id);
			person.put("contract_id", 0);
			person.put("pro_log_id", pro_id);
			person.put("receiver", receiver);
			person.put("reply_content", enCodeUrl(content));
			person.put("reply_type", reply_type);
			// Unlike the list requests, client_flag here carries the caller's key rather than 0.
			person.put("client_flag", client_flag);
			return onCreatePacket(212, person.toString());
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns {progress id, customer id, business id}. The progress id is -3 when the progress was
	 * deleted (20047), -2 when the team space is full (20048), -1 for any other failure. On success
	 * the pending reply is stored.
	 */
	public int[] parserJsonReplyProgress(String json) {
		// Starts as failure. ctm_id and business_id are read first, so they are returned even when
		// the reply failed.
		int[] arr = new int[] { -1, 0, 0 };
		try {
			JSONObject person = (JSONObject) new JSONTokener(json).nextValue();
			if (!person.isNull("ctm_id")) {
				arr[1] = person.getInt("ctm_id");
			}
			if (!person.isNull("business_id")) {
				arr[2] = person.getInt("business_id");
			}
			if (person.isNull("result")) {
				return arr;
			}
			int result = person.getInt("result");
			if (result == 20047) {
				arr[0] = -3;
			} else if (result == 20048) {
				arr[0] = -2;
			} else if (result < 20000 && !person.isNull("client_flag") && !person.isNull("pro_log_id")
					&& !person.isNull("reply_id")) {
				int proId = person.getInt("pro_log_id");
				// The pending reply kept under client_flag is taken out and completed with the
				// server's ids. If it is gone, a blank item gets them instead, so the reply is
				// still stored.
				ReportReplyItem item = mApp.getReportDataManger().removeTempReplyData(person.getInt("client_flag"));
				if (item == null) {
					item = new ReportReplyItem();
				}
				item.setReportId(proId);
				item.setReplyId(person.getInt("reply_id"));
				item.setReplyStatus(0);
				if (!person.isNull("reply_type")) {
					item.setReplyType(person.getInt("reply_type"));
				}
				if (!person.isNull("receiver")) {
					item.setReplyRecverId(person.getInt("receiver"));
				}
				// Fields sent back by the server overwrite those of the pending item.
				if (!person.isNull("last_reply_time")) {
					item.setReplyTime(person.getInt("last_reply_time"));
				}
				mApp.getSQLiteHelper().insertCustomerProgressReply(context, mApp.getUserInfo().getUserId(),
						mApp.getUserInfo().getTeamId(), item);
				arr[0] = proId;
			}
		} catch (Exception e) {
		}
		return arr;
	}

	/**
	 * A reply to a follow-up pushed while online (213). Stores it as a reply and as a new reply,
	 * marks the customer unread, and returns {progress id, customer id, business id}.
	 */
	public int[] parserJsonOnlineReceiveReplyProgress(String json) {
		// Starts as all zeros, so a push without pro_log_id, reply_id or ctm_id returns {0, 0, 0}.
		int[] arr = new int[3];
		try {
			JSONObject person = (JSONObject) new JSONTokener(json).nextValue();
			if (person.isNull("pro_log_id") || person.isNull("reply_id") || person.isNull("ctm_id")) {
				return arr;
			}
			// User and team are read once and used for both stores.
			int userId = mApp.getUserInfo().getUserId();
			int teamId = mApp.getUserInfo().getTeamId();
			arr[0] = person.getInt("pro_log_id");
			arr[1] = person.getInt("ctm_id");
			if (!person.isNull("business_id")) {
				arr[2] = person.getInt("business_id");
			}
			ReportReplyItem item = new ReportReplyItem();
			item.setReportId(arr[0]);
			item.setReplyId(person.getInt("reply_id"));
			item.setReplyStatus(0);
			item.setCtm_id(arr[1]);
			// Unlike replies from the list requests, a pushed reply also carries its customer and
			// business ids.
			item.setBus_id(arr[2]);
			if (!person.isNull("sender_id")) {
				item.setReplyerId(person.getInt("sender_id"));
			}
			if (!person.isNull("sender_name")) {
				item.setReplyerName(deCodeUrl(person.getString("sender_name")));
			}
			// The push carries no receiver: it was sent to this user.
			item.setReplyRecverId(userId);
			item.setReplyRecverName(mApp.getUserInfo().getNick_name());
			if (!person.isNull("update_time")) {
				item.setReplyTime(person.getInt("update_time"));
			}
			if (!person.isNull("reply_content")) {
				item.setReplyContent(deCodeUrl(person.getString("reply_content")));
			}
			if (!person.isNull("reply_type")) {
				item.setReplyType(person.getInt("reply_type"));
			}
			// The same item goes to the reply store and to the new-reply store before any unread
			// count changes.
			mApp.getSQLiteHelper().insertCustomerProgressReply(context, userId, teamId, item);
			mApp.getSQLiteHelper().insertBusProgressNewlyReply(context, userId, teamId, item);
			mApp.getUserInfo().setUnread_ctm_count(mApp.getUserInfo().getUnread_ctm_count() + 1);
			// The customer's own unread count lives in the in-memory customer data, beside the
			// user's total raised just above.
			CustomerItem ctmItem = mApp.getCustomerData().getCustomerMap(arr[1]);
			ctmItem.setUnread(ctmItem.getUnread() + 1);
		} catch (Exception e) {
		}
		return arr;
	}

	/** 获取客户跟进和回款的未读数量 (220), sent at login. */
	public byte[] getJsonGetCustomerBusinessUnreadNum() {
		// The request has an empty body.
		return onCreatePacket(220, "");
	}

	public void parserJsonGetCustomerBusinessUnreadNum(String json) {
		try {
			JSONObject person = (JSONObject) new JSONTokener(json).nextValue();
			if (person.isNull("result") || person.getInt("result") >= 20000) {
				return;
			}
			// Each count changes only when the reply carries it; a count that is absent keeps its
			// current value.
			if (!person.isNull("unread_ctm_count")) {
				mApp.getUserInfo().setUnread_ctm_count(person.getInt("unread_ctm_count"));
			}
			if (!person.isNull("unread_repay_count")) {
				mApp.getUserInfo().setUnread_repay_count(person.getInt("unread_repay_count"));
			}
		} catch (Exception e) {
		}
	}
}
