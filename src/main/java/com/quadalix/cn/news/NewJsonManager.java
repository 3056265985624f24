/*
 * Builds outgoing chat request packets and turns server JSON replies into stored NewsItem rows,
 * for both one-to-one and group messages. Each builder puts fields into a JSONObject, URL-encodes
 * text fields through TextLogic and passes the string with a numeric command to
 * ClientAPI.onCreatePacket, returning the packet bytes or null. Each receiver parses a reply,
 * fills a NewsItem field by field, saves it with the application's SQLite helper and starts
 * DownFileLoader for types 20 and 30. The two online receivers also show a notification while the
 * app is in the background and queue a command 166 acknowledgement on the TCP manager. Every
 * method reads state through the TeamApplication and the helper objects made in the constructor.
 */
package com.quadalix.cn.news;

import android.text.TextUtils;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.file.DownFileLoader;
import com.quadalix.oa.push.PushNotification;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;
import org.talbenor.system.SystemInfo;

public class NewJsonManager {
	
	/**
	 * Application object that gives access to the client API, group and staff maps, database
	 * helper, current user info and TCP manager.
	 */
	private TeamApplication ta;
	/**
	 * Taken once in the constructor, so a client API replaced on the application later is not seen
	 * here.
	 */
	private ClientAPI mClientAPI;
	private FileLogic mFileLogic;
	private SystemInfo mSystemInfo;
	private PushNotification mNotification;
	
	/**
	 * The application must already return a usable client API here, because it is cached and not
	 * fetched again.
	 */
	public NewJsonManager(TeamApplication mApplication){
		this.ta = mApplication;
		mClientAPI = ta.getClientAPI();
		mFileLogic = new FileLogic();
		mSystemInfo = new SystemInfo();
		mNotification = new PushNotification(mApplication);
	}
	
