/*
 * Builds request packets for the rule list (type 317) and for one rule's info (type 318) through
 * ClientAPI, and parses the JSON answers into RuleData and the SQLite cache. The builders return
 * null when packet creation fails or throws. The parsers swallow exceptions and return what they
 * had read by then. The list parser returns is_finish_pkt, 0 by default, and the info parser
 * returns result, 20000 by default.
 */
package com.quadalix.cn.rulemanager;

import android.content.Context;

import com.quadalix.cn.pic.PicJsonManager;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class RuleJsonManager {

	private TeamApplication ta;

	private ClientAPI mClientAPI;
	
	private TextLogic textLogic;

	public RuleJsonManager(Context context) {
		super();
		this.ta = (TeamApplication) context.getApplicationContext();
		this.mClientAPI = ta.getClientAPI();
		textLogic = TextLogic.getIntent();
	}

	public byte[] getJsonGetRuleManagerList(int start_time) {
		try {
			JSONObject person = new JSONObject();
			person.put("start_time", start_time);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 317, person.toString())) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Each entry of rules_info_list becomes a RuleData with only its present fields set, and title
	 * and intro are URL-decoded through TextLogic. The whole batch is inserted for the current
	 * team in one call. An error in any entry skips that insert and returns whatever is_finish_pkt
	 * was already read.
	 */
	public int paserJsonRuleManagerList(String json) {
		int is_finish_pkt = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("is_finish_pkt")) {
				is_finish_pkt = person.getInt("is_finish_pkt");
			}
			if (!person.isNull("rules_info_list")) {
				JSONArray jsonArray = person.getJSONArray("rules_info_list");
				ArrayList<RuleData> dataList = new ArrayList<RuleData>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject itemObject = jsonArray.getJSONObject(i);
					RuleData mData = new RuleData();
					if(!itemObject.isNull("rule_id")){
						int rule_id = itemObject.getInt("rule_id");
						mData.setRuleId(rule_id);
					}
					if(!itemObject.isNull("serial_num")){
						int serial_num = itemObject.getInt("serial_num");
						mData.setSerialId(serial_num);
					}
					if(!itemObject.isNull("title")){
						String title = textLogic.deCodeUrl(itemObject.getString("title"));
						mData.setTitle(title);
					}
					if(!itemObject.isNull("intro")){
						String intro = textLogic.deCodeUrl(itemObject.getString("intro"));
						mData.setIntro(intro);
					}
					if(!itemObject.isNull("create_time")){
						int create_time = itemObject.getInt("create_time");
						mData.setCreateTime(create_time);
					}
					dataList.add(mData);
				}
				ta.getSQLiteHelper().insertRuleManagerList(ta, ta.getUserInfo().getTeamId(), dataList);
				dataList.clear();
			}
		} catch (Exception e) {
		}
		return is_finish_pkt;
	}

	public byte[] getJsonGetRuleManagerInfo(int rule_id) {
		try {
			JSONObject person = new JSONObject();
			person.put("rule_id", rule_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 318, person.toString())) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Fills rData only when result is below 20000, and absent fields keep their earlier values.
	 * The file list is rebuilt from the same JSON. The updated rData is then written to the
	 * database.
	 */
	public int paserJsonGetRuleManagerInfo(String json, RuleData rData) {
		int result = 20000;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				result = person.getInt("result");
				// results below 20000 mean success
				if(result < 20000){
					if(!person.isNull("rule_id")){
						int rule_id = person.getInt("rule_id");
						rData.setRuleId(rule_id);
					}
					if(!person.isNull("intro")){
						String intro = textLogic.deCodeUrl(person.getString("intro"));
						rData.setIntro(intro);
					}
					if(!person.isNull("title")){
						String title = textLogic.deCodeUrl(person.getString("title"));
						rData.setTitle(title);
					}
					if(!person.isNull("create_time")){
						int create_time = person.getInt("create_time");
						rData.setCreateTime(create_time);
					}
					if(!person.isNull("content_url")){
						String content_url = textLogic.deCodeUrl(person.getString("content_url"));
						rData.setContentUrl(content_url);
					}
					// The file list and file JSON are reset before parsing, so rData holds only
					// the files of this answer. The file JSON is rebuilt only when at least one
					// file was found, and otherwise stays empty.
					rData.clearFileList();
					rData.setFileJson("");
					PicJsonManager picJM = new PicJsonManager();
					rData.addFileList(picJM.parseJsonFileUrl(json));
					if (rData.getFileList().size() > 0) {
						rData.setFileJson(picJM.getFileUrlJson(rData.getFileList()));
					}
					ta.getSQLiteHelper().updateRuleManagerInfo(ta, rData);
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	
}
