/*
 * Builds the JSON bodies for daily-report requests and wraps each one into packet bytes through
 * the client API under a numeric command (129, 131, 133, 134, 135 or 136). It also parses the
 * server replies and pushed messages into report and reply items, which are written to the
 * application's SQLite store. Text goes through the text logic's URL encoding on the way out and
 * its decoding on the way in. The application object supplies the current user and team ids, the
 * database helper and the TCP manager, and some parse methods use that manager to queue a
 * follow-up request for more report ids or for missing replies. Every method swallows its
 * exceptions, so send methods return null and parse methods return a fallback value.
 */
package com.quadalix.cn.report.daily;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.cn.pic.UserJsonManager;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.quadalix.oa.push.PushNotification;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.SystemInfo;

public class DailyJsonManager {

	/**
	 * Application object cast from the context. Parse methods read the current user id, team id,
	 * database helper and TCP manager from it at call time, so stored rows belong to whoever is
	 * logged in when a message arrives.
	 */
	private TeamApplication ta;
	/**
	 * Turns a command number and JSON text into the packet bytes that every send method returns.
	 */
	private ClientAPI mClientAPI;
	/**
	 * Used only to ask whether the app is in the foreground before a notification is raised.
	 */
	private SystemInfo mSystemInfo;
	private TextLogic logic;
	/**
	 * Posts the background notices for newly received reports and replies.
	 */
	private PushNotification notification;
	
	/**
	 * The context's application context must be the TeamApplication, otherwise the cast below
	 * throws ClassCastException.
	 */
	public DailyJsonManager(Context mContext){	
		ta = (TeamApplication)mContext.getApplicationContext();	
		mClientAPI = ta.getClientAPI();
		mSystemInfo = new SystemInfo();	
		logic = TextLogic.getIntent();
		notification = new PushNotification(mContext);
	}
	
	/**
	 * Builds the create-report request (command 129) from the title, content, attachments and
	 * recipient ids.
	 */
	public byte[] sendJsonCreateReport(String title,String content,ArrayList<Integer> receivers,ArrayList<Integer> copyUsers,
			ArrayList<ImageUrlItem> imageUrls,ArrayList<FileItemData> fileList){
		try{
			JSONObject person = new JSONObject();
			person.put("content", logic.enCodeUrl(content));
			person.put("title", logic.enCodeUrl(title));
			
			// Optional lists are added only when non-empty, so a null or empty list leaves the key
			// out instead of sending an empty array.
			if(imageUrls != null && imageUrls.size() > 0){
				JSONArray pic_info_list = new JSONArray();
				
				for(int i = 0; i < imageUrls.size(); i++){
					JSONObject piclist = new JSONObject();
					ImageUrlItem item = imageUrls.get(i);
					piclist.put("small_pic", logic.enCodeUrl(item.getSmall_pic_url()));
					piclist.put("big_pic", logic.enCodeUrl(item.getBig_pic_url()));
					pic_info_list.put(piclist);
				}
				person.put("pic_info_list", pic_info_list);
			}
			
			if(fileList != null && fileList.size() > 0){
				JSONArray fileArray = new JSONArray();
				
				for(int i = 0; i < fileList.size(); i++){
					JSONObject piclist = new JSONObject();
					FileItemData item = fileList.get(i);
					piclist.put("file_name", logic.enCodeUrl(item.getFileName()));
					piclist.put("file_url", logic.enCodeUrl(item.getFilePath()));
					// The size is made into a string before encoding, so it travels as text; for
					// example 2048 is sent as the string "2048".
					piclist.put("file_size",logic.enCodeUrl(item.getFileSize() + ""));
					fileArray.put(piclist);
				}
				person.put("added_file_list", fileArray);
			}
			
			if(receivers != null && receivers.size() > 0){
				JSONArray receiver_list = new JSONArray();
				
				for(int i = 0; i < receivers.size(); i++){
					JSONObject piclist = new JSONObject();
					// Receivers go out as objects keyed "receiver", while copy users below use
					// "user_id".
					piclist.put("receiver", receivers.get(i));
					receiver_list.put(piclist);
				}
				person.put("receiver_list_info", receiver_list);
			}
			
			if(copyUsers != null && copyUsers.size() > 0){
				JSONArray receiver_list = new JSONArray();
				
				for(int i = 0; i < copyUsers.size(); i++){
					JSONObject piclist = new JSONObject();
					piclist.put("user_id", copyUsers.get(i));
					receiver_list.put(piclist);
				}
				person.put("copy_user_list", receiver_list);
			}
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// If the packet can't be built, control falls through to the null return.
			if(mClientAPI.onCreatePacket(outData, 129, person.toString())){
				return outData.GetByteBufferBytes();
			}
		}catch(Exception e){}
		return null;
	}
	
