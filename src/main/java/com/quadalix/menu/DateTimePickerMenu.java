/*
 * Shows a bottom-anchored popup for picking a date and a time of day, and reports the choice as
 * one long value to an OnDateTimeListener. The constructor wires one DateTimerMenuListener to all
 * controls, seeds Year through Minute from the application's current time and builds the
 * PopupWindow. Holding a plus or minus image runs a MyTask on mTimer, which calls setTime every
 * 100 ms until the finger lifts. Each call steps one field with wrap-around, and onShowDate posts
 * the label refresh to the UI thread. OK passes the fields through DateLogic.getCalendarTime and
 * closes the popup.
 */
package com.quadalix.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.quadalix.oa.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class DateTimePickerMenu {
	
	private TeamApplication mApplication;
	private DateLogic mDateLogic;
	private Activity mActivity;
	private OnDateTimeListener mListener;
	
	private PopupWindow popupWindow;
	private View view;
	private Timer mTimer;
	private TimerTask task;
	
	private String tag;
	
	private TextView date_year_text;
	private TextView date_month_text;
	private TextView date_day_text;
	private TextView date_hour_text;
	private TextView date_minute_text;
	
	private final int MaxYear = 2100;
	/**
	 * Year stepping wraps between these bounds: plus at 2100 gives 1900, and minus at 1900 gives
	 * 2100.
	 */
	private final int MinYear = 1900;

	/**
	 * Hour runs from 0 to 23 and minute from 0 to 59; both wrap to the other end.
	 */
	private final int MaxHour = 23;
	private final int MaxMinute = 59;
	private final int MaxMonth = 12;

	/**
	 * Last day of the selected month, recomputed in onShowDate's posted Runnable. Day stepping
	 * wraps at this value, so it lags until that Runnable has run.
	 */
	private int MaxDay;
	
	private int Year;
	/**
	 * Month is 1-based here, unlike Calendar.MONTH; setDate adds 1 and the OK branch subtracts it.
	 */
	private int Month;
	private int Day;
	private int Hour;
	private int Minute;

	public DateTimePickerMenu(Activity activity, OnDateTimeListener listener){
		this.mActivity = activity;
		this.mListener = listener;
		initView();
	}
	
	private void initView(){
		mApplication = (TeamApplication) mActivity.getApplication();
		// Used only by the OK branch to turn the picked fields into the long value given to the
		// listener.
		mDateLogic = new DateLogic(mApplication);
		mTimer = new Timer();
		view = View.inflate(mActivity, R.layout.menu_date_time, null);
		
		DateTimerMenuListener listener = new DateTimerMenuListener();
		
		view.findViewById(R.id.menu_cancel_text).setOnClickListener(listener);
		view.findViewById(R.id.menu_ok_text).setOnClickListener(listener);

		view.findViewById(R.id.date_year_add_image).setOnTouchListener(listener);
		view.findViewById(R.id.date_year_reduce_image).setOnTouchListener(listener);
		
		view.findViewById(R.id.date_month_add_image).setOnTouchListener(listener);
		view.findViewById(R.id.date_month_reduce_image).setOnTouchListener(listener);
		
		view.findViewById(R.id.date_day_add_image).setOnTouchListener(listener);
		view.findViewById(R.id.date_day_reduce_image).setOnTouchListener(listener);
		
		view.findViewById(R.id.date_hour_add_image).setOnTouchListener(listener);
		view.findViewById(R.id.date_hour_reduce_image).setOnTouchListener(listener);
		
		view.findViewById(R.id.date_minute_add_image).setOnTouchListener(listener);
		view.findViewById(R.id.date_minute_reduce_image).setOnTouchListener(listener);

		// Registered so panel touches are consumed: onTouch returns true, which keeps taps inside
		// the panel from reaching the root view's click listener, and that listener dismisses the
		// popup.
		view.findViewById(R.id.data_layout).setOnTouchListener(listener);
		
		view.setOnClickListener(listener);
		date_year_text = (TextView) view.findViewById(R.id.date_year_text);
		date_month_text = (TextView) view.findViewById(R.id.date_month_text);
		date_day_text = (TextView) view.findViewById(R.id.date_day_text);
		date_hour_text = (TextView) view.findViewById(R.id.date_hour_text);
		date_minute_text = (TextView) view.findViewById(R.id.date_minute_text);
		setDate(mApplication.getCurrSystermTime());
		
		initMenu();
		popupWindow.setOnDismissListener(listener);
	}
	
	private void setDate(long time){
		Calendar calendar = Calendar.getInstance();
		// time is taken as seconds and scaled to milliseconds. Seconds within the minute are
		// dropped, since only Hour and Minute are kept.
		calendar.setTimeInMillis(time * 1000);
		Year = calendar.get(Calendar.YEAR);
		Month = calendar.get(Calendar.MONTH)+1;
		Day = calendar.get(Calendar.DATE);
		Hour = calendar.get(Calendar.HOUR_OF_DAY);
		Minute = calendar.get(Calendar.MINUTE);
		onShowDate();
	}
	
	private void initMenu(){
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setContentView(view);
	}
	
	private void setAlpha(float alpha){
		LayoutParams lp = mActivity.getWindow().getAttributes();   
		lp.alpha = alpha;
		mActivity.getWindow().setAttributes(lp);
	}
	
	private void showMenu(long time){
		if(popupWindow != null && !popupWindow.isShowing()){
			// A time of 0 keeps the current fields, so onShowMenu(tag) reopens on the last shown
			// or stepped value.
			if (0 != time) {
				setDate(time);
			}
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			// Dims the activity to half opacity; onDismiss sets it back to 1.0 on each dismissal,
			// including outside taps.
			setAlpha(0.5f);
		}
	}

	public void onShowMenu(String tag){
		if(popupWindow != null && !popupWindow.isShowing()){
			this.tag = tag;
			showMenu(0);
		}
	}
	
	public void onShowMenu(String tag, long time){
		if(popupWindow != null && !popupWindow.isShowing()){
			this.tag = tag;
			showMenu(time);
		}
	}
	
	public void dismissMenu(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	
	class DateTimerMenuListener implements OnClickListener, OnTouchListener, OnDismissListener{
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_cancel_text:
				dismissMenu();
				break;
			case R.id.menu_ok_text:
				if(mListener != null){
					// Month goes back to 0-based and seconds are passed as 0; the long that
					// getCalendarTime returns is what the listener receives.
					mListener.onDateTime(tag, mDateLogic.getCalendarTime(Year, Month-1, Day, Hour, Minute, 0));
				}
				dismissMenu();
				break;
			default:
				dismissMenu();
				break;
			}
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() != R.id.data_layout) {
				// ACTION_DOWN starts the repeat only when no task is active, so a second finger
				// cannot start a parallel stepper.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (null == task) {
						task = new MyTask(v);
						// The first step fires after 1 ms, then every 100 ms, so a tap steps once
						// and a two-second hold steps about twenty times.
						mTimer.schedule(task, 1, 100);
					}
				}else if (event.getAction() == MotionEvent.ACTION_CANCEL 
						|| event.getAction() == MotionEvent.ACTION_UP) {
					if (null != task) {
						task.cancel();
						// A cancelled TimerTask cannot be rescheduled, so the field is cleared and
						// the next press creates a new one.
						task = null;
					}
				}
			}
			return true;
		}
		
		@Override
		public void onDismiss() {
			setAlpha(1.0f);
		}
	}
	
	class MyTask extends TimerTask{
		/**
		 * The pressed image; setTime switches on its id to pick the field to step.
		 */
		View v;
		
		public MyTask(View v) {
			this.v = v;
		}
		
		@Override
		public void run() {
			// Runs on the Timer's thread; only the label refresh in onShowDate is moved to the UI
			// thread.
			setTime(v);
		}
	}
	
	
	private void setTime(View v){
		switch (v.getId()) {
		case R.id.date_year_add_image:
			if (Year < MaxYear) {
				Year ++;
			}else {
				Year = MinYear;
			}
			break;
		case R.id.date_year_reduce_image:
			if (Year > MinYear) {
				Year --;
			}else {
				Year = MaxYear;
			}
			break;
		case R.id.date_month_add_image:
			if (Month < MaxMonth) {
				Month ++;
			}else {
				Month = 1;
			}
			break;
		case R.id.date_month_reduce_image:
			if (Month > 1) {
				Month --;
			}else {
				Month = MaxMonth;
			}
			break;
		case R.id.date_day_add_image:
			// Example: with MaxDay at 30, plus at 30 wraps Day to 1, and minus at 1 wraps it to
			// 30.
			if (Day < MaxDay) {
				Day ++;
			}else {
				Day = 1;
			}
			break;
		case R.id.date_day_reduce_image:
			if (Day > 1) {
				Day --;
			}else {
				Day = MaxDay;
			}
			break;
		case R.id.date_hour_add_image:
			if (Hour < MaxHour) {
				Hour ++;
			}else {
				Hour = 0;
			}
			break;
		case R.id.date_hour_reduce_image:
			if (Hour > 0) {
				Hour --;
			}else {
				Hour = MaxHour;
			}
			break;
		case R.id.date_minute_add_image:
			if (Minute < MaxMinute) {
				Minute ++;
			}else {
				Minute = 0;
			}
			break;
		case R.id.date_minute_reduce_image:
			if (Minute > 0) {
				Minute --;
			}else {
				Minute = MaxMinute;
			}
			break;
		default:
			break;
		}
		
		onShowDate();
	}
	
	private void onShowDate(){
		// Recomputes MaxDay and clamps Day on the UI thread. A change to a shorter month pulls Day
		// down here, so Day 31 becomes 30 when the month moves to April.
		date_year_text.post(new Runnable() {
			
			@Override
			public void run() {
		
				// Day 0 of the following month is the last day of the selected month
				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				calendar.set(Year, Month, 0);
				
				MaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				
				if(Day > MaxDay){
					Day =  MaxDay;
				}
				
				date_year_text.setText(Year+"");
				String temp = "";
				temp = Month >= 10 ? ("" + Month) : ("0"+Month);
				date_month_text.setText(temp);
				temp = Day >= 10 ? ("" + Day) : ("0"+Day);
				date_day_text.setText(temp);
				// Each of these fields is padded to two digits, so 9 shows as 09; the year is
				// shown unpadded.
				temp = Hour >= 10 ? ("" + Hour) : ("0"+Hour);
				date_hour_text.setText(temp);
				temp = Minute >= 10 ? ("" + Minute) : ("0"+Minute);
				date_minute_text.setText(temp);
			}
		});
	}
	
	public interface OnDateTimeListener{
		
		/**
		 * time is whatever getCalendarTime returned for the chosen fields; tag echoes the value
		 * given to onShowMenu.
		 */
		public void onDateTime(String tag, long time);
	}
}
