/*
 * Holds one moment as separate calendar fields, set one by one through the setters; the String
 * getters read the same int fields as their int twins and pad them to two digits through
 * twoDigits.
 */
package org.talbenor.logic;

/**
 * One moment split into its calendar fields (filled by DateLogic.getDateInfo). The get*s
 * (getMonth, getDays, getHours, getMinutes) give the field as two-digit text for display.
 */
public class DateInfo {

	private String week;
	private int year;
	/**
	 * The month number, read by getMoon as an int and by getMonth as padded text.
	 */
	private int moon;
	private int day;
	/**
	 * Read as an int by getHour and as padded text by getHours.
	 */
	private int hour;
	private int minute;
	private int maxday;
	private int weekNum;

	/**
	 * Values below 10 get a leading zero: 7 gives "07", while 12 and larger stay as they are.
	 */
	private static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	/** The month, 1 to 12. */
	public int getMoon() {
		return moon;
	}

	public void setMoon(int moon) {
		this.moon = moon;
	}

	/** The month as two digits, "01" to "12". */
	public String getMonth() {
		return twoDigits(moon);
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	/** The day of the month as two digits. */
	public String getDays() {
		return twoDigits(day);
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	/** The hour as two digits, "00" to "23". */
	public String getHours() {
		return twoDigits(hour);
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	/** The minutes as two digits. */
	public String getMinutes() {
		return twoDigits(minute);
	}

	public int getMaxday() {
		return maxday;
	}

	public void setMaxday(int maxday) {
		this.maxday = maxday;
	}

	public int getWeekNum() {
		return weekNum;
	}

	public void setWeekNum(int weekNum) {
		this.weekNum = weekNum;
	}
}
