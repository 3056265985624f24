/*
 * Drives a month calendar grid for one staff member's track screen, marking days that have a
 * recorded track and highlighting the selected day. setCalendarView must run before getCount or
 * getView, since both read the view's calendar data. onUnprocessedSignedLog loads the month
 * holding a given time from the local SQLite store into this adapter's own TrackData and redraws
 * the grid. It then has TrackInfoLogic fetch from the server whatever the local data does not
 * cover.
 */
package com.quadalix.cn.track;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.oa.R;
import com.quadalix.view.calender.CalendarAdapter;
import com.quadalix.view.calender.CalendarItem;
import com.quadalix.view.calender.CalendarView;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

class TrackInfoCalendarAdapter extends CalendarAdapter {
	
	/**
	 * Separate from the TrackData held by TrackInfoLogic; filled by onUnprocessedSignedLog and
	 * read by getView to place day markers.
	 */
	private TrackData mTrackData;
	private TrackInfoLogic mLogic;
	private CalendarView mCalendarView;
	private TeamApplication mApplication;
	
	private LayoutInflater inflater;
	private DateLogic mDateLogic;

	protected TrackInfoCalendarAdapter(Activity mActivity, TrackInfoLogic mLogic) {
		super(mActivity);
		this.mLogic = mLogic;
		this.mApplication = (TeamApplication) mActivity.getApplication();
		inflater = LayoutInflater.from(mActivity);
		mDateLogic = new DateLogic(mActivity);
		mTrackData = new TrackData();
	}

	@Override
	public int getCount() {
		return mCalendarView.getCalendarData().getCalendarsSize();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.calendar_item, null);
			mViewHolder.special_text = (TextView) convertView.findViewById(R.id.special_text);
			mViewHolder.date_layout = (RelativeLayout) convertView.findViewById(R.id.date_layout);
			mViewHolder.sign_status_image = (ImageView) convertView.findViewById(R.id.sign_status_image);
			convertView.setTag(mViewHolder);
			
			mViewHolder.sign_status_image.setImageResource(R.drawable.sign_status_normal);
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewHolder.date_layout.getLayoutParams();
			// Sizing and the default marker image are set only on first inflation, and recycled
			// cells keep them; the height is two less than the inherited height field.
			params.height = this.height - 2;
			mViewHolder.date_layout.setLayoutParams(params);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		CalendarItem item = mCalendarView.getCalendarData().getCalendarsItem(position);
		// Each branch below sets background, text color and marker visibility, since a recycled
		// cell still shows whatever its previous position left.
		mViewHolder.special_text.setText(item.getSpecialDay() + "");
		
		if(item.isNowDate()){
			// The cell at the view's calendar index gets the highlight only while the grid shows
			// the year and month that TrackInfoLogic last stored.
			if(mCalendarView.getShowYear() == mLogic.getShowYear() && mCalendarView.getShowMonth() == mLogic.getShowMonth()){
				if(position == mCalendarView.getCalendarData().getCalendarIndex()){
					mViewHolder.date_layout.setBackgroundResource(R.drawable.sign_date_bg);
					mViewHolder.special_text.setTextColor(Color.WHITE);
				}else{
					mViewHolder.date_layout.setBackgroundResource(0);
					mViewHolder.special_text.setTextColor(0xff333333);
				}
			}else{
				mViewHolder.date_layout.setBackgroundResource(0);
				mViewHolder.special_text.setTextColor(0xff333333);
			}
			// The marker shows only when TrackData maps this cell's time to exactly 1.
			if(mTrackData.getTimeMap(item.getTime()) == 1){
				mViewHolder.sign_status_image.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.sign_status_image.setVisibility(View.GONE);
			}
		}else{
			// Cells whose isNowDate is false get a lighter color and never a marker or highlight.
			mViewHolder.date_layout.setBackgroundResource(0);
			mViewHolder.special_text.setTextColor(0xffc3c3c3);
			mViewHolder.sign_status_image.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout date_layout;
		TextView special_text;
		ImageView sign_status_image;
	}

	@Override
	public void setCalendarView(CalendarView mCalendarView) {
		this.mCalendarView = mCalendarView;
	}

	@Override
	public void onUnprocessedSignedLog(boolean isSigned, long signTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTimeInMillis(signTime * 1000);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int mLastDay = mDateLogic.getDaysOfMonth(year, month);
		// start_time is midnight on the first of the month and end_time is midnight at the start
		// of the last day, both in seconds. For a 30-day month, end_time is start_time plus 29 ×
		// 86400 when no clock change falls in between.
		calendar.set(year, month - 1, 1, 0, 0, 0);
		int start_time = (int) (calendar.getTimeInMillis() / 1000);
		calendar.set(year, month - 1, mLastDay, 0, 0, 0);
		int end_time = (int) (calendar.getTimeInMillis() / 1000);
		
		mApplication.getSQLiteHelper().queryTrackInfo(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(),
				mLogic.getStaffId(), start_time, end_time, mTrackData);
		this.notifyDataSetChanged();
		
		// Request from the server only what the local database does not cover yet
		int sql_time = 0;
		// With no local days the whole month is requested. Otherwise the request starts at the
		// last entry of the loaded time list. It is sent only if that entry is before end_time or
		// if today's start equals the month's first day. onGetTrackTimeListJson then clips the
		// range to today.
		if (mTrackData.getTimeListSize() == 0) {
			mLogic.onGetTrackTimeListJson(start_time, end_time);
		} else {
			sql_time = mTrackData.getTimeListItem(mTrackData.getTimeListSize() - 1);
			if (sql_time < end_time || mLogic.getSys_time() == start_time) {
				mLogic.onGetTrackTimeListJson(sql_time, end_time);
			}
		}
	}
}
