/*
 * Builds outgoing request packets and parses incoming JSON replies for related accounts. Each
 * builder puts its fields into a JSONObject, passes string fields through TextLogic's enCodeUrl,
 * and hands the JSON text and a request code to ClientAPI.onCreatePacket. It returns the packet
 * bytes, or null when packet creation fails or the JSON step throws. Each parser reads its reply
 * with JSONTokener and copies only keys that are present and not null into a UserInfo, the
 * RelationData cache or the application's current user. Parsers that return a code give 20000 when
 * "result" is missing or parsing fails, and only codes below 20000 lead to fields being copied.
 */
package com.quadalix.cn.relation;

import com.quadalix.cn.track.TrackManage;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.data.UserInfo;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.UserConfig;

public class RelationJsonManager {
	
	/**
	 * Taken from the application and used only to frame request packets.
	 */
	private ClientAPI mClientAPI;
	/**
	 * Used to decode strings in the parsers; some methods call TextLogic.getIntent() directly
	 * instead.
	 */
	private TextLogic mTextLogic;

	public RelationJsonManager(TeamApplication mApplication) {
		mClientAPI = mApplication.getClientAPI();
		mTextLogic = TextLogic.getIntent();
	}
	
	/**
	 * The caller supplies the request code here, unlike the other builders, which fix their own
	 * codes. Both names and both passwords pass through enCodeUrl. Any exception is swallowed and
	 * the method returns null.
	 */
	public byte[] getAddRelatedUserJson(String related_login_name, int related_team_id, 
			String related_password, String peer_login_name, String peer_passwd, int req_code){
		
		byte[] bs = null;
		
		try {
			JSONObject person = new JSONObject();
			
			person.put("related_team_id", related_team_id);
			person.put("related_password", TextLogic.getIntent().enCodeUrl(related_password));
			person.put("related_login_name", TextLogic.getIntent().enCodeUrl(related_login_name));
			person.put("peer_login_name", TextLogic.getIntent().enCodeUrl(peer_login_name));
			person.put("peer_passwd", TextLogic.getIntent().enCodeUrl(peer_passwd));
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, req_code, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {}
		
		return bs;
	}
	
	/**
	 * Request code 151 matches the reply type that RelationReceiver routes to
	 * onRevDeleteRelatedUser. The two ids are sent as plain integers.
	 */
	public byte[] getDeleteRelatedUser(int related_team_id, int related_user_id){
		
		byte[] bs = null;
		
		try {
			JSONObject person = new JSONObject();
			
			person.put("related_team_id", related_team_id);
			person.put("related_user_id", related_user_id);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 151, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {}
		
		return bs;
	}
	
	/**
	 * Sends request 153 with an empty body. Nothing here catches exceptions, so any exception from
	 * onCreatePacket reaches the caller.
	 */
	public byte[] getRelatedUserListJson(){
		
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		if (mClientAPI.onCreatePacket(outData, 153, "")) {
			return outData.GetByteBufferBytes();
		}else {
			return null;
		}
	}
	
	/**
	 * Request code 164 matches the reply type that RelationReceiver routes to onRevLoginVerify.
	 * Integer fields are sent as they are, string fields pass through enCodeUrl, and
	 * related_app_type and app_branch are always sent as the fixed values 100 and 30.
	 */
	public byte[] getSwitchLoginJson(int related_team_id, int related_user_id,
			int peer_team_id, int peer_user_id, String related_login_name, String related_login_key,
			int related_version, String related_mac_str, String related_imsi_str, int related_net_type){
		
		byte[] bs = null;
		
		try {
			JSONObject person = new JSONObject();
			
			person.put("related_team_id", related_team_id);
			person.put("related_user_id", related_user_id);
			person.put("peer_team_id", peer_team_id);
			person.put("peer_user_id", peer_user_id);
			person.put("related_team_id", related_team_id);
			person.put("related_login_name", TextLogic.getIntent().enCodeUrl(related_login_name));
			person.put("related_login_key", TextLogic.getIntent().enCodeUrl(related_login_key));
			person.put("related_version", related_version);
			person.put("related_mac_str", TextLogic.getIntent().enCodeUrl(related_mac_str));
			person.put("related_imsi_str", TextLogic.getIntent().enCodeUrl(related_imsi_str));
			person.put("related_net_type", related_net_type);
			person.put("related_app_type", 100);
			person.put("app_branch", 30);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 164, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {}
		
		return bs;
	}
	
	/**
	 * Fills the caller's info in place and returns the server result. For example,
	 * {"result":0,"related_user_id":7} sets the user id to 7 and returns 0, while {"result":20010}
	 * changes nothing. If an exception is thrown, fields already set stay on info and the method
	 * returns 20000.
	 */
	public int getJsonAddRelatedUser(String json, UserInfo info){
		
		int result = 20000;
		
		try {
			 JSONTokener jsonParser = new JSONTokener(json);  
			  
	         JSONObject person = (JSONObject) jsonParser.nextValue();
	         
	         if (!person.isNull("result")) {
	        	 // A non-numeric "result" makes getInt throw, which ends in the catch and returns
	        	 // 20000.
	        	 result = person.getInt("result");
	        	 
	        	 if (result < 20000) {
	        		
	        		 if (!person.isNull("related_name")) {
	        			 
	        			 String nick_name = mTextLogic.deCodeUrl(person.getString("related_name"));
	        			 info.setNick_name(nick_name);
					}
	        		 
	        		 if (!person.isNull("related_head_pic")) {
	        			 
	        			 String head_pic = mTextLogic.deCodeUrl(person.getString("related_head_pic"));
	        			 info.setHead_pic_url(head_pic);
					}
	        		 
	        		 if (!person.isNull("related_team_name")) {
	        			 
	        			 String dname = mTextLogic.deCodeUrl(person.getString("related_team_name"));
	        			 info.setTeam_name(dname);
					}
	        		 
	        		 if (!person.isNull("related_user_id")) {
	        			 		
	        			 info.setUserId(person.getInt("related_user_id"));
	        		 }
	        		 
	        		 if (!person.isNull("related_login_key")) {
	        			 
	        			 String related_login_key = mTextLogic.deCodeUrl(person.getString("related_login_key"));
	        			 info.setRelated_login_key(related_login_key);
	        		 }
				}
	         }
		} catch (Exception e) {
			e.printStackTrace();
			result = 20000;
		}
		
		return result;
	}
	
	public int getJsonGetRelatedUserList(String json){
		
		int result = 20000;
		
		try {
			 JSONTokener jsonParser = new JSONTokener(json);  
			  
	         JSONObject person = (JSONObject) jsonParser.nextValue();
	         
	         if (!person.isNull("result")) {
	        	 result = person.getInt("result");
	        	 
	        	 if (result < 20000) {
	        		 
	        		 // The cache is emptied before the list is read, so a successful reply
	        		 // replaces the whole list. A reply with no related_user_list leaves the cache
	        		 // empty. If an element fails partway through, the entries added before it
	        		 // stay in the cache and the method returns 20000.
	        		 RelationData.getIntence().clearData();
	        		 
	        		 if (!person.isNull("related_user_list")) {
	        			 
	        			 JSONArray user_list = person.getJSONArray("related_user_list");
	        			 
	        			 for (int i = 0; i < user_list.length(); i++) {
	        				 
	        				 JSONObject mPerson = user_list.getJSONObject(i);
	        				 
	        				 UserInfo info = new UserInfo();
	        				 
	        				 // A missing key leaves that UserInfo field at its default value.
	        				 if (!mPerson.isNull("user_id")) {
	        					 
	        					 info.setUserId(mPerson.getInt("user_id"));
	        				 }
	        				 
	        				 if (!mPerson.isNull("team_id")) {
	        					 
	        					 info.setTeamId(mPerson.getInt("team_id"));
	        				 }
	        				 
	        				 if (!mPerson.isNull("team_name")) {
	        					 
	        					 String team_name = mTextLogic.deCodeUrl(mPerson.getString("team_name"));
	        					 info.setTeam_name(team_name);
	        				 }
	        				 
	        				 if (!mPerson.isNull("login_name")) {
	        					 
	        					 String account = mTextLogic.deCodeUrl(mPerson.getString("login_name"));
	        					 info.setAccount(account);
	        				 }
	        				 
	        				 if (!mPerson.isNull("user_name")) {
	        					 
	        					 String nick_name = mTextLogic.deCodeUrl(mPerson.getString("user_name"));
	        					 info.setNick_name(nick_name);
	        				 }
	        				 
	        				 if (!mPerson.isNull("user_head_pic")) {
	        					 
	        					 String head_pic = mTextLogic.deCodeUrl(mPerson.getString("user_head_pic"));
	        					 info.setHead_pic_url(head_pic);
	        				 }
	        				 
	        				 if (!mPerson.isNull("message_flag")) {
	        					 
	        					 // Only the value 1 counts as set; 0, 2 or any other value clears
	        					 // the flag.
	        					 info.setMessage_flag(mPerson.getInt("message_flag") == 1);
	        				 }
	        				 
	        				 if (!mPerson.isNull("login_key")) {
	        					 
	        					 String login_key = mTextLogic.deCodeUrl(mPerson.getString("login_key"));
	        					 info.setRelated_login_key(login_key);
	        				 }
	        				 
	        				 if (!mPerson.isNull("active_flag")) {
	        					 
	        					 info.setActive_flag(mPerson.getInt("active_flag") == 1);
	        				 }
	        				 
	        				 // addData removes duplicates by team and user, so a repeated pair in
	        				 // the list overwrites the earlier record but keeps its position.
	        				 RelationData.getIntence().addData(info);
						}
					}
				}
	         }
		} catch (Exception e) {
			e.printStackTrace();
			result = 20000;
		}
		
		return result;
	}
	
	/**
	 * Both ids must be present. If the pair is not cached, getContainsData returns a detached
	 * UserInfo and the flag goes nowhere.
	 */
	public void getJsonRelatedUserMsgNotice(String json){
		
		try {
			 JSONTokener jsonParser = new JSONTokener(json);  
			  
	         JSONObject person = (JSONObject) jsonParser.nextValue();
	         
	         if (!person.isNull("related_team_id") && !person.isNull("related_user_id")) {
	        	 
	        	 int team_id = person.getInt("related_team_id");
	        	 int user_id = person.getInt("related_user_id");
	        	 
	        	 RelationData.getIntence().getContainsData(team_id, user_id).setMessage_flag(true);
	         }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the message flag of the cached user, with the same rule as above for a user that is
	 * not cached.
	 */
	public void onRevRelatedUserLogin(String json){
		
		try {
			 JSONTokener jsonParser = new JSONTokener(json);  
			  
	         JSONObject person = (JSONObject) jsonParser.nextValue();
	         
	         if (!person.isNull("related_team_id") && !person.isNull("related_user_id")) {
	        	 
	        	 int team_id = person.getInt("related_team_id");
	        	 int user_id = person.getInt("related_user_id");
	        	 
	        	 RelationData.getIntence().getContainsData(team_id, user_id).setMessage_flag(false);
	         }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the cached record for the pair. Nothing happens if the pair is absent.
	 */
	public void onRevBeDeleteRelatedUser(String json){
		
		try {
			 JSONTokener jsonParser = new JSONTokener(json);  
			  
	         JSONObject person = (JSONObject) jsonParser.nextValue();
	         
	         if (!person.isNull("related_team_id") && !person.isNull("related_user_id")) {
	        	 
	        	 int team_id = person.getInt("related_team_id");
	        	 int user_id = person.getInt("related_user_id");
	        	 
	        	 RelationData.getIntence().removeData(team_id, user_id);
	         }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a new record from the notice and adds it to the cache. Name, picture, team name, key
	 * and account are optional, but both ids are required. The message and active flags keep their
	 * UserInfo defaults.
	 */
	public void onRevBeAddRelatedUser(String json){
		
		try {
			 JSONTokener jsonParser = new JSONTokener(json);  
			  
	         JSONObject person = (JSONObject) jsonParser.nextValue();
	         
	         if (!person.isNull("related_team_id") && !person.isNull("related_user_id")) {
	        	 
	        	 UserInfo info = new UserInfo();
	        	 
	        	 if (!person.isNull("related_name")) {
	        		 
	        		 String nick_name = TextLogic.getIntent().deCodeUrl(person.getString("related_name"));
	        		 info.setNick_name(nick_name);
				}
        		 
        		 if (!person.isNull("related_head_pic")) {
	        			 
        			 String head_pic = mTextLogic.deCodeUrl(person.getString("related_head_pic"));
        			 info.setHead_pic_url(head_pic);
				}
        		 
        		 if (!person.isNull("related_team_name")) {
	        			 
        			 String team_name = mTextLogic.deCodeUrl(person.getString("related_team_name"));
        			 info.setTeam_name(team_name);
				}
        		 
        		 if (!person.isNull("related_login_key")) {
        			 
        			 String related_login_key = mTextLogic.deCodeUrl(person.getString("related_login_key"));
        			 info.setRelated_login_key(related_login_key);
        		 }
        		 
        		 // The ids are read after the optional fields, and the null check above guarantees
        		 // both are present here.
        		 int team_id = person.getInt("related_team_id");
	        	 int user_id = person.getInt("related_user_id");
	        	 
	        	 info.setUserId(user_id);
	        	 info.setTeamId(team_id);
        		 
        		 if (!person.isNull("related_login_name")) {
					
        			 String account = mTextLogic.deCodeUrl(person.getString("related_login_name"));
        			 info.setAccount(account);
				}
        		 
        		 RelationData.getIntence().addData(info);
	         }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies a login reply to the application's current user and login item, using the same
	 * result rules as the other parsers. Any exception returns 20000 without a stack trace, and
	 * updates made before the failure stay in place.
	 */
	public int getJsonRelatedUserLogin(String json, TeamApplication ta){
		
		int result = 20000;
		
		try {
			 JSONTokener jsonParser = new JSONTokener(json);  
			  
	         JSONObject person = (JSONObject) jsonParser.nextValue();
	         
	         if (!person.isNull("result")) {
	        	 result = person.getInt("result");
	        	 
	        	 if (result < 20000) {
	        		
	        		 if (!person.isNull("person_role_type")) {
	        			 
	        			 ta.getUserInfo().setPerson_role_type(person.getInt("person_role_type"));
	        		 }
	        		 
	        		 if (!person.isNull("user_id")) {
	        			 
	        			 ta.getUserInfo().setUserId(person.getInt("user_id"));
	        		 }
	        		 
	        		 if (!person.isNull("create_user_time")) {
	        			 
	        			 ta.getUserInfo().setCreate_user_time(person.getInt("create_user_time"));
	        		 }
	        		 
	        		 if (!person.isNull("department_id")) {
	        			 
	        			 ta.getUserInfo().setDepartment_id(person.getInt("department_id"));
	        		 }
	        		 
	        		 if (!person.isNull("department_name")) {
	        			 
	        			 String department_name = TextLogic.getIntent().deCodeUrl(person.getString("department_name"));
	        			 ta.getUserInfo().setDepartment_name(department_name);
	        		 }
	        		 
	        		 if (!person.isNull("nick_name")) {
	        			 
	        			 String nick_name = TextLogic.getIntent().deCodeUrl(person.getString("nick_name"));
	        			 ta.getUserInfo().setNick_name(nick_name);
	        		 }
	        		 
	        		 if (!person.isNull("head_pic_url")) {
	        			 
	        			 String head_pic_url = TextLogic.getIntent().deCodeUrl(person.getString("head_pic_url"));
	        			 ta.getUserInfo().setHead_pic_url(head_pic_url);
	        		 }
	        		 
	        		 if (!person.isNull("team_name")) {
	        			 
	        			 String team_name = TextLogic.getIntent().deCodeUrl(person.getString("team_name"));
	        			 ta.getUserInfo().setTeam_name(team_name);
	        		 }
	        		 
	        		 if (!person.isNull("system_time")) {
	        			 
	        			 int system_time = person.getInt("system_time");
	        			 
	        			 // Stores the offset between local and server time in seconds. For
	        			 // example, local time 1000 and server time 990 store 10. TrackManage is
	        			 // called only after the offset has been set.
	        			 int time = (int) (System.currentTimeMillis() / 1000);
	        			 ta.getUserInfo().setSysdate(time - system_time);
	        			 
	        			 TrackManage.getIntent(ta).saveCurrSystermTime();
	        		 }
	        		 
	        		 if (!person.isNull("push_type")) {
	        			 
	        			 int push_type = person.getInt("push_type");
	        			 
	        			 // The ids are read after user_id may have been updated above, so the push
	        			 // setting is saved under the new ids. A push_type of 1 turns push on, and
	        			 // any other value turns it off.
	        			 int teamId = ta.getUserInfo().getTeamId();
	                     int userId = ta.getUserInfo().getUserId();
	                     
	                     UserConfig.getIntence(ta.getBaseContext(), teamId, userId).switchMsgPush(push_type == 1);
	        		 }
	        		 
	        		 if (! person.isNull("peer_passwd")) {
	        			 
	        			 String peer_passwd = TextLogic.getIntent().deCodeUrl(person.getString("peer_passwd"));
	        			 // The decoded value replaces the password held in the application's login
	        			 // item.
	        			 ta.getLoginItem().setPassword(peer_passwd);
					}
	        		 
	        		 if (!person.isNull("is_system_admin")) {
	        			 
	        			 int is_system_admin = person.getInt("is_system_admin");
	        			 ta.getUserInfo().setIs_system_admin(is_system_admin);
	        		 }
	        		 
	        		 if (!person.isNull("team_pay_type")) {
	        			 
	        			 // The pay type is kept on the user and also saved through UserConfig.
	        			 int team_pay_type = person.getInt("team_pay_type");
	        			 ta.getUserInfo().setTeam_pay_type(team_pay_type);
	        			 
	        			 int teamId = ta.getUserInfo().getTeamId();
	                     int userId = ta.getUserInfo().getUserId();
	                     
	                     UserConfig.getIntence(ta.getBaseContext(), userId, teamId).saveWorkModuleVersion(team_pay_type);
	        		 }
	        		 
	        		 if (! person.isNull("is_nb_admin")) {
	        			 
	        			 int is_nb_admin = person.getInt("is_nb_admin");
	        			 ta.getUserInfo().setIs_nb_admin(is_nb_admin);
					}
	        		 
	        		 if (! person.isNull("app_type")) {
	        			 				 
					}
				}
	         }
		} catch (Exception e) {
			result = 20000;
		}
		
		return result;
	}
	
}