	/**
	 * Builds a command 108 packet asking for up to get_num offline one-to-one messages for
	 * user_id. The result is null when onCreatePacket returns false or any exception is thrown,
	 * since the catch is empty.
	 */
	public byte[] getOfflineMessageListJson(int user_id, int get_num){
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();  
			person.put("user_id", user_id);  
			person.put("get_num", get_num);  
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 108, person.toString())){
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return bs;
	}
	
	/**
	 * Group counterpart of getOfflineMessageListJson: command 120, keyed by group_id, with the
	 * same null result on failure.
	 */
	public byte[] getOfflineGroupMessageListJson(int group_id, int get_num){
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();  
			person.put("group_id", group_id);  
			person.put("get_num", get_num);  
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 120, person.toString())){
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return bs;
	}

	/**
	 * As in getSendMessageJson, file_size and title go out through enCodeUrl. Latitude
	 * and longitude are sent as encoded strings of the double, such as "31.5", not as JSON
	 * numbers.
	 */
	public byte[] getSendGroupChatMessageJson(int group_id, String content, int message_type, int client_flag, int voice_sec, 
			double latitude, double longitude, String small_pic, String big_pic, String file_size, String title) {
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject(); 
			person.put("group_id", group_id);  
			person.put("content", TextLogic.getIntent().enCodeUrl(content));  
			person.put("message_type", message_type);  
			person.put("client_flag", client_flag);
			person.put("voice_sec", voice_sec);
			person.put("small_pic", TextLogic.getIntent().enCodeUrl(small_pic));
			person.put("big_pic", TextLogic.getIntent().enCodeUrl(big_pic));
			person.put("latitude", TextLogic.getIntent().enCodeUrl(latitude + ""));
			person.put("longitude", TextLogic.getIntent().enCodeUrl(longitude + ""));
			person.put("file_size", TextLogic.getIntent().enCodeUrl(file_size));
			person.put("title", TextLogic.getIntent().enCodeUrl(title));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Command 118 marks a group send; as in the other builders, null comes back when the
			// packet cannot be built.
			if(mClientAPI.onCreatePacket(outData, 118, person.toString())){
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return bs;
	}
	
	/**
	 * Builds the command 166 acknowledgement for a received message. onRevOnlineMessage passes
	 * message_type 1 with group_cid 0, and onRevOnlineGroupMessage passes 2 with the group id.
	 */
	public byte[] getChatMessageJson(int message_id, int message_type, int group_cid) {
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();  
			person.put("message_id", message_id);  
			person.put("message_type", message_type);  
			person.put("group_cid", group_cid);  
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 166, person.toString())){
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return bs;
	}
	
	/**
	 * One-to-one counterpart of getSendGroupChatMessageJson: keyed by recv_id and sent as command
	 * 109, with the same URL encoding of content, pictures, coordinates, title and file_size.
	 */
	public byte[] getSendMessageJson(int recv_id, String content, int message_type, int client_flag, int voice_sec,
			double latitude, double longitude, String small_pic, String big_pic, String file_size, String title) {
		byte[] bs = null;
		try {
			JSONObject person = new JSONObject(); 
			person.put("recv_id", recv_id);  
			person.put("content", TextLogic.getIntent().enCodeUrl(content));  
			person.put("message_type", message_type);  
			person.put("client_flag", client_flag);
			person.put("voice_sec", voice_sec);
			person.put("small_pic", TextLogic.getIntent().enCodeUrl(small_pic));
			person.put("big_pic", TextLogic.getIntent().enCodeUrl(big_pic));
			person.put("latitude", TextLogic.getIntent().enCodeUrl(latitude + ""));
			person.put("longitude", TextLogic.getIntent().enCodeUrl(longitude + ""));
			person.put("title", TextLogic.getIntent().enCodeUrl(title));
			person.put("file_size", TextLogic.getIntent().enCodeUrl(file_size));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 109, person.toString())){
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return bs;
	}
	
	/**
	 * Returns the "result" field of a reply, or 20000 when the key is missing or null, the text is
	 * not a JSON object (the cast fails and is caught) or parsing fails. For example, {"result":0}
	 * gives 0 and {} gives 20000, so a failure reads the same as a server result of 20000.
	 */
	public int getJsonResult(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				return person.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}
	
	/**
	 * Same pattern for "is_finished", but the fallback is 0, so a missing field cannot be told
	 * apart from a real 0.
	 */
	public int getJsonIsFinished(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("is_finished")){
				return person.getInt("is_finished");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Reads "group_id" with 0 as the fallback for a missing field or a parse failure.
	 */
	public int getJsonGroupId(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("group_id")){
				return person.getInt("group_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Reads the sender id "sid" with 0 as the fallback.
	 */
	public int getJsonSendId(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("sid")){
				return person.getInt("sid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Reads "client_flag" with 0 as the fallback.
	 */
	public int getJsonClientFlag(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("client_flag")){
				return person.getInt("client_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Stores each entry of an offline group message list. Returns the server result when present,
	 * even a value of 20000 or more, for which nothing is stored. Returns 0 when "result" is
	 * missing or any exception occurs. An exception partway through the loop leaves the earlier
	 * items saved and skips the rest.
	 */
	public int onRevOfflineGroupMessageList(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				int result = person.getInt("result");
				// Results below 20000 count as success. group_id is needed because every stored
				// item is tagged with it, and the group's name is passed to insertNews.
				if(result < 20000 && !person.isNull("group_id")){
					int group_id = person.getInt("group_id");
					// Looked up once before the loop; the same group name goes with every inserted
					// item.
					GroupItem mGroupItem = ta.getGroupData().getGroupMap(group_id);
					if (!person.isNull("message_list")) {
						JSONArray info_list = person.getJSONArray("message_list");
						for(int i = 0; i < info_list.length(); i++) {
							NewsItem item = new NewsItem();
							JSONObject mPerson = info_list.getJSONObject(i);
							// Each field is copied only when its key is present and not JSON null,
							// so absent keys leave the NewsItem defaults.
							if(!mPerson.isNull("mtype")){
								item.setType(mPerson.getInt("mtype"));
							}
							if(!mPerson.isNull("sid")){
								item.setSendId(mPerson.getInt("sid"));
							}
							if(!mPerson.isNull("scontent")){
								item.setContent(TextLogic.getIntent().deCodeUrl(mPerson.getString("scontent")));
							}
							// Content is decoded before small_pic so that an empty small_pic can
							// fall back to it. If scontent decodes to a picture path and small_pic
							// decodes to "", the thumbnail becomes that path.
							if(!mPerson.isNull("small_pic")){
								String small_pic = TextLogic.getIntent().deCodeUrl(mPerson.getString("small_pic"));
								if(!TextUtils.isEmpty(small_pic)){
									item.setSmall_pic(small_pic);
								}else{
									item.setSmall_pic(item.getContent());
								}
							}
							if(!mPerson.isNull("big_pic")){
								item.setBig_pic(TextLogic.getIntent().deCodeUrl(mPerson.getString("big_pic")));
							}
							if(!mPerson.isNull("sdate")){
								item.setTime(mPerson.getInt("sdate"));
							}
							if(!mPerson.isNull("voice_sec")){
								item.setAudioTime(mPerson.getInt("voice_sec"));
							}
							// Coordinates arrive as URL-encoded strings, the same form the send
							// builders produce. Text that does not parse as a double leaves the
							// coordinate unset and the loop goes on.
							if(!mPerson.isNull("latitude")){
								try {
									double latitude = Double.valueOf(TextLogic.getIntent().deCodeUrl(mPerson.getString("latitude")));
									item.setLatitude(latitude);
								} catch (NumberFormatException e) {
								}
							}
							if(!mPerson.isNull("longitude")){
								try {
									double longitude = Double.valueOf(TextLogic.getIntent().deCodeUrl(mPerson.getString("longitude")));
									item.setLongitude(longitude);
								} catch (NumberFormatException e) {
								}
							}
							// The file type is derived from the decoded title, so the title
							// carries the file name.
							if(!mPerson.isNull("title")){
								String title = TextLogic.getIntent().deCodeUrl(mPerson.getString("title"));
								item.setTitle(title);
								item.setFile_type(mFileLogic.getFileType(title));
							}
							// file_size arrives as an encoded string. "1024" becomes 1024L, while
							// something like "1.5KB" throws NumberFormatException and leaves the
							// size unset.
							if(!mPerson.isNull("file_size")){
								String file_size = TextLogic.getIntent().deCodeUrl(mPerson.getString("file_size"));
								try {
									item.setFile_size(Long.valueOf(file_size));
								} catch (NumberFormatException e) {
								}
							}
							// Group tag and unread flag are set just before insertion, so the
							// stored row is a new unread group message.
							item.setGroupId(group_id);
							item.setIsRead(0);
							// insertNews returns the database row id. It is stored on the item
							// before the download starts, so the loader works with the saved row.
							long rowId = ta.getSQLiteHelper().insertNews(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mGroupItem.getGroupName(), item);
							item.setRowId(rowId);
							// Only types 20 and 30 start a download. The notification code below
							// labels 20 as a picture ([图片]) and 30 as voice ([语音]).
							switch (item.getType()) {
							case 20:
							case 30:
								DownFileLoader.getInstance().execute(ta, item);
								break;

							default:
								break;
							}
						}
					}
				}
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Stores each entry of an offline one-to-one message list. Returns the server result when
	 * present, and 20000 when it is missing or an exception occurs. The fallback differs from
	 * onRevOfflineGroupMessageList, which returns 0 in those cases.
	 */
	public int onRevOfflineMessageList(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				int result = person.getInt("result");
				if(result < 20000 && !person.isNull("message_list")){
					JSONArray info_list = person.getJSONArray("message_list");
					for(int i = 0; i < info_list.length(); i++) {
						NewsItem item = new NewsItem();
						JSONObject mPerson = info_list.getJSONObject(i);
						// Entries without sid are skipped entirely, because the sender's staff
						// record is looked up and updated with it.
						if(!mPerson.isNull("sid")){
							int sid = mPerson.getInt("sid");
						
							if(!mPerson.isNull("mtype")){
								item.setType(mPerson.getInt("mtype"));
							}
							if(!mPerson.isNull("scontent")){
								item.setContent(TextLogic.getIntent().deCodeUrl(mPerson.getString("scontent")));
							}
							if(!mPerson.isNull("small_pic")){
								String small_pic = TextLogic.getIntent().deCodeUrl(mPerson.getString("small_pic"));
								if(!TextUtils.isEmpty(small_pic)){
									item.setSmall_pic(small_pic);
								}else{
									item.setSmall_pic(item.getContent());
								}
							}
							if(!mPerson.isNull("big_pic")){
								item.setBig_pic(TextLogic.getIntent().deCodeUrl(mPerson.getString("big_pic")));
							}
							if(!mPerson.isNull("sdate")){
								item.setTime(mPerson.getInt("sdate"));
							}
							if(!mPerson.isNull("voice_sec")){
								item.setAudioTime(mPerson.getInt("voice_sec"));
							}
							if(!mPerson.isNull("latitude")){
								try {
									double latitude = Double.valueOf(TextLogic.getIntent().deCodeUrl(mPerson.getString("latitude")));
									item.setLatitude(latitude);
								} catch (NumberFormatException e) {
								}
							}
							if(!mPerson.isNull("longitude")){
								try {
									double longitude = Double.valueOf(TextLogic.getIntent().deCodeUrl(mPerson.getString("longitude")));
									item.setLongitude(longitude);
								} catch (NumberFormatException e) {
								}
							}
							if(!mPerson.isNull("title")){
								String title = TextLogic.getIntent().deCodeUrl(mPerson.getString("title"));
								item.setTitle(title);
								item.setFile_type(mFileLogic.getFileType(title));
							}
							if(!mPerson.isNull("file_size")){
								String file_size = TextLogic.getIntent().deCodeUrl(mPerson.getString("file_size"));
								try {
									item.setFile_size(Long.valueOf(file_size));
								} catch (NumberFormatException e) {
								}
							}
							
							// The sender's cached staff record gets the name and picture carried
							// by the message. The first two strings from TransToSpellLogic are
							// stored as its spellings. It is then saved with updateStaff before
							// the news row is written.
							StaffItem mStaffItem = ta.getDepartData().getStaffMap(sid);
							if(!mPerson.isNull("sname")){
								String sname = TextLogic.getIntent().deCodeUrl(mPerson.getString("sname"));
								mStaffItem.setUserName(sname);
								String[] Spells = TransToSpellLogic.getInstance().getSpells(sname);
								mStaffItem.setSprll1(Spells[0]);
								mStaffItem.setSprll2(Spells[1]);
							}
							if(!mPerson.isNull("spic")){
								String spic = TextLogic.getIntent().deCodeUrl(mPerson.getString("spic"));
								mStaffItem.setUserUrl(spic);
							}
							ta.getSQLiteHelper().updateStaff(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(),
									mStaffItem);
							item.setSendId(sid);
							item.setStaffId(sid);
							// Read again from the staff map after the update, so insertNews
							// receives the name just applied from sname when one was sent.
							StaffItem mItem = ta.getDepartData().getStaffMap(sid);
							item.setIsRead(0);
							long rowId = ta.getSQLiteHelper().insertNews(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mItem.getUserName(), item);
							item.setRowId(rowId);
							switch (item.getType()) {
							case 20:
							case 30:
								DownFileLoader.getInstance().execute(ta, item);
								break;

							default:
								break;
							}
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
	 * Handles one pushed group message and returns its row id, or 0 when group_id is missing or
	 * any step throws. Steps run in order: build the item, notify if in the background, insert,
	 * start a download, then acknowledge.
	 */
	public long onRevOnlineGroupMessage(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("group_id")){
				
				int group_id = person.getInt("group_id");
				
				GroupItem mGroupItem = ta.getGroupData().getGroupMap(group_id);
				NewsItem item = new NewsItem();
				if(!person.isNull("mtype")){
					item.setType(person.getInt("mtype"));
				}
				if(!person.isNull("sid")){
					item.setSendId(person.getInt("sid"));
				}
				if(!person.isNull("scontent")){
					item.setContent(TextLogic.getIntent().deCodeUrl(person.getString("scontent")));
				}
				if(!person.isNull("small_pic")){
					String small_pic = TextLogic.getIntent().deCodeUrl(person.getString("small_pic"));
					if(!TextUtils.isEmpty(small_pic)){
						item.setSmall_pic(small_pic);
					}else{
						item.setSmall_pic(item.getContent());
					}
				}
				if(!person.isNull("big_pic")){
					item.setBig_pic(TextLogic.getIntent().deCodeUrl(person.getString("big_pic")));
				}
				if(!person.isNull("sdate")){
					item.setTime(person.getInt("sdate"));
				}
				if(!person.isNull("voice_sec")){
					item.setAudioTime(person.getInt("voice_sec"));
				}
				if(!person.isNull("latitude")){
					try {
						double latitude = Double.valueOf(TextLogic.getIntent().deCodeUrl(person.getString("latitude")));
						item.setLatitude(latitude);
					} catch (NumberFormatException e) {
					}
				}
				if(!person.isNull("longitude")){
					try {
						double longitude = Double.valueOf(TextLogic.getIntent().deCodeUrl(person.getString("longitude")));
						item.setLongitude(longitude);
					} catch (NumberFormatException e) {
					}
				}
				if(!person.isNull("title")){
					String title = TextLogic.getIntent().deCodeUrl(person.getString("title"));
					item.setTitle(title);
					item.setFile_type(mFileLogic.getFileType(title));
				}
				if(!person.isNull("file_size")){
					String file_size = TextLogic.getIntent().deCodeUrl(person.getString("file_size"));
					try {
						item.setFile_size(Long.valueOf(file_size));
					} catch (NumberFormatException e) {
					}
				}
				item.setGroupId(group_id);
				item.setIsRead(0);
				// sname is used only in the notification text; the stored row is named after the
				// group.
				String sname = "";
				if(!person.isNull("sname")){
					sname = TextLogic.getIntent().deCodeUrl(person.getString("sname"));
				}
				
				// Notifies only when the app is not in the foreground.
				if(!mSystemInfo.isAppOnForeground(ta)){
					
					String gName = mGroupItem.getGroupName();
					
					// Long group names are cut to their first four characters. Sender "Ann" in
					// group "ProjectTeam" sending "hi" yields "Ann(Proj):hi".
					if(!TextUtils.isEmpty(gName) && gName.length() > 4){
						gName = gName.substring(0, 4);
					}
					String msg = item.getContent();
					// Media types replace the text with a bracketed label: 20 picture, 30 voice,
					// 40 location, 50 file. Any other type shows the decoded content.
					switch (item.getType()) {
					case 20:
						msg = "[图片]";
						break;
					case 30:
						msg = "[语音]";
						break;
					case 40:
						msg = "[位置]";
						break;
					case 50:
						msg = "[文件]";
						break;
					}
					mNotification.infoNotify(ta, sname + "(" + gName + "):" + msg, item.getTime(), 0, 0);
				}
				
				long rowId = ta.getSQLiteHelper().insertNews(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mGroupItem.getGroupName(), item);
				item.setRowId(rowId);
				switch (item.getType()) {
				case 20:
				case 30:
					DownFileLoader.getInstance().execute(ta, item);
					break;

				default:
					break;
				}
				// The acknowledgement is sent only after the row is saved, and only when the push
				// carries "mid". It echoes mid as a command 166 packet of type 2 for this group,
				// queued on the TCP manager.
				if(!person.isNull("mid")){
					int mid = person.getInt("mid");
					byte[] data = getChatMessageJson(mid, 2, group_id);
					ta.getTcpManager().onAddSendData(true, data);
				}
				return rowId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Handles one pushed one-to-one message and returns its row id, or 0 when sid is missing or
	 * any step throws. Unlike the offline path, it does not update the sender's staff record.
	 */
	public long onRevOnlineMessage(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("sid")){
				
				int sid = person.getInt("sid");
				String sname = "";
				if(!person.isNull("sname")){
					sname = TextLogic.getIntent().deCodeUrl(person.getString("sname"));
				}
				
				NewsItem item = new NewsItem();
				if(!person.isNull("mtype")){
					item.setType(person.getInt("mtype"));
				}
				if(!person.isNull("scontent")){
					item.setContent(TextLogic.getIntent().deCodeUrl(person.getString("scontent")));
				}
				if(!person.isNull("small_pic")){
					String small_pic = TextLogic.getIntent().deCodeUrl(person.getString("small_pic"));
					if(!TextUtils.isEmpty(small_pic)){
						item.setSmall_pic(small_pic);
					}else{
						item.setSmall_pic(item.getContent());
					}
				}
				if(!person.isNull("big_pic")){
					item.setBig_pic(TextLogic.getIntent().deCodeUrl(person.getString("big_pic")));
				}
				if(!person.isNull("sdate")){
					item.setTime(person.getInt("sdate"));
				}
				if(!person.isNull("voice_sec")){
					item.setAudioTime(person.getInt("voice_sec"));
				}
				if(!person.isNull("latitude")){
					try {
						double latitude = Double.valueOf(TextLogic.getIntent().deCodeUrl(person.getString("latitude")));
						item.setLatitude(latitude);
					} catch (NumberFormatException e) {
					}
				}
				if(!person.isNull("longitude")){
					try {
						double longitude = Double.valueOf(TextLogic.getIntent().deCodeUrl(person.getString("longitude")));
						item.setLongitude(longitude);
					} catch (NumberFormatException e) {
					}
				}
				if(!person.isNull("title")){
					String title = TextLogic.getIntent().deCodeUrl(person.getString("title"));
					item.setTitle(title);
					item.setFile_type(mFileLogic.getFileType(title));
				}
				if(!person.isNull("file_size")){
					String s = TextLogic.getIntent().deCodeUrl(person.getString("file_size"));
					try {
						item.setFile_size(Long.valueOf(s));
					} catch (NumberFormatException e) {
					}
				}
				// Group id 0 marks the row as one-to-one, matching the group_cid of 0 sent in its
				// acknowledgement.
				item.setStaffId(sid);
				item.setSendId(sid);
				item.setIsRead(0);
				item.setGroupId(0);
				// The stored row uses the name already in the staff map. The pushed sname appears
				// only in the notification.
				StaffItem mItem = ta.getDepartData().getStaffMap(sid);
				long rowId = ta.getSQLiteHelper().insertNews(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mItem.getUserName(), item);
				item.setRowId(rowId);
				
				// Here the notification comes after the insert, the reverse of the group handler.
				// It carries no group part, such as "Ann:hi".
				if(!mSystemInfo.isAppOnForeground(ta)){
					String msg = item.getContent();
					switch (item.getType()) {
					case 20:
						msg = "[图片]";
						break;
					case 30:
						msg = "[语音]";
						break;
					case 40:
						msg = "[位置]";
						break;
					case 50:
						msg = "[文件]";
						break;
					}
					mNotification.infoNotify(ta, sname + ":" + msg, item.getTime(), 0, 0);
				}
				
				switch (item.getType()) {
				case 20:
				case 30:
					DownFileLoader.getInstance().execute(ta, item);
					break;

				default:
					break;
				}
				
				// Acknowledges with type 1 and group 0, and only when "mid" is present.
				if(!person.isNull("mid")){
					int mid = person.getInt("mid");
					byte[] data = getChatMessageJson(mid, 1, 0);
					ta.getTcpManager().onAddSendData(true, data);
				}
				return rowId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
