/*
 * Builds request packets for the sign-in (attendance) protocol and parses the JSON replies. Each
 * request builder puts its fields in a JSONObject, passes its string with a fixed command number
 * to mClientAPI.onCreatePacket, and returns the packet bytes only when that call reports success.
 * The reply parsers read a "result" code, treat values below 20000 as success, and store what they
 * parse in the application's SQLite helper, the shared SignDayItem, TrackManage or
 * AuthorityManager. onSetSignInfo is the shared step that copies one server sign record into a
 * SignItem. Parsers that return an int mostly return 20000 when the reply lacks a result or fails
 * to parse.
 */
package com.quadalix.cn.sign;

import com.quadalix.authority.AuthorityManager;
import com.quadalix.cn.track.TrackManage;
import com.quadalix.imageloader.ImageUrlItem;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class SignJsonManager {

	/**
	 * URL-encodes outgoing address, coordinate and picture strings and decodes the same fields in
	 * replies, so both directions must stay in step.
	 */
	private TextLogic logic;

	private ClientAPI mClientAPI;

	/**
	 * Supplies the client API, the current user's team and user ids, time values, the shared day
	 * item and the SQLite helper used by every parser.
	 */
	private TeamApplication ta;

	/**
	 * The client API and the text logic are fetched once here, so later methods use these
	 * instances rather than looking them up again.
	 */
	public SignJsonManager(TeamApplication mApplication) {
		this.ta = mApplication;
		this.mClientAPI = mApplication.getClientAPI();
		logic = TextLogic.getIntent();
	}

	/**
	 * Builds a command 361 packet for one sign-in or sign-out punch and returns null if packet
	 * creation fails or any step throws.
	 */
	public byte[] getUserWorkSignedJson(int config_id, int signed_type, double longitude,
			double latitude, String address, ImageUrlItem item, int sort_count, int is_work_day) {
		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();

			person.put("signed_type", signed_type);
			person.put("config_id", config_id);
			person.put("sort_count", sort_count);
			person.put("is_work_day", is_work_day);
			person.put("detailed_address", logic.enCodeUrl(address));
			// Coordinates are turned into strings before encoding; for example a longitude of
			// 116.5 is sent as the encoded form of "116.5".
			person.put("longitude", logic.enCodeUrl("" + longitude));
			person.put("latitude", logic.enCodeUrl("" + latitude));
			// The picture list is sent only when an image is given, and then always holds exactly
			// one entry with both URLs.
			if (item != null) {
				JSONArray pic_info_list = new JSONArray();
				JSONObject pic_info_list_item = new JSONObject();
				pic_info_list_item.put("small_pic", logic.enCodeUrl(item.getSmall_pic_url()));
				pic_info_list_item.put("big_pic", logic.enCodeUrl(item.getBig_pic_url()));
				pic_info_list.put(pic_info_list_item);
				person.put("pic_info_list", pic_info_list);
			}

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			// onCreatePacket fills outData; bytes are read only when it returns true, otherwise bs
			// stays null.
			if (mClientAPI.onCreatePacket(outData, 361, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}

		return bs;
	}
	
	/**
	 * Requests the daily sign list for a time range with command 363; the single-argument overload
	 * below sends a different command.
	 */
	public byte[] getDailySignedListJson(long start_time,long end_time) {
		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();

			person.put("start_time", start_time);
			person.put("end_time", end_time);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			if (mClientAPI.onCreatePacket(outData, 363, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}

		return bs;
	}
	
	/**
	 * Same name as the range request but sends only check_time with command 369.
	 */
	public byte[] getDailySignedListJson(int check_time) {
		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();
			person.put("check_time", check_time);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			if (mClientAPI.onCreatePacket(outData, 369, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}

		return bs;
	}
	
	/**
	 * Requests unprocessed sign records for one check_time with command 179; the reply is handled
	 * by onRevGetUnprocessedSignedLog.
	 */
	public byte[] getUnprocessedSignedLogJson(long check_time) {
		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();
			person.put("check_time", check_time);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			if (mClientAPI.onCreatePacket(outData, 179, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}

		return bs;
	}
	
	/**
	 * Sends a handling action with command 178; each id becomes its own object, so ids 5 and 7 are
	 * sent as [{"sign_id":5},{"sign_id":7}].
	 */
	public byte[] getHandleSignedLogJson(int handle_type,ArrayList<Integer> handle_id_list) {
		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();
			
			person.put("handle_type", handle_type);
			
			// An empty id list leaves out the handle_id_list key entirely; a null list throws
			// inside the try and the method returns null.
			if(handle_id_list.size()>0)
			{
				JSONArray pic_info_list = new JSONArray();
				for (int i = 0; i < handle_id_list.size(); i++) {
					JSONObject list_item = new JSONObject();
					int sign_id = handle_id_list.get(i);
					list_item.put("sign_id", sign_id);
					pic_info_list.put(list_item);
				}
				person.put("handle_id_list", pic_info_list);
			}
			
		
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			if (mClientAPI.onCreatePacket(outData, 178, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}

		return bs;
	}
	
	/**
	 * Requests the department sign status list for one check_time with command 187; the reply is
	 * read by onRevDepartSignedStatusList.
	 */
	public byte[] getDepartSignedStatusListJson(int check_time) {
		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();
			person.put("check_time", check_time);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			if (mClientAPI.onCreatePacket(outData, 187, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}

		return bs;
	}
	
	/**
	 * Sends command 362 with an empty body; there is no try block here, so any exception from
	 * packet creation reaches the caller.
	 */
	public byte[] getTodaySignedInfo() {

		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

		if (mClientAPI.onCreatePacket(outData, 362, "")) {
			return outData.GetByteBufferBytes();
		}
		return null;
	}
	
	/**
	 * Returns the reply's result code, or 20000 when the field is absent, JSON null, or the text
	 * is not a JSON object.
	 */
	public int getJsonResult(String json)
	{
		try {

			JSONTokener jsonParser = new JSONTokener(json);

			// A top-level array or bad text makes this cast or parse throw, which is caught and
			// falls through to the 20000 default.
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				return person.getInt("result");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 20000;
	}
	
	/**
	 * Same pattern as getJsonResult but defaults to 0 when check_time is missing or parsing fails.
	 */
	public int getJsonCheckTime(String json)
	{
		try {

			JSONTokener jsonParser = new JSONTokener(json);

			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("check_time")) {
				return person.getInt("check_time");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
	
	/**
	 * Same pattern but defaults to 1 when signed_type is missing or parsing fails.
	 */
	public int getJsonSignedType(String json)
	{
		try {

			JSONTokener jsonParser = new JSONTokener(json);

			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("signed_type")) {
				return person.getInt("signed_type");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 1;
	}

	/**
	 * Parses the daily sign list reply, stores it for the current team and user over the reply's
	 * time range, and returns the result code.
	 */
	public int onRevGetDailySignedList(String json) {
		try {

			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				int i = person.getInt("result");
				// Results of 20000 or more skip storage but are still returned below.
				if (i < 20000) {
					if (!person.isNull("check_work_list") && !person.isNull("check_work_list")
							&& !person.isNull("check_work_list")) {
						// If start_time or end_time is missing these getLong calls throw, nothing
						// is stored, and the method returns 20000 instead of the result.
						long start_time = person.getLong("start_time");
						long end_time = person.getLong("end_time");

						ArrayList<SignItem> dataList = new ArrayList<>();
						JSONArray work_info = person.getJSONArray("check_work_list");
						for (int i1 = 0; i1 < work_info.length(); i1++) {
							JSONObject mPerson = work_info.getJSONObject(i1);
							SignItem item = new SignItem();
							onSetSignInfo(mPerson,item);
							dataList.add(item);
						}
						
						int team_id = ta.getUserInfo().getTeamId();
						int user_id = ta.getUserInfo().getUserId();
						// The whole parsed list is written in one call keyed by team, user and the
						// reply's start and end times.
						ta.getSQLiteHelper().insertDailySign(ta, team_id, user_id, start_time, end_time, dataList);
						
					}
				}
				return i;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 20000;
	}

	/**
	 * Rebuilds today's sign list in the shared day item from the reply and updates TrackManage's
	 * saved sign times.
	 */
	@SuppressWarnings("static-access")
	public void onRevGetTodaySignedInfo(String json) {
		try {

			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			SignDayItem mDayItem = ta.getSignDayItem();
			// Filled under the day item's lock: the main thread reads the list (WorkLogic.onShowSign)
			// while this reply is parsed on the network thread.
			synchronized (mDayItem) {
				// The list is cleared first, so a reply without sign_info_list leaves today with
				// no sign entries.
				mDayItem.clearSignList();

				Calendar mCal = Calendar.getInstance();
				mCal.clear();
				mCal.setTimeInMillis(ta.getCurrSystermTime() * 1000l);
				int year = mCal.get(mCal.YEAR);
				// Truncates the adjusted current time to local midnight; a time of 14:30 becomes
				// 00:00:00 of the same day, which is stored as the day's time in seconds.
				mCal.set(year, mCal.get(mCal.MONTH), mCal.get(mCal.DAY_OF_MONTH), 0, 0, 0);
				int time = (int) (mCal.getTimeInMillis() / 1000l);
			
				mDayItem.setTime(time);

				if (!person.isNull("sign_info_list")) {

					JSONArray work_info = person.getJSONArray("sign_info_list");
					// Work-day config for the current year decides below whether each entry
					// updates the tracking times; if it is null the first entry throws and the
					// rest of the list is not added.
					ConfigItem mConfigItem = WorkDayConfig.getIntence(ta).getConfigMap(year);
					for (int i = 0; i < work_info.length(); i++) {
						JSONObject mPerson = work_info.getJSONObject(i);
						SignItem item = new SignItem();
						onSetSignInfo(mPerson, item);
						mDayItem.addSignList(item);
						// 保存设置更新位置
					
						if(mConfigItem.getSignConfigItemSize() >= (item.getCheck_sort() -1))
						{
							TrackManage.getIntent(ta).saveSign_in_time(item.getSign_in_time());
							TrackManage.getIntent(ta).saveSign_out_time(item.getSign_out_time());
							// Restarts tracking after each qualifying entry, so with several
							// entries the saved times end up as those of the last qualifying one.
							TrackManage.getIntent(ta).onStartTrackTime(false);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses one packet of the department sign list and returns is_finish_pkt, which defaults to 0
	 * and is read before result so it is returned even when result signals failure.
	 */
	@SuppressWarnings("static-access")
	public int onRevGetDepartmentSignedList(String json) {
		int is_finish_pkt = 0;
		try {

			JSONTokener jsonParser = new JSONTokener(json);

			JSONObject person = (JSONObject) jsonParser.nextValue();
			
			if(!person.isNull("is_finish_pkt"))
			{
				is_finish_pkt = person.getInt("is_finish_pkt");
			}
			
			if (!person.isNull("result")) {

				int result = person.getInt("result");
				if (result < 20000) {

					if (!person.isNull("check_time")) {
						int check_time = person.getInt("check_time");

						Calendar mCal = Calendar.getInstance();
						mCal.clear();
						// Truncates the system time to local midnight to get the start of today in
						// seconds.
						mCal.setTimeInMillis(ta.getSystermTime() * 1000l);

						int year = mCal.get(mCal.YEAR);
						int month = mCal.get(mCal.MONTH);
						int day = mCal.get(mCal.DAY_OF_MONTH);

						mCal.clear();
						mCal.set(year, month, day);

						int sys_time = (int) (mCal.getTimeInMillis() / 1000l);

						int teamId = ta.getUserInfo().getTeamId();
						int userId = ta.getUserInfo().getUserId();
						
						// Only days strictly before today's midnight are recorded as fetched, so
						// today's list is requested again later.
						if (check_time < sys_time) {
							ta.getSQLiteHelper().insertSignManageTime(ta, teamId, userId, check_time);
						}

						if (!person.isNull("check_work_info")) {

							ArrayList<SignItem> dataList = new ArrayList<>();
							JSONArray work_info = person.getJSONArray("check_work_info");
							for (int i = 0; i < work_info.length(); i++) {
								JSONObject mPerson = work_info.getJSONObject(i);
								// Entries missing sign_id or user_id are skipped rather than
								// stored with default values.
								if (!mPerson.isNull("sign_id") && !mPerson.isNull("user_id")) {
									SignItem item = new SignItem();
									item.setUser_id(mPerson.getInt("user_id"));
									item.setSign_id(mPerson.getInt("sign_id"));
									onSetSignInfo(mPerson, item);
									
									if(!mPerson.isNull("check_flag"))
									{
										item.setAudit_status(mPerson.getInt("check_flag"));
									}
									
									if(!mPerson.isNull("is_work_day"))
									{
										item.setSign_is_workday(mPerson.getInt("is_work_day"));
									}
									
									if(!mPerson.isNull("check_sort"))
									{
										item.setSign_soft(mPerson.getInt("check_sort"));
									}
									
									dataList.add(item);
								}

							}
							
							// The batch is stored even when every entry was skipped, giving an
							// empty list for that check_time.
							ta.getSQLiteHelper().insertSignManage(ta, teamId, userId, check_time, dataList);

							dataList.clear();
						}

					}
				}
			}

		} catch (Exception e) {

		}
		return is_finish_pkt;
	}
	
	/**
	 * Applies each entry's check_flag to the stored sign record by sign_id and returns the result
	 * code; check_time must be present although its value is not used.
	 */
	public int onRevDepartSignedStatusList(String json) 
	{
		try {

			JSONTokener jsonParser = new JSONTokener(json);

			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {

				int i = person.getInt("result");
				if (i < 20000) {
					if (!person.isNull("check_time") && !person.isNull("check_work_info")) {
						JSONArray work_info = person.getJSONArray("check_work_info");
						for (int i1 = 0; i1 < work_info.length(); i1++) 
						{
							JSONObject mPerson = work_info.getJSONObject(i1);
							// Entries lacking sign_id or check_flag are skipped, so other records
							// keep their stored status.
							if (!mPerson.isNull("sign_id") && !mPerson.isNull("check_flag"))
							{
								int sign_id = mPerson.getInt("sign_id");
								int check_flag = mPerson.getInt("check_flag");
								ta.getSQLiteHelper().updateSignManageStatus(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), sign_id, check_flag);
							}
						}
					}
				}
				return i;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 20000;
	}
	
	/**
	 * Replaces the stored set of days with unprocessed sign records for one check_time and returns
	 * the result code; exceptions are swallowed and give 20000.
	 */
	@SuppressWarnings("static-access")
	public int onRevGetUnprocessedSignedLog(String json) 
	{
		try {

			JSONTokener jsonParser = new JSONTokener(json);

			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {

				int i = person.getInt("result");
				if (i < 20000) 
				{
					if (!person.isNull("check_time")) {
						int check_time = person.getInt("check_time");
						int userId = ta.getUserInfo().getUserId();
						int teamId = ta.getUserInfo().getTeamId();
						
						// Old records for this check_time are deleted first, so the inserts below
						// replace rather than add to them.
						ta.getSQLiteHelper().deleteSignLogManageTime(ta, teamId, userId, check_time);
						
						Calendar mCal = Calendar.getInstance();
						if (!person.isNull("check_work_info")) {
							
							JSONArray work_info = person.getJSONArray("check_work_info");
							ArrayList<Integer> timeList = new ArrayList<Integer>();
							for (int i1 = 0; i1 < work_info.length(); i1++) 
							{
								JSONObject mPerson = work_info.getJSONObject(i1);
								if (!mPerson.isNull("sign_time"))
								{	
									int sign_time = mPerson.getInt("sign_time");
									mCal.clear();
									mCal.setTimeInMillis(sign_time * 1000l);
									int year = mCal.get(mCal.YEAR);
									int month = mCal.get(mCal.MONTH);
									int day = mCal.get(mCal.DAY_OF_MONTH);
									mCal.clear();
									mCal.set(year, month, day);
									
									// Each sign time is truncated to local midnight; a sign at
									// 18:05 becomes 00:00 of that day, and two signs on one day
									// give two equal entries.
									sign_time = (int)(mCal.getTimeInMillis()/1000l);
									timeList.add(sign_time);
								}
							}
							ta.getSQLiteHelper().insertSignLogManageTime(ta, teamId, userId, check_time,timeList);
							timeList.clear();
						}
						else
						{
							mCal.setTimeInMillis(ta.getCurrSystermTime() * 1000l);
							int year = mCal.get(mCal.YEAR);
							int month = mCal.get(mCal.MONTH);
							// With no entries, computes 00:00:00 on the first of the current
							// month; only an earlier check_time is recorded, with 0 in place of a
							// day list.
							mCal.set(year, month, 1,0,0,0);
							int time = (int) (mCal.getTimeInMillis()/1000l);
							
							if (time > check_time) 
							{
								ta.getSQLiteHelper().insertSignLogManageTime(ta, teamId, userId, check_time,0);
							}
						}
					}
				}
				return i;
			}

		} catch (Exception e) {
		}

		return 20000;
	}

	/**
	 * Applies a confirmed punch to the matching entry of today's list and resynchronises the clock
	 * offset.
	 */
	public void onRevUserWorkSigned(String json) {
		try {

			JSONTokener jsonParser = new JSONTokener(json);

			JSONObject person = (JSONObject) jsonParser.nextValue();

			SignDayItem mDayItem = ta.getSignDayItem();

			if (!person.isNull("result")) {
				int i = person.getInt("result");
				if (i < 20000) {
					if (!person.isNull("signed_type") && !person.isNull("system_time")
							&& !person.isNull("config_id")) {
						int signed_type = person.getInt("signed_type");
						int system_time = person.getInt("system_time");
						int config_id = person.getInt("config_id");

						int msys_time = (int) (System.currentTimeMillis()/1000);
						// Stores local seconds minus server seconds; local 1000 and server 990
						// give an offset of 10.
						ta.getUserInfo().setSysdate(msys_time - system_time);
						TrackManage.getIntent(ta).saveCurrSystermTime();
						
						// Only the first entry whose config_id matches is updated, and the method
						// returns right after it.
						for (int i1 = 0; i1 < mDayItem.getSignListSize(); i1++) {

							SignItem item = mDayItem.getSignListItem(i1);
							if (item.getConfig_id() == config_id) {
								// Type 1 is treated as sign-in and every other value as sign-out;
								// only sign-in also updates the location time.
								if (signed_type == 1) {
									item.setSign_in_time(system_time);
									// 保存设置更新位置
									TrackManage.getIntent(ta).saveSign_in_time(system_time);
									TrackManage.getIntent(ta).updateLocTime(system_time);
								} else {
									item.setSign_out_time(system_time);
									// 保存设置更新位置
									TrackManage.getIntent(ta).saveSign_out_time(system_time);
								}
								return;
							}
						}

					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies one server sign record into item; every field sits under in_time, so a record without
	 * in_time leaves the item untouched, out fields included.
	 */
	private void onSetSignInfo(JSONObject person, SignItem item) throws JSONException {
		if (!person.isNull("in_time")) {

			item.setSign_in_time(person.getLong("in_time"));
			
			if (!person.isNull("system_in_time")) {
				item.setSystem_in_time(person.getLong("system_in_time"));
			}
			
			if(!person.isNull("check_sort"))
			{
				item.setCheck_sort(person.getInt("check_sort"));
			}

			if (!person.isNull("late_time")) {
				item.setLate_time(person.getInt("late_time"));
			}

			if (!person.isNull("in_longitude")) {
				try {
					// Coordinates are decoded then parsed; an unparsable value is ignored and the
					// item keeps its previous coordinate.
					double longitude = Double.valueOf(logic.deCodeUrl(person.getString("in_longitude")));
					item.setSign_in_longitude(longitude);
				} catch (NumberFormatException e) {
				}
			}

			if (!person.isNull("in_latitude")) {
				try {
					double latitude = Double.valueOf(logic.deCodeUrl(person.getString("in_latitude")));
					item.setSign_in_latitude(latitude);
				} catch (NumberFormatException e) {
				}
			}

			if (!person.isNull("in_addr")) {
				String sign_in_addr = logic.deCodeUrl(person.getString("in_addr"));
				item.setSign_in_addr(sign_in_addr);
			}

			if (!person.isNull("in_pic_list")) {
				JSONArray pic_info_list = person.getJSONArray("in_pic_list");
				if (pic_info_list.length() > 0) {
					// Only the first picture of the list is used; further pictures are ignored.
					JSONObject mPicPerson = pic_info_list.getJSONObject(0);
					ImageUrlItem mUrlItem = item.getSign_in_urls();
					if (!mPicPerson.isNull("small_pic")) {
						mUrlItem.setSmall_pic_url(logic.deCodeUrl(mPicPerson.getString("small_pic")));
					}
					if (!mPicPerson.isNull("big_pic")) {
						mUrlItem.setBig_pic_url(logic.deCodeUrl(mPicPerson.getString("big_pic")));
					}
				}
			}

			// Out-side fields are read only when out_time is present, mirroring the in-side block.
			if (!person.isNull("out_time")) {
				item.setSign_out_time(person.getLong("out_time"));
				
				if(!person.isNull("system_out_time"))
				{
					item.setSystem_out_time(person.getLong("system_out_time"));
				}
				
				if (!person.isNull("leave_time")) {
					item.setLeave_time(person.getInt("leave_time"));
				}

				if (!person.isNull("out_longitude")) {
					try {
						double longitude = Double.valueOf(logic.deCodeUrl(person.getString("out_longitude")));
						item.setSign_out_longitude(longitude);
					} catch (NumberFormatException e) {
					}
				}

				if (!person.isNull("out_latitude")) {
					try {
						double latitude = Double.valueOf(logic.deCodeUrl(person.getString("out_latitude")));
						item.setSign_out_latitude(latitude);
					} catch (NumberFormatException e) {
					}
				}

				if (!person.isNull("out_addr")) {
					String sign_out_addr = logic.deCodeUrl(person.getString("out_addr"));
					item.setSign_out_addr(sign_out_addr);
				}

				if (!person.isNull("out_pic_list")) {
					JSONArray pic_info_list = person.getJSONArray("out_pic_list");
					if (pic_info_list.length() > 0) {

						JSONObject mPicPerson = pic_info_list.getJSONObject(0);
						ImageUrlItem mUrlItem = item.getSign_out_urls();
						if (!mPicPerson.isNull("small_pic")) {
							mUrlItem.setSmall_pic_url(logic.deCodeUrl(mPicPerson.getString("small_pic")));
						}
						if (!mPicPerson.isNull("big_pic")) {
							mUrlItem.setBig_pic_url(logic.deCodeUrl(mPicPerson.getString("big_pic")));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Requests the work-day configuration for one year with command 360, returning null on
	 * failure.
	 */
	public byte[] getWorkDayConfigJson(int get_year) {

		try {
			JSONObject person = new JSONObject();

			person.put("get_year", get_year);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			if (mClientAPI.onCreatePacket(outData, 360, person.toString())) {
				return outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}

		return null;
	}
	
	/**
	 * Requests the sign manager list with command 294; the body is an empty JSON object "{}",
	 * unlike the empty string sent by getTodaySignedInfo.
	 */
	public byte[] getJsonSignManagerUserList()
	{
		try
		{
			JSONObject person = new JSONObject();

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			if (mClientAPI.onCreatePacket(outData, 294, person.toString())) 
			{
				return outData.GetByteBufferBytes();
			}
		}
		catch (Exception e)
		{
		}
		
		return null;
	}
	
	/**
	 * Rebuilds the sign manager id list in AuthorityManager from a successful reply; all
	 * exceptions are swallowed silently.
	 */
	public void parseJsonSignManagerUserList(String json)
	{
		try {

			JSONTokener jsonParser = new JSONTokener(json);

			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("result")) {
				int i = person.getInt("result");
				if (i < 20000) {
					
					// Cleared before reading, so a successful reply without manager_id_list leaves
					// no managers.
					AuthorityManager.getIntence().clearSingManagerUserList();
					
					if(!person.isNull("manager_id_list"))
					{
						JSONArray jsonArray = person.getJSONArray("manager_id_list");
						for(int i1=0;i1<jsonArray.length();i1++)
						{
							JSONObject object = jsonArray.getJSONObject(i1);
							// Entries without a manager field are skipped; duplicate ids are
							// passed on as given.
							if(!object.isNull("manager"))
							{
								int userId = object.getInt("manager");
								AuthorityManager.getIntence().addSingManagerUser(userId);
							}
						}
					}
					
				}
			}

		} catch (Exception e) {

		}
	}
	
	
}
