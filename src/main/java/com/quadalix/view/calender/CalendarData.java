/*
 * Holds one month page's layout numbers and a fixed grid of 42 reusable day cells, six rows of
 * seven, which CalendarViewPager fills and the page's adapter reads.
 */
package com.quadalix.view.calender;

import java.util.ArrayList;

public class CalendarData {

	private int daysOfMonth = 0;
	/**
	 * Count of leading cells taken by the previous month before day 1.
	 */
	private int dayOfWeek = 0; 
	private int lastDaysOfMonth = 0; 
	/**
	 * Grid position of the highlighted day, -1 until a page is selected.
	 */
	private int CalendarIndex = -1 ;

	/**
	 * Items are created once and refilled in place, and getCalendars hands out this same list.
	 */
	private ArrayList<CalendarItem> mCalendars = new ArrayList<CalendarItem>();

	public CalendarData(){
		daysOfMonth = 0;
		dayOfWeek = 0; 
		lastDaysOfMonth = 0; 
		CalendarIndex = -1 ;
		for(int i = 0 ; i < 42 ; i++){
			mCalendars.add(new CalendarItem());
		}
	}

	public ArrayList<CalendarItem> getCalendars() {
		return mCalendars;
	}

	public CalendarItem getCalendarsItem(int index){
		return mCalendars.get(index);
	}

	public int getCalendarsSize(){
		return mCalendars.size();
	}

	public int getDaysOfMonth() {
		return daysOfMonth;
	}

	public void setDaysOfMonth(int daysOfMonth) {
		this.daysOfMonth = daysOfMonth;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public int getLastDaysOfMonth() {
		return lastDaysOfMonth;
	}

	public void setLastDaysOfMonth(int lastDaysOfMonth) {
		this.lastDaysOfMonth = lastDaysOfMonth;
	}

	public int getCalendarIndex() {
		return CalendarIndex;
	}

	public void setCalendarIndex(int calendarIndex) {
		CalendarIndex = calendarIndex;
	}
}
