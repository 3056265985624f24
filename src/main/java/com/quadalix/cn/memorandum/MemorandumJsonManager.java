/*
 * Builds request packets and parses the replies for four note operations: submit (packet type
 * 170), delete (171), available id list (172) and info list (173). Each send method puts the
 * fields into a JSONObject, URL-encodes the text with TextLogic and wraps the result through
 * ClientAPI.onCreatePacket, returning the bytes or null. Parsers treat a "result" below 20000 as
 * success and swallow every exception, so bad JSON falls back to each method's default return. The
 * info-list parser writes notes to SQLite and queues the next page request itself while the server
 * reports unfinished.
 */
package com.quadalix.cn.memorandum;

import android.content.Context;

import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.imageloader.ImageUrlItem;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class MemorandumJsonManager {

	/**
	 * Comes from the application object, so every instance shares the same packet builder.
	 */
	private ClientAPI mClientAPI;
	private TeamApplication ta;
	private TextLogic logic;
	
	public MemorandumJsonManager(Context context){
		ta = (TeamApplication) context.getApplicationContext();
		mClientAPI = ta.getClientAPI();
		logic = TextLogic.getIntent();
	}
	
	public byte[] sendJsonSubmitMemorandum(int note_id, long clock_time, int is_remind, String title, String content, String longitude,
			String latitude, String detailed_address, ArrayList<ImageUrlItem> imageUrls){
		try {
			JSONObject person = new JSONObject();
			person.put("note_id", note_id);
			person.put("clock_time", clock_time);
			person.put("is_remind", is_remind);
			person.put("title", logic.enCodeUrl(title));
			person.put("content", logic.enCodeUrl(content));
			person.put("longitude", logic.enCodeUrl(longitude));
			person.put("latitude", logic.enCodeUrl(latitude));
			person.put("detailed_address", logic.enCodeUrl(detailed_address));
			
			// "pic_info_list" is added only for a non-empty list; a null or empty list leaves the
			// key out.
			if(imageUrls != null && imageUrls.size() > 0){
				JSONArray pic_info_list = new JSONArray();
				for(int i = 0; i < imageUrls.size(); i++){
					JSONObject piclist = new JSONObject();
					ImageUrlItem item = imageUrls.get(i);
					piclist.put("small_pic", logic.enCodeUrl(item.getSmall_pic_url()));
					piclist.put("big_pic", logic.enCodeUrl(item.getBig_pic_url()));
					pic_info_list.put(piclist);
				}
				person.put("pic_info_list", pic_info_list);
			}
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// A false return from onCreatePacket, or any exception while encoding, ends in the
			// null below, so callers must handle a null packet.
			if(mClientAPI.onCreatePacket(outData, 170, person.toString())){
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Returns -1 when the reply has no result, fails or cannot be parsed, -2 when the result is
	 * exactly 20048, and otherwise the note id if one is present. On success it also copies the
	 * note id and the server's "system_time" into the given item.
	 */
	public int parserJsonSubmitMemorandum(String json, MemorandumItem memorandumItem){
		int note_id = -1;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				int ret = person.getInt("result");
				if(ret == 20048){
					note_id = -2;
				}else if(ret < 20000){
					// A successful reply without "note_id" still returns -1.
					if(!person.isNull("note_id")){
						note_id = person.getInt("note_id");
						memorandumItem.setNoteId(note_id);
					}
					if(!person.isNull("system_time")){
						int update_time = person.getInt("system_time");
						memorandumItem.setUpdateTime(update_time);
					}
				}
			}
		} catch (Exception e) {
		}
		return note_id;
	}
	
	public byte[] sendJsonDeleteMemorandum(int note_id){
		try {
			JSONObject person = new JSONObject();
			person.put("note_id", note_id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 171, person.toString())){
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Returns the confirmed note id, or -1 for any failure. MemorandumLogic reads -1 as a failed
	 * delete.
	 */
	public int parserJsonDeleteMemorandum(String json){
		int note_id = -1;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				int ret = person.getInt("result");
				if(ret < 20000){
					if(!person.isNull("note_id")){
						note_id = person.getInt("note_id");
					}
				}
			}
		} catch (Exception e) {
		}
		return note_id;
	}
	
	/**
	 * No try block here: building an empty object cannot throw a checked JSON exception.
	 */
	public byte[] sendJsonGetAvailableMemorandumIdList(){
		JSONObject person = new JSONObject();
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		if(mClientAPI.onCreatePacket(outData, 172, person.toString())){
			return outData.GetByteBufferBytes();
		}
		return null;
	}
	
	/**
	 * Collects the server's note ids into a bracketed, comma-separated string, for example ids 5,
	 * 8 and 9 give "(5,8,9)". It hands that string to deteleNotAvailableMemorandum for the current
	 * team and user. An empty id array or a failed result leaves the database untouched.
	 */
	public void parserJsonGetAvailableMemorandumIdList(String json, TeamApplication ta){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				int ret = person.getInt("result");
				if(ret < 20000){
					if(!person.isNull("cloud_note_id_list")){
						JSONArray itemArray = person.getJSONArray("cloud_note_id_list");
						if(itemArray.length() > 0){
							StringBuffer buffer = new StringBuffer();
							for(int i = 0; i < itemArray.length(); i++){
								JSONObject itemObject = itemArray.getJSONObject(i);
								if(!itemObject.isNull("note_id")){
									int note_id = itemObject.getInt("note_id");
									// The brackets depend on the index, not on which entries had
									// an id: "(" goes with index 0 and ")" with the last index.
									if(i == 0){
										buffer.append("(");
									}
									buffer.append(note_id);
									if(i != itemArray.length() - 1){
										buffer.append(",");
									}else{
										buffer.append(")");
									}
								}
							}
							if(buffer.length() > 0){
								ta.getSQLiteHelper().deteleNotAvailableMemorandum(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), buffer.toString());
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	public byte[] sendJsonGetMemorandumInfoList(int start_time, int get_num){
		try {
			JSONObject person = new JSONObject();
			person.put("start_time", start_time);
			person.put("get_num", get_num);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 173, person.toString())){
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Returns is_finished, which starts at 1, so a failed or unparsable reply stops paging. Notes
	 * in "notes_info_list" are decoded into MemorandumItems and stored in one insertMemorandum
	 * call, together with their ids in the same "(a,b,c)" form.
	 */
	public int parserJsonGetMemorandumInfoList(String json, Context mContext){
		int is_finished = 1;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				int ret = person.getInt("result");
				if(ret < 20000){
					int start_time = 0;
					if(!person.isNull("start_time")){
						start_time = person.getInt("start_time");
					}
					int get_num = 0;
					if(!person.isNull("get_num")){
						get_num = person.getInt("get_num");
					}
					if(!person.isNull("is_finished")){
						is_finished = person.getInt("is_finished");
					}
					if(!person.isNull("notes_info_list")){
						JSONArray itemArray = person.getJSONArray("notes_info_list");
						ArrayList<MemorandumItem> dataList = new ArrayList<MemorandumItem>();
						StringBuffer buffer = new StringBuffer();
						for(int i = 0; i < itemArray.length(); i++){
							JSONObject itemObject = itemArray.getJSONObject(i);
							MemorandumItem mItem = new MemorandumItem();
							if(!itemObject.isNull("note_id")){
								int note_id = itemObject.getInt("note_id");
								mItem.setNoteId(note_id);
								if(i == 0){
									buffer.append("(");
								}
								buffer.append(note_id);
								if(i == itemArray.length() - 1){
									buffer.append(")");
								}else{
									buffer.append(",");
								}
							}
							if(!itemObject.isNull("update_time")){
								int update_time = itemObject.getInt("update_time");
								mItem.setUpdateTime(update_time);
								// start_time moves forward to the newest update_time seen, so the
								// next page starts there. Example: with start_time 100 and items
								// updated at 150 and 180, the follow-up request uses 180.
								start_time = Math.max(start_time, update_time);
							}
							// Every note loaded from the server starts with its reminder flag at
							// 0.
							mItem.setIsRemind(0);
							if(!itemObject.isNull("clock_time")){
								long clock_time = itemObject.getLong("clock_time");
								mItem.setNoticeTime(clock_time);
							}
							if(!itemObject.isNull("title")){
								String title = logic.deCodeUrl(itemObject.getString("title")); 
								mItem.setLebel(title);
							}
							if(!itemObject.isNull("content")){
								String content = logic.deCodeUrl(itemObject.getString("content")); 
								mItem.setContent(content);
							}
							if(!itemObject.isNull("longitude")){
								String longitude = logic.deCodeUrl(itemObject.getString("longitude")); 
								mItem.setLongitude(longitude);
							}
							if(!itemObject.isNull("latitude")){
								String latitude = logic.deCodeUrl(itemObject.getString("latitude")); 
								mItem.setLatitude(latitude);
							}
							if(!itemObject.isNull("detailed_address")){
								String detailed_address = logic.deCodeUrl(itemObject.getString("detailed_address")); 
								mItem.setLocation(detailed_address);
							}
							mItem.clearImageUrls();
							if(!itemObject.isNull("pic_info_list")){
								JSONArray picArray = itemObject.getJSONArray("pic_info_list");
								for(int j = 0; j < picArray.length(); j++){
									JSONObject picObject = picArray.getJSONObject(j);
									ImageUrlItem item = new ImageUrlItem();
									if(!picObject.isNull("small_pic")){
										String small_pic = logic.deCodeUrl(picObject.getString("small_pic"));
										item.setSmall_pic_url(small_pic);
									}
									if(!picObject.isNull("big_pic")){
										String big_pic = logic.deCodeUrl(picObject.getString("big_pic"));
										item.setBig_pic_url(big_pic);
									}
									mItem.addImageUrls(item);
								}
								// picJson is rebuilt only when the reply carries a picture list;
								// otherwise it keeps its empty default.
								mItem.setPicJson(new PicJsonManager().getPicUrlJson(mItem.getImageUrls()));
							}
							dataList.add(mItem);
						}
						ta.getSQLiteHelper().insertMemorandum(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), dataList, buffer.toString());
						dataList.clear();
					}
					// When the server reports more data, the next page is queued right away with
					// the advanced start_time and the get_num echoed back by the server (0 if it
					// was missing). The pages chain until is_finished is non-zero.
					if(is_finished == 0){
						byte[] data = sendJsonGetMemorandumInfoList(start_time, get_num);
						ta.getTcpManager().onAddSendData(true, data);
					}
				}
			}
		} catch (Exception e) {
		}
		return is_finished;
	}
	
}
