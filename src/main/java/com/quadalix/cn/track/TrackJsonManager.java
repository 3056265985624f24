/*
 * Builds outgoing request packets and parses incoming JSON replies for staff location tracking.
 * Each request method fills a JSONObject and passes its text with a numeric code to
 * ClientAPI.onCreatePacket. It returns the packet bytes, or null when packet creation reports
 * failure or an exception is swallowed. Each reply handler parses a string, treats a "result"
 * below 20000 as success, and writes the data into shared application state: staff records, the
 * SQLite helper, or the TrackUserManager singleton. Coordinates and addresses are URL-encoded
 * through TextLogic on the way out and decoded on the way in.
 */
package com.quadalix.cn.track;

import com.quadalix.cn.depart.StaffItem;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class TrackJsonManager {
	
	private TeamApplication mApplication;
	private ClientAPI mClientAPI;
	
	public TrackJsonManager(TeamApplication mApplication) {
		this.mApplication = mApplication;
		// The ClientAPI is read once here, so every request built by this instance goes through
		// the object the application held at construction time.
		mClientAPI = this.mApplication.getClientAPI();
	}
	
	/**
	 * Each id is wrapped in its own object rather than sent bare, e.g. [3, 7] becomes
	 * {"user_id_list":[{"user_id":3},{"user_id":7}]}. An empty list sends an empty array, and a
	 * null list throws inside the try, so the method returns null.
	 */
	public byte[] getUserTrackStatusListJson(ArrayList<Integer> mList){

		byte[] bs = null;
		try {
			JSONObject person =null;
			OUT_REQUEST_DATA outData = null;
			person = new JSONObject();
			JSONArray user_id_list = new JSONArray();
			for(int i = 0; i < mList.size(); i++){

				JSONObject location_item = new JSONObject();

				location_item.put("user_id", mList.get(i));

				user_id_list.put(location_item);
			}

			person.put("user_id_list", user_id_list);

			outData = new OUT_REQUEST_DATA();
			// onCreatePacket fills outData, and the bytes are read only when it returns true; a
			// false return leaves bs null.
			if(mClientAPI.onCreatePacket(outData, 180, person.toString())){
				bs = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}
		return bs;
	}
	
	public byte[] getUserRealTimePostion(int user_id){

		byte[] bs = null;
		try {
			JSONObject person =null;
			OUT_REQUEST_DATA outData = null;

			person = new JSONObject();
			person.put("user_id", user_id);

			outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 183, person.toString())){
				bs = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}
		return bs;
	}
	
	/**
	 * The body is an empty string, and there is no try block here, so anything onCreatePacket
	 * throws reaches the caller instead of turning into null.
	 */
	public byte[] getTrackManagerList(){

		byte[] bs = null;

		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		if(mClientAPI.onCreatePacket(outData, 191, "")){
			bs = outData.GetByteBufferBytes();
		}

		return bs;
	}
	
	public byte[] getRealTimeLbsJson(TrackData mTrackData){

		byte[] bs = null;
		try {

			JSONObject person =null;
			OUT_REQUEST_DATA outData = null;

			person = new JSONObject();
			JSONArray location_info = new JSONArray();
			// Each entry of the time list is used as the key into the TrackData map, and that key
			// is also sent as real_time. If a time has no map entry, item is null, the loop
			// throws, and the whole request becomes null.
			for(int i = 0; i < mTrackData.getTrackListSize(); i++){

				JSONObject location_item = new JSONObject();

				int time = mTrackData.getTrackListItem(i);
				TrackItem item = mTrackData.getTrackMap(time);

				// Coordinates are turned into text by string concatenation before encoding, e.g.
				// 116.5 is encoded as "116.5".
				location_item.put("longitude", 
						TextLogic.getIntent().enCodeUrl(item.getLongitude()+""));
				location_item.put("latitude", 
						TextLogic.getIntent().enCodeUrl(item.getLatitude()+""));
				location_item.put("real_time", time);
				location_item.put("detailed_address", 
						TextLogic.getIntent().enCodeUrl(item.getAddress()));
				location_item.put("real_type", item.getReal_type());

				location_info.put(location_item);
			}


			person.put("location_info", location_info);

			outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 181, person.toString())){
				bs = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}
		return bs;
	}
	
	/**
	 * Sends a single point addressed to target_id, with the same encoding as getRealTimeLbsJson
	 * but without a real_time field.
	 */
	public byte[] onSendMyRealTimePostion(int target_id, TrackItem item) {

		byte[] bs = null;
		try {
			JSONObject person = new JSONObject();
			OUT_REQUEST_DATA outData = null;

			person.put("longitude", 
					TextLogic.getIntent().enCodeUrl(item.getLongitude()+""));
			person.put("latitude", 
					TextLogic.getIntent().enCodeUrl(item.getLatitude()+""));
			person.put("detailed_address", 
					TextLogic.getIntent().enCodeUrl(item.getAddress()));
			person.put("target_id", target_id);

			outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 185, person.toString())){
				bs = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}
		return bs;
	}
	
	public byte[] getTrackTimeListJson(int user_id, int start_time, int end_time){

		byte[] bs = null;
		try {
			JSONObject person =null;
			OUT_REQUEST_DATA outData = null;
			person = new JSONObject();
			// Both bounds are sent exactly as given; nothing here checks that start_time is not
			// after end_time.
			person.put("start_time", start_time);
			person.put("end_time", end_time);
			person.put("user_id", user_id);

			outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 190, person.toString())){
				bs = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}
		return bs;
	}
	
	public byte[] getUserTrackLogJson(int user_id, int check_time){

		byte[] bs = null;
		try {
			JSONObject person =null;
			OUT_REQUEST_DATA outData = null;
			person = new JSONObject();
			person.put("check_time", check_time);
			person.put("user_id", user_id);

			outData = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(outData, 182, person.toString())){
				bs = outData.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}
		return bs;
	}
	
	public void onRevGetUserTrackStatusList(String json) {

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				int result = person.getInt("result");
				if(result < 20000){
					if (!person.isNull("user_status_list")) {
						JSONArray status_list = person.getJSONArray("user_status_list");
						for (int i = 0; i < status_list.length(); i++) {
							JSONObject mPerson = status_list.getJSONObject(i);
							// Entries that lack any of the four fields are skipped. The rest
							// update the existing StaffItem in place.
							if(!mPerson.isNull("user_id") && !mPerson.isNull("work_status")
									&& !mPerson.isNull("app_type") && !mPerson.isNull("is_online")){
								int user_id = mPerson.getInt("user_id");
								int work_status = mPerson.getInt("work_status");
								int app_type = mPerson.getInt("app_type");
								int is_online = mPerson.getInt("is_online");

								// The looked-up StaffItem is used without a check. If it throws
								// for an id, the remaining entries are not processed and the
								// exception is printed.
								StaffItem item = mApplication.getDepartData().getStaffMap(user_id);

								item.setWork_status(work_status);
								item.setApp_type(app_type);
								item.setIs_online(is_online);
							}
						}
					}
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onRevGetUserTrackLog(String json) {

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if(!person.isNull("result")){
				int result = person.getInt("result");
				if(result < 20000){
					if(!person.isNull("user_id") && !person.isNull("check_time")){
						int user_id = person.getInt("user_id");
						int check_time = person.getInt("check_time");
						// These steps compute today's local midnight in seconds. The application
						// clock is in seconds, so the millisecond part is zero and the division
						// back to seconds is exact.
						Calendar calendar = Calendar.getInstance();
						calendar.clear();
						calendar.setTimeInMillis(mApplication.getCurrSystermTime()*1000L);
						calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
						int sys_time = (int) (calendar.getTimeInMillis()/1000);
						// Only a check_time strictly before today's midnight is recorded with
						// insertTrackTime. A check_time from today or later is not recorded, but
						// its points are still stored below.
						if(check_time < sys_time){
							mApplication.getSQLiteHelper().insertTrackTime(mApplication, mApplication.getUserInfo().getTeamId(), 
									mApplication.getUserInfo().getUserId(), user_id, check_time);
						}
						if (!person.isNull("track_log_list")) {
							JSONArray track_list = person.getJSONArray("track_log_list");
							for (int i = 0; i < track_list.length(); i++) {
								JSONObject mPerson = track_list.getJSONObject(i);
								// Points missing real_time, longitude or latitude are skipped. A
								// coordinate that fails to parse keeps the TrackItem's default
								// value, and the point is still inserted.
								if(!mPerson.isNull("real_time") && !mPerson.isNull("longitude") && !mPerson.isNull("latitude")){
									int real_time = mPerson.getInt("real_time");
									TrackItem item = new TrackItem();
									item.setReal_time(real_time);
									try {
										double longitude = Double.valueOf(TextLogic.getIntent().deCodeUrl(mPerson.getString("longitude")));
										item.setLongitude(longitude);
									} catch (NumberFormatException e) {
									}
									try {
										double latitude = Double.valueOf(TextLogic.getIntent().deCodeUrl(mPerson.getString("latitude")));
										item.setLatitude(latitude);
									} catch (NumberFormatException e) {
									}
									if(!mPerson.isNull("detailed_address"))
										item.setAddress(TextLogic.getIntent().deCodeUrl(mPerson.getString("detailed_address")));

									// Each point is stored under the team id, the logged-in user's
									// id, and the tracked user_id from the reply.
									mApplication.getSQLiteHelper().insertTrack(mApplication, mApplication.getUserInfo().getTeamId(), 
											mApplication.getUserInfo().getUserId(), user_id, item);
								}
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
	 * A missing result or a parse failure yields 20000. Callers that test for values below 20000
	 * therefore treat both as failures.
	 */
	public int getJsonResult(String json){

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				return person.getInt("result");
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return 20000;
	}
	
	/**
	 * Returns 0 when source_user_id is absent or the text cannot be parsed.
	 */
	public int getJsonSourceUserId(String json){

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("source_user_id")){
				return person.getInt("source_user_id");
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return 0;
	}
	
	/**
	 * Fills the caller's item in place. It returns 19999 only when target_id matches and both
	 * coordinates are present; even then, a coordinate that fails to parse is left unchanged.
	 * Otherwise it returns 20000 and the item is untouched.
	 */
	public int onRevUserRealTimePostion(String json, int target_id, TrackItem item) {

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if(!person.isNull("target_id") && !person.isNull("longitude")
					&& !person.isNull("latitude")){
				if(person.getInt("target_id") == target_id){
					try {
						double longitude = Double.valueOf(TextLogic.getIntent().deCodeUrl(person.getString("longitude")));
						item.setLongitude(longitude);
					} catch (NumberFormatException e) {
					}
					try {
						double latitude = Double.valueOf(TextLogic.getIntent().deCodeUrl(person.getString("latitude")));
						item.setLatitude(latitude);
					} catch (NumberFormatException e) {
					}
					if(!person.isNull("detailed_address"))
						item.setAddress(TextLogic.getIntent().deCodeUrl(person.getString("detailed_address")));
					return 19999;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return 20000;
	}
	
	public void onRevGetTrackTimeList(String json) {

		try {
			JSONObject person = (JSONObject) new JSONTokener(json).nextValue();
			boolean isEndTime = false;
			if(!person.isNull("result") && !person.isNull("user_id") && !person.isNull("end_time")){
				int user_id = person.getInt("user_id");
				int end_time = person.getInt("end_time");
				int result = person.getInt("result");
				if(result < 20000){
					if (!person.isNull("track_time_list")) {
						JSONArray track_time_list = person.getJSONArray("track_time_list");
						for (int i = 0; i < track_time_list.length(); i++) {
							JSONObject mPerson = track_time_list.getJSONObject(i);
							if(!mPerson.isNull("track_time")){
								int track_time = mPerson.getInt("track_time");
								Calendar calendar = Calendar.getInstance();
								calendar.clear();
								// Each track_time is truncated to local midnight of its day, e.g.
								// a time at 15:20 becomes 00:00 of that same day. It is then
								// stored with flag 1, so several times on one day give the same
								// value.
								calendar.setTimeInMillis(track_time*1000L);
								calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
								int time = (int) (calendar.getTimeInMillis()/1000);
								mApplication.getSQLiteHelper().insertTrackInfo(mApplication, mApplication.getUserInfo().getTeamId(), 
										mApplication.getUserInfo().getUserId(), user_id, time, 1);

								// end_time is compared as received. It matches only if it equals
								// one of the truncated midnights.
								if(!isEndTime)
									if(time == end_time)
										isEndTime = true;
							}
						}
					}
				} else if (result == 20047) {
					// isEndTime stays false, so the end time is still recorded
				} else {
					// Any other failing result suppresses the end row entirely.
					isEndTime = true;
				}
				// When end_time was not among the stored days, it is recorded with flag 0. This
				// happens after a successful reply or a 20047 result.
				if(!isEndTime){
					mApplication.getSQLiteHelper().insertTrackInfo(mApplication, mApplication.getUserInfo().getTeamId(), 
							mApplication.getUserInfo().getUserId(), user_id, end_time, 0);
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	public void onRevGetTrackManagerList(String json) {

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				int result = person.getInt("result");
				if(result < 20000){
					// The manager list is cleared before the array is checked, so a successful
					// reply without manager_id_list leaves it empty. An exception part-way through
					// the loop leaves only the managers added so far.
					TrackUserManager.getIntence().clearUserList();
					if (!person.isNull("manager_id_list")) {
						JSONArray id_list = person.getJSONArray("manager_id_list");
						for (int i = 0; i < id_list.length(); i++) {
							JSONObject mPerson = id_list.getJSONObject(i);
							if(!mPerson.isNull("manager")){
								int manager = mPerson.getInt("manager");
								TrackUserManager.getIntence().addUserList(manager);
							}
						}
					}
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

}
