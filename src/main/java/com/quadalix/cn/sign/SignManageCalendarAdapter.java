/*
 * Supplies the day cells for the month grid on the sign management screen, reading each cell's
 * data from the attached CalendarView. getView reuses cell views through a ViewHolder and sizes
 * each date area from the inherited height. It styles each cell by its isNowDate flag, by whether
 * it is the selected index in the month that SignManageLogic currently shows, and by whether its
 * time is in a list of day values. onUnprocessedSignedLog refills that list from the SQLite
 * helper, redraws, and may queue a request to the server. setCalendarView must be called before
 * the grid asks for its count or any view.
 */
package com.quadalix.cn.sign;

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

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class SignManageCalendarAdapter extends CalendarAdapter {

	private SignJsonManager mJsonManager;
	private TeamApplication mApplication;
	private CalendarView mCalendarView;
	private LayoutInflater inflater;
	/**
	 * Filled by querySignLogManageTime in onUnprocessedSignedLog; getView shows the status image
	 * only for a cell whose getTime value is in this list.
	 */
	private ArrayList<Integer> mIntegers;
	private SignManageLogic mLogic;

	public SignManageCalendarAdapter(Activity mActivity, SignManageLogic mLogic) {
		super(mActivity);
		this.mLogic = mLogic;
		inflater = LayoutInflater.from(mActivity);
		mApplication = (TeamApplication) mActivity.getApplication();
		mJsonManager = new SignJsonManager(mApplication);
		mIntegers = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		// Reads through mCalendarView, so a count requested before setCalendarView throws a
		// NullPointerException.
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

		ViewHolder mViewHolder;

		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.calendar_item, null);
			mViewHolder.special_text = (TextView) convertView
					.findViewById(R.id.special_text);
			mViewHolder.date_layout = (RelativeLayout) convertView
					.findViewById(R.id.date_layout);
			mViewHolder.sign_status_image = (ImageView) convertView
					.findViewById(R.id.sign_status_image);

			// This runs only when a cell is inflated, so a reused view keeps the height it was
			// given then; the cast requires the date layout's parent to be a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewHolder.date_layout
					.getLayoutParams();
			// height comes from CalendarAdapter; the date area is made two pixels shorter than it.
			params.height = height - 2;
			mViewHolder.date_layout.setLayoutParams(params);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		CalendarItem item = mCalendarView.getCalendarData().getCalendarsItem(position);

		// The StringBuilder turns whatever getSpecialDay returns into text.
		mViewHolder.special_text.setText(new StringBuilder().append(item.getSpecialDay()).toString());

		if (item.isNowDate()) {
			// The calendar page must show the same year and month as the logic, otherwise a
			// matching calendar index on another page would also be highlighted.
			if (mCalendarView.getShowYear() == mLogic.getShowYear()
					&& mCalendarView.getShowMonth() == mLogic.getShowMonth()) {
				if (position == mCalendarView.getCalendarData().getCalendarIndex()) {
					mViewHolder.date_layout
							.setBackgroundResource(R.drawable.sign_date_bg);
					mViewHolder.special_text.setTextColor(Color.WHITE);
				} else {
					// Reset explicitly because a reused convertView may still carry the highlight
					// from the position it showed before.
					mViewHolder.date_layout.setBackgroundResource(0);
					mViewHolder.special_text.setTextColor(0xff333333);
				}
			} else {
				mViewHolder.date_layout.setBackgroundResource(0);
				mViewHolder.special_text.setTextColor(0xff333333);
			}
			if (mIntegers.contains(item.getTime())) {
				mViewHolder.sign_status_image.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.sign_status_image.setVisibility(View.GONE);
			}
		} else {
			// Cells whose isNowDate is false get no background, grey 0xffc3c3c3 text and no status
			// image.
			mViewHolder.date_layout.setBackgroundResource(0);
			mViewHolder.special_text.setTextColor(0xffc3c3c3);
			mViewHolder.sign_status_image.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public void setCalendarView(CalendarView mCalendarView) {
		this.mCalendarView = mCalendarView;
	}

	class ViewHolder {
		TextView special_text;
		RelativeLayout date_layout;
		ImageView sign_status_image;
	}

	@Override
	public void onUnprocessedSignedLog(boolean isDateNotify, long time) {
		// Refills mIntegers for the given time, then redraws so the status images follow the new
		// list.
		mApplication.getSQLiteHelper().querySignLogManageTime(mApplication,
				mApplication.getUserInfo().getTeamId(),
				mApplication.getUserInfo().getUserId(), time, mIntegers);
		notifyDataSetChanged();
		if (isDateNotify) {
			// Sends only for a time before the current system time, and only when the list is
			// empty or its first value is not 0; for example a list starting with 0 sends nothing.
			if (time < mApplication.getCurrSystermTime()
					&& (mIntegers.size() == 0 || mIntegers.get(0) != 0)) {
				byte[] data = mJsonManager.getUnprocessedSignedLogJson(time);
				mApplication.getTcpManager().onAddSendData(true, data);
			}
		}
	}

}
