/*
 * Builds binary request packets for group chat commands and applies the JSON replies and pushed
 * notices to in-memory group state, SQLite and news records. Each request builder puts its fields
 * into a JSONObject and hands its string, with a numeric command, to ClientAPI.onCreatePacket,
 * returning the packet bytes. If packet creation fails or an exception is swallowed, the builder
 * returns null. The reply parsers read one JSONTokener value and treat a result below 20000 as
 * success; if the result is missing or parsing fails, they return 20000. The notice handlers edit
 * GroupItem objects from GroupData, insert news rows through the SQLite helper, and for added
 * members queue a group info request on the TCP manager.
 */
package com.quadalix.cn.group;

import android.text.TextUtils;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.oa.R;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class GroupJsonManager {

	private TeamApplication mApplication = null;
	/**
	 * Fetched once in the constructor and shared by every packet builder below.
	 */
	private ClientAPI mClientAPI = null;
	
	public GroupJsonManager(TeamApplication mApplication){
		this.mApplication = mApplication;
		mClientAPI = mApplication.getClientAPI();
	}
	
	//退出群组   
	public byte[] getQuitGroupChatJson(int group_id) {
		// The catch block is empty, so a JSON error or a false return from onCreatePacket both
		// leave this null; null is the only failure signal a caller gets.
		byte[] buffer = null;
		try {
			JSONObject person = new JSONObject();
			person.put("group_id", group_id);
			OUT_REQUEST_DATA pkt_buffer = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(pkt_buffer, 116,
					person.toString())) {
				buffer = pkt_buffer.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return buffer;
	}
	
	//从群组删除成员 
	public byte[] getDeleteMemberFromGroupChatJson(int group_id, int receiverid) {
		byte[] buffer = null;
		try {
			JSONObject person = new JSONObject();
			person.put("group_id", group_id); 
			// The single member is sent as a one-element array of {"guid": id} objects, the same
			// shape the add and create builders use for several members.
			JSONArray receiver_list_info = new JSONArray();
			JSONObject pic_info_list_item = new JSONObject();
			pic_info_list_item.put("guid", receiverid); 
			receiver_list_info.put(pic_info_list_item);
			person.put("group_uid_list", receiver_list_info);
			OUT_REQUEST_DATA pkt_buffer = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(pkt_buffer, 117,
					person.toString())) {
				buffer = pkt_buffer.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return buffer;
	}
	
	//添加成员到群聊           
	public byte[] getAddMemberToGroupChatJson(int user_id, int group_id, ArrayList<Integer> receivers) {
		byte[] buffer = null;
		try {
			JSONObject person = new JSONObject();
			person.put("user_id", user_id);
			person.put("group_id", group_id); 
			// With an empty receivers list, the group_uid_list key is left out entirely rather
			// than sent as an empty array.
			if(receivers.size()>0){
				JSONArray receiver_list_info = new JSONArray();
				for(int i=0;i<receivers.size();i++){
					JSONObject pic_info_list_item = new JSONObject();
					pic_info_list_item.put("guid", receivers.get(i)); 
					receiver_list_info.put(pic_info_list_item);
				}
				person.put("group_uid_list", receiver_list_info);	
			} 
			
			OUT_REQUEST_DATA pkt_buffer = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(pkt_buffer, 113,
					person.toString())) {
				buffer = pkt_buffer.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return buffer;
	}
	
	//建立群聊          
	public byte[] getCreateGroupChatJson(int user_id, String group_name, ArrayList<Integer> receivers) {
		byte[] buffer = null;
		try {
			JSONObject person = new JSONObject();
			person.put("user_id", user_id);
			// Group names are URL-encoded before sending, and the parsers below apply deCodeUrl to
			// names coming back.
			person.put("group_name", TextLogic.getIntent().enCodeUrl(group_name)); 
			if(receivers.size()>0){
				JSONArray receiver_list_info = new JSONArray();
				for(int i=0;i<receivers.size();i++){
					JSONObject pic_info_list_item = new JSONObject();
					pic_info_list_item.put("guid", receivers.get(i)); 
					receiver_list_info.put(pic_info_list_item);
				}
				person.put("group_uid_list", receiver_list_info);	
			} 
			
			OUT_REQUEST_DATA pkt_buffer = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(pkt_buffer, 111,
					person.toString())) {
				buffer = pkt_buffer.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return buffer;
	}
	
	//获取群聊信息
	public byte[] getGroupChatInfoJson(ArrayList<Integer> group_id_list) {
		byte[] buffer = null;
		try {
			JSONObject person = new JSONObject();
			// An empty id list sends "{}" with no group_id_list key at all.
			if(group_id_list.size()>0){
				JSONArray receiver_list_info = new JSONArray();
				for(int i=0;i<group_id_list.size();i++){
					JSONObject pic_info_list_item = new JSONObject();
					pic_info_list_item.put("group_id", group_id_list.get(i)); 
					receiver_list_info.put(pic_info_list_item);
				}
				person.put("group_id_list", receiver_list_info);	
			} 
			
			OUT_REQUEST_DATA pkt_buffer = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(pkt_buffer, 261,
					person.toString())) {
				buffer = pkt_buffer.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return buffer;
	}
	//获取群id_list
	public byte[] getGroupChatIdListJson() {
		byte[] buffer = null;
		OUT_REQUEST_DATA pkt_buffer = new OUT_REQUEST_DATA();
		// No JSON is built here, so there is no try block; the payload is an empty string.
		if (mClientAPI.onCreatePacket(pkt_buffer, 114, "")) {
			buffer = pkt_buffer.GetByteBufferBytes();
		}
		return buffer;
	}
	//获取群聊操作记录
	public byte[] getGetHandleGroupChatLogListJson() {
		byte[] buffer = null;
		OUT_REQUEST_DATA pkt_buffer = new OUT_REQUEST_DATA();
		if (mClientAPI.onCreatePacket(pkt_buffer, 163, "")) {
			buffer = pkt_buffer.GetByteBufferBytes();
		}
		return buffer;
	}
	
	//修改群聊名字
	public byte[] getUpdateGroupChatNameJson(int group_id, String group_name) {
		byte[] buffer = null;
		try {
			JSONObject person = new JSONObject(); 
			person.put("group_id", group_id);  
			person.put("group_name", TextLogic.getIntent().enCodeUrl(group_name));
			OUT_REQUEST_DATA pkt_buffer = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(pkt_buffer, 121,
					person.toString())) {
				buffer = pkt_buffer.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return buffer;
	} 
	
	public int getJsonResult(String json) {
		// A reply of {"result":5} gives 5; a missing or null result, or input that does not parse
		// as an object, gives 20000, the value the other parsers also use for failure.
		int robot_id = 20000;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				robot_id = person.getInt("result");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return robot_id;
	}
	
	public int getJsonStartIdx(String json) {
		// This and the next four parsers share one pattern: read a single integer key, and return
		// 0 when the key is missing or null or the JSON fails to parse.
		int start_idx = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("start_idx")) {
				start_idx = person.getInt("start_idx");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return start_idx;
	}

	public int getJsonGetNum(String json) {
		int get_num = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("get_num")) {
				get_num = person.getInt("get_num");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return get_num;
	}
	public int getJsonIsFinished(String json) {
		// Reads the key "is_finished", while getIs_finish_pkt below reads "is_finish_pkt"; the two
		// are not interchangeable.
		int is_finish_pkt = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("is_finished")) {
				is_finish_pkt = person.getInt("is_finished");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return is_finish_pkt;
	}
	public int getIs_finish_pkt(String json) {
		int is_finish_pkt = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("is_finish_pkt")) {
				is_finish_pkt = person.getInt("is_finish_pkt");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return is_finish_pkt;
	}
	
	public int getJsonGroupId(String json) {
		int group_id = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("group_id")) {
				group_id = person.getInt("group_id");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return group_id;
	}
	
	public int getJsonChangeType(String json) {
		int change_type = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("change_type")) {
				change_type = person.getInt("change_type");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return change_type;
	}

	/**
	 * Fills two caller-supplied lists: mIntegers receives ids whose update_time is positive, and
	 * mGroupMsgList receives ids with unread messages. Every entry with a gid becomes a GroupItem,
	 * and all of them are saved with insertGroupList. An entry without gid is skipped. It returns
	 * the server result, or 20000 if result is absent or parsing fails.
	 */
	public int getJsonGroupChatIdList(String json, ArrayList<Integer> mIntegers,  ArrayList<Integer> mGroupMsgList) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				int result = person.getInt("result");
				//小于20000表示成功
				if(result < 20000){
					int team_id = mApplication.getUserInfo().getTeamId();
					int user_id = mApplication.getUserInfo().getUserId();
					ArrayList<GroupItem> mList = new ArrayList<GroupItem>();
					String sql = "";
					if (!person.isNull("group_list")) {
						JSONArray info_list = person.getJSONArray("group_list");
						for (int i = 0; i < info_list.length(); i++) {
							JSONObject mPerson = info_list.getJSONObject(i);
							if (!mPerson.isNull("gid")) {
								int gid = mPerson.getInt("gid");
								GroupItem item = new GroupItem();
								item.setGroupId(gid); 
								if (!mPerson.isNull("gname")) {
									String gname = mPerson.getString("gname");
									gname = TextLogic.getIntent().deCodeUrl(gname);
									item.setGroupName(gname);
								} 
								if (!mPerson.isNull("unread_msg_count")) {
									int count = mPerson.getInt("unread_msg_count");
									if(count > 0){
										mGroupMsgList.add(gid);
									}
								} 
								if (!mPerson.isNull("system_group_flag")) {
									item.setSystem_group_flag(mPerson.getInt("system_group_flag"));
								}
								if (!mPerson.isNull("update_time")) {
									int update_time = mPerson.getInt("update_time");
									// The item was just constructed, so getUpdate_time is 0 and
									// any positive server update_time marks the group; a value of
									// 0 or below does not.
									if(update_time > item.getUpdate_time()){
										mIntegers.add(gid);
									}
								} 
								 
								mList.add(item);
								// Joins ids into a comma list, so gids 3, 7 and 12 give "3,7,12"
								// for the SQLite helper.
								if(TextUtils.isEmpty(sql)){
									sql = "" + gid;
								}else{
									sql = sql + "," + gid;
								}
							} 
						}
					}
					// Runs on success even when group_list is absent, in which case it passes an
					// empty list and an empty id string.
					mApplication.getSQLiteHelper().insertGroupList(mApplication, team_id, user_id, mList, sql);
				}
				return result;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	} 
	
	/**
	 * Refreshes each listed group's in-memory GroupItem and saves a parallel copy to SQLite.
	 * Entries missing group_id, creator_id, update_time or group_name are skipped. It returns the
	 * server result, or 20000 if result is absent or parsing fails.
	 */
	public int getJsonGroupChatInfo(String json, GroupData data) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				int result = person.getInt("result");
				if(result < 20000){
					if (!person.isNull("group_id_list")) {
						int team_id = mApplication.getUserInfo().getTeamId();
						int user_id = mApplication.getUserInfo().getUserId();
						JSONArray id_list = person.getJSONArray("group_id_list");
						 
						ArrayList<GroupItem> mList = new ArrayList<GroupItem>();
						String sql = "";
						for (int i=0;i<id_list.length();i++){
							JSONObject mObject = id_list.getJSONObject(i);
							if(mObject.isNull("group_id") || mObject.isNull("creator_id") || mObject.isNull("update_time") || mObject.isNull("group_name")){
								continue;
							}
							int gid = mObject.getInt("group_id");
							int creator_id = mObject.getInt("creator_id");
							int update_time = mObject.getInt("update_time");
							String group_name = mObject.getString("group_name");
							group_name = TextLogic.getIntent().deCodeUrl(group_name); 
							
							// mItem is the object held by GroupData, so changes here are visible
							// to the rest of the app; item is a separate copy built only for the
							// database write.
							GroupItem mItem = mApplication.getGroupData().getGroupMap(gid);
							mItem.setGroupName(group_name);
							mItem.setCreater_id(creator_id);
							mItem.setUpdate_time(update_time);
							
							GroupItem item = new GroupItem()	;
							item.setGroupName(group_name);
							item.setCreater_id(creator_id);
							item.setUpdate_time(update_time);
							
							mList.add(item);
							if(TextUtils.isEmpty(sql)){
								sql = "" + gid;
							}else{
								sql = sql + "," + gid;
							}
						 
							// Members are cleared and rebuilt so that ids no longer listed drop
							// out; with user_list uids 5, 9, 2 and creator 9, the list goes [5],
							// then [9,5], then [9,5,2].
							mItem.clearStaffList();
							
							if (!mObject.isNull("user_list")) {
								JSONArray info_list = mObject.getJSONArray("user_list");
								for (int j = 0; j < info_list.length(); j++) {
									JSONObject mPerson = info_list
											.getJSONObject(j);

									if (!mPerson.isNull("uid")) {
										int uid = mPerson.getInt("uid");
										
										//创建者排在第一位
										if(uid == creator_id){
											mItem.addStaffList(0, uid);
											item.addStaffList(0, uid);
										}else{
											mItem.addStaffList(uid);
											item.addStaffList(uid);
										}
									}
								}
							}
						}
						
						// The database write is skipped when every entry was skipped.
						if(mList.size()>0){
							mApplication.getSQLiteHelper().insertGroupInfo(mApplication, team_id, user_id, mList, sql);
						} 
					}
				}
				return result;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}
	
	/**
	 * Needs group_id, change_type and hander_id, and returns the inserted news row id. If any of
	 * the three is missing, change_type is not 10, 20, 30 or 40, or an exception is caught, it
	 * returns 0. Types 20 and 40 share the removal path and differ only in the message text.
	 */
	public long onRevGroupChatInfoChanged(String json) {
		long RowId = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("group_id")) {
				if (!person.isNull("change_type")) {
					if (!person.isNull("hander_id")) {
						int group_id = person.getInt("group_id");
						int change_type = person.getInt("change_type");
						int hander_id = person.getInt("hander_id");
						
						NewsItem mItem = new NewsItem();
						mItem.setTime(mApplication.getCurrSystermTime());
						mItem.setType(2);
						mItem.setIsRead(1);
						mItem.setGroupId(group_id); 
						
						GroupItem mGroupItem = mApplication.getGroupData().getGroupMap(group_id);
						String content = "";
						switch(change_type){
						case 20: //退出
						case 40: //移除
							if (!person.isNull("group_uid_list")) {
								JSONArray info_list = person.getJSONArray("group_uid_list");
								//最多列出10个名字
								int size = 0;
								if(info_list.length()>10){
									size = 10;
								}else{
									size = info_list.length();
								}
								// Names from skipped entries (missing guid or guname) are left out
								// of the text, but those entries still count toward the cap of 10.
								for(int i=0;i<size;i++){

									JSONObject mPerson = info_list.getJSONObject(i);
									if(!mPerson.isNull("guid") && !mPerson.isNull("guname")){
										int uid = mPerson.getInt("guid");
										String guname = mPerson.getString("guname");
										guname = TextLogic.getIntent().deCodeUrl(guname);
										mGroupItem.removeStaffList(uid);
										if(i < size - 1){
											content += guname + ",";
										}else{
											// When more than 10 members were listed, the last
											// shown name is followed by formatting with the total;
											// for 12 entries, ten names are joined and
											// group_changed_team is filled with them and 12.
											if(size < info_list.length()){
												content = mApplication.getString(R.string.group_changed_team, content + guname, info_list.length());
											}else{
												content += guname;
											}
										}
									}
								}

								// Members past the first ten are still removed from the group,
								// just without being named.
								for(int i=size;i<info_list.length();i++){
									JSONObject mPerson = info_list.getJSONObject(i);
									if(!mPerson.isNull("guid")){
										mGroupItem.removeStaffList(mPerson.getInt("guid"));
									}
								}
								if(change_type == 20){
									mItem.setContent(mApplication.getString(R.string.group_sign_out_team, content));
								}else{
									// When the current user did the removal, the message uses the
									// second-person literal as the actor.
									if(hander_id == mApplication.getUserInfo().getUserId()){
										content = mApplication.getString(R.string.group_remove_team, "你", content);
									
									}else{
										content = mApplication.getString(R.string.group_yure_remove_team, content);
									}
									mItem.setContent(content);
								}
								
								RowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), mGroupItem.getGroupName(), mItem);
								mItem.setRowId(RowId);
								
							}
							break;
						case 30: //解散
							// The group is dropped from the group list, but mGroupItem was fetched
							// earlier, so its name is still available for the news row.
							mApplication.getGroupData().removeGroupList(group_id);
							mItem.setContent(mApplication.getString(R.string.group_dismiss_team));
							RowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), mGroupItem.getGroupName(), mItem);
							mItem.setRowId(RowId);
							break;
						case 10: //添加成员
							
							if (!person.isNull("group_uid_list")) {
								
								JSONArray info_list = person.getJSONArray("group_uid_list");
								//最多列出10个名字
								int size = 0;
								if(info_list.length()>10){
									size = 10;
								}else{
									size = info_list.length();
								}
								for(int i=0;i<size;i++){
							 
									JSONObject mPerson = info_list.getJSONObject(i);
									if(!mPerson.isNull("guid") && !mPerson.isNull("guname")){
										int uid = mPerson.getInt("guid");
										String guname = mPerson.getString("guname");
										guname = TextLogic.getIntent().deCodeUrl(guname);
										// The current user appears in the message as the
										// second-person literal instead of their own name.
										if(uid == mApplication.getUserInfo().getUserId()){
											guname = "你";
										}
										if(i < size - 1){
											content += guname + ",";
										}else{
											if(size < info_list.length()){
												content = mApplication.getString(R.string.group_changed_team, content + guname, info_list.length());
											}else{
												content += guname;
											}
										}
									}
								}
								
								// The message names the member who made the change, looked up by
								// hander_id in the department data.
								StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(hander_id);
								
								mItem.setContent(mApplication.getString(R.string.group_add_team, mStaffItem.getUserName(), content));
								RowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), mGroupItem.getGroupName(), mItem);
								mItem.setRowId(RowId);
								
							}
					        // Runs for type 10 even when group_uid_list is absent; it re-adds the
					        // group id and queues a group info request so the member list can be
					        // refreshed.
					        mApplication.getGroupData().addGroupList(group_id);
					        ArrayList<Integer> group_id_list = new ArrayList<Integer>();
					        group_id_list.add(group_id);
					        byte[] data = getGroupChatInfoJson(group_id_list);
					        mApplication.getTcpManager().onAddSendData(true, data);
							break;
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return RowId;
	}
	
	/**
	 * Updates the cached name before building the news item, so the row is filed under the new
	 * name. The actor name stays empty if user_id is absent. It returns 0 if group_id or
	 * group_name is missing or parsing fails.
	 */
	public long onRevOnlineGroupChatNameChanged(String json) {
		
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("group_id")) {
				if (!person.isNull("group_name")) {
					int group_id = person.getInt("group_id");
					String group_name = person.getString("group_name");
					group_name = TextLogic.getIntent().deCodeUrl(group_name);
					
					GroupItem item = mApplication.getGroupData().getGroupMap(group_id);
					item.setGroupName(group_name);
					
					String name = "";
					
					if(!person.isNull("user_id")){
						int user_id = person.getInt("user_id");
						StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(user_id);
						name = mStaffItem.getUserName();
					}
					
					NewsItem mItem = new NewsItem();
					mItem.setTime(mApplication.getCurrSystermTime());
					mItem.setType(2);
					mItem.setIsRead(1);
					mItem.setGroupId(group_id); 
					mItem.setContent(mApplication.getString(R.string.group_chat_name_team, name, group_name));
					
					long RowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), item.getGroupName(), mItem);
					mItem.setRowId(RowId);
					
					return RowId;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * Turns each logged entry that has a group_id into a read news item of type 2. The time and
	 * content are set only when date and content are present.
	 */
	public void onRevGetHandleGroupChatLogList(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("message_list")) {
			 
				JSONArray info_list = person.getJSONArray("message_list");
				
				for(int i = 0; i < info_list.length(); i++) {
					
					JSONObject mPerson = info_list.getJSONObject(i);
					if (!mPerson.isNull("group_id")) {
					
						int group_id = mPerson.getInt("group_id");
						String group_name = "";
						if(!mPerson.isNull("group_name")){
							
							group_name = mPerson.getString("group_name");
							group_name = TextLogic.getIntent().deCodeUrl(group_name);
						}
						GroupItem item = mApplication.getGroupData().getGroupMap(group_id);
						// A non-blank locally cached group name takes precedence over the name
						// sent with the log entry.
						if(!TextUtils.isEmpty(item.getGroupName().trim())){
							group_name = item.getGroupName();
						}
						
						NewsItem mItem = new NewsItem();
						mItem.setType(2);
						mItem.setIsRead(1);
						mItem.setGroupId(group_id); 
						
						if(!mPerson.isNull("content")){
							String content = mPerson.getString("content");
							content = TextLogic.getIntent().deCodeUrl(content);
							mItem.setContent(content);
						}
						if(!mPerson.isNull("date")){
							int date = mPerson.getInt("date");
							mItem.setTime(date);
						}
						
						long RowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), group_name, mItem);
						mItem.setRowId(RowId);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
