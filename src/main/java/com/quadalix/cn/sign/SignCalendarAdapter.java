/*
 * Supplies the cells for one month page of the calendar, reading them from the CalendarView given
 * through setCalendarView, which must be called before getCount or getView. Each cell shows its
 * day text. Cells with isNowDate set get a highlight when at the calendar's selected index, plus a
 * status icon taken from the logic's sign data; other cells are lighter grey with no icon.
 * todayTime is local midnight of the app's current time, fixed when the adapter is built.
 */
package com.quadalix.cn.sign;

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

public class SignCalendarAdapter extends CalendarAdapter {

	/**
	 * Seconds since the epoch at local midnight of the app time, computed once in the constructor.
	 */
	private int todayTime;
	private LayoutInflater inflater;
	private CalendarView mCalendarView;
	private TeamApplication mApplication;
	private SignCalendarLogic mLogic;

	public SignCalendarAdapter(SignCalendarActivity mActivity, SignCalendarLogic mLogic) {
		super(mActivity);
		this.mLogic = mLogic;
		inflater = LayoutInflater.from(mActivity);
		mApplication = (TeamApplication) mActivity.getApplication();
		
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// The app time is in seconds, so it is scaled to milliseconds. The set call then zeroes
		// hour, minute and second, turning 15:30 into 00:00 of the same day.
		calendar.setTimeInMillis(mApplication.getCurrSystermTime() * 1000L);
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		todayTime = (int) (calendar.getTimeInMillis() / 1000L);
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
	public void setCalendarView(CalendarView mCalendarView) {
		this.mCalendarView = mCalendarView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;

		if (convertView == null) {

			mViewHolder = new ViewHolder();

			convertView = inflater.inflate(R.layout.sign_calendar_item, null);
			mViewHolder.special_text = (TextView) convertView.findViewById(R.id.special_text);
			mViewHolder.date_layout = (RelativeLayout) convertView.findViewById(R.id.date_layout);
			mViewHolder.sign_status_image = (ImageView) convertView.findViewById(R.id.sign_status_image);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewHolder.date_layout.getLayoutParams();
			// height is inherited from CalendarAdapter; the date area is made two pixels shorter
			// than it.
			params.height = height - 2;
			mViewHolder.date_layout.setLayoutParams(params);
			
			convertView.setTag(mViewHolder);
		} else {

			mViewHolder = (ViewHolder) convertView.getTag();
		}	

		CalendarItem item = mCalendarView.getCalendarData().getCalendarsItem(position);

		// Concatenating with "" makes a String, so the text overload of setText is used.
		mViewHolder.special_text.setText(item.getSpecialDay() + "");
		
		if (item.isNowDate()) {
			// The selected cell gets the sign_date_bg background with white text; other cells of
			// the month get no background and grey text.
			if (position == mCalendarView.getCalendarData().getCalendarIndex()) {
				mViewHolder.date_layout.setBackgroundResource(R.drawable.sign_date_bg);
				mViewHolder.special_text.setTextColor(0xffffffff);
			} else {
				mViewHolder.date_layout.setBackgroundResource(0);
				mViewHolder.special_text.setTextColor(0xff787878);
			}
			
			onShowAnomaly(mViewHolder.sign_status_image, item);
		} else {
			mViewHolder.date_layout.setBackgroundResource(0);
			mViewHolder.special_text.setTextColor(0xff989898);		
			mViewHolder.sign_status_image.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private void onShowAnomaly(ImageView sign_status_image, CalendarItem mItem) {
		// Icons appear only for days from the user's creation time up to, but not including,
		// today. Anomaly 0 shows the normal icon only if the day has sign records, 1 shows the
		// other icon and 2 shows the normal icon. Any other value leaves the view's visibility and
		// image as they were.
		if (mItem.getTime() >= mApplication.getUserInfo().getCreate_user_time() && todayTime > mItem.getTime()) {
			SignDayItem mDayItem = mLogic.getSignData().getSignDayMap(mItem.getTime());
			if (mDayItem.getAnomaly() == 0) {
				if (mDayItem.getSignListSize() > 0) {
					sign_status_image.setVisibility(View.VISIBLE);
					sign_status_image.setImageResource(R.drawable.sign_status_normal);
				} else {
					sign_status_image.setVisibility(View.INVISIBLE);
				}			
			} else if (mDayItem.getAnomaly() == 1) {
				sign_status_image.setVisibility(View.VISIBLE);
				sign_status_image.setImageResource(R.drawable.sign_status_other);
			} else if (mDayItem.getAnomaly() == 2) {
				sign_status_image.setVisibility(View.VISIBLE);
				sign_status_image.setImageResource(R.drawable.sign_status_normal); 
			}
		} else {
			sign_status_image.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onUnprocessedSignedLog(boolean processed, long time) {

	}

	class ViewHolder {
		TextView special_text;
		RelativeLayout date_layout;
		ImageView sign_status_image;
	}

}
