/*
 * Translates between JSON messages and the shared application state for form reports and the team
 * links behind them. The methods that return byte[] build outgoing requests. Each one fills a
 * JSONObject, passes its text and a fixed request code to ClientAPI.onCreatePacket, and returns
 * the packet bytes only when that call returns true; otherwise it returns null. The onRev methods
 * handle incoming replies: they parse the text, read the integer "result" and write into the
 * passed NBReportItem, HistoryData, NBDailyData or NBDailyItem, into the application's NB data, or
 * into its SQLite helper. Most of them apply the payload only when result is below 20000, and they
 * return 20000 when result is missing or parsing fails. Most string fields are URL-encoded through
 * TextLogic before sending and decoded after receiving, and the small get methods pull one
 * top-level field out of a reply.
 */
package com.quadalix.cn.nb;

import android.text.TextUtils;

import com.quadalix.cn.nb.daily.NBDailyColumnItem;
import com.quadalix.cn.nb.daily.NBDailyData;
import com.quadalix.cn.nb.daily.NBDailyDateItem;
import com.quadalix.cn.nb.daily.NBDailyItem;
import com.quadalix.cn.nb.history.HistoryData;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamLog;
import org.talbenor.logic.TextLogic;

public class NBJsonManager {

	/**
	 * Shared application object; the reply handlers reach the NB data, user info, department data
	 * and SQLite helper through it.
	 */
	private TeamApplication mApplication;
	/**
	 * Packet builder taken from the application once, in the constructor; every request method
	 * passes its JSON text and request code to it.
	 */
	private ClientAPI mClientAPI;
	/**
	 * Text helper used for URL encoding and decoding of string fields and for formatting numeric
	 * upload values.
	 */
	private TextLogic mTextLogic;
	
	/**
	 * The application must already hold its client API when this runs: the reference is copied
	 * here, and nothing in this class replaces it later.
	 */
	public NBJsonManager(TeamApplication mApplication){

		this.mApplication = mApplication;
		this.mClientAPI = mApplication.getClientAPI();
		this.mTextLogic = TextLogic.getIntent();
	}

