/*
 * Builds the change-password request packet and reads the result code from the server's reply.
 */
package com.quadalix.cn.password;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.TextLogic;

public class PasswordJsonManager {

	private ClientAPI mClientAPI;


	public PasswordJsonManager(ClientAPI mClientAPI) {
		super();
		this.mClientAPI = mClientAPI;
	}

	/**
	 * 改变密码请求JSON
	 *
	 * @param user_id
	 *            用户ID
	 * @param old_passwd
	 *            原始密码
	 * @param new_passwd
	 *            新密码
	 * @return 请求JSON
	 */
	public byte[] getChangePasswdJson(int user_id, String old_passwd, String new_passwd) {

		byte[] buffer = null;

		try {

			JSONObject person = new JSONObject();
			person.put("user_id", user_id);
			person.put("old_passwd", TextLogic.getIntent().enCodeUrl(old_passwd));
			person.put("new_passwd", TextLogic.getIntent().enCodeUrl(new_passwd));

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// The JSON, with both passwords URL-encoded, is wrapped into a binary packet of type
			// 98 by ClientAPI. If packet creation fails or any exception is thrown, the method
			// returns null.
			if (mClientAPI.onCreatePacket(outData, 98, person.toString())) {
				buffer = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {

		}

		return buffer;
	}

	/**
	 * 获取请求结果
	 *
	 * @param json
	 *            服务器返回数据
	 * @return 请求结果
	 */
	public int getJsonResult(String json) {

		// 20000 is returned when the reply cannot be parsed or has no non-null "result" field.
		int result = 20000;

		try {

			JSONTokener jsonParser = new JSONTokener(json);

			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("result")) {

				result = person.getInt("result");

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
