/*
 * Drives a paging month calendar: five CalendarView pages are reused in a ring, chosen by pager
 * position modulo five. Each page change works out the new shown year and month, refills neighbour
 * pages and reports the selected day to OnUpdateCalendarListener. The shown year, month and day
 * are shared by page changes, grid clicks and next/previous-day stepping. initData must run after
 * construction and before other calls, since it creates the views and the DateLogic that
 * setCalendar uses.
 */
package com.quadalix.view.calender;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.quadalix.cn.sign.WorkDayConfig;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class CalendarViewPager {
	
	private CalendarView[] mShowViews ;
	private CalendarAdapter[] mAdapters ;
	private CalendarViewPagerAdapter mAdapter;
	private int mSystemYear;
	private int mSystemMonth;
	private int mSystemDay;
	private int mShowYear;
	private int mShowMonth;
	private int mShowDay;
	private int mCurrIndex ;
	/**
	 * Set when a tap on a neighbour month's cell causes a page change, so the next update is
	 * reported as a click.
	 */
	private boolean isItemClick ;
	private Activity mActivity ;
	private DateLogic mDateLogic ;
	private TeamApplication mApplication ;
	private OnUpdateCalendarListener mUpdateCalendarListener ;
	private ViewPager viewPager ;

	public CalendarViewPager(Activity mActivity , CalendarAdapter[] mAdapters , ViewPager viewPager ,OnUpdateCalendarListener mUpdateCalendarListener){
		this.mActivity = mActivity ;
		// Starting pager position; its slot is 498 % 5 = 3.
		this.mCurrIndex = 498 ;
		this.mUpdateCalendarListener = mUpdateCalendarListener ;
		this.mAdapters = mAdapters ;
		this.viewPager = viewPager ;
	}

	public void initData(){
		mApplication = (TeamApplication) mActivity.getApplication();
		CalendarViewPagerListener mListener = new CalendarViewPagerListener();
		viewPager.setOnPageChangeListener(mListener);
		mDateLogic = new DateLogic(mApplication);
		mShowViews = new CalendarView[5];
		for(int i = 0 ; i < mAdapters.length ; i++){
			mShowViews[i] = new CalendarView(mActivity,mAdapters[i]);
			mShowViews[i].setOnItemClickListener(mListener);
		}
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.clear();
		// The application time is treated as seconds; Calendar months are 0-based, so one is
		// added.
		mCalendar.setTimeInMillis((long)mApplication.getCurrSystermTime() * 1000);
		mSystemYear = mCalendar.get(Calendar.YEAR);
		mSystemMonth = mCalendar.get(Calendar.MONTH)+1;
		mSystemDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		
		mShowYear = mSystemYear;
		mShowMonth = mSystemMonth;
		mShowDay = mSystemDay ;
		// The current month goes in slot 3, the next in slot 4 and the previous in slot 2, before
		// the adapter is set.
		setCalendar(mShowViews[mCurrIndex%mShowViews.length], mShowYear, mShowMonth);
		setNextMonth(mCurrIndex,mShowYear,mShowMonth);
		setLastMonth(mCurrIndex,mShowYear,mShowMonth);

		mAdapter = new CalendarViewPagerAdapter(mShowViews);
		viewPager.setAdapter(mAdapter);
		viewPager.setCurrentItem(mCurrIndex);
	}

	class CalendarViewPagerListener implements ViewPager.OnPageChangeListener , AdapterView.OnItemClickListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			// ViewPager reports 0 when idle, so the listener gets true while a drag or settle is
			// in progress.
			mUpdateCalendarListener.onPageScrolled(state!=0);
		}

		@Override
		public void onPageScrolled(int positon, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int positon) {
			updateCalendarView(positon);
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			getWeektoIndex(mShowViews[mCurrIndex%mShowViews.length], position);
		}
	}

	private void updateCalendarView(int positon){
		// Pages moved: 1 or -1 for a swipe, more for a jump.
		int flag = positon - mCurrIndex ;
		if(flag > 0){
			// Example: month 12 with flag 1 gives 13, so y = 12 / 12 = 1 and m = 13 % 12 = 1,
			// January of the next year.
			int y = (mShowMonth+flag) == 0 ? -1 : ((mShowMonth+flag)-1)/12 ;
			int m = (mShowMonth+flag) % 12 ;
			m = (m == 0) ? 12 : m ;

			mShowMonth = m ;
			mShowYear += y ;
		}else{
			// Example: month 1 with flag -1 gives 0, so y = 0 / 12 - 1 = -1 and m = 0 + 12,
			// December of the previous year.
			int y = (mShowMonth+flag) > 0 ? 0 : ((mShowMonth+flag)/12)-1;
			int m = (mShowMonth+flag) % 12 ;
			m = (m <= 0) ? m+12 : m ;

			mShowMonth = m ;
			mShowYear += y ;
		}
		CalendarView mCalendarView = mShowViews[positon%mShowViews.length];
		// After a jump the slots around the new position are stale, so the page and both
		// neighbours are rebuilt; after one swipe the page was already filled as a neighbour and
		// only the slot ahead needs refilling.
		if(Math.abs(flag) > 1){
			setNextMonth(positon,mShowYear,mShowMonth);
			setLastMonth(positon,mShowYear,mShowMonth);
			setCalendar(mCalendarView,mShowYear,mShowMonth);
		}else if(positon > mCurrIndex){
			setNextMonth(positon,mShowYear,mShowMonth);
		}else if(positon < mCurrIndex){
			setLastMonth(positon,mShowYear,mShowMonth);
		}
		mCurrIndex = positon ;
		// Places the highlight on mShowDay in the new month before the work-day flag is read from
		// that cell.
		setCalendarIndex(mCalendarView);
		CalendarData mCalendarData = mCalendarView.getCalendarData();
		int CalendarIndex = mCalendarData.getCalendarIndex();
		mUpdateCalendarListener.onUpdateCalendar(mShowYear, mShowMonth, mShowDay, mCalendarData.getCalendarsItem(CalendarIndex).isWorkDay(),mCurrIndex ,isItemClick);
		isItemClick = false ;

	}

	private void setNextMonth(int positon, int year, int month) {
		int Year = year ;
		int Month = month ; 
		if(Month == 12){
			Month = 1 ;
			Year++ ;
		}else{
			Month++ ;
		}
		setCalendar(mShowViews[(positon+1)%mShowViews.length], Year, Month);
	}

	protected void setLastMonth(int positon,int year, int month) {
		int Year = year ;
		int Month = month ;
		if(Month == 1){
			Month = 12 ;
			Year-- ;
		}else{
			Month-- ;
		}
		setCalendar(mShowViews[(positon-1)%mShowViews.length], Year, Month);
	}

	/**
	 * The previous month's length comes from December of the prior year when the month is January.
	 */
	public void setCalendar(CalendarView mCalendarView,int year , int month){
		mCalendarView.getCalendarData().setDaysOfMonth(mDateLogic.getDaysOfMonth(year, month));
		mCalendarView.getCalendarData().setDayOfWeek(mDateLogic.getWeekdayOfMonth(year, month));
		mCalendarView.setShowYear(year);
		mCalendarView.setShowMonth(month);
		if(month != 1){
			mCalendarView.getCalendarData().setLastDaysOfMonth(mDateLogic.getDaysOfMonth(year, month-1));
		}else{
			mCalendarView.getCalendarData().setLastDaysOfMonth(mDateLogic.getDaysOfMonth(year-1, 12));
		}
		getweek(mCalendarView, year, month);
		mCalendarView.onNotifyDataSetChanged();
	}

	private void getweek(CalendarView mCalendarView , int year , int month){
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.clear();
		mCalendar.set(year, month-1, 1);
		mCalendarView.onUnprocessedSignedLog(true, (int)(mCalendar.getTimeInMillis()/1000));
		CalendarItem mItem ;
		for(int i = 0 ; i < mCalendarView.getCalendarData().getCalendarsSize() ; i++){
			mItem = mCalendarView.getCalendarData().getCalendarsItem(i);
			// 上一月的日期
			if (i < mCalendarView.getCalendarData().getDayOfWeek()) {
				// With 30 days in the previous month and 3 leading cells, cells 0 to 2 get 28, 29
				// and 30.
				int temp = (mCalendarView.getCalendarData().getLastDaysOfMonth()-mCalendarView.getCalendarData().getDayOfWeek() + 1);
				mItem.setSpecialDay(temp + i);
				mItem.setNewDeta(false);
				// 本月的日期。
			} else if (i < mCalendarView.getCalendarData().getDaysOfMonth()+mCalendarView.getCalendarData().getDayOfWeek()) {
				// Continuing with 31 days, cells 3 to 33 get days 1 to 31, and only these get a
				// time and a work-day flag.
				int day = i - mCalendarView.getCalendarData().getDayOfWeek() + 1;
				mItem.setSpecialDay(day);
				mItem.setNewDeta(true);
				
				mCalendar.clear();
				mCalendar.set(year, month-1, mItem.getSpecialDay());
				mItem.setTime((int)(mCalendar.getTimeInMillis()/1000));
				mItem.setWorkDay(WorkDayConfig.getIntence(mActivity).isWorkDay(mItem.getTime()));
				// 下一月的日期
			} else {
				// Trailing cells restart at 1, so cells 34 to 41 get 1 to 8.
				int lastDay = i - mCalendarView.getCalendarData().getDaysOfMonth() - mCalendarView.getCalendarData().getDayOfWeek() + 1;
				mItem.setSpecialDay(lastDay);
				mItem.setNewDeta(false);
			}
		}
	}

	public void setCalendarIndex(CalendarView mCalendarView){
		// Keeps the day valid when paging, e.g. day 31 moved into a 30-day month becomes 30.
		if(mShowDay > mCalendarView.getCalendarData().getDaysOfMonth())
			mShowDay=mCalendarView.getCalendarData().getDaysOfMonth();
		int dayofweek = mCalendarView.getCalendarData().getDayOfWeek();
		mCalendarView.getCalendarData().setDayOfWeek(dayofweek);
		// Day d sits at index d + leading cells - 1.
		mCalendarView.getCalendarData().setCalendarIndex(mShowDay+dayofweek-1);
		mCalendarView.onNotifyDataSetChanged();
	}

	public void getWeektoIndex(CalendarView mCalendarView , int index){
		// A previous-month cell stores its day and pages back, and updateCalendarView then
		// highlights it.
		if (index < mCalendarView.getCalendarData().getDayOfWeek()) {
			isItemClick = true ;
			mShowDay = (mCalendarView.getCalendarData().getLastDaysOfMonth() - mCalendarView.getCalendarData().getDayOfWeek())+ index +1;        			
			viewPager.setCurrentItem(mCurrIndex-1);
		} else if (index < mCalendarView.getCalendarData().getDaysOfMonth()+mCalendarView.getCalendarData().getDayOfWeek()) {
			int dayofweek = mCalendarView.getCalendarData().getDayOfWeek();
			mShowDay = index - dayofweek + 1;
			// A current-month tap moves the highlight in place and reports a click at once.
			mCalendarView.getCalendarData().setCalendarIndex(index);
			mCalendarView.onNotifyDataSetChanged();
			mUpdateCalendarListener.onUpdateCalendar(mShowYear,mShowMonth, mShowDay, 
					mCalendarView.getCalendarData().getCalendarsItem(index).isWorkDay(),mCurrIndex,true);
		}else{
			isItemClick = true ; 
			mShowDay = index - mCalendarView.getCalendarData().getDaysOfMonth() - mCalendarView.getCalendarData().getDayOfWeek() + 1;
			viewPager.setCurrentItem(mCurrIndex+1);
		}
	}

	public void setNextDayCurrent(){
		CalendarView mCalendarView = mShowViews[mCurrIndex%mShowViews.length];
		// Stepping past the month's last day lands on a trailing cell, giving day 1 of the next
		// month.
		getWeektoIndex(mCalendarView, mCalendarView.getCalendarData().getCalendarIndex()+1);
	}

	public void setLastDayCurrent(){
		CalendarView mCalendarView = mShowViews[mCurrIndex%mShowViews.length];
		// From day 1 the index drops into the leading cells, giving the previous month's last day.
		getWeektoIndex(mCalendarView, mCalendarView.getCalendarData().getCalendarIndex()-1);
	}

	public void setShowDate(int index){
		// Jumps without animation; the resulting onPageSelected rebuilds the new page and both
		// neighbours when more than one page is crossed.
		viewPager.setCurrentItem(index,false);
		mAdapter.notifyDataSetChanged();
	}
	
	public void onNotifyDataSetChanged(){
		mShowViews[mCurrIndex%mShowViews.length].onNotifyDataSetChanged();
	}
	
	public void onShowMenuNotify(int positon , long time){
		mShowViews[positon%mShowViews.length].onUnprocessedSignedLog(false, time);
	}
}
