/*
 * Plain value holder with no logic; every field is 0 or false until set. The flag for a day of the
 * month shown is written through setNewDeta and read back through isNowDate. Each getter returns
 * exactly what its setter stored.
 */
package com.quadalix.view.calender;

/**
 * One cell of a month grid: its day number, whether it belongs to the month shown (not the
 * tail of the month before or after), its time in seconds and whether it is a work day.
 */
public class CalendarItem {

	private int specialDay;
	private boolean newDeta;
	private int time;
	private boolean workDay;

	public int getSpecialDay() {
		return specialDay;
	}

	public void setSpecialDay(int specialDay) {
		this.specialDay = specialDay;
	}

	/**
	 * true: a day of the month shown.
	 */
	public void setNewDeta(boolean newDeta) {
		this.newDeta = newDeta;
	}

	/**
	 * true when the cell is a day of the month shown (as set by setNewDeta).
	 */
	public boolean isNowDate() {
		return newDeta;
	}

	/** Seconds of the day's start (days of the month shown only). */
	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public boolean isWorkDay() {
		return workDay;
	}

	public void setWorkDay(boolean workDay) {
		this.workDay = workDay;
	}
}
