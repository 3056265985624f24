/*
 * Builds the request packets and reads the reply fields for the registration flow. Each builder
 * puts its arguments into a JSONObject and URL-encodes the text values with TextLogic.
 * ClientAPI.onCreatePacket then wraps the JSON string with a numeric request type into an
 * OUT_REQUEST_DATA, and the builder returns its bytes, or null when creation fails or throws. Each
 * reader parses a reply into a JSONObject and returns one field. It falls back to a default when
 * that field is missing or JSON null, or when parsing fails.
 */
package com.quadalix.cn.register;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.TextLogic;

public class RegisterJsonManager {

	private ClientAPI mClientAPI;

	public RegisterJsonManager(ClientAPI mClientAPI) {
		this.mClientAPI = mClientAPI;
	}

	public int getJsonResult(String json) {
		// The default is 20000, so a reply without a usable result fails the callers' "below
		// 20000" success test.
		int result = 20000;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// If the reply's top level is not an object, the cast throws; the exception is caught
			// and the default is returned.
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// isNull is true for both a missing key and a JSON null, and either way the default is
			// kept.
			if (!person.isNull("result")) {
				result = person.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads the same key with the same default of 0 as getTeamId.
	 */
	public int getTeam_id(String json) {
		int team_id = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("team_id")) {
				team_id = person.getInt("team_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return team_id;
	}

	public int getGroup_id(String json) {
		int index = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("group_id")) {
				index = person.getInt("group_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return index;
	}

	public String getGroup_name(String json) {
		String name = "";
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("group_name")) {
				name = person.getString("group_name");
				// Decoded with deCodeUrl, the reverse of the enCodeUrl the builders apply to text
				// fields.
				name = TextLogic.getIntent().deCodeUrl(name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	public int getRegisterId(String json) {
		int register_id = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("register_id")) {
				register_id = person.getInt("register_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return register_id;
	}

	public int getTeamId(String json) {
		int team_id = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("team_id")) {
				team_id = person.getInt("team_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return team_id;
	}

	/**
	 * Request type 10; the version number is sent as given, without encoding.
	 */
	public byte[] getRegisterJson(String register_email, int version) {
		OUT_REQUEST_DATA outData = null;
		try {
			JSONObject person = new JSONObject();
			person.put("register_email", TextLogic.getIntent().enCodeUrl(register_email));
			person.put("version", version);
			outData = new OUT_REQUEST_DATA();
			// onCreatePacket fills outData, and a false return leads to null.
			if (mClientAPI.onCreatePacket(outData, 10,
					person.toString())) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	public byte[] getRegisterPhoneJson(int register_id, String mobile_phone) {
		OUT_REQUEST_DATA outData = null;
		try {
			JSONObject person = new JSONObject();
			person.put("register_id", register_id);
			person.put("mobile_phone", TextLogic.getIntent().enCodeUrl(mobile_phone));
			outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 13, person.toString())) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	public byte[] getRegisterInfoJson(String login_email, String verify_code,
			String mobile_phone, String group_name, String admin_name, String passwd) {
		OUT_REQUEST_DATA outData = null;
		try {
			JSONObject person = new JSONObject();
			person.put("login_email", TextLogic.getIntent().enCodeUrl(login_email));
			person.put("verify_code", TextLogic.getIntent().enCodeUrl(verify_code));
			person.put("mobile_phone", TextLogic.getIntent().enCodeUrl(mobile_phone));
			person.put("group_name", TextLogic.getIntent().enCodeUrl(group_name));
			person.put("admin_name", TextLogic.getIntent().enCodeUrl(admin_name));
			person.put("passwd", TextLogic.getIntent().enCodeUrl(passwd));
			// app_branch is sent as the fixed value 30, as it is in getMobileCompleteRegister.
			person.put("app_branch", 30);
			outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 14, person.toString())) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Request type 19, the same type RegisterInfoReceiver handles for the reply. The team name
	 * goes out as group_name and the user name as admin_name.
	 */
	public byte[] getMobileCompleteRegister(String team_name, String user_name, String passwd, String phone){
		OUT_REQUEST_DATA outData = null;
		try {
			JSONObject person = new JSONObject();
			person.put("mobile_phone", TextLogic.getIntent().enCodeUrl(phone));
			person.put("group_name", TextLogic.getIntent().enCodeUrl(team_name));
			person.put("admin_name", TextLogic.getIntent().enCodeUrl(user_name));
			person.put("passwd", TextLogic.getIntent().enCodeUrl(passwd));
			person.put("app_branch", 30);
			outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 19, person.toString())) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Request type 22, carrying only the numeric group id.
	 */
	public byte[] getGroupInfo(int group_id) {
		OUT_REQUEST_DATA outData = null;
		try {
			JSONObject person = new JSONObject();
			person.put("group_id", group_id);
			outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 22, person.toString())) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	public byte[] getUserRequestJoinInGroup(int team_id, String account,
			String user_name, String passwd) {
		OUT_REQUEST_DATA outData = null;
		try {
			JSONObject person = new JSONObject();
			// team_id is sent under the key group_id.
			person.put("group_id", team_id);
			person.put("login_account", TextLogic.getIntent().enCodeUrl(account));
			person.put("user_name", TextLogic.getIntent().enCodeUrl(user_name));
			person.put("passwd", TextLogic.getIntent().enCodeUrl(passwd));
			outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 23, person.toString())) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

}
