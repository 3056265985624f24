/*
 * Builds request packets for the customer-pool screens and parses their JSON replies into the
 * application's CustomerPoolDataManager. Each builder wraps a small JSON object with
 * ClientAPI.onCreatePacket under a fixed request type and returns the packet bytes, or null when
 * packet creation fails or throws. A list reply may arrive as several packets: each parse adds its
 * entries to the data manager and returns whether the server marked it as the last one. Names are
 * URL-decoded and run through TransToSpellLogic, so searches can match them by spelling as well as
 * by text.
 */
package com.quadalix.cn.customer.pool;

import android.content.Context;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

public class CustomerPoolJsonManager {

	private TeamApplication ta;
	private ClientAPI mClientAPI;
	
	/**
	 * The application is reached through the context's application context, so any Context of this
	 * app will do.
	 */
	public CustomerPoolJsonManager(Context context) {
		
		ta = (TeamApplication) context.getApplicationContext();
		mClientAPI = ta.getClientAPI();
		
	}
	
	/**
	 * 打包获取部门池数据列表
	 */
	public byte[] getJsonGetCustomerPoolList() {
		try {
			
			JSONObject person = new JSONObject();
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Type 284 is the value CustomerPoolLogic's receiver matches to hand the reply to
			// parseJsonGetCustomerPoolList.
			if(mClientAPI.onCreatePacket(outData, 284, person.toString())){
				return outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 解析获取部门池数据列表
	 * @param json
	 * @return
	 */
	public boolean parseJsonGetCustomerPoolList(String json){
		try{
			JSONTokener jsonParser = new JSONTokener(json);  
			// The cast throws if the reply is not a JSON object; that exception, like any other
			// here, lands in the catch, which reports the sequence as finished.
			JSONObject person = (JSONObject) jsonParser.nextValue();  
			// Each field is copied only when present and non-null, so absent ones keep
			// CustomerPoolData's defaults.
			if (!person.isNull("customer_pool_list")){
				JSONArray jsonArray = person.getJSONArray("customer_pool_list");  
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject object = jsonArray.getJSONObject(i);
					CustomerPoolData data = new CustomerPoolData();
					if (!object.isNull("pool_id")){
						int pool_id = object.getInt("pool_id");
						data.setPool_id(pool_id);
					}
					if (!object.isNull("pname")){
						String pname = TextLogic.getIntent().deCodeUrl(object.getString("pname"));
						data.setPname(pname);
						// Entries 0 and 1 of the spelling result become the two alternative keys
						// that onSearchList matches against.
						String[] sprll = TransToSpellLogic.getInstance().getSpells(pname);
						data.setPnameQuanPing(sprll[0]);
						data.setPnameFirstWord(sprll[1]);
					}
					if (!object.isNull("did")){
						int did = object.getInt("did");
						data.setDid(did);
					}
					if (!object.isNull("pdid")){
						int pdid = object.getInt("pdid");
						data.setPdid(pdid);
					}
					if (!object.isNull("cus_num")){
						int cus_num = object.getInt("cus_num");
						data.setCus_num(cus_num);
					}
					if (!object.isNull("update_time")){
						int update_time = object.getInt("update_time");
						data.setUpdate_time(update_time);
					}
					// Each pool is registered as soon as it is parsed, so a failure midway keeps
					// the earlier entries of the packet.
					ta.getCustomerPoolDataManager().addCustomerPoolData(data);
				}
			}
			if (!person.isNull("is_finish_pkt")){
				// Only an explicit flag other than 1 returns false; a missing flag counts as the
				// final packet.
				return person.getInt("is_finish_pkt") == 1 ? true:false;
			}
		} catch (Exception e) {
			return true;
		}
		return true;
	}
	
	/**
	 * 打包获取部门池指定部门数据包
	 */
	public byte[] getJsonGetCustomerPoolInfoList(int pool_id) {
		try {
			
			JSONObject person = new JSONObject();
			person.put("pool_id", pool_id);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 285, person.toString())){
				return outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 根据请求的池ID解析部门池指定部门数据包
	 * @param json
	 * @param pool_id
	 * @return
	 */
	public boolean parseJsonGetCustomerPoolInfoList(String json,int pool_id){
		try{
			JSONTokener jsonParser = new JSONTokener(json);  
			JSONObject person = (JSONObject) jsonParser.nextValue();  
			// The reply is used only if it carries a result below 20000 and echoes the requested
			// pool id, which drops replies for other pools; the finish flag is read either way.
			if (!person.isNull("result") && !person.isNull("pool_id") && person.getInt("result") < 20000 && pool_id == person.getInt("pool_id")){
				if (!person.isNull("is_first_pkt")){
					int is_first_pkt = person.getInt("is_first_pkt");
					// The first packet empties only the customer id list and keeps departPoolMap,
					// so customers left out of the new reply drop from the list while their data
					// stays reachable by id.
					if(is_first_pkt == 1){
						ta.getCustomerPoolDataManager().clearDepartPoolList();
					}
				}
				
				if (!person.isNull("customer_id_list")){
					JSONArray jsonArray = person.getJSONArray("customer_id_list");  
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject object = jsonArray.getJSONObject(i);
						
						// A missing enabled counts as 1 and a missing expiry as 0.
						int enabled = 1;
						if (!object.isNull("enabled")){
							enabled = object.getInt("enabled");
						}
						
						int invalid_expire_time = 0;
						if (!object.isNull("invalid_expire_time")){
							invalid_expire_time = object.getInt("invalid_expire_time");
						}
						
						//如果enabled=1不过滤，如果等于0需要判断一下invalid_expire_time和当前时间比较，如果过期了，需要把这个客户过滤掉，不收显示
						if(enabled != 0 || ta.getCurrSystermTime() <= invalid_expire_time){
							CustomerDepartPoolData data = new CustomerDepartPoolData();

							data.setEnabled(enabled);
							data.setInvalid_expire_time(invalid_expire_time);
							
							if (!object.isNull("ctm_id")){
								int ctm_id = object.getInt("ctm_id");
								data.setCtm_id(ctm_id);
							}
							if (!object.isNull("ctm_name")){
								String ctm_name = TextLogic.getIntent().deCodeUrl(object.getString("ctm_name"));
								data.setCtm_name(ctm_name);
								String[] sprll = TransToSpellLogic.getInstance().getSpells(ctm_name);
								data.setCtm_nameQuanping(sprll[0]);
								data.setCtm_nameFirstWord(sprll[1]);
							}
							if (!object.isNull("update_time")){
								int update_time = object.getInt("update_time");
								data.setUpdate_time(update_time);
							}
							if (!object.isNull("ctm_type")){
								int ctm_type = object.getInt("ctm_type");
								data.setCtm_type(ctm_type);
							}
							if (!object.isNull("ctm_level")){
								int ctm_level = object.getInt("ctm_level");
								data.setCtm_level(ctm_level);
							}
							if (!object.isNull("ctm_type")){
								data.setCtm_type(object.getInt("ctm_type"));
							}
							
							// A customer repeated across packets keeps its first list position and
							// gets its newest data.
							ta.getCustomerPoolDataManager().addCustomerDepartPoolData(data);
						}
					}
				}
			}
			if (!person.isNull("is_finish_pkt")){
				return person.getInt("is_finish_pkt") == 1 ? true:false;
			}
		} catch (Exception e) {
			return true;
		}
		return true;
	}
	
	/**
	 * 打包移除部门客户信息包
	 * @param did
	 * @param list
	 * @return
	 */
	public byte[] getJsonRemovePoolCustomer(int did, ArrayList<Integer> list){
		try {
			
			JSONObject person = new JSONObject();
			person.put("did", did);
			// The customer_id_list key is left out entirely when the list is null or empty.
			if(list != null && list.size() > 0){
				JSONArray jsonArray = new JSONArray();
				for(int i = 0; i < list.size(); i++){
					JSONObject object = new JSONObject();
					object.put("ctm_id", list.get(i));
					jsonArray.put(object);
				}
				person.put("customer_id_list", jsonArray);
			}

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 287, person.toString())){
				return outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 解析错误信息包
	 * @param json
	 * @return
	 */
	public int parseJsonResult(String json){
		try{
			JSONTokener jsonParser = new JSONTokener(json);  
			JSONObject person = (JSONObject) jsonParser.nextValue();  
			if (!person.isNull("result")){
				return person.getInt("result");
			}
		} catch (Exception e) {
		}
		// Returns 20000 when result is absent or the reply cannot be parsed, which lies outside
		// the below-20000 range that parseJsonGetCustomerPoolInfoList accepts.
		return 20000;
	}
	
	/**
	 * 打包设置客户是否可用数据包
	 * @param enabled
	 * @param list
	 * @return
	 */
	public byte[] getJsonUpdatePoolCustomerEnabled(int enabled, ArrayList<Integer> list){
		// Same layout as the removal packet, with the enabled flag in place of the department id,
		// sent as type 288.
		try {
			
			JSONObject person = new JSONObject();
			person.put("enabled", enabled);
			if(list != null && list.size() > 0){
				JSONArray jsonArray = new JSONArray();
				for(int i = 0; i < list.size(); i++){
					JSONObject object = new JSONObject();
					object.put("ctm_id", list.get(i));
					jsonArray.put(object);
				}
				person.put("customer_id_list", jsonArray);
			}

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 288, person.toString())){
				return outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 解析客户失效时间包
	 * @param json
	 * @return
	 */
	public int parseJsonInvalidTime(String json){
		try{
			JSONTokener jsonParser = new JSONTokener(json);  
			JSONObject person = (JSONObject) jsonParser.nextValue();  
			if (!person.isNull("valid_time")){
				return person.getInt("valid_time");
			}
		} catch (Exception e) {
		}
		// Returns 20000 when valid_time is absent or the reply cannot be parsed.
		return 20000;
	}
	
	/**
	 * 打包分配客户负责人数据包
	 * @param leader
	 * @param list
	 * @return
	 */
	public byte[] getJsonAssignPoolCustomer(int leader, ArrayList<Integer> list){
		// Same layout as above, with the leader id at top level, sent as type 286.
		try {
			
			JSONObject person = new JSONObject();
			person.put("leader", leader);
			if(list != null && list.size() > 0){
				JSONArray jsonArray = new JSONArray();
				for(int i = 0; i < list.size(); i++){
					JSONObject object = new JSONObject();
					object.put("ctm_id", list.get(i));
					jsonArray.put(object);
				}
				person.put("customer_id_list", jsonArray);
			}

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 286, person.toString())){
				return outData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {
		}
		return null;
	}
	
}
