/*
 * Converts between epoch times, Calendar fields and display strings: SimpleDateFormat patterns,
 * weekday names from a resource array, week and month ranges, day differences and a relative label
 * for timestamps. Methods that need a Calendar or formatter create a new one per call, so the
 * weekday array set in the constructor is the only state. Formatting and arithmetic use the
 * default time zone and locale. getDateTime, getEnd_time and onDateTime work in seconds, while the
 * other methods use milliseconds.
 */
package org.talbenor.logic;

import android.content.Context;

import com.quadalix.oa.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateLogic {

	private final String[] weekDays;

	public DateLogic(Context context) {
		if (context != null) {
			weekDays = context.getResources().getStringArray(R.array.Week_Days);
		} else {
			weekDays = null;
		}
	}

	/**
	 * Splits a millisecond time into DateInfo fields; the month is stored 1-based (Calendar.MONTH
	 * + 1) and the hour on the 24-hour clock.
	 */
	public DateInfo getDateInfo(long timeInMillis) {
		Calendar ca = Calendar.getInstance();
		ca.clear();
		ca.setTimeInMillis(timeInMillis);
		DateInfo dateInfo = new DateInfo();
		// DAY_OF_WEEK runs 1 (Sunday) to 7, so weekDays must start at Sunday and hold 7 entries.
		// A null context leaves weekDays null; then the week is "" here, as in the getWeekDays
		// variants, and getDateAndWeek leaves it out.
		int week = (ca.get(Calendar.DAY_OF_WEEK) - 1);
		if(week < 0){
			week = 0;
		}
		dateInfo.setWeek(weekDays != null ? weekDays[week] : ""); // 获取中文周几

		dateInfo.setYear(ca.get(Calendar.YEAR)); // 获取年

		dateInfo.setMoon(ca.get(Calendar.MONTH) + 1); // 获取月

		dateInfo.setDay(ca.get(Calendar.DAY_OF_MONTH)); // 获取天

		dateInfo.setHour(ca.get(Calendar.HOUR_OF_DAY)); // 获取小时

		dateInfo.setMinute(ca.get(Calendar.MINUTE));// 获取分钟

		dateInfo.setMaxday(ca.getMaximum(Calendar.DATE));

		return dateInfo;
	}
	
	/**
	 * Rewrites dateInfo's month to the month of the Monday that starts its week, and sets weekNum
	 * to which Monday of that month it is (1 for days 1-7, 2 for 8-14); the year is left as passed
	 * in.
	 */
	public void calculateWeekNum(DateInfo dateInfo){
		Calendar ca = Calendar.getInstance();
		ca.set(dateInfo.getYear(), dateInfo.getMoon() - 1, dateInfo.getDay());
		
		int week = ca.get(Calendar.DAY_OF_WEEK);
		int month = dateInfo.getMoon() - 1;
		// For a Sunday, week - MONDAY is 1 - 2 = -1, so the date moves forward one day to the
		// following Monday; any other day steps back to its Monday.
		if(week != Calendar.MONDAY){
			int number = week - Calendar.MONDAY;
			ca.add(Calendar.DAY_OF_MONTH, -number);
			month = ca.get(Calendar.MONTH);
		} 
		
		int weekNum = 0;
		
		int nowMonth = month;
		
		// Counts 7-day steps back until the month changes: a Monday the 15th steps to the 8th,
		// then the 1st, then the prior month, so weekNum is 3.
		while(nowMonth == month){
			ca.add(Calendar.DAY_OF_MONTH, -7);
			nowMonth = ca.get(Calendar.MONTH);
			weekNum ++;
		}
		
		dateInfo.setMoon(month + 1);
		dateInfo.setWeekNum(weekNum);
		
	}

	public String getYear_Moon(Date date) {
		return getDate(date, "yyyy年MM月");
	}

	public String getYear_Moon(long date) {
		Date var = new Date(date);
		return getDate(var, "yyyy年MM月");
	}

	public String getYear_Moon_Day(Date date) {
		return getDate(date, "yyyy年MM月dd日");
	}

	public String getYear_Moon_Day(long date) {
		Date var = new Date(date);
		return getDate(var, "yyyy年MM月dd日");
	}

	public String getDay(Date date) {
		return getDate(date, "dd日");
	}

	/**
	 * @param date
	 *            毫秒数
	 */
	public String get_Day(long date) {
		Date var = new Date(date);
		return getDate(var, "dd");
	}

	/**
	 * @param date
	 *            毫秒数
	 */
	public String getDay(long date) {
		Date var = new Date(date);
		return getDate(var, "dd日");
	}

	public String getHour_Minute(Date date) {
		return getDate(date, "HH:mm");
	}

	public String getHour_Minute(long date) {
		Date var = new Date(date);
		return getDate(var, "HH:mm");
	}

	public String getHour_Minute_Second(Date date) {
		return getDate(date, "HH:mm:ss");
	}

	public String getHour_Minute_Second(long date) {
		Date var = new Date(date);
		return getDate(var, "HH:mm:ss");
	}

	/**
	 * Pattern letters follow SimpleDateFormat, so MM is the month and mm the minute.
	 */
	public String getDate(Date date, String pattern) {
		SimpleDateFormat mYear_Moon_Format = new SimpleDateFormat(pattern);
		return mYear_Moon_Format.format(date);
	}

	/**
	 * month is 0-based because it goes straight to Calendar.set; clear() makes the time midnight,
	 * so a time-of-day pattern prints 00:00.
	 */
	public String getDate(int year, int month, int day, String pattern) {
		SimpleDateFormat mYear_Moon_Format = new SimpleDateFormat(pattern);
		Calendar ca = Calendar.getInstance();
		ca.clear();
		ca.set(year, month, day);
		return mYear_Moon_Format.format(ca.getTime());
	}

	public String getDate(int year, int month, String pattern) {
		SimpleDateFormat mYear_Moon_Format = new SimpleDateFormat(pattern);
		Calendar ca = Calendar.getInstance();
		ca.clear();
		ca.set(year, month, 1);
		return mYear_Moon_Format.format(ca.getTime());
	}

	public String getDate(long date, String pattern) {
		Date var = new Date(date);
		return getDate(var, pattern);
	}

	public String getWeekDays() {
		String week = "";
		if (weekDays != null) {
			Calendar ca = Calendar.getInstance();
			int index = (ca.get(Calendar.DAY_OF_WEEK) - 1);
			if(index < 0){
				index = 0;
			}
			week = weekDays[index];
		}
		return week;
	}

	public String getWeekDays(Date date) {
		String week = "";
		if (weekDays != null) {
			Calendar ca = Calendar.getInstance();
			ca.setTime(date);
			int index = (ca.get(Calendar.DAY_OF_WEEK) - 1);
			if(index < 0){
				index = 0;
			}
			week = weekDays[index];
		}
		return week;
	}

	public String getWeekDays(long date) {
		String week = "";
		if (weekDays != null) {
			Calendar ca = Calendar.getInstance();
			ca.setTimeInMillis(date);
			int index = (ca.get(Calendar.DAY_OF_WEEK) - 1);
			if(index < 0){
				index = 0;
			}
			week = weekDays[index];
		}
		return week;
	}

	/**
	 * Sets one field on a Calendar holding the current time; the lenient Calendar carries an
	 * out-of-range value into larger fields when fields are next read.
	 */
	public Calendar setField(int value, int field) {
		Calendar ca = Calendar.getInstance();
		ca.set(field, value);
		return ca;
	}

	/**
	 * roll wraps within this field's range without changing larger fields, e.g. rolling
	 * DAY_OF_MONTH by +1 on a month's last day gives day 1 of the same month.
	 */
	public Calendar rollField(int value, int field) {
		Calendar ca = Calendar.getInstance();
		ca.roll(field, value);
		return ca;
	}
	
	/**
	 * month is 0-based, and set() leaves the current time's millisecond field in place.
	 */
	public long getCalendarTime(int year, int month, int day, int hour, int minute, int second){
		Calendar ca = Calendar.getInstance();
		ca.set(year, month, day, hour, minute, second);
		return ca.getTimeInMillis();
	}

	/**
	 * Produces yyyy-MM-dd, the weekday name and HH:mm, separated by spaces; with no weekday array
	 * the middle part is empty, which leaves two spaces.
	 */
	public String getCalendarTime(long date) {
		Date var = new Date(date);
		StringBuilder mDate = new StringBuilder();
		mDate.append(getDate(var, "yyyy-MM-dd"));
		mDate.append(" ");
		mDate.append(getWeekDays(var));
		mDate.append(" ");
		mDate.append(getDate(var, "HH:mm"));
		return mDate.toString();
	}
	
	/**
	 * 格式化时间  年月日 时分
	 * @param date
	 */
	public String getTimeYMDHM(long date) {
		Date var = new Date(date);
		StringBuilder mDate = new StringBuilder();
		mDate.append(getDate(var, "yyyy-MM-dd HH:mm"));
		return mDate.toString();
	}
	
	/**
	 * 格式化时间  年月日 时分秒
	 * @param date
	 */
	public String getTimeYMDHMS(long date) {
		Date var = new Date(date);
		StringBuilder mDate = new StringBuilder();
		mDate.append(getDate(var, "yyyy-MM-dd"));
		mDate.append(" ");
		mDate.append(getDate(var, "HH:mm:ss"));
		return mDate.toString();
	}
	
	/**
	 * 获取时间字符串 格式为(yyyy-MM-dd)
	 * @param date
	 */
	public String getTimeYMD(long date) {
		Date var = new Date(date);
		return getTimeYMD(var);
	}
	
	/**
	 * 获取时间字符串 格式为(yyyy-MM-dd)
	 * @param var
	 */
	public String getTimeYMD(Date var) {
		return getDate(var, "yyyy-MM-dd");
	}

	/**
	 * 获取时间字符串 格式为(MM.dd)
	 * @param date
	 */
	public String getTimeMD(long date) {
		Date var = new Date(date);
		return getTimeMD(var);
	}
	
	/**
	 * 获取时间字符串 格式为(MM.dd)
	 * @param var
	 */
	public String getTimeMD(Date var) {
		return getDate(var, "MM.dd");
	}
	
	/**
	 * 获取时间字符串 格式为(yyyy/MM/dd HH:mm)
	 * @param date
	 */
	public String getTime(long date){
		Date var = new Date(date);
		StringBuilder mDate = new StringBuilder();
		mDate.append(getDate(var, "yyyy/MM/dd"));
		mDate.append(" ");
		mDate.append(getDate(var, "HH:mm"));
		return mDate.toString();
	}
	
	/**
	 * 获取时分
	 * @param date
	 */
	public String getTimeHHMM(long date){
		Date var = new Date(date);
		StringBuilder mDate = new StringBuilder();
		mDate.append(getDate(var, "HH:mm"));
		return mDate.toString();
	}

	/**
	 * Builds a fixed label, then the start and the end, each as MM.dd, weekday and HH:mm, joined
	 * by a tilde; each end is formatted on its own.
	 */
	public String getCalendarTime(long start_date, long end_date) {
		Date start = new Date(start_date);
		Date end = new Date(end_date);
		StringBuilder mDate = new StringBuilder();
		mDate.append("时间:");
		mDate.append(getDate(start, "MM.dd"));
		mDate.append(" ");
		mDate.append(getWeekDays(start));
		mDate.append(" ");
		mDate.append(getDate(start, "HH:mm"));
		mDate.append("~");
		mDate.append(getDate(end, "MM.dd"));
		mDate.append(" ");
		mDate.append(getWeekDays(end));
		mDate.append(" ");
		mDate.append(getDate(end, "HH:mm"));
		return mDate.toString();
	}

	public String getEndTime(long end_date) {
		Date end = new Date(end_date);
		StringBuilder mDate = new StringBuilder();
		mDate.append(getDate(end, "MM.dd"));
		mDate.append(" ");
		mDate.append(getWeekDays(end));
		mDate.append(" ");
		mDate.append(getDate(end, "HH:mm"));
		return mDate.toString();
	}

	public String getPossTime(long date) {
		Date end = new Date(date);
		StringBuilder mDate = new StringBuilder();
		mDate.append(getDate(end, "MM.dd"));
		mDate.append(" ");
		mDate.append(getDate(end, "HH:mm"));
		return mDate.toString();
	}
	
	/**
	 * Returns milliseconds, or 0 when the text does not match the pattern.
	 */
	public long getStrToDate(String date_str, String format){
		long date_time = 0;
		SimpleDateFormat dateformat = new SimpleDateFormat(format);
		try {
			Date var = dateformat.parse(date_str);
			date_time = var.getTime();
		} catch (ParseException e) {
		}
		return date_time;
	}

	/**
	 * 获取一个月有多少天
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            当前月份数
	 * @return 一个月有多少天
	 */
	public int getDaysOfMonth(int year, int month) {
		Calendar ca = Calendar.getInstance();
		ca.clear();
		ca.set(Calendar.YEAR, year); // 年
		ca.set(Calendar.MONTH, month - 1); // 月份从0 计算
		// clear() leaves the day at 1, and getActualMaximum gives that month's real length in that
		// year, e.g. 29 for February of a leap year.
		return ca.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public int getWeekdayOfMonth(int year, int month) {
		Calendar ca = Calendar.getInstance();
		ca.clear();
		ca.set(year, month - 1, 1);
		// Returns 0 for Sunday through 6 for Saturday, for the first day of the 1-based month.
		return (ca.get(Calendar.DAY_OF_WEEK) - 1);
	}

	public boolean isLeapYear(int year) {
		// Gregorian rule: a year divisible by 100 is a leap year only if it is also divisible by
		// 400, and any other year is one if divisible by 4.
		return (year % 100 == 0 && year % 400 == 0)
				|| (year % 100 != 0 && year % 4 == 0);
	}
	
	/**
	 * 获得当天零点时间数
	 * @param dateTime
	 */
	public long getDayTime(long dateTime) {
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(dateTime);
		// Keeps year, month and day and zeroes hour, minute and second; set() does not touch
		// MILLISECOND, so the input's millisecond part stays in the result.
		ca.set(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DATE), 0, 0, 0);
		return ca.getTimeInMillis();
	}
	
	/**
	 * 获取指定日期的时间数(秒)，解析失败返回0
	 * @param date_str
	 */
	public long getDateTime(String date_str, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		long time;
		try {
			Date var = sdf.parse(date_str);
			// Integer division by 1000 gives whole seconds.
			time = var.getTime()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
			time = 0;
		}
		return time;
	}
	
	/**
	 * 获取当天下班时间 
	 * @param date_str 下班时间小时:分钟(例如:10:30)
	 * @param day_time 当天零时时间数
	 */
	public long getEnd_time(String date_str, long day_time) {
		Calendar mCalendar = Calendar.getInstance();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Parsing 08:00 on the epoch day in the local zone gives 8 hours minus the zone's
			// offset, so time1 works out to that offset in seconds.
			Date utc = sdf.parse("1970-01-01 08:00");
			mCalendar.setTime(utc);
			long time1 = 8*60*60 - mCalendar.getTimeInMillis()/1000;
			
			utc = sdf.parse("1970-01-01 " + date_str);
			mCalendar.clear();
			mCalendar.setTime(utc);			
			// The parsed hh:mm has the offset subtracted and time1 adds it back, leaving seconds
			// since midnight; e.g. 10:30 adds 37800, so day_time must be in seconds. If either
			// parse fails, day_time comes back unchanged.
			day_time = day_time + time1 + mCalendar.getTimeInMillis()/1000;
		} catch (ParseException e) {
		}
		return day_time;
	}
	
	public long[] getThisWeekTimeArea(long time){
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		int Y = mCalendar.get(Calendar.YEAR);
		int M = mCalendar.get(Calendar.MONTH);
		int d = mCalendar.get(Calendar.DAY_OF_MONTH);
		// N becomes Monday 1 through Sunday 7, so d - N + 1 is this week's Monday; the lenient
		// Calendar rolls a day number of 0 or less into the previous month.
		int N = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (N==0){N=7;}
		long[] temp = new long[2];
		mCalendar.set(Y, M, d - N + 1, 0, 0, 0);
		temp[0] = mCalendar.getTimeInMillis();
		mCalendar.set(Y, M, d - N + 8, 0, 0, 0);
		// The end is the next Monday's midnight minus one second, i.e. Sunday 23:59:59; set()
		// keeps the input's millisecond field in both bounds.
		temp[1] = mCalendar.getTimeInMillis() - 1000;
		return temp;
	}
	
	public long[] getLastWeekTimeArea(long time){
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		int Y = mCalendar.get(Calendar.YEAR);
		int M = mCalendar.get(Calendar.MONTH);
		int d = mCalendar.get(Calendar.DAY_OF_MONTH);
		int N = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (N==0){N=7;}
		long[] temp = new long[2];
		// d - N - 6 is the Monday seven days before this week's Monday, and the range ends one
		// second before this week's Monday.
		mCalendar.set(Y, M, d - N - 6, 0, 0, 0);
		temp[0] = mCalendar.getTimeInMillis();
		mCalendar.set(Y, M, d - N + 1, 0, 0, 0);
		temp[1] = mCalendar.getTimeInMillis() - 1000;
		return temp;
	}
	
	public long[] getThisMonthTimeArea(long time){
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		int Y = mCalendar.get(Calendar.YEAR);
		int M = mCalendar.get(Calendar.MONTH);
		long[] temp = new long[2];
		mCalendar.set(Y, M, 1, 0, 0, 0);
		temp[0] = mCalendar.getTimeInMillis();
		// For December, M + 1 is 12, which the lenient Calendar turns into January of the next
		// year.
		mCalendar.set(Y, M + 1, 1, 0, 0, 0);
		temp[1] = mCalendar.getTimeInMillis() - 1000;
		return temp;
	}
	
	public long[] getLastMonthTimeArea(long time){
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		int Y = mCalendar.get(Calendar.YEAR);
		int M = mCalendar.get(Calendar.MONTH);
		long[] temp = new long[2];
		// For January, M - 1 is -1, which becomes December of the previous year.
		mCalendar.set(Y, M - 1, 1, 0, 0, 0);
		temp[0] = mCalendar.getTimeInMillis();
		mCalendar.set(Y, M, 1, 0, 0, 0);
		temp[1] = mCalendar.getTimeInMillis() - 1000;
		return temp;
	}
	
	/**
	 * 获得两个时间相隔天数
	 */
	public long getDiffDayNum(long time1, long time2){
		Calendar mCalendar = Calendar.getInstance();		  
		mCalendar.setTimeInMillis(time1);
		mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE), 0, 0, 0);

		long ct1 = mCalendar.getTimeInMillis();
		mCalendar.setTimeInMillis(time2);
		mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE), 0, 0, 0);

		long ct2 = mCalendar.getTimeInMillis();

		// Both times were cut to local midnight; rounding absorbs 23- or 25-hour days around
		// daylight-saving changes (25 / 24 = 1.04 gives 1). The result is negative when time2
		// falls on an earlier day.
		return Math.round((ct2 - ct1) / (24d * 60 * 60 * 1000));
	}
	
	public String getDateAndWeek(long date) {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(date);
		StringBuffer buffer = new StringBuffer();
		buffer.append(mCalendar.get(Calendar.YEAR));
		buffer.append("-");
		int month = mCalendar.get(Calendar.MONTH) + 1;
		// Pads month and day to two digits by hand, giving yyyy-MM-dd, then a space and the
		// weekday name when the array exists.
		buffer.append(month < 10 ? "0" + month : month);
		int day = mCalendar.get(Calendar.DATE);
		buffer.append("-");
		buffer.append(day < 10 ? "0" + day : day);
		int week = mCalendar.get(Calendar.DAY_OF_WEEK);
		buffer.append(weekDays != null ? " " + weekDays[week - 1] : "");
		return buffer.toString();
	}
	
	
	
	/**
	 * Both arguments are epoch seconds, with total_sec as the reference time. A gap under one day
	 * gives hours:minutes if the day-of-month matches, else the yesterday label; under two days,
	 * day + 1 gives yesterday, else the day-before label; under a week, day + 2 gives the
	 * day-before label, else the weekday name; older gaps give year/month/day. Example: a 90000 s
	 * gap with days 12 and 13 gives the yesterday label.
	 */
	public String onDateTime(long date, long total_sec){
		DateInfo dateInfo_system = getDateInfo(total_sec*1000);
		DateInfo dateInfo = getDateInfo(date*1000);
		long Time = total_sec - date;// 差值
		if (Time < 60 * 60 * 24) {// 一天之内
			if (dateInfo_system.getDay() == dateInfo.getDay()) {
				return dateInfo.getHours() + ":" + dateInfo.getMinutes();
			} else {
				return "昨天";
			}
		} else if (Time < 60 * 60 * 24 * 2) {// 一天两天之内
			if (dateInfo_system.getDay() == dateInfo.getDay() + 1) {
				return "昨天";
			} else {
				return "前天";
			}
		} else if (Time < 60 * 60 * 24 * 7) {// 一周之内
			if (dateInfo_system.getDay() == dateInfo.getDay() + 2) {
				return "前天";
			} else {
				return dateInfo.getWeek();
			}
		} else {
			return dateInfo.getYear() + "/" + dateInfo.getMonth() + "/"
					+ dateInfo.getDays();
		}
	}
	
	
}
