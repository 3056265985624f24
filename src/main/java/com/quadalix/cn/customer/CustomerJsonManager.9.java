package com.quadalix.cn.customer;
import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.cn.customer.contract.InfoProgressItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

/**
 * Turns server JSON packets about contract progress and replies into local SQLite rows, keyed by
 * the current user and team. Every handler swallows all exceptions, so a bad packet just stops
 * processing where it failed and nothing reaches the caller.
 */
public class CustomerJsonManager {

	private TeamApplication ta;
	
	/**
	 * 根据ID获取进度信息<br>
	 * 完成标志<br>
	 * 进度列表<br>
	 */
	public int onRevGetProgressInfoByIDList(String json) {

		// Stays 0 when is_finish_pkt is absent. An exception after it was read still returns the
		// value already read.
		int is_finish_pkt = 0;
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObjectR = (JSONObject) jsonTokener.nextValue();
			
			if (!jsonObjectR.isNull("is_finish_pkt")) {// 完成标志
				is_finish_pkt = jsonObjectR.getInt("is_finish_pkt");
			}

			if (jsonObjectR.isNull("result")) {
				return is_finish_pkt;
			}

			int result = jsonObjectR.getInt("result");
			// Results below 20000 count as success. Any other result skips the list but still
			// returns the completion flag.
			if (result < 20000) {

				int user_id = ta.getUserInfo().getUserId();
				int team_id = ta.getUserInfo().getTeamId();

				if (jsonObjectR.isNull("progress_info_list")) {
					return is_finish_pkt;
				}
				
				JSONArray array = jsonObjectR.getJSONArray("progress_info_list");
				for (int i = 0; i < array.length(); i++) {

					JSONObject mPerson = array.getJSONObject(i);

					if (mPerson.isNull("pro_log_id") || mPerson.isNull("contract_id")) {
						continue;
					}

					int pro_id = mPerson.getInt("pro_log_id");// 进度ID
					int con_id = mPerson.getInt("contract_id");// 合同ID
					
					// A stored row is reused, so any field missing from this packet keeps its
					// stored value instead of being blanked.
					InfoProgressItem mItem = ta.getSQLiteHelper().queryContractProgressItem(ta, user_id, team_id, pro_id);
					if (mItem == null) {
						mItem = new InfoProgressItem();
					}

					if (!mPerson.isNull("creator")) {// 提交人ID
						int creator = mPerson.getInt("creator");
						mItem.setSubmit_id(creator);
					}
					if (!mPerson.isNull("creator_name")) {// 提交人姓名
						String creator_name = mPerson.getString("creator_name");
						creator_name = TextLogic.getIntent().deCodeUrl(creator_name);
						mItem.setSubmit_name(creator_name);
					}
					if (!mPerson.isNull("creator_head")) {// 提交人头像
						String creator_head = mPerson.getString("creator_head");
						creator_head = TextLogic.getIntent().deCodeUrl(creator_head);
						mItem.setSubmit_head(creator_head);
					}
					if (!mPerson.isNull("title")) {// 标题
						String title = mPerson.getString("title");
						title = TextLogic.getIntent().deCodeUrl(title);
						mItem.setLebel(title);
					}
					if (!mPerson.isNull("content")) {// 内容
						String content = mPerson.getString("content");
						content = TextLogic.getIntent().deCodeUrl(content);
						mItem.setContent(content);
					}
					if (!mPerson.isNull("voice_url")) {// 语音
						String voice_url = mPerson.getString("voice_url");
						voice_url = TextLogic.getIntent().deCodeUrl(voice_url);
						mItem.setVoice_url(voice_url);
					}
					if (!mPerson.isNull("vseconds")) {// 语音时长
						mItem.setVseconds(mPerson.getInt("vseconds"));
					}
					if (!mPerson.isNull("longitude")) {// 经度
						String longitude = mPerson.getString("longitude");
						longitude = TextLogic.getIntent().deCodeUrl(longitude);
						// An unparsable coordinate is stored as 0.0 so one bad value does not
						// abort the rest of the packet.
						try {
							mItem.setLongitude(Double.valueOf(longitude));
						} catch (NumberFormatException e) {
							mItem.setLongitude(0.0);
						}
					}
					if (!mPerson.isNull("latitude")) {// 纬度
						String latitude = mPerson.getString("latitude");
						latitude = TextLogic.getIntent().deCodeUrl(latitude);
						try {
							mItem.setLatitude(Double.valueOf(latitude));
						} catch (NumberFormatException e) {
							mItem.setLatitude(0.0);
						}
					}
					if (!mPerson.isNull("detailed_address")) {// 地址
						String detailed_address = mPerson.getString("detailed_address");
						detailed_address = TextLogic.getIntent().deCodeUrl(detailed_address);
						mItem.setAddr(detailed_address);
					}
					
					// Cleared before refilling so a repeated packet does not append duplicate
					// images. An absent pic_info_list leaves the item with no images.
					mItem.clearImageList();
					if (!mPerson.isNull("pic_info_list")) {// 图片列表

						JSONArray picArray = mPerson.getJSONArray("pic_info_list");
						for (int j = 0; j < picArray.length(); j++) {

							JSONObject picObject = picArray.getJSONObject(j);

							ImageUrlItem iui = new ImageUrlItem();
							if (!picObject.isNull("small_pic")) {// 小图
								String small_pic = picObject.getString("small_pic");
								small_pic = TextLogic.getIntent().deCodeUrl(small_pic);
								iui.setSmall_pic_url(small_pic);
							}
							if (!picObject.isNull("big_pic")) {// 大图
								String big_pic = picObject.getString("big_pic");
								big_pic = TextLogic.getIntent().deCodeUrl(big_pic);
								iui.setBig_pic_url(big_pic);
							}

							mItem.addImageList(iui);
						}
					}
					if (!mPerson.isNull("create_time")) {// 创建时间
						long create_time = mPerson.getLong("create_time");
						mItem.setCreate_time(create_time);
					}
					// Progress fetched in full counts as read and as having its detail loaded.
					mItem.setIsRead(1);
					mItem.setIsGetDetail(1);

					// A pro_id of 0 means no stored row was found. Only then are the ids set and a
					// row inserted; otherwise the stored row is updated.
					if (mItem.getPro_id() == 0) {
						mItem.setPro_id(pro_id);
						mItem.setCon_id(con_id);
						ta.getSQLiteHelper().insertContractProgress(ta, user_id, team_id, mItem);
					} else {
						ta.getSQLiteHelper().updateContractProgress(ta, user_id, team_id, mItem);
					}

					// Replies are handled only after the progress row is saved. A progress with no
					// reply list moves on to the next entry.
					if (mPerson.isNull("reply_info_list")) {
						continue;
					}

					JSONArray replyArray = mPerson.getJSONArray("reply_info_list");
					for (int j = 0; j < replyArray.length(); j++) {

						JSONObject replyObject = replyArray.getJSONObject(j);

						if (replyObject.isNull("reply_id")) {
							continue;
						}

						int reply_id = replyObject.getInt("reply_id");
						ReportReplyItem replyItem = ta.getSQLiteHelper().queryContractProgressReplyItem(ta, user_id, team_id, reply_id);
						if (replyItem == null) {
							replyItem = new ReportReplyItem();
						}

						if (!replyObject.isNull("reply_uid")) {// 回复人ID
							int reply_uid = replyObject.getInt("reply_uid");
							replyItem.setReplyerId(reply_uid);
						}
						if (!replyObject.isNull("reply_uname")) {// 回复人姓名
							String reply_uname = replyObject.getString("reply_uname");
							reply_uname = TextLogic.getIntent().deCodeUrl(reply_uname);
							replyItem.setReplyerName(reply_uname);
						}
						if (!replyObject.isNull("receiver_id")) {// 被回复人ID
							int receiver_id = replyObject.getInt("receiver_id");
							replyItem.setReplyRecverId(receiver_id);
						}
						if (!replyObject.isNull("receiver_name")) {// 被回复人姓名
							String receiver_name = replyObject.getString("receiver_name");
							receiver_name = TextLogic.getIntent().deCodeUrl(receiver_name);
							replyItem.setReplyRecverName(receiver_name);
						}

						if (!replyObject.isNull("reply_type")) {// 回复类型
							int reply_type = replyObject.getInt("reply_type");
							replyItem.setReplyType(reply_type);
						}
						if (!replyObject.isNull("reply_time")) {// 回复时间
							int reply_time = replyObject.getInt("reply_time");
							replyItem.setReplyTime(reply_time);
						}
						if (!replyObject.isNull("reply_content")) {// 回复内容
							String reply_content = replyObject.getString("reply_content");
							reply_content = TextLogic.getIntent().deCodeUrl(reply_content);
							replyItem.setReplyContent(reply_content);
						}

						// Each reply is tied to the progress it arrived under, whatever progress
						// id it had before.
						replyItem.setReportId(pro_id);

						if (replyItem.getReplyId() == 0) {
							replyItem.setReplyId(reply_id);
						}

						// This path always calls insert, even for a reply that was found in
						// storage.
						ta.getSQLiteHelper().insertContractProgressReply(ta, user_id, team_id, replyItem);
					}

				}

			}

		} catch (Exception e) {
		}
		return is_finish_pkt;
	}

	/**
	 * 进度批量回复<br>
	 * 回复列表<br>
	 */
	public void onRevGetNewReplyProgressByIDList(String json) {

		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObjectR = (JSONObject) jsonTokener.nextValue();
			// getInt throws when result is absent, and the catch below then drops the whole
			// packet.
			int result = jsonObjectR.getInt("result");
			if (result < 20000) {

				if (jsonObjectR.isNull("progress_info_list")) {
					return;
				}
				
				JSONArray json_list = jsonObjectR.getJSONArray("progress_info_list");
				int user_id = ta.getUserInfo().getUserId();
				int team_id = ta.getUserInfo().getTeamId();

				for (int i = 0; i < json_list.length(); i++) {

					JSONObject mPerson = json_list.getJSONObject(i);

					if (mPerson.isNull("pro_log_id") || mPerson.isNull("reply_info_list")) {
						continue;
					}

					int pro_log_id = mPerson.getInt("pro_log_id");
					JSONArray array = mPerson.getJSONArray("reply_info_list");

					for (int j = 0; j < array.length(); j++) {

						JSONObject mObject = array.getJSONObject(j);

						if (mObject.isNull("reply_id")) {
							continue;
						}

						int reply_id = mObject.getInt("reply_id");
						ReportReplyItem item = ta.getSQLiteHelper().queryContractProgressReplyItem(ta, user_id, team_id, reply_id);
						if (item == null) {
							item = new ReportReplyItem();
						}

						// The progress id comes from the enclosing entry, not from the reply
						// object.
						item.setReportId(pro_log_id);

						if (!mObject.isNull("reply_uid")) {// 回复人ID
							int reply_uid = mObject.getInt("reply_uid");
							item.setReplyerId(reply_uid);
						}
						if (!mObject.isNull("reply_uname")) {// 回复人姓名
							String reply_uname = mObject.getString("reply_uname");
							reply_uname = TextLogic.getIntent().deCodeUrl(reply_uname);
							item.setReplyerName(reply_uname);
						}
						if (!mObject.isNull("receiver_id")) {// 被回复人ID
							int receiver_id = mObject.getInt("receiver_id");
							item.setReplyRecverId(receiver_id);
						}
						if (!mObject.isNull("receiver_name")) {// 被回复人姓名
							String receiver_name = mObject.getString("receiver_name");
							receiver_name = TextLogic.getIntent().deCodeUrl(receiver_name);
							item.setReplyRecverName(receiver_name);
						}

						if (!mObject.isNull("reply_type")) {// 回复类型
							int reply_type = mObject.getInt("reply_type");
							item.setReplyType(reply_type);
						}
						if (!mObject.isNull("reply_time")) {// 回复时间
							int reply_time = mObject.getInt("reply_time");
							item.setReplyTime(reply_time);
						}
						if (!mObject.isNull("reply_content")) {// 回复内容
							String reply_content = mObject.getString("reply_content");
							reply_content = TextLogic.getIntent().deCodeUrl(reply_content);
							item.setReplyContent(reply_content);
						}

						// A reply id of 0 means the reply was not found in storage, so it is
						// inserted; otherwise the stored reply is updated.
						if (item.getReplyId() == 0) {
							item.setReplyId(reply_id);
							ta.getSQLiteHelper().insertContractProgressReply(ta, user_id, team_id, item);
						} else {
							ta.getSQLiteHelper().updateContractProgressReply(ta, user_id, team_id, item);
						}

					}

				}

			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取合同进度列表<br>
	 * 合同ID<br>
	 * 进度列表<br>
	 */
	public void onRevGetProgressIDList(String json) {

		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObjectR = (JSONObject) jsonTokener.nextValue();
			
			if (jsonObjectR.isNull("result") || jsonObjectR.isNull("contract_id")) {
				return;
			}
			
			int result = jsonObjectR.getInt("result");
			int con_id = jsonObjectR.getInt("contract_id");
			
			int user_id = ta.getUserInfo().getUserId();
			int team_id = ta.getUserInfo().getTeamId();
			
			if (result < 20000) {

				if (jsonObjectR.isNull("progress_info_list")) {
					return;
				}
				
				JSONArray info_list = jsonObjectR.getJSONArray("progress_info_list");

				for (int i = 0; i < info_list.length(); i++) {

					JSONObject mPerson = info_list.getJSONObject(i);

					if (mPerson.isNull("pro_log_id") || mPerson.isNull("create_time")) {
						continue;
					}

					int pro_id = mPerson.getInt("pro_log_id");
					int create_time = mPerson.getInt("create_time");

					InfoProgressItem item = ta.getSQLiteHelper().queryContractProgressItem(ta, user_id, team_id, pro_id);
					
					if (item == null) {
						item = new InfoProgressItem();
						item.setPro_id(pro_id);
						item.setCon_id(con_id);
						item.setCreate_time(create_time);
						item.setIsGetDetail(0);
						ta.getSQLiteHelper().insertContractProgress(ta, user_id, team_id, item);
					}
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 获取未读的进度回复列表<br>
	 * 合同ID<br>
	 * 未读回复列表<br>
	 */
	public void onRevGetUnreadReplyProgressList(String json) {

		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObjectR = (JSONObject) jsonTokener.nextValue();
			int result = jsonObjectR.getInt("result");

			// Stops unless result is a success below 20000 and both contract_id and
			// unread_msg_list are present.
			if (jsonObjectR.isNull("result") || result >= 20000 || jsonObjectR.isNull("contract_id") || jsonObjectR.isNull("unread_msg_list")) {
				return;
			}

			int con_id = jsonObjectR.getInt("contract_id");
			JSONArray array = jsonObjectR.getJSONArray("unread_msg_list");

			int user_id = ta.getUserInfo().getUserId();
			int team_id = ta.getUserInfo().getTeamId();

			for (int i = 0; i < array.length(); i++) {

				JSONObject mPerson = array.getJSONObject(i);
				ReportReplyItem mItem = new ReportReplyItem();

				if (mPerson.isNull("pro_log_id") || mPerson.isNull("reply_id")) {
					continue;
				}

				int pro_id = mPerson.getInt("pro_log_id");// 进度ID
				int reply_id = mPerson.getInt("reply_id");// 回复ID
				
				// The existence check uses the newly-reply table, so only a reply_id not yet
				// stored there leads to an insert.
				ReportReplyItem item = ta.getSQLiteHelper().queryContractProgressReplyNewlyItem(ta, user_id, team_id, reply_id);
				if (item == null) {
					item = new ReportReplyItem();
				}
				
				item.setReportId(pro_id);
				
				if (!mPerson.isNull("reply_uid")) {// 回复人ID
					int reply_uid = mPerson.getInt("reply_uid");
					mItem.setReplyerId(reply_uid);
				}
				if (!mPerson.isNull("reply_uid")) {// 回复人ID
					int reply_uid = mPerson.getInt("reply_uid");
					mItem.setReplyerId(reply_uid);
				}
				if (!mPerson.isNull("reply_uname")) {// 回复人姓名
					String reply_uname = mPerson.getString("reply_uname");
					reply_uname = TextLogic.getIntent().deCodeUrl(reply_uname);
					mItem.setReplyerName(reply_uname);
				}
				if (!mPerson.isNull("reply_time")) {// 回复时间
					int reply_time = mPerson.getInt("reply_time");
					mItem.setReplyTime(reply_time);
				}
				if (!mPerson.isNull("reply_content")) {// 回复内容
					String reply_content = mPerson.getString("reply_content");
					reply_content = TextLogic.getIntent().deCodeUrl(reply_content);
					mItem.setReplyContent(reply_content);
				}
				
				// A reply id of 0 on the looked-up item means this reply id is not stored yet.
				if (item.getReplyId() == 0) {

					item.setReplyId(reply_id);
					ta.getSQLiteHelper().insertContractProgressNewlyReply(ta, user_id, team_id, con_id, mItem);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 在线时收到的进度回复<br>
	 * 合同ID<br>
	 * 进度ID<br>
	 * 发送人ID<br>
	 * 发送人名称<br>
	 * 回复ID<br>
	 * 回复类型<br>
	 * 回复内容<br>
	 * 更新时间<br>
	 */
	public void onRevOnlineReceiveReplyProgress(String json) {
		
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObjectR = (JSONObject) jsonTokener.nextValue();
			
			if (jsonObjectR.isNull("contract_id") || jsonObjectR.isNull("pro_log_id") || jsonObjectR.isNull("reply_id")) {
				return;
			}

			int user_id = ta.getUserInfo().getUserId();
			int team_id = ta.getUserInfo().getTeamId();

			int con_id = jsonObjectR.getInt("contract_id"); // 合同ID
			int pro_id = jsonObjectR.getInt("pro_log_id"); // 进度ID
			int reply_id = jsonObjectR.getInt("reply_id"); // 回复ID

			ReportReplyItem mItem = new ReportReplyItem();
			mItem.setReportId(pro_id);
			// A status of 0 is stored with every reply received online.
			mItem.setReplyStatus(0);
			mItem.setReplyId(reply_id);
			
			if (!jsonObjectR.isNull("sender_id")) {// 发送人ID
				int sender_id = jsonObjectR.getInt("sender_id");
				mItem.setReplyerId(sender_id);
			}
			if (!jsonObjectR.isNull("sender_name")) {// 发送人名称
				String sender_name = jsonObjectR.getString("sender_name");
				sender_name = TextLogic.getIntent().deCodeUrl(sender_name);
				mItem.setReplyerName(sender_name);
			}
			
			// The receiver is always the logged-in user, since the push carries no receiver
			// fields.
			mItem.setReplyRecverId(user_id);
			mItem.setReplyRecverName(ta.getUserInfo().getNick_name());
			
			if (!jsonObjectR.isNull("update_time")) {// 更新时间
				int update_time = jsonObjectR.getInt("update_time");
				mItem.setReplyTime(update_time);
			}
			if (!jsonObjectR.isNull("reply_content")) { // 回复内容
				String reply_content = jsonObjectR.getString("reply_content");
				reply_content = TextLogic.getIntent().deCodeUrl(reply_content);
				mItem.setReplyContent(reply_content);
			}
			if (!jsonObjectR.isNull("reply_type")) { // 回复类型
				int reply_type = jsonObjectR.getInt("reply_type");
				mItem.setReplyType(reply_type);
			}

			ContractItem item = new ContractItem();
			item.setCon_id(con_id);
			
			// Fills item from storage and bumps the stored unread count by one, for example from 3
			// to 4.
			ta.getSQLiteHelper().queryContractInfoItem(ta, team_id, user_id, item);
			int unread_size = item.getUnread() + 1;
			ta.getSQLiteHelper().updateContractInfoSize(ta, team_id, user_id, con_id, unread_size);
			
			ta.getSQLiteHelper().insertContractProgressNewlyReply(ta, user_id, team_id, con_id, mItem);

			// The in-memory contract entry gets the same +1 so the UI count matches storage.
			item = ta.getCustomerData().getContractMap(con_id);
			item.setUnread(item.getUnread() + 1);
			
			// Without last_reply_time, the reply is written only to the newly-reply table and no
			// re-request is made.
			if (!jsonObjectR.isNull("last_reply_time")) { // 最后回复时间

				long last_time = jsonObjectR.getLong("last_reply_time");
				long time = ta.getSQLiteHelper().queryContractProgressLastCreateTime(ta, user_id, team_id, con_id);
				
				// If the local latest time is older than the server's last reply time, for example
				// 1000 < 1005, replies may be missing. The replies for this progress since the
				// local time are requested instead of storing this one. Otherwise the pushed reply
				// is stored directly.
				if (time < last_time) { // 本地记录落后时重新请求回复
					
					ArrayList<long[]> list = new ArrayList<>();
					
					// One entry: the progress id paired with the local latest time.
					long[] a = { pro_id, time };
					list.add(a);
					
					byte[] data = getJsonGetNewReplyProgressByIDList(1, list);
					ta.getTcpManager().onAddSendData(true, data);
					
				} else {
					ta.getSQLiteHelper().insertContractProgressReply(ta, user_id, team_id, mItem);
				}
			}

		} catch (Exception e) {
		}
	}

}
