/*
 * Wraps one inflated month page: a grid view bound to a CalendarAdapter, plus the CalendarData and
 * the shown year and month that CalendarViewPager writes before asking the adapter to redraw. The
 * adapter is given this page before it is attached to the grid.
 */
package com.quadalix.view.calender;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.quadalix.oa.R;
import com.quadalix.view.MyGridView;

import org.talbenor.logic.PictureLogic;

public class CalendarView {

	private CalendarAdapter mAdapter ;
	private MyGridView mGridView ;
	public View mView ;
	private CalendarData mCalendarData ;
	private int mShowYear ;
	private int mShowMonth ;


	public CalendarView(Activity mActivity,CalendarAdapter mAdapter){
		this.mAdapter = mAdapter;
		mCalendarData = new CalendarData();
		mView = View.inflate(mActivity, R.layout.fragment_calendar, null);
		mGridView = (MyGridView) mView.findViewById(R.id.gridview);
		// 设置GRIDVIEW的单元格内边距
		int padding = new PictureLogic().dip2px(mActivity, 1);
		mGridView.setHorizontalSpacing(padding);
		mGridView.setVerticalSpacing(padding);
		mGridView.setPadding(padding, 0, padding, padding);
		// Color 0 is fully transparent, so a tapped cell shows no default highlight.
		mGridView.setSelector(new ColorDrawable(0));

		mAdapter.setCalendarView(this);
		mGridView.setAdapter(mAdapter);
	}

	/**
	 * The listener receives grid positions that index CalendarData's 42 cells.
	 */
	protected void setOnItemClickListener(AdapterView.OnItemClickListener mListener){
		mGridView.setOnItemClickListener(mListener);
	}
	
	public CalendarData getCalendarData(){
		return mCalendarData ;
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();;
	}

	public int getShowYear() {
		return mShowYear;
	}

	public void setShowYear(int mShowYear) {
		this.mShowYear = mShowYear;
	}

	public int getShowMonth() {
		return mShowMonth;
	}

	public void setShowMonth(int mShowMonth) {
		this.mShowMonth = mShowMonth;
	}

	/**
	 * The pager calls this with true and the month start in seconds each time it refills a page.
	 */
	public void onUnprocessedSignedLog(boolean flag ,long time){
		mAdapter.onUnprocessedSignedLog(flag, time);
	}

}