	/**
	 * Reads the top-level "result" integer. It returns 20000 when the key is absent or null, when
	 * the parsed value is not a JSON object (the cast throws), or when parsing throws, so an
	 * unreadable reply and a missing result look the same to the caller.
	 */
	public int getJsonResult(String json){

		int result = 20000;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				result = person.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Follows the getJsonResult pattern for "handle_type", with 0 as the fallback for a missing
	 * key or any parse failure; each int getter down to getIs_only_self works the same way with
	 * its own key.
	 */
	public int getHandle_type(String json){

		int handle_type = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("handle_type")){
				handle_type = person.getInt("handle_type");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return handle_type;
	}
	
	public int getT_team_id(String json){

		int t_team_id = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("t_team_id")){
				t_team_id = person.getInt("t_team_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t_team_id;
	}
	
	public int getForm_id(String json){

		int mFormId = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("form_id")){
				mFormId = person.getInt("form_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mFormId;
	}
	
	public int getLog_id(String json){

		int log_id = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("log_id")){
				log_id = person.getInt("log_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return log_id;
	}
	
	public int getNode_id(String json){

		int node_id = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("node_id")){
				node_id = person.getInt("node_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return node_id;
	}
	
	public int getSub_team_id(String json){

		int sub_team_id = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("sub_team_id")){
				sub_team_id = person.getInt("sub_team_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sub_team_id;
	}
	
	public int getType(String json){

		int type = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("type")){
				type = person.getInt("type");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}
	
	public int getIs_only_self(String json){

		int is_only_self = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("is_only_self")){
				is_only_self = person.getInt("is_only_self");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is_only_self;
	}
	
	
	/**
	 * Returns the URL-decoded "report_time", or an empty string when the key is missing or parsing
	 * fails; decoding runs only on a present value. getGet_time does the same for "get_time".
	 */
	public String getReport_time(String json){

		String report_time = "";
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("report_time")){
				report_time = person.getString("report_time");
				report_time = mTextLogic.deCodeUrl(report_time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return report_time;
	}
	
	public String getGet_time(String json){

		String get_time = "";
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("get_time")){
				get_time = person.getString("get_time");
				get_time = mTextLogic.deCodeUrl(get_time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return get_time;
	}
	
	/**
	 * 邀请加入指定报表
	 * @param mTeamId
	 * @return
	 */
	public byte[] getInviteTeamForNBusiness(int mTeamId){

		// Sends the team id under "t_team_id" with code 370. An exception while building the JSON
		// is swallowed and leaves the returned buffer null, the same as a false return from
		// onCreatePacket; the other builders wrapped in try behave the same way.
		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			person.put("t_team_id", mTeamId);
			out_data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(out_data, 370, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mBuffer;
	}
	
	/**
	 * 收到邀请加入指定报表应答
	 * @param json
	 * @return
	 */
	public int[] onRevInviteTeamForNBusiness(String json){

		// Slot 0 holds the result code, which stays 20000 until the reply's result is read. Slot 1
		// holds the team id, which stays 0 unless a reply with a result below 20000 carries
		// t_team_id.
		int[] result = new int[2];
		result[0] = 20000;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				result[0] = person.getInt("result");
				if(result[0] < 20000){
					if(!person.isNull("t_team_id")){
						int mTeamId = person.getInt("t_team_id");
						result[1] = mTeamId;
						// Both slots are filled before this lookup, so an exception from here on
						// still returns the read result and team id. The item returned by getNbMap
						// gets the id and, when present, the decoded team name.
						NBTeamItem mNbItem = mApplication.getNbData().getNbMap(mTeamId);
						mNbItem.setTeam_id(result[1]);
						if(!person.isNull("t_team_name")){
							String mTeamName = person.getString("t_team_name");
							mTeamName = TextLogic.getIntent().deCodeUrl(mTeamName);
							mNbItem.setTeam_name(mTeamName);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获得指定的总管理员列表
	 * @return
	 */
	public byte[] getNBusinessTeamList(){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		// No payload is sent, only an empty string. There is no try block here, so anything
		// onCreatePacket throws reaches the caller.
		out_data = new OUT_REQUEST_DATA();
		if (mClientAPI.onCreatePacket(out_data, 372, "")) {
			mBuffer = out_data.GetByteBufferBytes();
		}
		return mBuffer;
	}
	
	/**
	 * 收到指定的总管理员列表
	 * @param json
	 */
	public void onRevGetNBusinessTeamList(String json){

		JSONTokener jsonParser = null;
		JSONObject person = null;
		int mPacket = 0;
		JSONArray info_list = null;
		try {
			jsonParser = new JSONTokener(json);
			person = (JSONObject) jsonParser.nextValue();
			// A list can arrive in several packets. Only a packet flagged is_first_pkt == 1 clears
			// the main, adopted and unapproved lists; packets without the flag, or with another
			// value, append to what is already there.
			if(!person.isNull("is_first_pkt")){
				mPacket = person.getInt("is_first_pkt");
				if(mPacket == 1){
					mApplication.getNbData().clearNbList();
					mApplication.getNbData().clearNbAdoptList();
					mApplication.getNbData().clearNbUnApprovalList();
				}
			}
			if(!person.isNull("nb_team_list")){
				info_list = person.getJSONArray("nb_team_list");
				for(int i = 0; i < info_list.length(); i++){
					JSONObject mPerson = info_list.getJSONObject(i);
					// Entries without t_team_id are skipped. For the others, the item from
					// getNbMap is updated only for keys that are present, so absent fields keep
					// their earlier values.
					if(!mPerson.isNull("t_team_id")){
						int mTeamId = mPerson.getInt("t_team_id");
						NBTeamItem mItem = mApplication.getNbData().getNbMap(mTeamId);
						if(!mPerson.isNull("t_team_name")){
							String mTeamName  = mPerson.getString("t_team_name");
							mTeamName = mTextLogic.deCodeUrl(mTeamName);
							mItem.setTeam_name(mTeamName);
						}
						if(!mPerson.isNull("sponsor_gid")){
							int mSponsorId = mPerson.getInt("sponsor_gid");
							mItem.setSponsor_gid(mSponsorId);
						}
						if(!mPerson.isNull("status")){
							int mStatus = mPerson.getInt("status");
							mItem.setStatus(mStatus);
							// Status 1 also puts the team on the adopted list.
							if(mStatus == 1){mApplication.getNbData().addNbAdoptList(mTeamId);}
						}
						// A team goes on the unapproved list only when its stored sponsor differs
						// from the current user's team id and its stored status is 0. Because the
						// item's fields are read rather than this entry's, an earlier reply's
						// values count when this entry omits them. Example: sponsor 12, own team
						// 7, status 0 gives a listing; sponsor 7 does not.
						if(mItem.getSponsor_gid() != mApplication.getUserInfo().getTeamId()){
							if(mItem.getStatus() == 0){mApplication.getNbData().addNbUnApprovalList(mTeamId);}
						}
						// Every entry that has an id joins the main list, whatever its status.
						mApplication.getNbData().addNbList(mTeamId);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理指定的总管理员邀请
	 * @param mType
	 * @return
	 */
	public byte[] getHandleNBusinessInvite(int mTeamId,int mType){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			person.put("t_team_id", mTeamId);
			person.put("handle_type", mType);
			out_data = new OUT_REQUEST_DATA();
			// The caller's mType is forwarded unchanged as handle_type next to the team id; code
			// 373.
			if (mClientAPI.onCreatePacket(out_data, 373, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mBuffer;
	}
	
	/**
	 * 获得报表节点信息列表
	 * @param form_id
	 * @return
	 */
	public byte[] getReportFormNodesInfoList(int form_id){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			person.put("form_id", form_id);
			out_data = new OUT_REQUEST_DATA();
			// Requests the node and column lists of one form; code 401.
			if (mClientAPI.onCreatePacket(out_data, 401, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mBuffer;
	}
	
	/**
	 * 收到报表节点信息列表
	 * @param json
	 * @return
	 */
	public int onRevGetReportFormNodesInfoList(String json, NBReportItem mReportItem){

		JSONTokener jsonParser = null;
		JSONObject person = null;
		// Starts at 20000 so a reply without "result" returns the fallback. The catch also resets
		// it to 20000, so a reply whose result was read as success still returns 20000 if a later
		// step throws.
		int i = 20000;
		JSONArray info_list = null;
		try {
			jsonParser = new JSONTokener(json);
			person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				i = person.getInt("result");
				if(i < 20000){
					// The node list is cleared only on success, so a failed reply keeps the
					// previous nodes. The clear happens before the array check, so a successful
					// reply without node_info_list leaves the list empty.
					mReportItem.clearNodeList();
					if(!person.isNull("node_info_list")){
						info_list = person.getJSONArray("node_info_list");
						for(int j = 0; j < info_list.length(); j++){
							JSONObject mPerson = info_list.getJSONObject(j);
							// Entries need both node_id and node_name. The item from getNodeMap is
							// renamed, and its id is appended in reply order.
							if(!mPerson.isNull("node_id")
									&& !mPerson.isNull("node_name")){
								int mNodeId = mPerson.getInt("node_id");
								String mNodeName = mPerson.getString("node_name");
								mNodeName = mTextLogic.deCodeUrl(mNodeName);
								NBNodeItem mItem = mReportItem.getNodeMap(mNodeId);
								mItem.setNode_name(mNodeName);
								mReportItem.addNodeList(mNodeId);
							}
						}
					}
					// Columns follow the same rule: they are cleared on success, and only entries
					// with an id, a name and a unit are kept, with the unit and name both
					// URL-decoded.
					mReportItem.clearColumnList();
					if(!person.isNull("column_info_list")){
						info_list = person.getJSONArray("column_info_list");
						for(int j = 0; j < info_list.length(); j++){
							JSONObject mPerson = info_list.getJSONObject(j);
							if(!mPerson.isNull("column_id")
									&& !mPerson.isNull("column_name")
									&& !mPerson.isNull("column_unit")){
								int mColumnId = mPerson.getInt("column_id");
								String mColumnUnit = mPerson.getString("column_unit");
								mColumnUnit = mTextLogic.deCodeUrl(mColumnUnit);
								String mColumnName = mPerson.getString("column_name");
								mColumnName = mTextLogic.deCodeUrl(mColumnName);
								NBColumnItem mItem = mReportItem.getColumnMap(mColumnId);
								mItem.setColumn_name(mColumnName);
								mItem.setColumn_unit(mColumnUnit);
								mReportItem.addColumnList(mColumnId);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			i = 20000;
			e.printStackTrace();
		}
		return i;
	}
	
	/**
	 * 收到日常报表指定人的信息
	 * @param json
	 * @return
	 */
	public int onRevGetDailyFormDataForSomeone(String json, NBReportItem mReportItem){

		JSONTokener jsonParser = null;
		JSONObject person = null;
		int i = 20000;
		JSONArray info_list = null;
		try {
			jsonParser = new JSONTokener(json);
			person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				i = person.getInt("result");
				// Nothing is cleared here. Each value is put into its node's value map under its
				// column, so values from earlier replies remain for any node and column pair this
				// reply omits.
				if(i < 20000){
					if(!person.isNull("value_info_list")){
						info_list = person.getJSONArray("value_info_list");
						for(int j = 0; j < info_list.length(); j++){
							JSONObject mPerson = info_list.getJSONObject(j);
							if(!mPerson.isNull("node_id")
									&& !mPerson.isNull("column_id")
									&& !mPerson.isNull("value")){
								int mNodeId = mPerson.getInt("node_id");
								int mColumnId = mPerson.getInt("column_id");
								String mValue = mPerson.getString("value");
								mValue = mTextLogic.deCodeUrl(mValue);
								NBNodeItem mItem = mReportItem.getNodeMap(mNodeId);
								mItem.putValueMap(mColumnId, mValue);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			i = 20000;
			e.printStackTrace();
		}
		return i;
	}
	
	/**
	 * 获得日报表指定人
	 * @param form_id
	 * @return
	 */
	public byte[] getDailyFormDataForSomeone(int form_id,String report_time){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			person.put("form_id", form_id);
			// report_time is URL-encoded before sending; code 402.
			person.put("report_time", mTextLogic.enCodeUrl(report_time));
			out_data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(out_data, 402, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mBuffer;
	}
	
	/**
	 * 上传日常报表数据
	 * @param mReportItem
	 * @return
	 */
	public byte[] getUploadFormData(int type,String mReportTime,NBReportItem mReportItem){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			person.put("type", type);
			person.put("form_id", mReportItem.getForm_id());
			person.put("report_time", mTextLogic.enCodeUrl(mReportTime));
			// Builds one entry per node and column pair, nodes in the outer loop, so 2 nodes and 3
			// columns give 6 entries under value_info_list, each keyed by "cid" and "nid".
			String mValue = "0";
			JSONArray mNodeList = new JSONArray();
			for(int i = 0; i < mReportItem.getNodeListSize(); i++){
				int mNodeId = mReportItem.getNodeListItem(i);
				NBNodeItem mNodeItem = mReportItem.getNodeMap(mNodeId);
				for(int j = 0; j < mReportItem.getColumnListSize(); j++){
					int mColumnId = mReportItem.getColumnListItem(j);
					JSONObject mNode = new JSONObject();
					mValue = mNodeItem.getValueMap(mColumnId);
					// An empty or missing value is sent as "0".
					if(TextUtils.isEmpty(mValue)){
						mValue = "0";
					}else {
						// Only a value whose first dot is its last character gets reformatted.
						// "12." becomes getFormatNumber of 12.0, while "3.5" (dot at index 1,
						// length 3) and "1.2." (first dot at index 1) pass through unchanged; a
						// parse failure keeps the text as it was.
						if(mValue.indexOf(".") == mValue.length() - 1){
							try {
								mValue = mTextLogic.getFormatNumber(Double.valueOf(mValue));
							} catch (NumberFormatException e) {
							}
						}
					}
					mNode.put("cid", mColumnId);
					mNode.put("nid", mNodeId);
					mNode.put("value", mTextLogic.deCodeUrl(mValue));
					mNodeList.put(mNode);
				}
			}
			person.put("value_info_list", mNodeList);
			out_data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(out_data, 403, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
			// Failures are logged through TeamLog, and the method then returns null.
			TeamLog.showErrorLog("", "Exception" + e);
		}
		return mBuffer;
	}
	
	/**
	 * 修改指定日报表指定节点项
	 * @param form_id
	 * @return
	 */
	public byte[] getUpdateFormData(int form_id,int type,String mDateName,int mNodeId,NBReportItem mReportItem){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			person.put("type", type);
			person.put("form_id", form_id);
			person.put("report_time", mTextLogic.enCodeUrl(mDateName));
			person.put("node_id", mNodeId);
			String mValue = "0";
			JSONArray mColumnList = new JSONArray();
			// Sends one entry per report column for a single node, applying the same empty-to-"0"
			// and trailing-dot rules as getUploadFormData; the entries are sent under
			// column_info_list with code 404.
			NBNodeItem mNodeItem = mReportItem.getNodeMap(mNodeId);
			for(int i = 0; i < mReportItem.getColumnListSize(); i++){
				int mColumnId = mReportItem.getColumnListItem(i);
				JSONObject mColumn = new JSONObject();
				mValue = mNodeItem.getValueMap(mColumnId);
				mColumn.put("cid", mColumnId);
				if(TextUtils.isEmpty(mValue)){
					mValue = "0";
				}else {
					if(mValue.indexOf(".") == mValue.length() - 1){
						try {
							mValue = mTextLogic.getFormatNumber(Double.valueOf(mValue));
						} catch (NumberFormatException e) {
						}
					}
				}
				mColumn.put("value", mValue);
				mColumnList.put(mColumn);
			}
			person.put("column_info_list", mColumnList);
			out_data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(out_data, 404, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mBuffer;
	}
	
	/**
	 * 获得指定节点的月报表数据
	 * @param form_id
	 * @return
	 */
	public byte[] getMonthFormDataForSomeone(int form_id,int mNodeId,String get_time){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			person.put("form_id", form_id);
			person.put("node_id", mNodeId);
			// get_time is URL-encoded before sending; code 405.
			person.put("get_time", mTextLogic.enCodeUrl(get_time));
			out_data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(out_data, 405, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mBuffer;
	}
	
	/**
	 * 收到指定人的月报表列表
	 * @param json
	 * @return
	 */
	public int onRevGetMonthFormDataForSomeone(String json, HistoryData mHistoryData){

		JSONTokener jsonParser = null;
		JSONObject person = null;
		int i = 20000;
		JSONArray info_list = null;
		try {
			jsonParser = new JSONTokener(json);
			person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				i = person.getInt("result");
				if(i < 20000){
					// Both history maps are cleared only when a successful reply carries node_id;
					// without it, nothing is cleared or added.
					if(!person.isNull("node_id")){
						mHistoryData.clearHistoryAllMap();
						mHistoryData.clearHistoryMap();
						int nodeId = person.getInt("node_id");
						if(!person.isNull("value_info_list")){
							info_list = person.getJSONArray("value_info_list");
							for(int j = 0; j < info_list.length(); j++){
								JSONObject mPerson = info_list.getJSONObject(j);
								if(!mPerson.isNull("column_id")
										&& !mPerson.isNull("value")
										&& !mPerson.isNull("report_time")){
									int mColumnId = mPerson.getInt("column_id");
									String mValue = mPerson.getString("value");
									mValue = mTextLogic.deCodeUrl(mValue);
									String mTime = mPerson.getString("report_time");
									mTime = mTextLogic.deCodeUrl(mTime);
									NBNodeItem mItem;
									// Values are grouped by decoded report_time. The first value
									// for a time creates a new NBNodeItem stored under it, and
									// later values for the same time reuse that item.
									if(mHistoryData.containsHistoryMap(mTime)){
										mItem = mHistoryData.getHistoryMap(mTime);
									}else {
										mItem = new NBNodeItem();
										mHistoryData.putHistoryMap(mTime, mItem);
									}
									// Every item is tagged with the reply's single top-level node
									// id.
									mItem.setNode_id(nodeId);
									mItem.putValueMap(mColumnId, mValue);
									// Keeps a running total per column across all times, starting
									// from the map cleared above; a value that does not parse adds
									// 0. Example: values "2", "abc" and "1.5" for one column add
									// 2, 0 and 1.5, a total of 3.5.
									double mValueSum = mHistoryData.getHistoryAllMap(mColumnId);
									double mHistoryValue = 0;
									try {
										mHistoryValue = Double.valueOf(mValue);
									} catch (NumberFormatException e) {
									}
									mValueSum += mHistoryValue;
									mHistoryData.putHistoryAllMap(mColumnId, mValueSum);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			i = 20000;
			e.printStackTrace();
		}
		return i;
	}
	
	/**
	 * 修改指定报表项的log
	 * @param form_id
	 * @return
	 */
	public byte[] getUpdateFormDataLog(int form_id,int is_only_self,String get_time){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			person.put("form_id", form_id);
			// is_only_self is forwarded as given and get_time is URL-encoded; code 406.
			person.put("is_only_self", is_only_self);
			person.put("get_time", mTextLogic.enCodeUrl(get_time));
			out_data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(out_data, 406, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mBuffer;
	}
	
	/**
	 * 收到指定报表项的log
	 * @param json
	 * @return
	 */
	public int onRevGetUpdateFormDataLog(String json, NBDailyData mDailyData){

		JSONTokener jsonParser = null;
		JSONObject person = null;
		int i = 20000;
		JSONArray info_list = null;
		try {
			jsonParser = new JSONTokener(json);
			person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				i = person.getInt("result");
				if(i < 20000){
					// On success only the date list is cleared here, before the log entries are
					// read.
					mDailyData.clearDateList();
					if(!person.isNull("log_info_list")){
						info_list = person.getJSONArray("log_info_list");
						for(int j = 0; j < info_list.length(); j++){
							JSONObject mPerson = info_list.getJSONObject(j);
							// Entries need log_id and report_time. The item from getLogMap gets
							// the decoded time plus any handler, handle type, node name and create
							// time present, and the time is passed to addDateList once per such
							// entry.
							if(!mPerson.isNull("log_id")
									&& !mPerson.isNull("report_time")){
								int mLogId = mPerson.getInt("log_id");
								String mTime = mPerson.getString("report_time");
								mTime = mTextLogic.deCodeUrl(mTime);
								NBDailyItem mItem = mDailyData.getLogMap(mLogId);
								mItem.setReport_time(mTime);
								mDailyData.addDateList(mTime);
								if(!mPerson.isNull("handle_user")){
									String mNodeName = mPerson.getString("handle_user");
									mNodeName = mTextLogic.deCodeUrl(mNodeName);
									mItem.setHandle_user(mNodeName);
								}
								if(!mPerson.isNull("handle_type")){
									int mType = mPerson.getInt("handle_type");
									mItem.setHandle_type(mType);
								}
								if(!mPerson.isNull("node_name")){
									String mNodeName = mPerson.getString("node_name");
									mNodeName = mTextLogic.deCodeUrl(mNodeName);
									mItem.setNode_name(mNodeName);
								}
								if(!mPerson.isNull("create_time")){
									int mCreateTime = mPerson.getInt("create_time");
									mItem.setCreate_time(mCreateTime);
								}
								// Links the log to its date: the entry from getDateMap for the
								// decoded time receives this log id, so logs are grouped by
								// report_time.
								NBDailyDateItem mDailyItem = mDailyData.getDateMap(mTime);
								mDailyItem.addLogList(mLogId);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			i = 20000;
			e.printStackTrace();
		}
		return i;
	}
	
	/**
	 * 获得指定的修改单次log信息
	 * @param log_id
	 * @return
	 */
	public byte[] getUpdateFormDataLogInfo(int log_id){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			person.put("log_id", log_id);
			out_data = new OUT_REQUEST_DATA();
			// Requests the details of one log by id; code 410.
			if (mClientAPI.onCreatePacket(out_data, 410, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mBuffer;
	}
	
	/**
	 * 收到指定的修改单次log信息
	 * @param json
	 * @return
	 */
	public int onRevGetUpdateFormDataLogInfo(String json, NBDailyItem mDailyItem){

		JSONTokener jsonParser = null;
		JSONObject person = null;
		int i = 20000;
		JSONArray info_list = null;
		try {
			jsonParser = new JSONTokener(json);
			person = (JSONObject) jsonParser.nextValue();
			// The column list is cleared before result is checked, so even a failed or result-less
			// reply empties it.
			mDailyItem.clearColumnList();
			if(!person.isNull("result")){
				i = person.getInt("result");
				if(i < 20000){
					if(!person.isNull("handle_user")){
						String mNodeName = person.getString("handle_user");
						mNodeName = mTextLogic.deCodeUrl(mNodeName);
						mDailyItem.setHandle_user(mNodeName);
					}
					if(!person.isNull("handle_type")){
						int mType = person.getInt("handle_type");
						mDailyItem.setHandle_type(mType);
					}
					if(!person.isNull("node_name")){
						String mNodeName = person.getString("node_name");
						mNodeName = mTextLogic.deCodeUrl(mNodeName);
						mDailyItem.setNode_name(mNodeName);
					}
					if(!person.isNull("create_time")){
						int mCreateTime = person.getInt("create_time");
						mDailyItem.setCreate_time(mCreateTime);
					}
					if(!person.isNull("report_time")){
						String mTime = person.getString("report_time");
						mTime = mTextLogic.deCodeUrl(mTime);
						mDailyItem.setReport_time(mTime);
					}
					if(!person.isNull("column_info_list")){
						info_list = person.getJSONArray("column_info_list");
						for(int j = 0; j < info_list.length(); j++){
							JSONObject mPerson = info_list.getJSONObject(j);
							// A new column item is created and added for every array element, even
							// when none of cname, cunit, old_value or new_value is present.
							NBDailyColumnItem mItem = new NBDailyColumnItem();
							if(!mPerson.isNull("cname")){
								String mName = mPerson.getString("cname");
								mName = mTextLogic.deCodeUrl(mName);
								mItem.setColumn_name(mName);
							}
							if(!mPerson.isNull("cunit")){
								String mUnit = mPerson.getString("cunit");
								mUnit = mTextLogic.deCodeUrl(mUnit);
								mItem.setColumn_unit(mUnit);
							}
							if(!mPerson.isNull("old_value")){
								String mValue = mPerson.getString("old_value");
								mValue = mTextLogic.deCodeUrl(mValue);
								mItem.setOld_value(mValue);
							}
							if(!mPerson.isNull("new_value")){
								String mValue = mPerson.getString("new_value");
								mValue = mTextLogic.deCodeUrl(mValue);
								mItem.setNew_value(mValue);
							}
							mDailyItem.addColumnList(mItem);
						}
					}
				}
			}
		} catch (Exception e) {
			i = 20000;
			e.printStackTrace();
		}
		return i;
	}
	
	
	/**
	 * 获得报表具体信息
	 * @param form_id
	 * @return
	 */
	public byte[] getReportFormsInfo(int form_id){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			person.put("form_id", form_id);
			out_data = new OUT_REQUEST_DATA();
			// Requests a form's full details; code 383.
			if (mClientAPI.onCreatePacket(out_data, 383, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mBuffer;
	}
	
	/**
	 * 收到报表具体信息
	 * @param json
	 * @return
	 */
	public int onRevGetReportFormsInfo(String json, NBReportItem mReportItem){

		JSONTokener jsonParser = null;
		JSONObject person = null;
		int i = 20000;
		JSONArray info_list = null;
		try {
			jsonParser = new JSONTokener(json);
			person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				i = person.getInt("result");
				if(i < 20000){
					if(!person.isNull("title")){
						String mTitle = person.getString("title");
						mTitle = mTextLogic.deCodeUrl(mTitle);
						mReportItem.setTitle(mTitle);
					}
					if(!person.isNull("creator_str")){
						String mName = person.getString("creator_str");
						mName = mTextLogic.deCodeUrl(mName);
						mReportItem.setCreator(mName);
					}
					if(!person.isNull("report_time")){
						String mDate = person.getString("report_time");
						mDate = mTextLogic.deCodeUrl(mDate);
						mReportItem.setReport_time(mDate);
					}
					if(!person.isNull("parent_team_id")){
						int mTeamId = person.getInt("parent_team_id");
						mReportItem.setParent_team_id(mTeamId);
					}
					// On success each of the four lists (columns, admins, nodes, teams) is cleared
					// just before its array is read. A missing array therefore leaves that list
					// empty, and entries lacking a required key are skipped.
					mReportItem.clearColumnList();
					if(!person.isNull("column_info_list")){
						info_list = person.getJSONArray("column_info_list");
						for(int j = 0; j < info_list.length(); j++){
							JSONObject mPerson = info_list.getJSONObject(j);
							if(!mPerson.isNull("column_id")
									&& !mPerson.isNull("column_name")
									&& !mPerson.isNull("column_unit")){
								int mColumnId = mPerson.getInt("column_id");
								String mName = mPerson.getString("column_name");
								mName = mTextLogic.deCodeUrl(mName);
								String mUnit = mPerson.getString("column_unit");
								mUnit = mTextLogic.deCodeUrl(mUnit);
								NBColumnItem mItem = mReportItem.getColumnMap(mColumnId);
								mItem.setColumn_name(mName);
								mItem.setColumn_unit(mUnit);
								mReportItem.addColumnList(mColumnId);
							}
						}
					}
					mReportItem.clearAdminList();
					if(!person.isNull("admin_user_list")){
						info_list = person.getJSONArray("admin_user_list");
						for(int j = 0; j < info_list.length(); j++){
							JSONObject mPerson = info_list.getJSONObject(j);
							if(!mPerson.isNull("user_id")){
								int mUid = mPerson.getInt("user_id");
								mReportItem.addAdminList(mUid);
							}
						}
					}
					mReportItem.clearNodeList();
					if(!person.isNull("node_info_list")){
						info_list = person.getJSONArray("node_info_list");
						for(int j = 0; j < info_list.length(); j++){
							JSONObject mPerson = info_list.getJSONObject(j);
							// Nodes need an id, a name and report_uid here, and the uid is stored
							// on the node item.
							if(!mPerson.isNull("node_id")
									&& !mPerson.isNull("node_name")
									&& !mPerson.isNull("report_uid")){
								int mNodeId = mPerson.getInt("node_id");
								int mUid = mPerson.getInt("report_uid");
								String mNodeName = mPerson.getString("node_name");
								mNodeName = mTextLogic.deCodeUrl(mNodeName);
								NBNodeItem mItem = mReportItem.getNodeMap(mNodeId);
								mItem.setNode_name(mNodeName);
								mItem.setReport_uid(mUid);
								mReportItem.addNodeList(mNodeId);
							}
						}
					}
					mReportItem.clearTeamList();
					if(!person.isNull("report_team_list")){
						info_list = person.getJSONArray("report_team_list");
						for(int j = 0; j < info_list.length(); j++){
							JSONObject mPerson = info_list.getJSONObject(j);
							// Teams need an id and a name; the team name is decoded and set on the
							// item from getTeamMap.
							if(!mPerson.isNull("team_id")
									&& !mPerson.isNull("team_name")){
								int mTeamId = mPerson.getInt("team_id");
								String mTeamName = mPerson.getString("team_name");
								mTeamName = mTextLogic.deCodeUrl(mTeamName);
								NBTeamItem mItem = mReportItem.getTeamMap(mTeamId);
								mItem.setTeam_name(mTeamName);
								mReportItem.addTeamList(mTeamId);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			i = 20000;
			e.printStackTrace();
		}
		return i;
	}
	
	/**
	 * 删除指定的报表
	 * @param form_id
	 * @return
	 */
	public byte[] getDeleteReportForms(int form_id){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			person.put("form_id", form_id);
			out_data = new OUT_REQUEST_DATA();
			// Deletes a form by id; code 389.
			if (mClientAPI.onCreatePacket(out_data, 389, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mBuffer;
	}
	
	/**
	 * 修改指定报表的管理员
	 * @param form_id
	 * @return
	 */
	public byte[] getChangeFormAdministrator(int form_id, ArrayList<Integer> mAdminList, ArrayList<Integer> mList){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			person.put("form_id", form_id);
			// admin_user_list is sent only when mAdminList is non-empty. Each uid gets flag 0 when
			// it also appears in mList and flag 1 otherwise: with admins [4, 8] and mList [8],
			// user 4 is sent with flag 1 and user 8 with flag 0.
			if(mAdminList.size() > 0){
				JSONArray mAdminArray = new JSONArray();
				for(int i = 0; i < mAdminList.size(); i++){
					JSONObject mAdmin = new JSONObject();
					int mUid = mAdminList.get(i);
					mAdmin.put("user_id", mUid);
					if(mList.contains(mUid)){
						mAdmin.put("flag", 0);
					}else {
						mAdmin.put("flag", 1);
					}
					mAdminArray.put(mAdmin);
				}
				person.put("admin_user_list", mAdminArray);
			}
			out_data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(out_data, 390, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mBuffer;
	}
	
	
	/**
	 * 获得我需要填写的报表列表
	 * @return
	 */
	public byte[] getMyNeedReportForms(){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		out_data = new OUT_REQUEST_DATA();
		// Sent with an empty payload and no try block; code 387.
		if (mClientAPI.onCreatePacket(out_data, 387, "")) {
			mBuffer = out_data.GetByteBufferBytes();
		}
		return mBuffer;
	}
	
	/**
	 * 收到我需要填写的报表列表
	 * @param json
	 */
	public void onRevGetMyNeedReportForms(String json){

		JSONTokener jsonParser = null;
		JSONObject person = null;
		int mPacket = 0;
		JSONArray info_list = null;
		try {
			jsonParser = new JSONTokener(json);
			person = (JSONObject) jsonParser.nextValue();
			// Nothing is stored unless the reply carries is_first_pkt. Its value is passed
			// unchanged to insertReportList together with the parsed items.
			if(!person.isNull("is_first_pkt")){
				mPacket = person.getInt("is_first_pkt");
				ArrayList<NBReportItem> mList = new ArrayList<NBReportItem>();
				String mFormSql = "";
				if(!person.isNull("form_info_list")){
					info_list = person.getJSONArray("form_info_list");
					for(int i = 0; i < info_list.length(); i++){
						JSONObject mPerson = info_list.getJSONObject(i);
						// Entries without form_id are skipped, and the others become fresh
						// NBReportItem objects. create_time and max_report_time are read as long.
						if(!mPerson.isNull("form_id")){
							NBReportItem item = new NBReportItem();
							int mFormId = mPerson.getInt("form_id");
							item.setForm_id(mFormId);
							if(!mPerson.isNull("title")){
								String mTitle = mPerson.getString("title");
								mTitle = mTextLogic.deCodeUrl(mTitle);
								item.setTitle(mTitle);
							}
							if(!mPerson.isNull("report_time")){
								String mDate = mPerson.getString("report_time");
								mDate = mTextLogic.deCodeUrl(mDate);
								item.setReport_time(mDate);
							}
							if(!mPerson.isNull("creator_str")){
								String mName = mPerson.getString("creator_str");
								mName = mTextLogic.deCodeUrl(mName);
								item.setCreator(mName);
							}
							if(!mPerson.isNull("create_time")){
								long mCreateTime = mPerson.getLong("create_time");
								item.setCreate_time(mCreateTime);
							}
							if(!mPerson.isNull("max_report_time")){
								long mReportTime = mPerson.getLong("max_report_time");
								item.setMax_report_time(mReportTime);
							}
							mList.add(item);
							// Builds a comma-separated id string in reply order: ids 3, 7 and 9
							// give "3,7,9", and an empty or missing array leaves it empty.
							if(TextUtils.isEmpty(mFormSql)){
								mFormSql += mFormId;
							}else {
								mFormSql += "," + mFormId;
							}
						}
					}
				}
				// The rows are stored under the current user's team id and user id.
				int mTeamId = mApplication.getUserInfo().getTeamId();
				int mUid = mApplication.getUserInfo().getUserId();
				mApplication.getSQLiteHelper().insertReportList(mApplication, mTeamId, mUid,mPacket, mList, mFormSql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获得我管理的报表列表
	 * @return
	 */
	public byte[] getMyManageReportForms(){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		out_data = new OUT_REQUEST_DATA();
		if (mClientAPI.onCreatePacket(out_data, 388, "")) {
			mBuffer = out_data.GetByteBufferBytes();
		}
		return mBuffer;
	}
	
	/**
	 * 收到我管理的报表列表
	 * @param json
	 */
	public void onRevGetMyManageReportForms(String json){

		JSONTokener jsonParser = null;
		JSONObject person = null;
		int mPacket = 0;
		JSONArray info_list = null;
		try {
			jsonParser = new JSONTokener(json);
			person = (JSONObject) jsonParser.nextValue();
			// Follows the same flow as onRevGetMyNeedReportForms, but the items carry check_flag
			// instead of report times and are stored through insertManageList.
			if(!person.isNull("is_first_pkt")){
				mPacket = person.getInt("is_first_pkt");
				ArrayList<NBReportItem> mList = new ArrayList<NBReportItem>();
				String mFormSql = "";
				if(!person.isNull("form_info_list")){
					info_list = person.getJSONArray("form_info_list");
					for(int i = 0; i < info_list.length(); i++){
						JSONObject mPerson = info_list.getJSONObject(i);
						if(!mPerson.isNull("form_id")){
							NBReportItem item = new NBReportItem();
							int mFormId = mPerson.getInt("form_id");
							item.setForm_id(mFormId);
							if(!mPerson.isNull("title")){
								String mTitle = mPerson.getString("title");
								mTitle = mTextLogic.deCodeUrl(mTitle);
								item.setTitle(mTitle);
							}
							if(!mPerson.isNull("creator_str")){
								String mName = mPerson.getString("creator_str");
								mName = mTextLogic.deCodeUrl(mName);
								item.setCreator(mName);
							}
							if(!mPerson.isNull("create_time")){
								long mCreateTime = mPerson.getLong("create_time");
								item.setCreate_time(mCreateTime);
							}
							if(!mPerson.isNull("check_flag")){
								int mCheckFlag = mPerson.getInt("check_flag");
								item.setCheck_flag(mCheckFlag);
							}
							mList.add(item);
							if(TextUtils.isEmpty(mFormSql)){
								mFormSql += mFormId;
							}else {
								mFormSql += "," + mFormId;
							}
						}
					}
				}
				int mTeamId = mApplication.getUserInfo().getTeamId();
				int mUid = mApplication.getUserInfo().getUserId();
				mApplication.getSQLiteHelper().insertManageList(mApplication, mTeamId, mUid, mPacket, mList, mFormSql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 新建日报表
	 * @param mReportItem
	 * @return
	 */
	public byte[] getCreateReportForms(NBReportItem mReportItem){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			// Title and report_time are URL-encoded. The column, admin, node and team arrays are
			// each added only when the matching list is non-empty.
			person.put("title", mTextLogic.enCodeUrl(mReportItem.getTitle()));
			person.put("report_time", mTextLogic.enCodeUrl(mReportItem.getReport_time()));
			if(mReportItem.getColumnListSize() > 0){
				JSONArray column_info_list = new JSONArray();
				for(int i = 0; i < mReportItem.getColumnListSize(); i++){
					JSONObject mColumnItems = new JSONObject();
					int mColumnId = mReportItem.getColumnListItem(i);
					NBColumnItem mColumnItem = mReportItem.getColumnMap(mColumnId);
					// Only column names and units are sent, not the column ids used locally as map
					// keys.
					mColumnItems.put("column_name", mTextLogic.enCodeUrl(mColumnItem.getColumn_name()));
					mColumnItems.put("column_unit", mTextLogic.enCodeUrl(mColumnItem.getColumn_unit()));
					column_info_list.put(mColumnItems);
				}
				person.put("column_info_list", column_info_list);
			}
			if(mReportItem.getAdminListSize() > 0){
				JSONArray admin_user_list = new JSONArray();
				for(int i = 0; i < mReportItem.getAdminListSize(); i++){
					JSONObject mColumnItems = new JSONObject();
					mColumnItems.put("user_id", mReportItem.getAdminListItem(i));
					admin_user_list.put(mColumnItems);
				}
				person.put("admin_user_list", admin_user_list);
			}
			if(mReportItem.getNodeListSize() > 0){
				JSONArray node_info_list = new JSONArray();
				for(int i = 0; i < mReportItem.getNodeListSize(); i++){
					JSONObject mNodeItems = new JSONObject();
					int mNodeId = mReportItem.getNodeListItem(i);
					NBNodeItem mNodeItem = mReportItem.getNodeMap(mNodeId);
					// Nodes are sent by encoded name and report_uid, without their local ids; the
					// whole form is sent with code 381.
					mNodeItems.put("node_name", mTextLogic.enCodeUrl(mNodeItem.getNode_name()));
					mNodeItems.put("report_uid", mNodeItem.getReport_uid());
					node_info_list.put(mNodeItems);
				}
				person.put("node_info_list", node_info_list);
			}
			if(mReportItem.getTeamListSize() > 0){
				JSONArray report_team_list = new JSONArray();
				for(int i = 0; i < mReportItem.getTeamListSize(); i++){
					JSONObject mColumnItems = new JSONObject();
					mColumnItems.put("team_id", mReportItem.getTeamListItem(i));
					report_team_list.put(mColumnItems);
				}
				person.put("report_team_list", report_team_list);
			}
			out_data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(out_data, 381, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mBuffer;
	}
	
	/**
	 * 删除报表指定节点
	 * @param form_id
	 * @return
	 */
	public byte[] getDeleteReportFormNode(int form_id,int mNodeId){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			person.put("form_id", form_id);
			// Removes one node from a form; code 391.
			person.put("node_id", mNodeId);
			out_data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(out_data, 391, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mBuffer;
	}
	
	/**
	 * 获得指定报表的所有节点和上报团队
	 * @param form_id
	 * @return
	 */
	public byte[] getFormAllReportTeams(int form_id){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			person.put("form_id", form_id);
			out_data = new OUT_REQUEST_DATA();
			// Requests all nodes and reporting teams of a form; code 392.
			if (mClientAPI.onCreatePacket(out_data, 392, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mBuffer;
	}
	
	/**
	 * 收到指定报表的所有节点和上报团队
	 * @param json
	 * @return
	 */
	public int onRevGetFormAllReportTeams(String json, NBReportItem mReportItem){

		JSONTokener jsonParser = null;
		JSONObject person = null;
		int i = 20000;
		JSONArray info_list = null;
		try {
			jsonParser = new JSONTokener(json);
			person = (JSONObject) jsonParser.nextValue();
			// Here the lists are rebuilt whenever result is present, whatever its value. Only a
			// missing result or a parse failure stops that, and a failure partway through leaves
			// them partly rebuilt.
			if(!person.isNull("result")){
				i = person.getInt("result");
				mReportItem.clearNodeList();
				if(!person.isNull("node_info_list")){
					info_list = person.getJSONArray("node_info_list");
					for(int j = 0; j < info_list.length(); j++){
						JSONObject mPerson = info_list.getJSONObject(j);
						if(!mPerson.isNull("node_id")
								&& !mPerson.isNull("node_name")
								&& !mPerson.isNull("report_uid")){
							int mNodeId = mPerson.getInt("node_id");
							int mUid = mPerson.getInt("report_uid");
							String mNodeName = mPerson.getString("node_name");
							mNodeName = mTextLogic.deCodeUrl(mNodeName);
							NBNodeItem mItem = mReportItem.getNodeMap(mNodeId);
							mItem.setNode_name(mNodeName);
							mItem.setReport_uid(mUid);
							mReportItem.addNodeList(mNodeId);
						}
					}
				}
				mReportItem.clearTeamList();
				if(!person.isNull("report_team_list")){
					info_list = person.getJSONArray("report_team_list");
					for(int j = 0; j < info_list.length(); j++){
						JSONObject mPerson = info_list.getJSONObject(j);
						// A team entry needs all four keys, and its parent_team_id is stored
						// through setSponsor_gid alongside status and the decoded name.
						if(!mPerson.isNull("team_id")
								&& !mPerson.isNull("parent_team_id")
								&& !mPerson.isNull("status")
								&& !mPerson.isNull("team_name")){
							int mTeamId = mPerson.getInt("team_id");
							int mParentId = mPerson.getInt("parent_team_id");
							int mStatus = mPerson.getInt("status");
							String mNodeName = mPerson.getString("team_name");
							mNodeName = mTextLogic.deCodeUrl(mNodeName);
							NBTeamItem mItem = mReportItem.getTeamMap(mTeamId);
							mItem.setSponsor_gid(mParentId);
							mItem.setStatus(mStatus);
							mItem.setTeam_name(mNodeName);
							mReportItem.addTeamList(mTeamId);
						}
					}
				}
			}
		} catch (Exception e) {
			i = 20000;
			e.printStackTrace();
		}
		return i;
	}
	
	/**
	 * 从指定报表移除下级团队
	 * @param form_id
	 * @return
	 */
	public byte[] getRemoveTeamFromReportList(int form_id,int mTeamId){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			person.put("form_id", form_id);
			// The team id is sent under "sub_team_id"; code 393.
			person.put("sub_team_id", mTeamId);
			out_data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(out_data, 393, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mBuffer;
	}
	
	/**
	 * 下级报表撤销加入请求
	 * @param form_id
	 * @return
	 */
	public byte[] getCancleInviteForReportForm(int form_id,int mTeamId){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			person.put("form_id", form_id);
			// The team id is sent under "t_team_id" next to the form id; code 399.
			person.put("t_team_id", mTeamId);
			out_data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(out_data, 399, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mBuffer;
	}
	
	/**
	 * 修改日报表的指定节点
	 * @param form_id
	 * @return
	 */
	public byte[] getUpdateReportFormNodes(int form_id,int mType, NBNodeItem nodeItem){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			person.put("form_id", form_id);
			person.put("node_id", nodeItem.getNode_id());
			// Sends the node's id, name and report uid, with mType as is_change_ruid; code 415.
			person.put("node_name", nodeItem.getNode_name());
			person.put("report_uid", nodeItem.getReport_uid());
			person.put("is_change_ruid", mType);
			out_data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(out_data, 415, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mBuffer;
	}
	
	/**
	 * 增加报表指定节点
	 * @param mFormId
	 * @return
	 */
	public byte[] getAddNewReportFormNodes(int mFormId,ArrayList<Integer> mUserList){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			person.put("form_id", mFormId);
			// add_node_list is sent only for a non-empty list. Each node is named after the user
			// name of the department staff entry for its uid; code 414.
			if(mUserList.size() > 0){
				JSONArray mUserArray = new JSONArray();
				for(int i = 0; i < mUserList.size(); i++){
					JSONObject mUser = new JSONObject();
					int mUid = mUserList.get(i);
					mUser.put("report_uid", mUid);
					mUser.put("node_name", mApplication.getDepartData().getStaffMap(mUid).getUserName());
					mUserArray.put(mUser);
				}
				person.put("add_node_list", mUserArray);
			}
			out_data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(out_data, 414, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mBuffer;
	}
	
	/**
	 * 邀请新团队加入指定报表
	 * @param mFormId
	 * @return
	 */
	public byte[] getInviteNewTeamForReportForm(int mFormId,ArrayList<Integer> mSelectList){

		OUT_REQUEST_DATA out_data = null;
		byte mBuffer[] = null;
		try {
			JSONObject person = new JSONObject();
			person.put("form_id", mFormId);
			// The ids in mSelectList are sent as team_id entries under add_team_list, which is
			// omitted when the list is empty; code 394.
			if(mSelectList.size() > 0){
				JSONArray mUserArray = new JSONArray();
				for(int i = 0; i < mSelectList.size(); i++){
					JSONObject mUser = new JSONObject();
					int mUid = mSelectList.get(i);
					mUser.put("team_id", mUid);
					mUserArray.put(mUser);
				}
				person.put("add_team_list", mUserArray);
			}
			out_data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(out_data, 394, person.toString())) {
				mBuffer = out_data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mBuffer;
	}
	
	
}