	/**
	 * Handles the reply to a create request: returns -2 for result 20048, 1 on success, and -1 for
	 * anything else, including parse errors.
	 */
	public int parseJsonCreateReport(String json,String title,String content, ArrayList<ImageUrlItem> imgUrls,
			ArrayList<FileItemData> filePaths,ArrayList<UserItem> userList,ArrayList<UserItem> copyList){
		try{
			JSONTokener	jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject)jsonParser.nextValue();
			
			if(!person.isNull("result")){
				int ret = person.getInt("result");
				// This check comes before the success test, so 20048 never falls into the generic
				// -1 path.
				if(ret == 20048){
					return -2;
				}
				// Results below 20000 count as success, but nothing is stored and -1 is returned
				// unless report_status_list is present.
				if(ret < 20000){
					if(!person.isNull("report_status_list")){
						JSONArray jsonArray = person.getJSONArray("report_status_list");
						// The attachment and user JSON strings are built once from the caller's
						// lists and shared by every row stored in the loop.
						PicJsonManager picJM = new PicJsonManager();
						String picJson = picJM.getPicUrlJson(imgUrls);
						String fileJson = picJM.getFileUrlJson(filePaths);
						UserJsonManager userJM = new UserJsonManager();
						String userJson = userJM.getReportRecvUserListJson(userList);
						String copyJson = userJM.getReportCopyUserListJson(copyList);	
						
						int userId = ta.getUserInfo().getUserId();
						int teamId = ta.getUserInfo().getTeamId();
						
						for(int i=0; i<jsonArray.length(); i++){
							JSONObject itemObject = jsonArray.getJSONObject(i);
							// Entries missing either the id or the creation time are skipped
							// silently.
							if(!itemObject.isNull("daily_report_id") && !itemObject.isNull("create_time")){
								int reportId = itemObject.getInt("daily_report_id");
								int create_time = itemObject.getInt("create_time");
								ReportItem di = new ReportItem();
								// Rows for reports this user sent get user type 2 and are marked
								// as fetched. Their text and lists come from the caller's
								// arguments, not from the reply.
								di.setUserType(2);
								di.setReportId(reportId);
								di.setReporterId(userId);
								di.setReporterName(ta.getUserInfo().getNick_name());
								di.setReportTime(create_time);
								di.setReportLebel(title);
								di.setReportContent(content);
								di.clearImageUrls();
								di.addImageUrls(imgUrls);
								di.setReportPicJson(picJson);
								di.addUserList(userList);
								di.setUserJson(userJson);
								di.addCopyList(copyList);
								di.setCopyJson(copyJson);
								di.setFileJson(fileJson);
								di.setIsGet(1);
								// Each row is inserted as it is built, so an exception on a later
								// entry leaves earlier rows stored even though -1 is returned.
								ta.getSQLiteHelper().insertDaily(ta, teamId, userId, di);
							}
						}
						// Returns 1 even when the status list is empty. For example, result 0 with
						// two entries, one lacking create_time, stores one row and returns 1.
						return 1;
					}
				}
			}
		}catch(Exception e){}
		return -1;
	}
	
	/**
	 * Stores a report pushed to this user and returns its report id and sender id.
	 */
	public int[] parseJsonRecvReportOnline(String json){
		// Slot 0 is the report id and slot 1 the sender id; each stays 0 when absent. The array is
		// returned even after an exception, with whatever had been filled by then.
		int[] arr = new int[2];
		try{
			int myUserId = ta.getUserInfo().getUserId();
			int teamId = ta.getUserInfo().getTeamId();
			JSONTokener	jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject)jsonParser.nextValue();		
			// Only reporterName starts as empty; the notice below uses it as is when sender_name
			// is absent.
			String lebel, reporterContent, reporterName = "";
			if(!person.isNull("daily_report_id")){
				arr[0] = person.getInt("daily_report_id");
			}
			if(!person.isNull("sender_id")){
				arr[1] = person.getInt("sender_id");
			}
			ReportItem di = new ReportItem();
			di.setIsRead(0);
			di.setReportId(arr[0]);
			di.setReporterId(arr[1]);
			if(!person.isNull("sender_name")){
				reporterName = logic.deCodeUrl(person.getString("sender_name"));
			}
			if(!person.isNull("title")){
				lebel = logic.deCodeUrl(person.getString("title"));
				di.setReportLebel(lebel);
			}
			if(!person.isNull("content")){
				reporterContent = logic.deCodeUrl(person.getString("content"));
				di.setReportContent(reporterContent);
			}
			if(!person.isNull("update_time")){
				int reportTime = person.getInt("update_time");
				di.setReportTime(reportTime);
			}
			// Each list is cleared and its JSON set to "" first, so a push without pictures, files
			// or users stores empty strings. The helpers parse the same whole JSON text again.
			PicJsonManager picJM = new PicJsonManager();
			di.clearImageUrls();
			di.setReportPicJson("");
			ArrayList<ImageUrlItem> picList = picJM.parseJsonImageUrl(json);
			if(picList.size() > 0){
				di.addImageUrls(picList);
				di.setReportPicJson(picJM.getPicUrlJson(picList));
			}
			di.clearFileList();
			di.setFileJson("");
			ArrayList<FileItemData> fileList = picJM.parseJsonFileUrl(json);
			if(fileList.size() > 0){
				di.addFileData(fileList);
				di.setFileJson(picJM.getFileUrlJson(fileList));
			}
			UserJsonManager userJM = new UserJsonManager();
			di.clearUserList();
			di.setUserJson("");
			ArrayList<UserItem> userList = userJM.parseJsonReportRecvUserList(json);
			if(userList.size() > 0){
				di.addUserList(userList);
				di.setUserJson(userJM.getReportRecvUserListJson(userList));
			}
			di.clearCopyList();
			di.setCopyJson("");
			ArrayList<UserItem> copyList = userJM.parseJsonReportCopyUserList(json);
			if(copyList.size() > 0){
				di.addCopyList(copyList);
				di.setCopyJson(userJM.getReportCopyUserListJson(copyList));
			}
			// The user type becomes 1 when the current user is among the receivers, otherwise 3
			// when among the copy users. If neither matches, the item keeps whatever default
			// ReportItem has.
			boolean isUser = false;
			for(int i = 0; i < userList.size(); i++){
				if(myUserId == userList.get(i).getUserId()){
					di.setUserType(1);
					isUser = true;
					break;
				}
			}
			if(!isUser){
				for(int i = 0; i < copyList.size(); i++){
					if(myUserId == copyList.get(i).getUserId()){
						di.setUserType(3);
						break;
					}
				}
			}
			di.setIsGet(1);
			ta.getSQLiteHelper().insertDaily(ta, teamId, myUserId, di);
			// The notice is raised only while the app is in the background, keyed by the report
			// time.
			if(!mSystemInfo.isAppOnForeground(ta)){
				notification.infoNotify(ta, reporterName + "提交了一条新汇报给您,请查收", di.getReportTime(), 0, 0);
			}	
		}catch(Exception e){}
		return arr;
	}
	
	/**
	 * Builds the reply request (command 131). The client flag comes back in the server reply,
	 * where parseJsonReplyReport uses it to find the pending reply.
	 */
	public byte[] sendJsonReplyReport(int reportId,int receiver,String content,int type,int client_flag){
		try{
			JSONObject person = new JSONObject();
			person.put("daily_report_id", reportId);
			person.put("receiver", receiver);
			person.put("reply_content", logic.enCodeUrl(content));
			person.put("reply_type", type);
			person.put("client_flag", client_flag);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 131, person.toString())){
				return outData.GetByteBufferBytes();
			}
		}catch(Exception e){}
		return null;
	}
	
	/**
	 * Returns -3 for result 20047, -2 for 20048, the report id otherwise, and -1 when a required
	 * field is missing or parsing fails.
	 */
	public int parseJsonReplyReport(String json){
		try{
			JSONTokener	jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject)jsonParser.nextValue();
			// All four fields must be present; if any is missing, the method returns -1 without
			// looking at the result.
			if(!person.isNull("result") && !person.isNull("client_flag")
					&& !person.isNull("daily_report_id") && !person.isNull("reply_id")){
				int ret = person.getInt("result"),client_flag, reportId = person.getInt("daily_report_id");
				if(ret == 20047){
					return -3;
				}else if(ret == 20048){
					return -2;
				}
				// A result of 20000 or more, other than the two codes above, still returns the
				// report id, but nothing is stored.
				if(ret < 20000){
					client_flag = person.getInt("client_flag");
					int replyId = person.getInt("reply_id");
					// The pending reply is removed as it is read. If null came back, the next call
					// would throw and the method would return -1.
					ReportReplyItem mItem = ta.getReportDataManger().removeTempReplyData(client_flag);
					mItem.setReportId(reportId);
					mItem.setReplyStatus(0);
					mItem.setReplyId(replyId);
					if(!person.isNull("reply_type")){
						int replyType = person.getInt("reply_type");
						mItem.setReplyType(replyType);
					}
					if(!person.isNull("receiver")){
						int receiver = person.getInt("receiver");
						mItem.setReplyRecverId(receiver);
					}
					int lastTime = 0;
					if(!person.isNull("last_reply_time")){
						lastTime = person.getInt("last_reply_time");
					}
					int teamId = ta.getUserInfo().getTeamId();
					int userId = ta.getUserInfo().getUserId();
					// The stored maximum reply time is read before this reply is inserted, so the
					// check sees only replies already saved. For example, a stored 100 against
					// last_reply_time 120 queues a request for replies after 100; equal times
					// queue nothing.
					int[] arr = ta.getSQLiteHelper().queryDailyMaxReplyTime(ta, teamId, userId, mItem.getReportId());
					if(arr[0] < lastTime){
						// The query's second value is passed as the client flag, and its first as
						// the time to fetch from.
						byte[] data = sendJsonGetReplyListByUTime(arr[1], new int[]{mItem.getReportId()}, new int[]{arr[0]});
						ta.getTcpManager().onAddSendData(true, data);
					}
					ta.getSQLiteHelper().insertDailyReply(ta, teamId, userId, mItem);
				}
				return reportId;
			}
		}catch(Exception e){}
		return -1;
	}
	
	/**
	 * Stores a reply pushed to this user and returns its report id: 0 if the id is absent, or
	 * whatever was read before an exception.
	 */
	public int parseJsonRecvReplyOnline(String json){
		int reportId = 0;
		try{
			JSONObject object =  (JSONObject)new JSONTokener(json).nextValue();	
			if(!object.isNull("daily_report_id")){
				reportId = object.getInt("daily_report_id");
			}
			int lastTime = 0;
			if(!object.isNull("last_reply_time")){
				lastTime = object.getInt("last_reply_time");
			}
			// The same catch-up check as for a sent reply runs before the item is built. A push
			// without daily_report_id checks report 0.
			int[] arr = ta.getSQLiteHelper().queryDailyMaxReplyTime(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), reportId);
			if(arr[0] < lastTime){
				byte[] data = sendJsonGetReplyListByUTime(arr[1], new int[]{reportId}, new int[]{arr[0]});
				ta.getTcpManager().onAddSendData(true, data);
			}
			int replyId = 0;
			if(!object.isNull("reply_id")){
				replyId = object.getInt("reply_id");
			}
			int myId = ta.getUserInfo().getUserId();
			ReportReplyItem mItem = new ReportReplyItem();
			mItem.setReportId(reportId);
			mItem.setReplyId(replyId);
			// The receiver is always taken to be the current user, with their nickname.
			mItem.setReplyRecverId(myId);
			mItem.setReplyRecverName(ta.getUserInfo().getNick_name());
			if(!object.isNull("sender_id")){
				int replyerId = object.getInt("sender_id");
				mItem.setReplyerId(replyerId);
			}
			String replyerName = "";
			if(!object.isNull("sender_name")){
				replyerName = logic.deCodeUrl(object.getString("sender_name"));
				mItem.setReplyerName(replyerName);
			}
			if(!object.isNull("update_time")){
				int replyTime = object.getInt("update_time");
				mItem.setReplyTime(replyTime);
			}
			if(!object.isNull("reply_content")){
				String replyContent = logic.deCodeUrl(object.getString("reply_content"));
				mItem.setReplyContent(replyContent);
			}
			if(!object.isNull("reply_type")){
				int replyType = object.getInt("reply_type");
				mItem.setReplyType(replyType);
			}
			int teamId = ta.getUserInfo().getTeamId();
			int userId = ta.getUserInfo().getUserId();
			ta.getSQLiteHelper().insertDailyReply(ta, teamId, userId, mItem);
			// The reply is also recorded as newly received; this helper takes the user id before
			// the team id, as in parseJsonGetNewlyReportReplyList.
			ta.getSQLiteHelper().insertDailyNewlyReply(ta, userId, teamId, mItem);
			if(!mSystemInfo.isAppOnForeground(ta)){
				notification.infoNotify(ta, replyerName + "发送了一条汇报回复消息给您,请查收", mItem.getReplyTime(), 0, 0);
			}
		}catch(Exception e){}
		return reportId;
	}
	
	/**
	 * Requests one page of report ids (command 133) for a user type and user, starting at
	 * start_idx and asking for getNum entries.
	 */
	public byte[] sendJsonGetReportIDList(int user_type,int user_id,int start_idx,int getNum){
		try{
			JSONObject person = new JSONObject();
			person.put("user_type", user_type);
			person.put("user_id", user_id);
			person.put("start_idx", start_idx);
			person.put("get_num", getNum);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 133, person.toString())){
				return outData.GetByteBufferBytes();
			}
		}catch(Exception e){}
		return null;
	}
	
	/**
	 * Stores a page of report ids, then either requests the next page or broadcasts that the list
	 * is done.
	 */
	public void parseJsonGetReportIDList(String json){
		try{
			JSONObject object = (JSONObject)new JSONTokener(json).nextValue();
			if(!object.isNull("result")){
				int ret = object.getInt("result");
				if(ret < 20000){
					// The paging values are read back from the reply, with defaults of user type
					// 0, user id -1, start 0 and page size 10.
					int userType = 0;
					if(!object.isNull("user_type")){
						userType = object.getInt("user_type");
					}
					int userId = -1;
					if(!object.isNull("user_id")){
						userId = object.getInt("user_id");
					}
					int start_idx = 0;
					if(!object.isNull("start_idx")){
						start_idx =object.getInt("start_idx");
					}
					int get_num = 10;
					if(!object.isNull("get_num")){
						get_num = object.getInt("get_num");
					}
					int count = 0;
					// Tracks the smallest report id in the page; it stays Integer.MAX_VALUE when
					// no entry has an rid.
					int minId = Integer.MAX_VALUE;
					if(!object.isNull("daily_id_list")){
						JSONArray array = object.getJSONArray("daily_id_list");
						// The count includes entries later skipped for lacking rid, so the next
						// start index also advances past them.
						count = array.length();
						ArrayList<ReportItem> list = new ArrayList<ReportItem>();
						String sql = "";
						for (int i=0; i<array.length(); i++) {
							JSONObject itemObject = array.getJSONObject(i);	
							ReportItem item = new ReportItem();
							item.setUserType(userType);
							if(!itemObject.isNull("rid")){
								int reportId = itemObject.getInt("rid");
								item.setReportId(reportId);
								minId = Math.min(minId, reportId);
							}else{
								continue;
							}
							if(!itemObject.isNull("ctime")){
								int reportTime = itemObject.getInt("ctime");
								item.setReportTime(reportTime);
							}
							if(!itemObject.isNull("create_uid")){
								// The creator id is used only for user type 1; other types record
								// the echoed user id. Nothing is set when create_uid is absent.
								int reporterId = userId;
								if(userType == 1){
									reporterId = itemObject.getInt("create_uid");
								}
								item.setReporterId(reporterId);
							}
							if(!itemObject.isNull("is_read")){
								int isRead = itemObject.getInt("is_read");
								item.setIsRead(isRead);
							}
							list.add(item);
							// Builds a comma-separated id list for the batch insert; for example,
							// ids 12, 15 and 20 give "12,15,20".
							if(TextUtils.isEmpty(sql)){
								sql = "" + item.getReportId();
							}else{
								sql += "," + item.getReportId();
							}
						}
						if(list.size() > 0){
							ta.getSQLiteHelper().insertDailyList(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), list, sql);
						}
						list.clear();
					}
					int is_finished = 1;
					if(!object.isNull("is_finished")){
						is_finished = object.getInt("is_finished");
					}
					int myId = ta.getUserInfo().getUserId();
					int teamId = ta.getUserInfo().getTeamId();
					int maxId = ta.getSQLiteHelper().queryDailyMaxId(ta, teamId, myId, userType);
					// stop paging once the received ids reach reports already stored locally
					if(maxId > minId){
						is_finished = 1;
					}
					// The next page starts at start_idx + count; for example, start 0 with 10
					// entries requests from 10. The default user id -1 passes the non-zero test.
					if(is_finished == 0 && userType != 0 && userId != 0 && count > 0){
						byte[] data = sendJsonGetReportIDList(userType, userId, start_idx + count, get_num);
						ta.getTcpManager().onAddSendData(true, data);
					}else{
						// The broadcast carries command 133 and the user type. A result of 20000
						// or more sends neither a request nor a broadcast.
						Intent intent = new Intent("org.work.data.JsonClient.Action");
						intent.putExtra("org.work.data.JsonClient.type", 133);
						intent.putExtra("org.work.data.JsonClient.UserType", userType);
						ta.sendBroadcast(intent);
					}
				}
			}
		}catch(Exception e){}
	}
	
	/**
	 * Requests full reports for the given ids (command 134). A null array returns null, and an
	 * empty array sends an empty list.
	 */
	public byte[] sendJsonGetReportListByIdArr(int client_flag,int[] idArr){
		byte[] bs = null;
		if(idArr != null){
			try{
				JSONObject person = new JSONObject();
				JSONArray array = new JSONArray();
				for(int i = 0; i < idArr.length; i++){
					JSONObject item = new JSONObject();
					item.put("rid", idArr[i]);
					array.put(item);
				}
				person.put("daily_id_list", array);
				person.put("client_flag", client_flag);
				OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
				if(mClientAPI.onCreatePacket(outData, 134, person.toString())){
					bs = outData.GetByteBufferBytes();
				}
			}catch(Exception e){}
		}
		return bs;
	}
	
	/**
	 * Stores full reports with their replies and returns the echoed client flag and is_finish_pkt,
	 * each 0 when absent.
	 */
	public int[] parseJsonGetReportListByIdArr(String json){
		int[] arr = new int[2];
		try{
			JSONObject object = (JSONObject)new JSONTokener(json).nextValue();
			if(!object.isNull("result")){
				int ret = object.getInt("result");
				// Both flags are read before the success test, so they are returned even when the
				// result is 20000 or more.
				if(!object.isNull("client_flag")){
					arr[0] = object.getInt("client_flag");
				}
				if(!object.isNull("is_finish_pkt")){
					arr[1] = object.getInt("is_finish_pkt");
				}
				if(ret < 20000){
					if(!object.isNull("daily_report_list")){
						ArrayList<ReportItem> mList = new ArrayList<ReportItem>();
						ArrayList<ReportReplyItem> mReplyList = new ArrayList<ReportReplyItem>();
						String reporterName, reportTime, reportContent, lebel = "";
						String sql = "",reply_sql = "";
						JSONArray rootArray = object.getJSONArray("daily_report_list");
						for(int i=0; i<rootArray.length(); i++){
							JSONObject rootItem = rootArray.getJSONObject(i);
							if(!rootItem.isNull("uid") && !rootItem.isNull("rid")){
								reporterName = "";
								reportContent = "";
								reportTime = "";
								int reporterId = rootItem.getInt("uid");
								int reportId1 = rootItem.getInt("rid");
								// Entries with a zero creator id or zero report id are skipped
								// like missing ones.
								if(reporterId == 0 || reportId1 == 0){
									continue;
								}
								ReportItem di = new ReportItem();
								// The echoed client flag is stored as each report's user type, and
								// every report is marked fetched and read.
								di.setUserType(arr[0]);
								di.setIsGet(1);
								di.setIsRead(1);
								di.setReportId(reportId1);
								di.setReporterId(reporterId);
								if(!rootItem.isNull("send_name")){
									reporterName = logic.deCodeUrl(rootItem.getString("send_name"));
									di.setReporterName(reporterName);
								}
								if(!rootItem.isNull("rtime")){
									// The time is read as an int, turned into a string and parsed
									// back, so it reaches the item unchanged.
									reportTime = rootItem.getInt("rtime") + "";
									di.setReportTime(Integer.parseInt(reportTime));
								}
								if(!rootItem.isNull("content")){
									reportContent = logic.deCodeUrl(rootItem.getString("content"));
									di.setReportContent(reportContent);
								}
								if(!rootItem.isNull("title")){
									lebel = logic.deCodeUrl(rootItem.getString("title"));
									di.setReportLebel(lebel);
								}
								PicJsonManager picJM = new PicJsonManager();
								di.clearImageUrls();
								di.setReportPicJson("");
								if(!rootItem.isNull("pic_info_list")){
									JSONArray picArray = rootItem.getJSONArray("pic_info_list");
									for(int j = 0; j < picArray.length(); j++){
										JSONObject picItem = picArray.getJSONObject(j);
										ImageUrlItem iui = new ImageUrlItem();
										if(!picItem.isNull("small_pic")){
											String samllPic = logic.deCodeUrl(picItem.getString("small_pic"));
											iui.setSmall_pic_url(samllPic);
										}
										if(!picItem.isNull("big_pic")){
											String bigPic = logic.deCodeUrl(picItem.getString("big_pic"));
											iui.setBig_pic_url(bigPic);
										}
										di.addImageUrls(iui);
									}	
									if(di.getImageUrls().size() > 0){
										di.setReportPicJson(picJM.getPicUrlJson(di.getImageUrls()));
									}			
								}			
								di.clearFileList();
								di.setFileJson("");
								if(!rootItem.isNull("added_file_list")){
									JSONArray fileArray = rootItem.getJSONArray("added_file_list");		
									for(int j = 0; j < fileArray.length(); j++){
										JSONObject fileObject = fileArray.getJSONObject(j);
										FileItemData itemData = new FileItemData();
										if(!fileObject.isNull("file_name")){
											String file_name = logic.deCodeUrl(fileObject.getString("file_name"));
											itemData.setFileName(file_name);
											// The file type is derived from the file name.
											itemData.setFileType(new FileLogic().getFileType(file_name));
										}
										if(!fileObject.isNull("file_url")){
											String file_url = logic.deCodeUrl(fileObject.getString("file_url"));
											itemData.setFilePath(file_url);
										}
										if(!fileObject.isNull("file_size")){
											String s = logic.deCodeUrl(fileObject.getString("file_size"));
											// A size that isn't a whole number is ignored, and the
											// item keeps its default size.
											try{
												itemData.setFileSize(Long.valueOf(s));
											}catch (NumberFormatException e) {}
										}
										di.addFileData(itemData);
									}
									if(di.getFileList().size() > 0){
										di.setFileJson(picJM.getFileUrlJson(di.getFileList()));
									}
								}					
								UserJsonManager userJM = new UserJsonManager();
								di.clearUserList();
								di.setUserJson("");
								if(!rootItem.isNull("receiver_user_list")){
									JSONArray userArray = rootItem.getJSONArray("receiver_user_list");
									for(int j = 0; j < userArray.length(); j++){
										JSONObject mObject = userArray.getJSONObject(j);
										UserItem aui = new UserItem();
										if(!mObject.isNull("uid")){
											int uid = mObject.getInt("uid");
											aui.setUserId(uid);
										}
										if(!mObject.isNull("uname")){
											String uname = logic.deCodeUrl(mObject.getString("uname"));
											aui.setUserName(uname);
										}
										di.addUserList(aui);
									}	
									if(di.getUserList().size() > 0){
										di.setUserJson(userJM.getReportRecvUserListJson(di.getUserList()));
									}
								}
								di.clearCopyList();
								di.setCopyJson("");
								if(!rootItem.isNull("copy_user_list")){
									JSONArray userArray = rootItem.getJSONArray("copy_user_list");
									for(int j = 0; j < userArray.length(); j++){
										JSONObject mObject = userArray.getJSONObject(j);
										UserItem aui = new UserItem();
										if(!mObject.isNull("uid")){
											int user_id = mObject.getInt("uid");
											aui.setUserId(user_id);
										}
										if(!mObject.isNull("uname")){
											String user_name = logic.deCodeUrl(mObject.getString("uname"));
											aui.setUserName(user_name);
										}
										di.addCopyUser(aui);
									}	
									if(di.getCopyList().size() > 0){
										di.setCopyJson(userJM.getReportCopyUserListJson(di.getCopyList()));
									}
								}
								// Only replies with a reply_id are kept; the shared name variable
								// is reassigned before each use.
								if(!rootItem.isNull("progress_list")){
									JSONArray replyArray = rootItem.getJSONArray("progress_list");
									for(int j = 0; j < replyArray.length(); j++){
										ReportReplyItem dri = new ReportReplyItem();
										JSONObject replyItem = replyArray.getJSONObject(j);
										if(!replyItem.isNull("reply_id")){
											int replyId = replyItem.getInt("reply_id");
											dri.setReplyId(replyId);
											dri.setReportId(reportId1);
											String name = "";
											if(!replyItem.isNull("reply_uid")){
												int replyerId = replyItem.getInt("reply_uid");
												dri.setReplyerId(replyerId);
											}
											if(!replyItem.isNull("reply_uname")){
												name = logic.deCodeUrl(replyItem.getString("reply_uname"));
												dri.setReplyerName(name);
											}
											if(!replyItem.isNull("receiver_id")){
												int replyRecverId = replyItem.getInt("receiver_id");
												dri.setReplyRecverId(replyRecverId);
											}
											if(!replyItem.isNull("receiver_name")){
												name = logic.deCodeUrl(replyItem.getString("receiver_name"));
												dri.setReplyRecverName(name);
											}
											if(!replyItem.isNull("reply_type")){
												int replyType = replyItem.getInt("reply_type");
												dri.setReplyType(replyType);
											}
											if(!replyItem.isNull("reply_time")){
												int replyTime = replyItem.getInt("reply_time");
												dri.setReplyTime(replyTime);
											}
											if(!replyItem.isNull("reply_content")){
												String replyContent = logic.deCodeUrl(replyItem.getString("reply_content"));
												dri.setReplyContent(replyContent);
											}
											mReplyList.add(dri);
											if(TextUtils.isEmpty(reply_sql)){
												reply_sql = "" + replyId;
											}else{
												reply_sql += "," + replyId;
											}
										}
									}			
								}
								mList.add(di);
								if(TextUtils.isEmpty(sql)){
									sql = "" + reportId1;
								}else{
									sql += "," + reportId1;
								}
							}
						}
						int myId = ta.getUserInfo().getUserId();
						int teamId = ta.getUserInfo().getTeamId();
						// Reports and replies are written in one call with their comma-separated
						// id lists. The call runs even when no entry was valid, with both lists
						// and id strings empty.
						ta.getSQLiteHelper().insertDaily(ta, teamId, myId, mList, sql, mReplyList, reply_sql);
					}
				}
			}
		}catch(Exception e){}
		return arr;
	}
	
	/**
	 * Asks for replies newer than each given time (command 135), pairing ids and times by index.
	 * Only the shorter array's length is used: 3 ids with 2 times send 2 pairs. A null array
	 * returns null.
	 */
	public byte[] sendJsonGetReplyListByUTime(int client_flag,int[] idArr,int[] uTime){
		byte[] bs = null;
		if(idArr != null && uTime != null){
			try{
				JSONObject person = new JSONObject();
				JSONArray array = new JSONArray();
				int min = Math.min(idArr.length, uTime.length);
				for(int i = 0; i < min; i++){
					JSONObject item = new JSONObject();
					item.put("rid", idArr[i]);
					item.put("utime", uTime[i]);
					array.put(item);
				}
				person.put("daily_id_list", array);
				person.put("client_flag", client_flag);
				OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
				if(mClientAPI.onCreatePacket(outData, 135, person.toString())){
					bs = outData.GetByteBufferBytes();
				}
			}catch(Exception e){}
		}
		return bs;
	}
	
	/**
	 * Stores replies fetched by update time and returns the echoed client flag, or -1 when it is
	 * absent or parsing fails early.
	 */
	public int parseJsonGetReplyListByUTime(String json){
		int client_flag = -1;
		try{
			JSONObject object = (JSONObject)new JSONTokener(json).nextValue();
			if(!object.isNull("result")){
				int ret = object.getInt("result");
				if(!object.isNull("client_flag")){
					client_flag = object.getInt("client_flag");
				}
				if(ret < 20000){
					if(!object.isNull("daily_report_list")){
						ArrayList<Integer> reportList = new ArrayList<Integer>();
						LinkedHashMap<Integer, ArrayList<ReportReplyItem>> replyList = new LinkedHashMap<Integer, ArrayList<ReportReplyItem>>();
						JSONArray rootArray = object.getJSONArray("daily_report_list");
						for(int i=0; i<rootArray.length(); i++){
							JSONObject rootItem = rootArray.getJSONObject(i);
							if(!rootItem.isNull("rid")){
								int reportId = rootItem.getInt("rid");
								// Every report with an rid goes into the read-status list, but it
								// gets a map entry only when progress_list is present. A repeated
								// rid appears twice in the list and replaces its earlier map
								// entry.
								reportList.add(reportId);
								ArrayList<ReportReplyItem> rList = new ArrayList<ReportReplyItem>();
								if(!rootItem.isNull("progress_list")){
									JSONArray replyArray = rootItem.getJSONArray("progress_list");
									for(int j = 0; j < replyArray.length(); j++){
										JSONObject replyItem = replyArray.getJSONObject(j);
										if(!replyItem.isNull("reply_id")){
											int replyId = replyItem.getInt("reply_id");
											ReportReplyItem dri = new ReportReplyItem();
											dri.setReplyId(replyId);
											dri.setReportId(reportId);
											String name = "";
											if(!replyItem.isNull("reply_uid")){
												int replyerId = replyItem.getInt("reply_uid");
												dri.setReplyerId(replyerId);
											}
											if(!replyItem.isNull("reply_uname")){
												name = logic.deCodeUrl(replyItem.getString("reply_uname"));
												dri.setReplyerName(name);
											}
											if(!replyItem.isNull("receiver_id")){
												int replyRecverId = replyItem.getInt("receiver_id");
												dri.setReplyRecverId(replyRecverId);
											}
											if(!replyItem.isNull("receiver_name")){
												name = logic.deCodeUrl(replyItem.getString("receiver_name"));
												dri.setReplyRecverName(name);
											}
											if(!replyItem.isNull("reply_type")){
												int replyType = replyItem.getInt("reply_type");
												dri.setReplyType(replyType);
											}
											if(!replyItem.isNull("reply_time")){
												int replyTime = replyItem.getInt("reply_time");
												dri.setReplyTime(replyTime);
											}
											if(!replyItem.isNull("reply_content")){
												String replyContent = logic.deCodeUrl(replyItem.getString("reply_content"));
												dri.setReplyContent(replyContent);
											}
											rList.add(dri);
										}
									}
									replyList.put(reportId, rList);
								}
							}
						}
						int myId = ta.getUserInfo().getUserId();
						int teamId = ta.getUserInfo().getTeamId();
						// All listed reports are marked read with status 1 before their replies
						// are stored.
						ta.getSQLiteHelper().updateDailyReadStatus(ta, teamId, myId, reportList, 1);
						ta.getSQLiteHelper().insertDailyReply(ta, teamId, myId, replyList);
						replyList.clear();
						reportList.clear();
					}
				}
			}
		}catch(Exception e){}
		return client_flag;
	}
	
	/**
	 * Requests this user's unread report replies (command 136).
	 */
	public byte[] sendJsonGetNewlyReportReplyList(int user_id){
		try{
			JSONObject person = new JSONObject();
			person.put("user_id", user_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 136, person.toString())){
				return outData.GetByteBufferBytes();
			}
		}catch(Exception e){}
		return null;
	}
	
	/**
	 * Stores unread report replies and returns how many entries the server listed.
	 */
	public int parseJsonGetNewlyReportReplyList(String json){
		int size = 0;
		try{
			JSONObject object = (JSONObject)new JSONTokener(json).nextValue();
			if(!object.isNull("result")){
				int ret = object.getInt("result");
				if(ret < 20000){
					if(!object.isNull("unread_msg_list")){
						JSONArray replyArray = object.getJSONArray("unread_msg_list");
						ArrayList<ReportReplyItem> dataList = new ArrayList<ReportReplyItem>();
						// The size is set before the loop, so an exception partway through returns
						// the full count while nothing is stored. Entries are not filtered, so
						// missing fields keep the item's defaults.
						size = replyArray.length();
						for(int i = 0; i < replyArray.length(); i++){
							JSONObject replyItem = replyArray.getJSONObject(i);
							ReportReplyItem nri = new ReportReplyItem();
							if(!replyItem.isNull("daily_id")){
								int reportId = replyItem.getInt("daily_id");
								nri.setReportId(reportId);
							}
							if(!replyItem.isNull("reply_uid")){
								int replyerId = replyItem.getInt("reply_uid");
								nri.setReplyerId(replyerId);
							}
							if(!replyItem.isNull("reply_time")){
								int replyTime = replyItem.getInt("reply_time");
								nri.setReplyTime(replyTime);
							}
							if(!replyItem.isNull("reply_content")){
								String replyContent = logic.deCodeUrl(replyItem.getString("reply_content"));
								nri.setReplyContent(replyContent);
							}
							dataList.add(nri);
						}
						ta.getSQLiteHelper().insertDailyNewlyReply(ta, ta.getUserInfo().getUserId(), ta.getUserInfo().getTeamId(), dataList);
						dataList.clear();
					}
				}
			}
		}catch(Exception e){}
		return size;
	}
	
}
