/*
 * Builds request packets and parses server JSON replies for location sign-in: the list of sign
 * statistics managers, per-day sign time lists, sign logs, and sending and deleting a sign. Each
 * request builder puts its fields into a JSONObject and asks the shared ClientAPI to wrap that
 * text under a numeric command code. It returns the packet bytes, or null when packet creation
 * fails or an exception is thrown. Each parser reads the reply's "result" code and stops on codes
 * of 20000 or more, with stated exceptions. Decoded data goes into LocSignUserManager's user list
 * or into the application's SQLite helper, keyed by the current team and user ids.
 */
package com.quadalix.cn.locationsign;

import android.content.Context;
import android.text.TextUtils;

import com.quadalix.imageloader.ImageUrlItem;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class LocationSignJsonManager {
	
	/**
	 * Application object that supplies the ClientAPI, current user info, the SQLite helper and
	 * server time to every method here.
	 */
	private TeamApplication ta;
	private ClientAPI mClientAPI;
	
	public LocationSignJsonManager(Context context) {
		// The cast throws ClassCastException unless the Context's application object is a
		// TeamApplication.
		ta = (TeamApplication) context.getApplicationContext();
		this.mClientAPI = ta.getClientAPI();
	}
	
	/** 请求获取定位签到统计者列表 **/
	public byte[] getJsonGetLocationManagerUserList() {
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		// Command 240 carries an empty body; when onCreatePacket returns false the caller receives
		// null instead of bytes.
		if (mClientAPI.onCreatePacket(outData, 240, "")) {
			return outData.GetByteBufferBytes();
		}
		return null;
	}
	
	/** 定位签到统计者列表 **/
	public void parserJsonGetLocationManagerUserList(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			// 如果此时的读取的结果不是JSONObject对象，则抛出异常
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// A reply without "result", or with a code of 20000 or more, returns here before the
			// clear, so the stored manager list stays as it was.
			if (person.isNull("result")) {
				return;
			}

			int ret = person.getInt("result");
			if (ret >= 20000) {
				return;
			}
			
			// The list is emptied only once the reply is known to succeed. If an exception is
			// thrown later in the loop, the list keeps only the managers added before it.
			LocSignUserManager.getIntence().clearUserList();
			
			if (!person.isNull("manager_id_list")) {
				JSONArray id_list = person.getJSONArray("manager_id_list");
				for (int i = 0; i < id_list.length(); i++) {
					JSONObject mPerson = id_list.getJSONObject(i);
					// Entries without a "manager" id are skipped rather than ending the loop.
					if (!mPerson.isNull("manager")) {
						int manager = mPerson.getInt("manager");
						LocSignUserManager.getIntence().addUserList(manager);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/** 请求获取定位签到时间点列表 **/
	public byte[] getJsonGetLocationUserTimeList(int user_id, 
			long start_time, long end_time) {
		OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
		// Any JSON exception is swallowed and the method falls through to return null; the same
		// pattern is used by every request builder below.
		try {
			JSONObject person = new JSONObject();
			person.put("start_time", start_time);
			person.put("end_time", end_time);
			person.put("user_id",user_id);
			if (mClientAPI.onCreatePacket(request, 241, person.toString())) {
				return request.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}

		return null;
	}
	
	/** 定位签到时间点列表**/
	public void parserJsonGetLocationUserTimeList(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			// 如果此时的读取的结果不是JSONObject对象，则抛出异常
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// All three fields are required because user_id keys the stored rows and end_time
			// decides the trailing placeholder row.
			if (person.isNull("result") || person.isNull("user_id") || person.isNull("end_time")) {
				return;
			}

			int ret = person.getInt("result");
			// Code 20047 is accepted alongside the success codes below 20000, so its list, if any,
			// is still stored.
			if (ret >= 20000 && ret != 20047) {
				return;
			}

			int user_id = person.getInt("user_id"); 
			// end_time is compared against local-midnight seconds computed below, so it only
			// matches when it is itself a day start.
			int end_time = person.getInt("end_time");
			boolean isEndTime = false;
			if (!person.isNull("signed_time_list")) {
				JSONArray track_time_list = person.getJSONArray("signed_time_list");
				for (int i = 0; i < track_time_list.length(); i++) {
					JSONObject mPerson = track_time_list.getJSONObject(i);
					if (mPerson.isNull("signed_time")) {
						continue;
					}

					int signed_time = mPerson.getInt("signed_time");
					
					Calendar calendar = Calendar.getInstance();
					calendar.clear();
					// The cast to long comes before multiplying, because epoch seconds times 1000
					// overflow an int. The milliseconds stay zero, since a whole number of seconds
					// times 1000 has none.
					calendar.setTimeInMillis(((long) signed_time) * 1000);
					// Moves the moment to 00:00:00 local time of the same day. For example, a sign
					// at 14:30 on some day becomes that day's midnight, so every sign on one day
					// maps to the same time value.
					calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
							calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
					
					int time =(int)(calendar.getTimeInMillis()/1000);
					
					int team_id = ta.getUserInfo().getTeamId();
					int self_id = ta.getUserInfo().getUserId();
					// Each signed entry is inserted with flag 1. Several signs on one day give
					// several inserts with the same time.
					ta.getSQLiteHelper().insertLocSignTimeList(ta, team_id, self_id, user_id, time, 1);
					
					// Records whether any signed day equals the requested end day.
					if (!isEndTime && time == end_time) {
						isEndTime = true;
					}
				}
			}
			// When no entry fell on end_time, a row with flag 0 is added for it. For example, with
			// signs only on day D-1 and end_time at midnight of day D, the rows are (D-1, 1) and
			// (D, 0).
			if (!isEndTime) {
				int team_id = ta.getUserInfo().getTeamId();
				int self_id = ta.getUserInfo().getUserId();
				ta.getSQLiteHelper().insertLocSignTimeList(ta, team_id, self_id, user_id, end_time, 0);
			}

		} catch (Exception e) {
		}
	}
	
	/** 请求获取定位签到量记录 **/
	public byte[] getJsonGetUserLocSignLog(int user_id, long check_time) {
		OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
		try {
			JSONObject person = new JSONObject();
			person.put("check_time", check_time);
			person.put("user_id",user_id);
			// Command 242 asks for the signs of one user around check_time.
			if (mClientAPI.onCreatePacket(request, 242, person.toString())) {
				return request.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}

		return null;
	}
	
	/** 请求获取签到轨迹记录(员工自己)列表 **/
	public byte[] getJsonGetUserLocalSignLogList(int user_id, long start_time, long end_time) {

		OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
		try {
			JSONObject person = new JSONObject();
			person.put("start_time", start_time);
			person.put("end_time", end_time);
			person.put("user_id",user_id);
			// Command 350 asks for one user's sign log list between start_time and end_time.
			if (mClientAPI.onCreatePacket(request, 350, person.toString())) {
				return request.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}

		return null;
	}
	
	/** 请求获取用户轨迹统计日志列表**/
	public byte[] getJsonGetUserTrackCountLogList(int user_id, long check_time, int flag) {
		OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
		try {
			JSONObject person = new JSONObject();
			person.put("check_time", check_time);
			person.put("flag", flag);
			person.put("user_id",user_id);
			// Command 262 sends check_time, the caller's flag and the user id.
			if (mClientAPI.onCreatePacket(request, 262, person.toString())) {
				return request.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}

		return null;
	}
	

	/** 定位签到量记录 **/
	public int parserJsonGetUserLocSignLog(String json) {
		int is_finish_pkt = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			// 如果此时的读取的结果不是JSONObject对象，则抛出异常
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// is_finish_pkt is read before any validity check, so the caller gets it back even
			// when the reply reports an error or lacks required fields.
			if (!person.isNull("is_finish_pkt")) {
				is_finish_pkt = person.getInt("is_finish_pkt");
			}
			
			if (person.isNull("result") || person.isNull("user_id") || person.isNull("check_time")) {
				return is_finish_pkt;
			}
			
			int ret = person.getInt("result");
			if (ret >= 20000) {
				return is_finish_pkt;
			}
			
			int user_id = person.getInt("user_id");
			int check_time = person.getInt("check_time");
			
			// Computes today's local midnight, in seconds, from the application's current time, in
			// the same way as the day rounding in the time list parser.
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.setTimeInMillis(ta.getCurrSystermTime()*1000L);
			calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			int sys_time = (int) (calendar.getTimeInMillis()/1000);
			
			// Only days strictly before today are recorded through insertLocSignTime; a check_time
			// on today or later is not.
			if (check_time < sys_time) {
				int team_id = ta.getUserInfo().getTeamId();
				int user = ta.getUserInfo().getUserId();
				ta.getSQLiteHelper().insertLocSignTime(ta, team_id, user, user_id, check_time);
			}
			if (!person.isNull("signed_log_list")) {
				JSONArray track_list = person.getJSONArray("signed_log_list");
				for (int i = 0; i < track_list.length(); i++) {
					JSONObject mPerson = track_list.getJSONObject(i);
					// Entries missing any of the four required fields are skipped; address, voice
					// and pictures are optional.
					if (mPerson.isNull("signed_time") || mPerson.isNull("log_id") || 
							mPerson.isNull("longitude") || mPerson.isNull("latitude")) {
						continue;
					}
							
					LocSignItem item = new LocSignItem();
					int log_id = mPerson.getInt("log_id");
					item.setSignLogId(log_id);
					
					item.setSignTime(mPerson.getInt("signed_time"));
					
					String longitude = mPerson.getString("longitude");
					// Coordinates arrive URL-encoded and are decoded, then parsed. If parsing
					// fails, the error is swallowed, that coordinate is left unset and the item is
					// still stored.
					longitude = TextLogic.getIntent().deCodeUrl(longitude);
					try {
						item.setSignLongitude(Double.valueOf(longitude));
					} catch (Exception e2) {
					}
					
					String latitude = mPerson.getString("latitude");
					latitude = TextLogic.getIntent().deCodeUrl(latitude);
					try {
						item.setSignLatitude(Double.valueOf(latitude));
					} catch (Exception e2) {
					}
					
					if (!mPerson.isNull("address")) {
						String address = mPerson.getString("address");
						address = TextLogic.getIntent().deCodeUrl(address);
						item.setSignAddress(address);
					}
					if (!mPerson.isNull("voice_url")) {
						String voice_url = mPerson.getString("voice_url");
						voice_url = TextLogic.getIntent().deCodeUrl(voice_url);
						item.setSignAudioUrl(voice_url);
					}
					if (!mPerson.isNull("vseconds")) {
						item.setSignAudioTime(mPerson.getInt("vseconds"));
					}
					
					// The picture list is emptied before pictures are added from pic_info_list.
					item.clearSignPicList();
					
					if (!mPerson.isNull("pic_info_list")) {
						JSONArray picArray = mPerson.getJSONArray("pic_info_list");
						for (int j = 0; j < picArray.length(); j++) {
							JSONObject picObj = picArray.getJSONObject(j);
							// A picture entry is added even when it has neither a small nor a big
							// URL.
							ImageUrlItem iui = new ImageUrlItem();
							if (!picObj.isNull("small_pic")) {
								String small_pic = picObj.getString("small_pic");
								small_pic = TextLogic.getIntent().deCodeUrl(small_pic);
								iui.setSmall_pic_url(small_pic);
							}
							if (!picObj.isNull("big_pic")) {
								String big_pic = picObj.getString("big_pic");
								big_pic = TextLogic.getIntent().deCodeUrl(big_pic);
								iui.setBig_pic_url(big_pic);
							}
							item.addSignPicData(iui);
						}
					}
					
					int team_id = ta.getUserInfo().getTeamId();
					int user = ta.getUserInfo().getUserId();
					// Each item is written to the database on its own as soon as it is parsed,
					// unlike the batch insert in onRevGetUserLocalSignLogList.
					ta.getSQLiteHelper().insertLocSignData(ta, team_id, user, user_id, item);
				}
				return is_finish_pkt;
			}

		} catch (Exception e) {
		}

		return is_finish_pkt;
	}
	

	/** 签到轨迹记录列表, 返回值:is_finish_pkt **/
	public int onRevGetUserLocalSignLogList(String json) {

		// Unlike parserJsonGetUserLocSignLog, this stays 0 unless all five fields are present and
		// result is below 20000.
		int is_finish_pkt = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			// 如果此时的读取的结果不是JSONObject对象，则抛出异常
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (person.isNull("result") || person.isNull("is_finish_pkt") || person.isNull("user_id") || person.isNull("start_time") || person.isNull("end_time")) {
				return is_finish_pkt;
			}
			

			int ret = person.getInt("result");
			if (ret >= 20000) {
				return is_finish_pkt;
			}
			
			is_finish_pkt = person.getInt("is_finish_pkt");
			
			int staff_id = person.getInt("user_id");
			// end_time is read as a long because it is multiplied into milliseconds for the
			// calendar below.
			long end_time = person.getLong("end_time");
			
			ArrayList<LocSignItem> mArrayList = new ArrayList<LocSignItem>();

			// Collects the stored log ids as comma-separated text; ids 5, 9 and 12 give "5,9,12".
			// It stays empty when no entry is kept.
			String sql = "";
			
			// Tracks the latest signed_time among the kept entries, and stays 0 when there are
			// none.
			long time = 0;
			if (!person.isNull("signed_log_list")) {
				JSONArray track_list = person.getJSONArray("signed_log_list");
				for (int i = 0; i < track_list.length(); i++) {
					JSONObject mPerson = track_list.getJSONObject(i);

					if (mPerson.isNull("signed_time") || mPerson.isNull("log_id") || mPerson.isNull("longitude") || mPerson.isNull("latitude")) {
						continue;
					}
					
					LocSignItem item = new LocSignItem();
					int log_id = mPerson.getInt("log_id");
					int signed_time = mPerson.getInt("signed_time");
					
					item.setSignLogId(log_id);
					item.setSignTime(signed_time);
					
					// Only the newest sign time is kept in time, whatever order the entries arrive
					// in.
					if (signed_time > time) {
						time = signed_time;
					}
					
					String longitude = mPerson.getString("longitude");
					longitude = TextLogic.getIntent().deCodeUrl(longitude);
					try {
						item.setSignLongitude(Double.valueOf(longitude));
					} catch (Exception e2) {
					}
					
					String latitude = mPerson.getString("latitude");
					latitude = TextLogic.getIntent().deCodeUrl(latitude);
					try {
						item.setSignLatitude(Double.valueOf(latitude));
					} catch (Exception e2) {
					}
					
					if (!mPerson.isNull("address")) {
						String address = mPerson.getString("address");
						address = TextLogic.getIntent().deCodeUrl(address);
						item.setSignAddress(address);
					}
					if (!mPerson.isNull("voice_url")) {
						String voice_url = mPerson.getString("voice_url");
						voice_url = TextLogic.getIntent().deCodeUrl(voice_url);
						item.setSignAudioUrl(voice_url);
					}
					if (!mPerson.isNull("vseconds")) {
						item.setSignAudioTime(mPerson.getInt("vseconds"));
					}
					
					item.clearSignPicList();
					
					if (!mPerson.isNull("pic_info_list")) {
						JSONArray picArray = mPerson.getJSONArray("pic_info_list");
						for (int j = 0; j < picArray.length(); j++) {
							JSONObject picObj = picArray.getJSONObject(j);
							ImageUrlItem iui = new ImageUrlItem();
							if (!picObj.isNull("small_pic")) {
								String small_pic = picObj.getString("small_pic");
								small_pic = TextLogic.getIntent().deCodeUrl(small_pic);
								iui.setSmall_pic_url(small_pic);
							}
							if (!picObj.isNull("big_pic")) {
								String big_pic = picObj.getString("big_pic");
								big_pic = TextLogic.getIntent().deCodeUrl(big_pic);
								iui.setBig_pic_url(big_pic);
							}
							item.addSignPicData(iui);
						}
					}
					
					mArrayList.add(item);
					
					if (TextUtils.isEmpty(sql)) {
						sql = String.valueOf(log_id);
					} else {
						sql = sql + "," + log_id;
					}
				}
			}
			
			// With no kept entries, end_time is used as the time only when its month is earlier
			// than the current month of ta.getSystermTime(). For example, in month 3 of year Y an
			// end_time in month 2 sets time, while one in month 3 leaves it at 0.
			if (time == 0) {

				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				calendar.setTimeInMillis(ta.getSystermTime() * 1000L);
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				
				calendar.setTimeInMillis(end_time * 1000);
				int end_year = calendar.get(Calendar.YEAR);
				int end_month = calendar.get(Calendar.MONTH);
				
				if (end_year < year || (year == end_year && end_month < month)) {
					time = end_time;
				}
			}
			
			int team_id = ta.getUserInfo().getTeamId();
			int user = ta.getUserInfo().getUserId();

			// Everything is written in one call: the staff id, the resolved time, the kept items
			// and the id list.
			ta.getSQLiteHelper().insertLocSignData(ta, team_id, user, staff_id, time, mArrayList, sql);
			
		} catch (Exception e) {
		}

		return is_finish_pkt;
	}
	
	/** 请求发送定位签到 **/
	public byte[] getJsonSendUserLocSign(String longitude, String latitude, String detailed_address,
			String voice_url, int vseconds, ArrayList<ImageUrlItem> picList) {

		OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
		try {
			JSONObject person = new JSONObject();
			
			// Every text field, including each picture URL, is URL-encoded before it is put into
			// the JSON.
			person.put("longitude", TextLogic.getIntent().enCodeUrl(longitude));
			person.put("latitude", TextLogic.getIntent().enCodeUrl(latitude));
			person.put("detailed_address", TextLogic.getIntent().enCodeUrl(detailed_address));
			person.put("voice_url", TextLogic.getIntent().enCodeUrl(voice_url));
			person.put("vseconds", vseconds);
			
			// pic_info_list is left out of the body when picList is null or empty.
			if (picList != null && picList.size() > 0) {
				JSONArray pic_info_list = new JSONArray();
				for (int i = 0; i < picList.size(); i++) {
					JSONObject piclist = new JSONObject();
					ImageUrlItem item = picList.get(i);
					piclist.put("small_pic", TextLogic.getIntent().enCodeUrl(item.getSmall_pic_url()));
					piclist.put("big_pic", TextLogic.getIntent().enCodeUrl(item.getBig_pic_url()));
					pic_info_list.put(piclist);
				}
				person.put("pic_info_list", pic_info_list);
			}
			
			// Command 243 carries the new sign.
			if (mClientAPI.onCreatePacket(request, 243, person.toString())) {
				return request.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}

		return null;
	}
	
	/** 返回定位签到结果 **/
	public int parserJsonSendUserLocSign(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			// 如果此时的读取的结果不是JSONObject对象，则抛出异常
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// Returns -2 when the team space is full (20048), -1 for a missing field, another error
			// result or a parse failure. Otherwise it returns the server's log_id.
			if (person.isNull("result") || person.isNull("log_id")) {
				return -1;
			}

			int ret = person.getInt("result");
			// Code 20048 is checked before the general error range, which it also falls within.
			if (ret == 20048) {
				return -2;
			}

			if (ret >= 20000) {
				return -1;
			}
			
			if (ret < 20000) {
				int log_id = person.getInt("log_id");
				return log_id;
			}

		} catch (Exception e) {
		}

		return -1;
	}
	
	/** 请求删除定位签到 **/
	public byte[] getJsonDeleteUserLocSign(int log_id) {

		OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
		try {
			JSONObject person = new JSONObject();
			person.put("log_id", log_id);
			// Command 244 deletes the sign with the given log id.
			if (mClientAPI.onCreatePacket(request, 244, person.toString())) {
				return request.GetByteBufferBytes();
			}
		} catch (Exception e) {}
		return null;
	}
	
	/** 返回结果码 **/
	public int parserJsonResault(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			// 如果此时的读取的结果不是JSONObject对象，则抛出异常
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// A missing "result" and any parse failure both return 20000, which falls in the range
			// the other parsers treat as failure.
			if (person.isNull("result")) {
				return 20000;
			}

			int ret = person.getInt("result");
			
			// Any code the server sends is returned as it is, whether it is a success or an error.
			return ret;

		} catch (Exception e) {
		}

		return 20000;
	}

}
