/*
 * Turns a feedback text into a request packet and reads the numeric result from a reply. The user
 * id and the text, passed through TextLogic's enCodeUrl, go into a JSON object handed to the
 * client API as command 145. A reply without a readable result yields 20000.
 */
package com.quadalix.cn.help;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.TextLogic;

public class FeedBackJsonManager {

	private ClientAPI mClientAPI;

	public FeedBackJsonManager(ClientAPI mClientAPI) {
		this.mClientAPI = mClientAPI;
	}
	
	public byte[] getProblemReportJson(int user_id,String content) {
		// Stays null if packet creation returns false or anything throws, and that null is what is
		// returned.
		byte[] bs = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", user_id);
			jsonObject.put("content", TextLogic.getIntent()
					.enCodeUrl(content));
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 145,
					jsonObject.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return bs;
	}
	
	public int getJsonResult(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (!jsonObject.isNull("result")) {
				return jsonObject.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}
}
