/*
 * Builds request packets and reads result codes for the password reset. Each request is a JSON
 * object whose text values are URL-encoded by TextLogic. The native ClientAPI then wraps it into a
 * binary packet under a numeric request type. The readers return the integer result field, or
 * 20000 when it is missing or cannot be read.
 */
package com.quadalix.cn.forgetpwd;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.TextLogic;

class FindPwdJsonManager {
	
	private ClientAPI mClientAPI;
	
	protected FindPwdJsonManager(ClientAPI mClientAPI){
		this.mClientAPI = mClientAPI;
	}
	
	/**
	 * 发送重置密码请求
	 * */
	public byte[] sendJsonResetPwd(String login_email, int team_id) {
		try {
			// 创建一个JSONObject
			JSONObject person = new JSONObject();
			// 将数据放入json里
			person.put("login_email", TextLogic.getIntent().enCodeUrl(login_email));
			person.put("team_id", team_id);
			person.put("app_branch", 30);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Request type 12 matches the reply type that FindPwdActivity's receiver handles. The
			// method returns null if packet creation fails or any step throws.
			if (mClientAPI.onCreatePacket(outData, 12,
					person.toString())) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	public int parseJsonResetPwd(String json) {
		try {
			JSONTokener token = new JSONTokener(json);
			JSONObject object = (JSONObject) token.nextValue();
			// A result that is present but null also falls back to 20000, which callers treat as
			// failure.
			if (!object.isNull("result")) {
				return object.getInt("result");
			}
		} catch (Exception e) {
		}
		return 20000;
	}
	
	public byte[] getMobilepResetPasswd(String phone, int team_id, String pwd){
		
		try {
			// 创建一个JSONObject
			JSONObject person = new JSONObject();
			// 将数据放入json里
			person.put("mobile_phone", TextLogic.getIntent().enCodeUrl(phone));
			person.put("password", TextLogic.getIntent().enCodeUrl(pwd));
			person.put("group_id", team_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Request type 21. The team id goes under the key group_id, not team_id.
			if (mClientAPI.onCreatePacket(outData, 21,
					person.toString())) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Parses the same way as parseJsonResetPwd, but prints the stack trace when parsing fails.
	 */
	public int getJsonResult(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				return person.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}
}
