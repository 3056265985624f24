/*
 * Builds request packets and parses replies for staff-star categories and members. The three
 * request builders serialize JSON and wrap it with ClientAPI.onCreatePacket using command codes
 * 319, 320 and 321. They return null when packet creation fails or throws. The two parsers
 * URL-decode text fields and pass lists, together with the is_first_pkt flag, to the SQLite
 * helper. Every exception in this class is swallowed silently.
 */
package com.quadalix.cn.staffstar;

import android.content.Context;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class StaffStarJsonManager {
	
	private ClientAPI mClientAPI;

	private TextLogic textLogic;
	
	private TeamApplication ta;
	
	public StaffStarJsonManager(Context context){
		this.ta =(TeamApplication) context.getApplicationContext();
		this.textLogic = TextLogic.getIntent();
		this.mClientAPI = ta.getClientAPI();
	}
	
	//获取员工之星分类列表
	public byte[] getJsonGetStaffStarClassList(){
		try {
			JSONObject person = new JSONObject();
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// onCreatePacket fills outData. Bytes are returned only when it reports success.
			if (mClientAPI.onCreatePacket(outData, 319, person.toString())){
				return outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}
		return null;
	}

	//解析员工之星分类列表
	public void paserJsonGetStaffStarClassList(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			// Defaults to 0 when absent and is passed unchanged to the database insert.
			int is_first_pkt = 0;
			if(!person.isNull("is_first_pkt")){
				is_first_pkt = person.getInt("is_first_pkt");
			}
			if(!person.isNull("stars_class_list")){
				JSONArray jsonArray = person.getJSONArray("stars_class_list");
				ArrayList<StarClassItem> dataList = new ArrayList<StarClassItem>();
				StringBuffer buffer = new StringBuffer();
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject mObject = jsonArray.getJSONObject(i);
					StarClassItem item = new StarClassItem();

					if(!mObject.isNull("class_id")){
						int class_id = mObject.getInt("class_id");
						item.setClass_id(class_id);
						
						// Builds an id list in parentheses. For example, ids 3, 5 and 9 give
						// "(3,5,9)", a single id 4 gives "(4)", and an empty array leaves the
						// string empty.
						if(i == 0){
							buffer.append("(");
						}
						buffer.append(class_id);
						if(i != jsonArray.length() - 1){
							buffer.append(",");
						}else{
							buffer.append(")");
						}
						
					}
					
					if(!mObject.isNull("class_name")){
						String class_name = textLogic.deCodeUrl(mObject.getString("class_name"));
						item.setClass_name(class_name);
					}
					
					if(!mObject.isNull("create_time")){
						long create_time = mObject.getLong("create_time");
						item.setCreate_time(create_time);
					}
					
					if(!mObject.isNull("update_time")){
						long update_time = mObject.getLong("update_time");
						item.setUpdate_time(update_time);
					}
					
					dataList.add(item);
				}
				
				// Called even for an empty class array, with an empty list and an empty id string.
				ta.getSQLiteHelper().insertStarClass(ta, ta.getUserInfo().getTeamId(), is_first_pkt, dataList, buffer.toString());
				dataList.clear();
			}
			
		} catch (Exception e) {
		}
	}
	
	//根据所有分类ID拉取所有员工之星信息
	public byte[] getJsonGetStaffStarListByClass(ArrayList<Integer> classIdList){
		try {
			JSONObject person = new JSONObject();
			
			// Returns null for a null or empty list. Otherwise each id becomes a {"class_id": id}
			// object inside "stars_id_list".
			if(classIdList == null || classIdList.size() <= 0){
				return null;
			}
			
			JSONArray picListObj = new JSONArray();
			for (int i = 0; i < classIdList.size(); i++){
				JSONObject piclist = new JSONObject();
				piclist.put("class_id", classIdList.get(i));
				picListObj.put(piclist);
			}
			person.put("stars_id_list", picListObj);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 320, person.toString())){
				return outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}
		return null;
	}

	//解析员工之星信息
	public void paserJsonGetStaffStarListByClass(String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			// A missing result, or one of at least 20000, stores nothing, using the same threshold
			// as the workday parser.
			if(!person.isNull("result")){
				int result = person.getInt("result");
				if(result >= 20000){
					return;
				}
			}else{
				return;
			}
			
			int is_first_pkt = 0;
			int team_id = ta.getUserInfo().getTeamId();
			// Read once, so every class in this reply is stored with the same time.
			int sys_time = ta.getCurrSystermTime();
			
			if(!person.isNull("is_first_pkt")){
				is_first_pkt = person.getInt("is_first_pkt");
			}
			
			if(!person.isNull("stars_info_list")){
				JSONArray mArray = person.getJSONArray("stars_info_list");
				
				for(int i = 0; i < mArray.length(); i++){
					JSONObject mClass = mArray.getJSONObject(i);
					// Classes lacking class_id or star_user_list get no insert. An empty
					// star_user_list still inserts an empty list.
					if(mClass.isNull("class_id")){
						continue;
					}
					
					int class_id = mClass.getInt("class_id");
					
					if(mClass.isNull("star_user_list")){
						continue;
					}
					
					JSONArray staffArray = mClass.getJSONArray("star_user_list");
					ArrayList<StarItem> mList = new ArrayList<StarItem>();
					for(int j = 0; j < staffArray.length(); j++){
						JSONObject mStra = staffArray.getJSONObject(j);
						StarItem item = new StarItem();
						// Members do not carry their class, so the enclosing class_id is copied
						// in.
						item.setClass_id(class_id);
						
						if(!mStra.isNull("star_id")){
							int star_id = mStra.getInt("star_id");
							item.setStar_id(star_id);
						}
						
						if(!mStra.isNull("tag_name")){
							String tag_name = mStra.getString("tag_name");
							tag_name = textLogic.deCodeUrl(tag_name);
							item.setTag_name(tag_name);
						}
						
						if(!mStra.isNull("user_name")){
							String user_name = mStra.getString("user_name");
							user_name = textLogic.deCodeUrl(user_name);
							item.setUser_name(user_name);
						}

						if(!mStra.isNull("small_pic")){
							String small_pic = mStra.getString("small_pic");
							small_pic = textLogic.deCodeUrl(small_pic);
							item.setSmall_pic(small_pic);
						}
						
						if(!mStra.isNull("big_pic")){
							String big_pic = mStra.getString("big_pic");
							big_pic = textLogic.deCodeUrl(big_pic);
							item.setBig_pic(big_pic);
						}
						
						if(!mStra.isNull("note")){
							String note = mStra.getString("note");
							note = textLogic.deCodeUrl(note);
							item.setNote(note);
						}
						
						mList.add(item);
					}
					
					ta.getSQLiteHelper().insertStarInfoList(ta, team_id, class_id, is_first_pkt, mList, sys_time);
				}
			}
			
		} catch (Exception e) {
		}
	}
	
	//根据缓存员工ID拉取最新员工属性信息
	public byte[] getJsonGetStaffStarInfo(int class_id, int star_id){
		try {
			JSONObject person = new JSONObject();
			
			person.put("class_id", class_id);
			person.put("star_id", star_id);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Request for a single member, identified by both class_id and star_id.
			if (mClientAPI.onCreatePacket(outData, 321, person.toString())){
				return outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}
		return null;
	}
}
