/*
 * Carries one attendance configuration; the in and out times arrive as "HH:mm" text and are stored
 * as seconds from midnight, or 0 when the text cannot be parsed.
 */
package com.quadalix.cn.sign;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SignConfigItem {

	private int config_id;
	private int late_length;
	private int leave_length;
	private int locate_lbs_gap;
	private long system_in_time;
	private long system_out_time;
	private int check_sort;
	
	public SignConfigItem() {
		config_id = 0;
		late_length = 0;
		leave_length = 0;
		locate_lbs_gap = 0;
		system_in_time = 0;
		system_out_time = 0;
		check_sort = 0;
	}

	public int getConfig_id() {
		return config_id;
	}

	public void setConfig_id(int config_id) {
		this.config_id = config_id;
	}

	public int getLate_length() {
		return late_length;
	}

	public void setLate_length(int late_length) {
		this.late_length = late_length;
	}

	public int getLeave_length() {
		return leave_length;
	}

	public void setLeave_length(int leave_length) {
		this.leave_length = leave_length;
	}

	public int getLocate_lbs_gap() {
		return locate_lbs_gap;
	}

	public void setLocate_lbs_gap(int locate_lbs_gap) {
		this.locate_lbs_gap = locate_lbs_gap;
	}

	public long getSystem_in_time() {
		return system_in_time;
	}

	public int getCheck_sort() {
		return check_sort;
	}

	public void setCheck_sort(int check_sort) {
		this.check_sort = check_sort;
	}
	
	public void setSystem_in_time(String system_in_time) {
		Calendar calendar = Calendar.getInstance(); 
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			
			Date date = sdf.parse("1970-01-01 08:00");
			calendar.setTime(date);
			
			// Parsing 08:00 on the first epoch day in the default zone gives 28800 minus the zone
			// offset, so TIME equals that offset in seconds: 28800 in UTC+8, 0 in UTC.
			int TIME = 28800 - (int) (calendar.getTimeInMillis() / 1000);//1970-01-01 08:00:00
			
			date = sdf.parse("1970-01-01 " + system_in_time);
			
			calendar.clear();
			calendar.setTime(date);
			
			// Adding the offset back cancels the zone: for "09:30" in UTC+8 the parse gives 5400,
			// and the sum is 34200; in UTC it is 34200 + 0, which is 9.5 hours after midnight.
			this.system_in_time = TIME + calendar.getTimeInMillis() / 1000;
		}catch(ParseException e){
			// Text the parser rejects stores 0.
			this.system_in_time = 0;
		}
	}

	public long getSystem_out_time() {
		return system_out_time;
	}
	
	public void setSystem_out_time(String system_out_time) {
		Calendar calendar = Calendar.getInstance(); 
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			
			Date date = sdf.parse("1970-01-01 08:00");
			calendar.setTime(date);
			
			int TIME = 28800 - (int) (calendar.getTimeInMillis() / 1000);//1970-01-01 08:00:00
			
			date = sdf.parse("1970-01-01 " + system_out_time);
			
			calendar.clear();
			calendar.setTime(date);
			
			// This is the same zone-neutral seconds-from-midnight value as system_in_time.
			this.system_out_time = TIME + calendar.getTimeInMillis() / 1000;
		}catch(ParseException e){
			this.system_out_time = 0;
		}
	}
	
}
