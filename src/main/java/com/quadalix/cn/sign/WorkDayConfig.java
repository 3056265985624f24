/*
 * Caches the signed-in user's attendance configuration for each year and answers two questions:
 * whether a timestamp falls on a workday, and how a sign-in or sign-out time compares with the
 * scheduled time. getWorkDayConfig first skips years already in mList. Otherwise it uses the JSON
 * stored in a per-team, per-user SharedPreferences file, and only when nothing is stored does it
 * queue a request packet on the TCP manager. Stored or received JSON goes through
 * onRevGetWorkdaysConfigInfo, which refills that year's ConfigItem and writes the raw JSON back.
 * Timestamps are in seconds and are multiplied by 1000 for Calendar. One shared instance exists,
 * so the preferences file is fixed by the user info present at the first call.
 */
package com.quadalix.cn.sign;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamLog;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

public class WorkDayConfig {

	private TeamApplication mApplication;
	
	private SharedPreferences preferences;
	
	/**
	 * Year to configuration. Filled lazily by getConfigMap and refilled by
	 * onRevGetWorkdaysConfigInfo.
	 */
	private LinkedHashMap<Integer, ConfigItem> mConfigMap;

	private DateLogic mDateLogic;
	
	private static WorkDayConfig mConfig;

	/**
	 * Years parsed in this process; getWorkDayConfig skips them. A year is added again on each
	 * parse, so it may appear more than once, which contains() tolerates.
	 */
	private ArrayList<Integer> mList;

	/**
	 * Creates the instance once under the class lock. Later calls ignore their context.
	 */
	public static synchronized WorkDayConfig getIntence(Context context){
		if(mConfig == null){
			mConfig = new WorkDayConfig(context.getApplicationContext());
		}
		return mConfig;
	}
	
	private WorkDayConfig(Context context) {
		this.mApplication = (TeamApplication) context.getApplicationContext();
		this.mConfigMap = new LinkedHashMap<Integer, ConfigItem>();
		this.mDateLogic = new DateLogic(context);
		
		final int team_id = mApplication.getUserInfo().getTeamId();
		final int user_id = mApplication.getUserInfo().getUserId();
		// For example, team 12 and user 34 give "WorkDayconfig_12_34", so each team-user pair
		// keeps separately stored JSON.
		String fileName = "WorkDayconfig_" + team_id + "_" + user_id;
		preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		mList = new ArrayList<Integer>();
	}
	
	/**
	 * Never returns null. An unknown year gets an empty ConfigItem with only its year set, and
	 * that item is stored for later calls.
	 */
	public ConfigItem getConfigMap(int year){
		ConfigItem item = mConfigMap.get(year);
		if(item == null){
			item = new ConfigItem();
			item.setYear(year);
			mConfigMap.put(year, item);
		}
		return item;
	}
	
