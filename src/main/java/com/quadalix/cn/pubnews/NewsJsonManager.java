/*
 * Builds the two news request packets and parses their JSON replies into PubNewsData and the local
 * database. Each builder puts one field into a JSON object and asks ClientAPI.onCreatePacket to
 * wrap it with a packet type: 315 for the list, 316 for a single item. It returns the packet
 * bytes, or null. The parsers tokenize the reply, copy each field that is present (URL-decoding
 * text through TextLogic), and write the result through the SQLite helper. Every method swallows
 * exceptions, so a failure shows up only as a null packet or the method's default return value.
 */
package com.quadalix.cn.pubnews;

import android.content.Context;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class NewsJsonManager {

	private TeamApplication ta;
	private ClientAPI mClientAPI;
	private TextLogic textLogic;

	public NewsJsonManager(Context context) {
		ta = (TeamApplication) context.getApplicationContext();
		mClientAPI = ta.getClientAPI();
		textLogic = TextLogic.getIntent();
	}

	/**
	 * NewsListLogic passes the update time of its first cached item, or 0 when its list is empty.
	 */
	public byte[] getJsonGetNewsList(int update_time) {
		try {
			JSONObject person = new JSONObject();
			person.put("update_time", update_time);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 315,
					person.toString())) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Returns the reply's is_finish_pkt, or 0 if that field is absent or parsing fails;
	 * NewsListLogic treats 1 as the last packet. The items in a reply are stored even when
	 * is_finish_pkt is not 1.
	 */
	public int paserJsonGetNewsList(String jsonString) {
		int is_finish_pkt = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(jsonString);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("is_finish_pkt")) {
				is_finish_pkt = person.getInt("is_finish_pkt");
			}
			if (!person.isNull("news_info_list")) {
				JSONArray jsonArray = person.getJSONArray("news_info_list");
				ArrayList<PubNewsData> dataList = new ArrayList<PubNewsData>();
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject itemObject = jsonArray.getJSONObject(i);
					PubNewsData mData = new PubNewsData();
					if (!itemObject.isNull("news_id")) {
						int news_id = itemObject.getInt("news_id");
						mData.setNewsId(news_id);

						// collect the ids as "(id1,id2,...)"
						if (i == 0) {
							buffer.append("(");
						}
						buffer.append(news_id);
						if (i == jsonArray.length() - 1) {
							buffer.append(")");
						} else {
							buffer.append(",");
						}

					}
					if (!itemObject.isNull("title")) {
						String title = textLogic.deCodeUrl(itemObject
								.getString("title"));
						mData.setTitle(title);
					}
					if (!itemObject.isNull("intro")) {
						String intro = textLogic.deCodeUrl(itemObject
								.getString("intro"));
						mData.setIntro(intro);
					}
					if (!itemObject.isNull("create_time")) {
						int create_time = itemObject.getInt("create_time");
						mData.setCreateTime(create_time);
					}
					if (!itemObject.isNull("top")) {
						int top = itemObject.getInt("top");
						mData.setTopFlag(top);
					}
					dataList.add(mData);
				}
				ta.getSQLiteHelper().insertPubNewsList(ta,
						ta.getUserInfo().getTeamId(), dataList,
						buffer.toString());
				dataList.clear();
			}
		} catch (Exception e) {
		}
		return is_finish_pkt;
	}

	public byte[] getJsonGetNewsInfo(int news_id) {
		try {
			JSONObject person = new JSONObject();
			person.put("news_id", news_id);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(outData, 316,
					person.toString())) {
				return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * result starts at 20000, so a reply with no result field, or one that fails to parse, reads
	 * as a failure to the caller. Only results below 20000 copy fields into mData and save it with
	 * updatePubNewInfo. Fields absent from the reply keep their earlier values.
	 */
	public int paserJsonGetNewsInfo(String jsonString, PubNewsData mData) {
		int result = 20000;
		try {
			JSONTokener jsonParser = new JSONTokener(jsonString);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				result = person.getInt("result");
				if (result < 20000) {
					if (!person.isNull("news_id")) {
						int news_id = person.getInt("news_id");
						mData.setNewsId(news_id);
					}
					if (!person.isNull("creator_name")) {
						String creator_name = textLogic.deCodeUrl(person
								.getString("creator_name"));
						mData.setCreatorName(creator_name);
					}
					if (!person.isNull("title")) {
						String title = textLogic.deCodeUrl(person
								.getString("title"));
						mData.setTitle(title);
					}
					if (!person.isNull("content_url")) {
						String content_url = textLogic.deCodeUrl(person
								.getString("content_url"));
						mData.setContentUrl(content_url);
					}
					if (!person.isNull("create_time")) {
						int create_time = person.getInt("create_time");
						mData.setCreateTime(create_time);
					}
					if (!person.isNull("update_time")) {
						int update_time = person.getInt("update_time");
						mData.setUpdateTime(update_time);
					}
					if (!person.isNull("top")) {
						int top = person.getInt("top");
						mData.setTopFlag(top);
					}
					ta.getSQLiteHelper().updatePubNewInfo(ta, mData);
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

}
