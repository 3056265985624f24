/*
 * Builds outgoing request packets and parses incoming JSON replies for login and related account
 * requests. Each builder fills a JSONObject, hands its text and a numeric request code to the held
 * ClientAPI, and returns the packet bytes, or null when packet creation fails or an exception is
 * thrown. Each parser reads one JSON object text and copies every present, non-null field into
 * caller-supplied objects such as UserInfo, LoginItem, HelpInfo, LastVersionInfo or
 * TeamApplication. Parsers that read a result field return it, falling back to 20000 when it is
 * missing or parsing fails. String values are URL-encoded through TextLogic on the way out and
 * decoded on the way in.
 */
package com.quadalix.cn.login;

import com.quadalix.cn.help.HelpInfo;
import com.quadalix.cn.track.TrackManage;
import com.quadalix.update.LastVersionInfo;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.data.UserInfo;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.UserConfig;

public class LoginJsonManager {

	/**
	 * Packet factory used by every builder; set only in the constructor. If it is null, builders
	 * without a try block throw, while builders with one swallow the exception and return null.
	 */
	private ClientAPI mApi;
	
	public LoginJsonManager(ClientAPI mClientAPI) {
		mApi = mClientAPI;
	}
	
	/**
	 * This builder and the three below it send an empty body and differ only in request code. They
	 * have no try block, so an exception from the API reaches the caller instead of becoming null.
	 */
	public byte[] getHeartbeat()
	{
		OUT_REQUEST_DATA send = new OUT_REQUEST_DATA();
		if(mApi.onCreatePacket(send, 1, ""))
		{
			return send.GetByteBufferBytes();
		}
		return null;
	}
	
	public byte[] getManageDepartList()
	{
		OUT_REQUEST_DATA send = new OUT_REQUEST_DATA();
		if(mApi.onCreatePacket(send, 323, ""))
		{
			return send.GetByteBufferBytes();
		}
		return null;
	}
	
	public byte[] getCrmManageDepartList()
	{
		OUT_REQUEST_DATA send = new OUT_REQUEST_DATA();
		if(mApi.onCreatePacket(send, 324, ""))
		{
			return send.GetByteBufferBytes();
		}
		return null;
	}
	