	/**
	 * Precedence is: a rest date is never a workday, an adjust date always is, and any other day
	 * follows its weekday setting. The date is in seconds.
	 */
	public boolean isWorkDay(long date){
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.clear();
		mCalendar.setTimeInMillis(1000 * date);
		
		int year = mCalendar.get(Calendar.YEAR);
		
		ConfigItem item = getConfigMap(year);
		// Must match the date strings received in holidays_list and adjust_work_list, because
		// lookups are exact string equality.
		String d = mDateLogic.getDate(mCalendar.getTime(), "yyyy-MM-dd");
		
		boolean flag = item.getWorkDayItem().containsRestDate(d);
		if(!flag){
			flag = item.getWorkDayItem().containsAdjustDate(d);
			if(!flag){
				// Calendar numbers Sunday=1 through Saturday=7. This shifts to Monday=1 through
				// Sunday=7, e.g. Sunday 1→0→7 and Wednesday 4→3.
				int day_of_week = mCalendar.get(Calendar.DAY_OF_WEEK);
				day_of_week--;
				if(day_of_week == 0){
					day_of_week = 7;
				}
				// getWeekDayConfig returns 1 for weekdays with no entry, so with no weekday list
				// loaded every non-rest day counts as a workday.
				flag = item.getWorkDayItem().getWeekDayConfig(day_of_week) == 1;
			}else{
				flag = true;
			}
		}else{
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Both times are in seconds and are truncated to whole minutes before subtracting. For
	 * example, signing in at 9:07:40 against 9:00:00 gives 547−540 = 7 minutes late.
	 */
	public Status getSignInStatus(long sign_in, long system, int late_length){
		Status mStatus = new Status();
		
		long late_time = (sign_in / 60) - (system / 60);
		
		TeamLog.showErrorLog("", "late_length:" + late_length);
		if(late_time > 0){
			// More than late_length minutes is shown as an exception. Exactly late_length is still
			// reported as late.
			if(late_time > late_length){
				mStatus.status = mApplication.getString(R.string.sign_exception);
				mStatus.color = R.color.sign_check_error;
			}else{
				// For example, 75 minutes gives hour 1 and minute 15, the hour-and-minute text; 60
				// gives the hour-only text; 45 gives the minute-only text.
				long hour = (late_time / 60);
				long minute = late_time % 60;
				if(hour > 0 && minute > 0){
					mStatus.status = mApplication.getString(R.string.late_hour_minute_text, hour, minute);
					mStatus.color = R.color.sign_check_late;
				}else if(hour > 0){
					mStatus.status = mApplication.getString(R.string.late_hour_text, hour);
					mStatus.color = R.color.sign_check_late;
				}else{
					mStatus.status = mApplication.getString(R.string.late_minute_text, minute);
					mStatus.color = R.color.sign_check_late;
				}	
			}
		}else{
			// Zero or negative lateness, meaning signing in at or before the scheduled minute, is
			// normal.
			mStatus.status = mApplication.getString(R.string.normal_text);
			mStatus.color = R.color.sign_check_ok;
		}
		return mStatus;
	}
	
	public Status getSignOutStatus(long sign_out, long system, int leave_length){
		
		Status mStatus = new Status();
		// Mirrors sign-in: this is how many whole minutes the sign-out came before the scheduled
		// time. Signing out later is normal.
		long leave_time = (system / 60) - (sign_out / 60);
		
		if(leave_time > 0){
			// More than leave_length minutes early is shown as an exception; exactly leave_length
			// is reported as leaving early.
			if(leave_time > leave_length){
				mStatus.status = mApplication.getString(R.string.sign_exception);
				mStatus.color = R.color.sign_check_error;
			}else{
				long hour = (leave_time / 60);
				long minute = leave_time % 60;
				if(hour > 0 && minute > 0){
					mStatus.status = mApplication.getString(R.string.early_hour_minute_text, hour, minute);
					mStatus.color = R.color.sign_check_leave;
				}else if(hour > 0){
					mStatus.status = mApplication.getString(R.string.early_hour_text, hour);
					mStatus.color = R.color.sign_check_leave;
				}else{
					mStatus.status = mApplication.getString(R.string.early_minute_text, minute);
					mStatus.color = R.color.sign_check_leave;
				}
			}
		}else{
			mStatus.status = mApplication.getString(R.string.normal_text);
			mStatus.color = R.color.sign_check_ok;
		}
		return mStatus;
	}
	
	public int getLocate_lbs_gap(int year){
		
		// Used when the year is not loaded or has no sign configuration entries. Otherwise only
		// the first entry's gap counts.
		int locate_lbs_gap = 5;
		
		ConfigItem mConfigItem = mConfigMap.get(year);
		if(mConfigItem != null && mConfigItem.getSignConfigItemSize() > 0){
			SignConfigItem item = mConfigItem.getSignConfigItemItem(0);
			locate_lbs_gap = item.getLocate_lbs_gap();
		}

		return locate_lbs_gap;
	}

	/**
	 * Turns a seconds timestamp into its year. An int argument selects the year overload instead,
	 * so a timestamp must be passed as a long.
	 */
	public int getLocate_lbs_gap(long time){
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(1000 * time);
		
		int year = mCalendar.get(Calendar.YEAR);
		
		return getLocate_lbs_gap(year);
	}
	
	/**
	 * Returns without changes when result is missing or at least 20000, or when get_year is
	 * missing. Any exception is swallowed, leaving whatever was parsed so far and skipping the
	 * save.
	 */
	public void onRevGetWorkdaysConfigInfo( String json){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(!person.isNull("result")){
				int result = person.getInt("result");
				if(result >= 20000){
					return;
				}
			}else{
				return;
			}
			if(person.isNull("get_year")){
				return;
			}
			int get_year = person.getInt("get_year");
			ConfigItem mConfigItem = getConfigMap(get_year);
			
			// The year is recorded before the lists are parsed, so even a failed parse stops
			// getWorkDayConfig from requesting it again in this process.
			mList.add(get_year);
			
			mConfigItem.clearConfigItem();
			if(!person.isNull("checking_config_list")){
				//考勤配置信息
				JSONArray list = person.getJSONArray("checking_config_list");
				for(int i = 0; i < list.length(); i++){
					
					JSONObject mPerson = list.getJSONObject(i);
					// Entries without config_id are dropped. Every other field is optional and
					// keeps the item's default when absent.
					if(mPerson.isNull("config_id")){
						continue;
					}
					int config_id = mPerson.getInt("config_id");
					SignConfigItem item = new SignConfigItem();
					item.setConfig_id(config_id);
					
					if(!mPerson.isNull("check_sort")){
						int check_sort = mPerson.getInt("check_sort");
						item.setCheck_sort(check_sort);
					}
					
					if(!mPerson.isNull("late_length")){
						int late_length = mPerson.getInt("late_length");
						item.setLate_length(late_length);
					}
					
					if(!mPerson.isNull("leave_length")){
						int leave_length = mPerson.getInt("leave_length");
						item.setLeave_length(leave_length);
					}
					
					if(!mPerson.isNull("locate_lbs_gap")){
						int locate_lbs_gap = mPerson.getInt("locate_lbs_gap");
						item.setLocate_lbs_gap(locate_lbs_gap);
					}
					
					if(!mPerson.isNull("system_in_time")){
						// Time strings arrive URL-encoded and are decoded with TextLogic.
						String system_in_time = TextLogic.getIntent().deCodeUrl(mPerson.getString("system_in_time"));
						item.setSystem_in_time(system_in_time);
					}
					
					if(!mPerson.isNull("system_out_time")){
						String system_out_time = TextLogic.getIntent().deCodeUrl(mPerson.getString("system_out_time"));
						item.setSystem_out_time(system_out_time);
					}
					
					mConfigItem.addSignConfigItemItem(item);
				}
			}
			
			if(!person.isNull("weekday_config_list")){
				//一周考勤信息
				JSONArray list = person.getJSONArray("weekday_config_list");
				for(int i = 0; i < list.length(); i++){
					JSONObject mPerson = list.getJSONObject(i);
					if(mPerson.isNull("weekday") || mPerson.isNull("type")){
						continue;
					}
					int weekday = mPerson.getInt("weekday");
					int type = mPerson.getInt("type");
					// Weekday keys are used by isWorkDay as Monday=1 through Sunday=7. A repeated
					// weekday overwrites the earlier type.
					mConfigItem.getWorkDayItem().addWeekDayConfig(weekday, type);
				}
			}
			
			if(!person.isNull("holidays_list")){
				//假期不用上班
				JSONArray list = person.getJSONArray("holidays_list");
				for(int i = 0; i < list.length(); i++){
					JSONObject mPerson = list.getJSONObject(i);
					if(mPerson.isNull("rest_date")){
						continue;
					}
					String rest_date = mPerson.getString("rest_date");
					// Stored exactly as sent, so isWorkDay only matches it if it is in yyyy-MM-dd
					// form.
					mConfigItem.getWorkDayItem().addRestDate(rest_date);
				}
			}
			
			if(!person.isNull("adjust_work_list")){
				//假期需要上班
				JSONArray list = person.getJSONArray("adjust_work_list");
				for(int i = 0; i < list.length(); i++){
					JSONObject mPerson = list.getJSONObject(i);
					if(mPerson.isNull("adjust_date")){
						continue;
					}
					String adjust_date = mPerson.getString("adjust_date");
					mConfigItem.getWorkDayItem().addAdjustDate(adjust_date);
				}
			}
			
			// Saved only after parsing reaches the end. When the JSON came from preferences, this
			// rewrites the same value.
			saveWorkDay(get_year, json);
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * When nothing is stored, this only queues a request packet; the year stays empty until a
	 * reply is passed to onRevGetWorkdaysConfigInfo.
	 */
	public void getWorkDayConfig(int year){
		if(!mList.contains(year)){
			String json = getWorkDay(year);
			if(TextUtils.isEmpty(json)){
				byte[] data = new SignJsonManager(mApplication).getWorkDayConfigJson(year);
				mApplication.getTcpManager().onAddSendData(true, data);
			}else{
				onRevGetWorkdaysConfigInfo(json);
			}
		}
	}
	
	public void saveWorkDay( int year, String str){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("WorkDay" + year, str);
		// commit writes synchronously and its boolean result is ignored.
		editor.commit();
	}
	
	public String getWorkDay(int year){
		return preferences.getString("WorkDay" + year, "");
	}
	
	/**
	 * color holds a color resource id, not a color value; status holds the display text.
	 */
	public class Status {
		int color;
		String status;
	}
	
}
