/*
 * onUpdateCalendar carries the chosen date, its work-day flag, an index, and whether a cell click
 * caused the change. onPageScrolled reports the pager's motion state.
 */
package com.quadalix.view.calender;

/**
 * Told by CalendarViewPager when the shown day changes and when the pager starts or stops
 * moving.
 */
public interface OnUpdateCalendarListener {

	void onUpdateCalendar(int year, int month, int day, boolean isWorkDay, int index, boolean isItemClick);

	/**
	 * true while the pager is dragged or settling, false once it is idle.
	 */
	void onPageScrolled(boolean isTouchEvent);
}
