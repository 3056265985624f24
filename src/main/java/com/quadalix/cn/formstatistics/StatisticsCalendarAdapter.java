/*
 * Fills a calendar grid with day cells, reading the cell count and each item from the CalendarView
 * passed to setCalendarView, which has to happen before the grid asks for a count or a view. Each
 * cell shows the item's special-day value. A cell is highlighted only when it is at the calendar's
 * current index and the calendar shows the same year and month as the logic object.
 */
package com.quadalix.cn.formstatistics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.oa.R;
import com.quadalix.view.calender.CalendarAdapter;
import com.quadalix.view.calender.CalendarItem;
import com.quadalix.view.calender.CalendarView;

class StatisticsCalendarAdapter extends CalendarAdapter {
	
	private LayoutInflater inflater;
	private CalendarView mCalendarView;
	private FormStatisticsLogic logic;
	
	public StatisticsCalendarAdapter(Context context, FormStatisticsLogic logic) {
		super(context);
		this.logic = logic;
		inflater = LayoutInflater.from(context);
	}
	
	class ViewHolder {
		TextView special_text;
		RelativeLayout date_layout;
	}

	@Override
	public int getCount() {
		return mCalendarView.getCalendarData().getCalendarsSize();
	}

	/**
	 * Placeholders: getView reads each item straight from the calendar data by position instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Inflation happens once per recycled slot. The holder keeps the two views that change
			// with position, the sign status image is hidden, and the date area height is set to
			// the inherited height minus 2.
			convertView = inflater.inflate(R.layout.calendar_item_2, null);
			mViewHolder.special_text = (TextView)convertView.findViewById(R.id.special_text);
			mViewHolder.date_layout = (RelativeLayout)convertView.findViewById(R.id.date_layout);
			convertView.findViewById(R.id.sign_status_image).setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mViewHolder.date_layout.getLayoutParams();
			params.height = height - 2;
			mViewHolder.date_layout.setLayoutParams(params);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		// Background and text colour are set in every branch because a recycled cell keeps
		// whatever its previous position set. The index match gets the sign background and white
		// text, other isNowDate cells get dark grey, and the rest get light grey.
		CalendarItem mCalendarItem = mCalendarView.getCalendarData().getCalendarsItem(position);
		// Appending an empty string turns the value into its text form before display.
		mViewHolder.special_text.setText(mCalendarItem.getSpecialDay() + "");
		if (mCalendarItem.isNowDate()) {
			if (mCalendarView.getShowYear() == logic.getShowYear() && 
					mCalendarView.getShowMonth() == logic.getShowMonth()) {
				if (position == mCalendarView.getCalendarData().getCalendarIndex()) {
					mViewHolder.date_layout.setBackgroundResource(R.drawable.sign_date_bg);
					mViewHolder.special_text.setTextColor(0xffffffff);
				} else {
					mViewHolder.date_layout.setBackgroundResource(0);
					mViewHolder.special_text.setTextColor(0xff333333);
				}
			} else {
				mViewHolder.date_layout.setBackgroundResource(0);
				mViewHolder.special_text.setTextColor(0xff333333);
			}
		} else {
			mViewHolder.date_layout.setBackgroundResource(0);
			mViewHolder.special_text.setTextColor(0xffc3c3c3);
		}
		return convertView;
	}

	@Override
	public void setCalendarView(CalendarView mCalendarView) {
		this.mCalendarView = mCalendarView;
	}

	@Override
	public void onUnprocessedSignedLog(boolean processed, long time) {
	}

}