	public byte[] getSyStemTime()
	{
		OUT_REQUEST_DATA send = new OUT_REQUEST_DATA();
		if(mApi.onCreatePacket(send, 97, ""))
		{
			return send.GetByteBufferBytes();
		}
		return null;
	}
	/*
	 * 获取登陆服务器地址
	*/
	public byte[] getLoginAddrJson(int team_id, int client_flag)
	{
		// buff stays null unless onCreatePacket returns true. The empty catch below also turns a
		// JSON or API exception into null, with nothing logged, unlike the parsers, which print
		// the stack trace.
		byte[] buff = null;
		try {
			
			JSONObject person = new JSONObject(); 
			person.put("team_id", team_id);
			person.put("client_flag", client_flag);
			
			OUT_REQUEST_DATA send = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(send, 11, person.toString()))
			{
				buff = send.GetByteBufferBytes();
			} 
			
		} catch (Exception e) {
			
		}return buff;
	}
	
	
	/*
	 * 获取所有登陆 group_id
	 */
	public byte[] getActivityGroupListJson(String login_email) {

		byte[] buff = null;
		try {
			
			JSONObject person = new JSONObject(); 
			
			person.put("login_email", login_email);
			// app_branch is fixed at 30, the same value sent by the login, misc-info and
			// reset-password verification requests.
			person.put("app_branch", 30);

			OUT_REQUEST_DATA send = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(send, 15, person.toString())) { 
				buff = send.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}return buff;
	}
	/*
	 * 设置推送
	 */
	public byte[] getSetPushJson(int user_id,int push_type) {

		byte[] buff = null;
		try {
			
			JSONObject person = new JSONObject(); 
			
			person.put("user_id", user_id);
			// push_type is sent as given. When it comes back in a login reply, only the value 1
			// turns message push on.
			person.put("push_type", push_type);

			OUT_REQUEST_DATA send = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(send, 147, person.toString())) { 
				buff = send.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}return buff;
	}
	
	/*
	 * 登陆请求
	 */
	public byte[] getLoginJson(String login_user_name,int team_id, String password, int version,
			String mac_str, String imsi_str, int net_type) {
		
		byte[] buff = null;
		try {
			
			JSONObject person = new JSONObject(); 
			person.put("team_id", team_id);
			// The user name, MAC and IMSI strings are URL-encoded before they go into the JSON,
			// while the numeric fields are sent unchanged.
			person.put("login_user_name", TextLogic.getIntent().enCodeUrl(login_user_name));
			person.put("version", version);
			person.put("mac_str", TextLogic.getIntent().enCodeUrl(mac_str));
			person.put("imsi_str",TextLogic.getIntent().enCodeUrl(imsi_str) );
			person.put("net_type", net_type);
			// app_type 100 is the same constant sent by updateUserAppType and
			// getExperienceUserLogin.
			person.put("app_type", 100);
			person.put("app_branch", 30);
			
			OUT_REQUEST_DATA send = new OUT_REQUEST_DATA();
			// The password is not put into the JSON. It goes to onCreateLoginPacket as a separate
			// argument, and this is the only builder that uses that call.
			if(mApi.onCreateLoginPacket(send, 100, password, person.toString())) {  
				buff = send.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}return buff;
	}
	
	/*
	 * 获取登陆信息 
	 */
	public byte[] getMiscInfo(int version)
	{
		byte[] buff = null;
		try {
			
			JSONObject person = new JSONObject(); 
			person.put("version", version);
			person.put("app_branch", 30);
			OUT_REQUEST_DATA send = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(send, 104, person.toString())) { 
				buff = send.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}return buff;
	}
	/*
	 * 退出登陆请求
	 */
	public byte[] getLogoutJson(int user_id)
	{
		byte[] buff = null;
		try {
			
			JSONObject person = new JSONObject(); 
			
			// Only user_id is sent. A null buff means the logout packet could not be built, not
			// that the server refused it.
			person.put("user_id", user_id); 
			
			OUT_REQUEST_DATA send = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(send, 101, person.toString())) { 
				buff = send.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}return buff;
	}
	
	/*
	 * 解析登陆返回结果
	 */
	   public int getJsonResult(String json) {
		// The nextValue result is cast to JSONObject, so a top-level array or bare value throws
		// and is caught. For example, {"result":0} yields 0, while {} or malformed text yields
		// 20000.
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result"))
				return person.getInt("result");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000; 
	} 
	   /**
	    * Same pattern as getJsonResult but defaulting to 0, so an absent or null kick_type cannot
	    * be told apart from an explicit 0. The getters below for type, client_flag,
	    * change_info_type and is_first_login behave the same way.
	    */
	   public int getJsonKickType(String json) {
			try {
				JSONTokener jsonParser = new JSONTokener(json);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				if (!person.isNull("kick_type"))
					return person.getInt("kick_type");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		} 
	   public int getJsonType(String json) {
			try {
				JSONTokener jsonParser = new JSONTokener(json);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				if (!person.isNull("type"))
					return person.getInt("type");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		} 
	   /**
	    * The notice text is URL-decoded before it is returned. An empty string stands for absent,
	    * null or unparsable.
	    */
	   public String getJsonNotice(String json) {
			try {
				JSONTokener jsonParser = new JSONTokener(json);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				if (!person.isNull("notice")) 
					return TextLogic.getIntent().deCodeUrl(person.getString("notice"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
	   public int getJsonClientFlag(String json) {
			try {
				JSONTokener jsonParser = new JSONTokener(json);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				if (!person.isNull("client_flag"))
					return person.getInt("client_flag");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		} 
	   public int getJsonChangeInfoType(String json) {
			try {
				JSONTokener jsonParser = new JSONTokener(json);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				if (!person.isNull("change_info_type"))
					return person.getInt("change_info_type");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		} 
	   public int getJsonIsFirstLogin(String json) {
			try {
				JSONTokener jsonParser = new JSONTokener(json);
				JSONObject person = (JSONObject) jsonParser.nextValue();
				if (!person.isNull("is_first_login")) 
					return person.getInt("is_first_login");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}
	  
	  
	/*
	 * 解析 group 列表到 mItems 中
	 */
	public int getJsonActivityGroupList(String json, ArrayList<LoginItem> mItems)
	{
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result"))
			{
				int i = person.getInt("result");
				// The list is cleared and refilled only when result is below 20000 and
				// group_info_list is present. Otherwise mItems keeps its previous contents, but
				// the result is still returned.
				if(i < 20000 && !person.isNull("group_info_list"))
				{
					mItems.clear();
					JSONArray info_list = person.getJSONArray("group_info_list");
					for(int j = 0 ; j < info_list.length() ; j++)
					{
						JSONObject mPerson = info_list.getJSONObject(j);
						// Every array element adds one new LoginItem, even when none of its keys
						// are present, so fields missing from the JSON keep LoginItem's defaults.
						// Duplicate group ids are not merged.
						LoginItem item = new LoginItem();
						if(!mPerson.isNull("group_id"))
						{
							item.setTeamId(mPerson.getInt("group_id"));
						}
						if(!mPerson.isNull("group_name"))
						{
							String team_name = mPerson.getString("group_name");
							item.setTeam_name(TextLogic.getIntent().deCodeUrl(team_name));
						}
						if(!mPerson.isNull("logic_server_ip"))
						{
							String server_ip = mPerson.getString("logic_server_ip");
							item.setLogic_server_ip(TextLogic.getIntent().deCodeUrl(server_ip));
						}
						if(!mPerson.isNull("logic_server_port"))
						{
							item.setLogic_server_port(mPerson.getInt("logic_server_port"));
						}
						if(!mPerson.isNull("is_enabled"))
						{
							item.setIs_enabled(mPerson.getInt("is_enabled"));
						}
						
						// If an element throws, for example a non-object entry, the loop stops.
						// mItems keeps the items added so far and 20000 is returned instead of the
						// server result.
						mItems.add(item);
					}
				}
				return i;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return 20000;
	}
	   
	/*
	 * 解析登陆服务器地址
	 */
	   public int getJsonLoginAddr(String json, LoginItem item, UserInfo info) {
		// The reply feeds two targets: the logic server address goes into item and the team name
		// into info. Fields are read only when result is below 20000.
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				int i = person.getInt("result");
				if (i < 20000) {
					if (!person.isNull("logic_server_ip")) {
						item.setLogic_server_ip(TextLogic.getIntent().deCodeUrl(person.getString("logic_server_ip")));
					}
					if (!person.isNull("logic_server_port")) {
						item.setLogic_server_port(person.getInt("logic_server_port"));
					}
					if (!person.isNull("team_name")) {
						String team_name = TextLogic.getIntent().deCodeUrl(person.getString("team_name"));
						info.setTeam_name(team_name);
					}
				}
				// The server's result is returned even when it is 20000 or above. The 20000
				// fallback below is indistinguishable from a server-sent 20000.
				return i;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}
	   

	   /**
	    * Copies the login reply into info and ta. Every field is optional and read only when
	    * result is below 20000, so absent fields leave earlier values in place.
	    */
	   public int getJsonLogin(String json, UserInfo info, TeamApplication ta) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("result")) {
				int i = person.getInt("result");
				if (i < 20000) {
					if (!person.isNull("person_role_type"))
						info.setPerson_role_type(person.getInt("person_role_type"));
					if (!person.isNull("user_id"))
						info.setUserId(person.getInt("user_id"));
					if (!person.isNull("department_id"))
						info.setDepartment_id(person.getInt("department_id"));
					if (!person.isNull("create_user_time"))
						info.setCreate_user_time(person.getInt("create_user_time"));

					if (!person.isNull("department_name")) {
						info.setDepartment_name(TextLogic.getIntent().deCodeUrl(person.getString("department_name")));
					}
					if (!person.isNull("nick_name")) {
						info.setNick_name(TextLogic.getIntent().deCodeUrl(person.getString("nick_name")));
					}
					if (!person.isNull("head_pic_url")) {
						info.setHead_pic_url(TextLogic.getIntent().deCodeUrl(person.getString("head_pic_url")));
					}
					if (!person.isNull("team_name")) {
						info.setTeam_name(TextLogic.getIntent().deCodeUrl(person.getString("team_name")));
					}

					if (!person.isNull("system_time")) {
						int system_time = person.getInt("system_time");
						// The offset is local seconds minus server seconds. For example, a local
						// clock at 5000 and a server system_time of 4990 store a sysdate of 10,
						// meaning the device is 10 seconds ahead.
						int time = (int) (System.currentTimeMillis() / 1000);
						info.setSysdate(time - system_time);

						// Called only when system_time is present, and after the new offset has
						// been stored in info.
						TrackManage.getIntent(ta).saveCurrSystermTime();
					}
					if (!person.isNull("push_type")) {
						int push_type = person.getInt("push_type");
						// The ids come from ta's UserInfo, not from the info argument. So the
						// user_id stored above is used here only if both refer to the same object.
						// A push_type of 1 enables push and any other value disables it.
						int teamId = ta.getUserInfo().getTeamId();
						int userId = ta.getUserInfo().getUserId();
						UserConfig.getIntence(ta.getBaseContext(), teamId, userId).switchMsgPush(push_type == 1);
					}
					if (!person.isNull("is_system_admin")) {
						int is_system_admin = person.getInt("is_system_admin");
						info.setIs_system_admin(is_system_admin);

					}
					if (!person.isNull("team_pay_type")) {
						int team_pay_type = person.getInt("team_pay_type");
						// team_pay_type is both kept in memory on ta's UserInfo and saved through
						// UserConfig.
						ta.getUserInfo().setTeam_pay_type(team_pay_type);

						int teamId = ta.getUserInfo().getTeamId();
						int userId = ta.getUserInfo().getUserId();
						UserConfig.getIntence(ta.getBaseContext(), userId, teamId).saveWorkModuleVersion(team_pay_type);
					}
					if (!person.isNull("is_nb_admin")) {
						int is_nb_admin = person.getInt("is_nb_admin");
						ta.getUserInfo().setIs_nb_admin(is_nb_admin);
					}
					
					person.isNull("app_type");
				}
				return i;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	} 
	/*
	 * 解析 服务器返回 的版本、帮助及服务器地址信息
	 */
	 public void  getJsonMiscInfo(String json, HelpInfo mHelpInfo, LastVersionInfo mVersionInfo, UserInfo info) {
			// No result check is made: every present field is copied as soon as it is read. If a
			// later getInt or getString throws, the fields already written stay set and the rest
			// are skipped.
			try {
				JSONTokener jsonParser = new JSONTokener(json);
				JSONObject person = (JSONObject) jsonParser.nextValue();

				if (!person.isNull("readme_update_time")) {
					mHelpInfo.setReadme_update_time(person.getInt("readme_update_time"));
				}
				if (!person.isNull("readme_download_url")) {
					// The download and version URLs are URL-decoded before being stored, the same
					// as the upload, download and locked-notice URLs below.
					String download_url = TextLogic.getIntent().deCodeUrl(person.getString("readme_download_url"));
					mHelpInfo.setReadme_download_url(download_url);
				}
				if (!person.isNull("last_version")) {
					mVersionInfo.setLast_version(person.getInt("last_version"));
				}
				if (!person.isNull("last_version_url")) {
					String version_url = TextLogic.getIntent().deCodeUrl(person.getString("last_version_url"));
					mVersionInfo.setLast_version_url(version_url);
				}
				if (!person.isNull("version_notice")) {
					String version_notice = TextLogic.getIntent().deCodeUrl(person.getString("version_notice"));
					mVersionInfo.setVersion_notice(version_notice);
				}
				
				if (!person.isNull("http_server_upload_url")) {
					String http_server_upload_url = person.getString("http_server_upload_url"); 
					http_server_upload_url = TextLogic.getIntent().deCodeUrl(http_server_upload_url); 
					info.setHttp_server_upload_url(http_server_upload_url);			
				}
				if (!person.isNull("http_server_download_url" )) {
					String http_server_download_url = person.getString("http_server_download_url"); 
					http_server_download_url = TextLogic.getIntent().deCodeUrl(http_server_download_url); 
					info.setHttp_server_download_url(http_server_download_url);		
				}
				if (!person.isNull("locked_notice_url" )) {
					String locked_notice_url = TextLogic.getIntent().deCodeUrl(person.getString("locked_notice_url")); 
					info.setLocked_notice_url(locked_notice_url);			
				}
		
			} catch (Exception e) {
				e.printStackTrace();
			} 
	 }
	
	/*
	 * 解析 服务器返回 时间
	 */
	   public void onRevSystemTime(String json, UserInfo info) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// Same offset rule as in getJsonLogin, but without saving through TrackManage. A
			// missing system_time leaves the earlier sysdate unchanged.
			if (!person.isNull("system_time")) {
				int system_time = person.getInt("system_time");
				int time = (int) (System.currentTimeMillis() / 1000);
				info.setSysdate(time - system_time);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	public byte[] updateUserAppType()
	{
		byte[] buff = null;
		try {
			
			JSONObject person = new JSONObject(); 
			// Sends only app_type, the same constant 100 used in the login request.
			person.put("app_type", 100);
			OUT_REQUEST_DATA send = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(send, 263, person.toString())) { 
				buff = send.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}return buff;
	}
	
	public void onRevGetManageDepartList(String json, TeamApplication mApplication)
	{
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// The list is cleared before depart_id_list is checked, so a reply without that key
			// leaves it empty. If the text fails to parse as an object, the exception comes before
			// the clear and the old list survives.
			mApplication.getUserInfo().clearTrackManageList();
			if (!person.isNull("depart_id_list")) {
				JSONArray info_list = person.getJSONArray("depart_id_list");
				for(int i = 0 ; i < info_list.length() ; i++)
				{
					JSONObject mPerson = info_list.getJSONObject(i);
					if(!mPerson.isNull("depart_id"))
					{
						int did = mPerson.getInt("depart_id");
						// Entries without depart_id are skipped. Duplicate ids are passed to
						// addTrackManageList as they arrive. An exception mid-array leaves the ids
						// added so far.
						mApplication.getUserInfo().addTrackManageList(did);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onRevGetCrmManageDepartList(String json, TeamApplication mApplication)
	{
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// Same clear-then-fill rule as the track list above, applied to the CRM list through
			// its own clear and add methods.
			mApplication.getUserInfo().clearCrmManageList();
			if (!person.isNull("depart_id_list")) {
				JSONArray info_list = person.getJSONArray("depart_id_list");
				for(int i = 0 ; i < info_list.length() ; i++)
				{
					JSONObject mPerson = info_list.getJSONObject(i);
					if(!mPerson.isNull("depart_id"))
					{
						int did = mPerson.getInt("depart_id");
						mApplication.getUserInfo().addCrmManageList(did);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public byte[] getMobilephoneVerifyCode(String phone)
	{
		byte[] buff = null;
		try {
			
			JSONObject person = new JSONObject(); 
			
			// The phone string is URL-encoded, like every string field the builders send.
			person.put("phone", TextLogic.getIntent().enCodeUrl(phone));
			
			OUT_REQUEST_DATA send = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(send, 16, person.toString())) { 
				buff = send.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}return buff;
	}
	
	public byte[] getGuestUserTryRequest(String phone,String verify_code, int user_type)
	{
		byte[] buff = null;
		try {
			
			JSONObject person = new JSONObject(); 
			
			person.put("phone", TextLogic.getIntent().enCodeUrl(phone));
			person.put("verify_code", TextLogic.getIntent().enCodeUrl(verify_code));
			// user_type is sent as a number. The reply parsed by onRevGuestUserTryRequest carries
			// a user_type back into the LoginItem.
			person.put("user_type", user_type);
			
			OUT_REQUEST_DATA send = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(send, 17, person.toString())) { 
				buff = send.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}return buff;
	}
	
	public int onRevGuestUserTryRequest(String json,  LoginItem item)
	{
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				int i = person.getInt("result");
				if(i < 20000)
				{
					// Fields are copied into item only when result is below 20000. This fills the
					// team id, user id, server address and login key that getExperienceUserLogin
					// reads back from the same LoginItem.
					if(!person.isNull("user_type"))
					{
						int user_type =person.getInt("user_type"); 
						item.setUser_type(user_type);
					}
					if(!person.isNull("team_id"))
					{
						int team_id = person.getInt("team_id"); 
						item.setTeamId(team_id);
					}
					if(!person.isNull("user_id"))
					{
						int user_id = person.getInt("user_id"); 
						item.setUserId(user_id);
					}
					if(!person.isNull("server_ip"))
					{
						// The reply names these keys server_ip and server_port, yet they fill the
						// same logic-server setters that the group list fills from logic_server_ip
						// and logic_server_port.
						String server_ip = person.getString("server_ip"); 
						server_ip = TextLogic.getIntent().deCodeUrl(server_ip);
						item.setLogic_server_ip(server_ip);
					}
					if(!person.isNull("server_port"))
					{
						int server_port = person.getInt("server_port"); 
						item.setLogic_server_port(server_port);
					}
					if(!person.isNull("login_key"))
					{
						String login_key = person.getString("login_key"); 
						// login_key is URL-decoded here and later sent back by
						// getExperienceUserLogin without re-encoding.
						login_key = TextLogic.getIntent().deCodeUrl(login_key);
						item.setLogin_key(login_key);
					}
				}
				return i;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}return 20000;
	}
	
	public byte[] getVerifyMobilephoneCode(String phone, String verify_code)
	{
		byte[] buff = null;
		try {
			
			JSONObject person = new JSONObject(); 
			
			person.put("phone", TextLogic.getIntent().enCodeUrl(phone));
			// Same two fields as the guest request but without user_type, and sent with a
			// different request code.
			person.put("verify_code", TextLogic.getIntent().enCodeUrl(verify_code));
			 
			OUT_REQUEST_DATA send = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(send, 18, person.toString())) { 
				buff = send.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}return buff;
	}
	
	public byte[] getExperienceUserLogin(LoginItem item, int version, String mac_str, String imsi_str, int net_type)
	{
		byte[] buff = null;
		try {
			
			JSONObject person = new JSONObject(); 
			// team_id, user_id and login_key come from item, so it must already hold values,
			// typically set by onRevGuestUserTryRequest. The account is URL-encoded and sent as
			// verify_phone.
			person.put("team_id", item.getTeamId());
			person.put("user_id", item.getUserId()); 
			person.put("login_key", item.getLogin_key()); 
			person.put("verify_phone", TextLogic.getIntent().enCodeUrl(item.getAccount()));
			person.put("version", version); 
			person.put("mac_str", TextLogic.getIntent().enCodeUrl(mac_str));
			person.put("imsi_str", TextLogic.getIntent().enCodeUrl(imsi_str));
			person.put("net_type", 2); 
			person.put("app_type", 100); 
			
			OUT_REQUEST_DATA send = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(send, 189, person.toString())) { 
				buff = send.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}return buff;
	}
	
	/**
	 * Mirrors getJsonLogin field for field, but it does not read is_system_admin or is_nb_admin.
	 */
	public int onRevExperienceUserLogin(String json, UserInfo info, TeamApplication ta) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("result")) {
				int i = person.getInt("result");
				if (i < 20000) {
					if (!person.isNull("person_role_type"))
						info.setPerson_role_type(person.getInt("person_role_type"));
					if (!person.isNull("user_id"))
						info.setUserId(person.getInt("user_id"));
					if (!person.isNull("department_id"))
						info.setDepartment_id(person.getInt("department_id"));
					if (!person.isNull("create_user_time"))
						info.setCreate_user_time(person.getInt("create_user_time"));

					if (!person.isNull("department_name")) {
						info.setDepartment_name(TextLogic.getIntent().deCodeUrl(person.getString("department_name")));
					}
					if (!person.isNull("nick_name")) {
						info.setNick_name(TextLogic.getIntent().deCodeUrl(person.getString("nick_name")));
					}
					if (!person.isNull("head_pic_url")) {
						info.setHead_pic_url(TextLogic.getIntent().deCodeUrl(person.getString("head_pic_url")));
					}
					if (!person.isNull("team_name")) {
						info.setTeam_name(TextLogic.getIntent().deCodeUrl(person.getString("team_name")));
					}

					if (!person.isNull("system_time")) {
						int system_time = person.getInt("system_time");
						int time = (int) (System.currentTimeMillis() / 1000);
						// Same offset rule as the login reply: local epoch seconds minus the
						// server's system_time.
						info.setSysdate(time - system_time);

						TrackManage.getIntent(ta).saveCurrSystermTime();
					}
					if (!person.isNull("push_type")) {
						int push_type = person.getInt("push_type");
						int teamId = ta.getUserInfo().getTeamId();
						int userId = ta.getUserInfo().getUserId();
						UserConfig.getIntence(ta.getBaseContext(), teamId, userId).switchMsgPush(push_type == 1);
					} 
					if (!person.isNull("team_pay_type")) {
						int team_pay_type = person.getInt("team_pay_type");
						ta.getUserInfo().setTeam_pay_type(team_pay_type);

						int teamId = ta.getUserInfo().getTeamId();
						int userId = ta.getUserInfo().getUserId();
						UserConfig.getIntence(ta.getBaseContext(), userId, teamId).saveWorkModuleVersion(team_pay_type);
					} 
				}
				return i;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	} 
	
	public byte[] getVerifyMobilepResetPasswd(String phone, String code)
	{
		byte[] buff = null;
		try {
			
			JSONObject person = new JSONObject(); 
			
			// The phone is sent under the key mobile_phone here, where the other verification
			// builders use phone.
			person.put("mobile_phone", TextLogic.getIntent().enCodeUrl(phone));
			person.put("verify_code", TextLogic.getIntent().enCodeUrl(code));
			person.put("app_branch", 30); 
			OUT_REQUEST_DATA send = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(send, 20, person.toString())) { 
				buff = send.GetByteBufferBytes();
			}
		} catch (Exception e) {
			
		}return buff;
	}
	
	public int  onRevVerifyMobilepResetPasswd(String json, ArrayList<LoginItem> mItems)
	{
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result"))
			{
				int i = person.getInt("result");
				// Like getJsonActivityGroupList, it clears and refills only when result is below
				// 20000 and group_info_list exists. Only group_id and group_name are read, so the
				// server address fields of each new LoginItem keep their defaults.
				if(i < 20000 && !person.isNull("group_info_list"))
				{
					mItems.clear();
					JSONArray info_list = person.getJSONArray("group_info_list");
					for(int j = 0 ; j < info_list.length() ; j++)
					{
						JSONObject mPerson = info_list.getJSONObject(j);
						LoginItem item = new LoginItem();
						if(!mPerson.isNull("group_id"))
						{
							item.setTeamId(mPerson.getInt("group_id"));
						}
						if(!mPerson.isNull("group_name"))
						{
							String team_name = mPerson.getString("group_name");
							item.setTeam_name(TextLogic.getIntent().deCodeUrl(team_name));
						}  
						
						mItems.add(item);
					}
				}
				return i;
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return 20000;
	} 
	
}
