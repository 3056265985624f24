/*
 * Shows a bottom-anchored popup for picking a year, month and day and passes the choice to an
 * OnDateTimeListener. The constructor wires one DateTimerMenuListener to all controls, seeds the
 * fields from the application's current time and builds the PopupWindow. Holding a plus or minus
 * image runs a MyTask on mTimer, which calls setTime every 100 ms. setTime changes one field, and
 * onShowDate posts a UI-thread step that recomputes MaxDay, clamps Day and redraws the labels. The
 * activity window is dimmed while the popup is shown.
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

public class DatePickerMenu {
	
	private TeamApplication mApplication;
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

	/**
	 * Year stepping wraps between these bounds: plus at 2100 gives 1970, and minus at 1970 gives
	 * 2100.
	 */
	private final int MaxYear = 2100;
	private final int MinYear = 1970;
	
	private final int MaxMonth = 12;
	
	/**
	 * Last day of the selected month, set by onShowDate; day stepping wraps at this value.
	 */
	private int MaxDay;

	/**
	 * Month is kept 1-based (1 to 12); setDate adds 1 to Calendar.MONTH, and the OK branch
	 * subtracts it again.
	 */
	private int Year;
	private int Month;
	private int Day;

	public DatePickerMenu(Activity activity, OnDateTimeListener listener){
		this.mActivity = activity;
		this.mListener = listener;
		initView();
	}
	
	private void initView(){
		mApplication = (TeamApplication) mActivity.getApplication();
		mTimer = new Timer();
		view = View.inflate(mActivity, R.layout.menu_date, null);
		
		DateTimerMenuListener listener = new DateTimerMenuListener();
		
		view.findViewById(R.id.menu_cancel_text).setOnClickListener(listener);
		view.findViewById(R.id.menu_ok_text).setOnClickListener(listener);

		view.findViewById(R.id.date_year_add_image).setOnTouchListener(listener);
		view.findViewById(R.id.date_year_reduce_image).setOnTouchListener(listener);
		
		view.findViewById(R.id.date_month_add_image).setOnTouchListener(listener);
		view.findViewById(R.id.date_month_reduce_image).setOnTouchListener(listener);
		
		view.findViewById(R.id.date_day_add_image).setOnTouchListener(listener);
		view.findViewById(R.id.date_day_reduce_image).setOnTouchListener(listener);

		// Registered only so its touches are consumed: onTouch returns true, so a tap inside the
		// panel never reaches the root view's click listener, whose default branch dismisses the
		// popup.
		view.findViewById(R.id.data_layout).setOnTouchListener(listener);
		
		view.setOnClickListener(listener);
		date_year_text = (TextView) view.findViewById(R.id.date_year_text);
		date_month_text = (TextView) view.findViewById(R.id.date_month_text);
		date_day_text = (TextView) view.findViewById(R.id.date_day_text);
		setDate(mApplication.getCurrSystermTime());
		
		initMenu();
		popupWindow.setOnDismissListener(listener);
	}
	
	/**
	 * time is taken as seconds, so it is scaled to milliseconds for Calendar.
	 */
	private void setDate(long time){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time * 1000);
		Year = calendar.get(Calendar.YEAR);
		Month = calendar.get(Calendar.MONTH)+1;
		Day = calendar.get(Calendar.DATE);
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
			// A time of 0 skips setDate, so the popup reopens on the date last shown or stepped
			// to.
			if (0 != time) {
				setDate(time);
			}
			popupWindow.setFocusable(true);
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			// Dims the activity behind the popup; onDismiss restores full opacity however the
			// popup closes.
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
					mListener.onDate(tag, Year, Month-1, Day);
				}
				break;
			default:
				dismissMenu();
				break;
			}
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() != R.id.data_layout) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (null == task) {
						task = new MyTask(v);
						// The first step fires after 1 ms, then every 100 ms while the image is
						// held, so a tap changes the value once and a one-second hold changes it
						// about ten times. The null check stops a second finger from starting
						// another task.
						mTimer.schedule(task, 1, 100);
					}
				}else if (event.getAction() == MotionEvent.ACTION_CANCEL 
						|| event.getAction() == MotionEvent.ACTION_UP) {
					if (null != task) {
						task.cancel();
						// Clearing task lets the next ACTION_DOWN schedule a new task, since a
						// cancelled TimerTask cannot be scheduled again.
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
		View v;
		
		public MyTask(View v) {
			this.v = v;
		}
		
		@Override
		public void run() {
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
			// Uses MaxDay from the last refresh, so in a 30-day month, plus at 30 wraps Day to 1.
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

		default:
			break;
		}
		
		onShowDate();
	}
	
	private void onShowDate(){
		date_year_text.post(new Runnable() {
			
			@Override
			public void run() {
		
				// Day 0 of the following month is the last day of the selected month
				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				// Example: Month = 2 in a leap year asks for day 0 of March, which resolves to
				// February 29, so MaxDay is 29 and a Day of 31 clamps to 29.
				calendar.set(Year, Month, 0);
				
				MaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				
				if(Day > MaxDay){
					Day =  MaxDay;
				}
				
				date_year_text.setText(Year+"年");
				String temp = "";
				temp = Month >= 10 ? ("" + Month) : ("0"+Month);
				date_month_text.setText(temp+"月");
				temp = Day >= 10 ? ("" + Day) : ("0"+Day);
				date_day_text.setText(temp+"日");
			}
		});
	}
	
	public interface OnDateTimeListener{
		
		/**
		 * month is 0-based like Calendar.MONTH, so March arrives as 2; day is 1-based.
		 */
		public void onDate(String tag, int year, int month, int day);
	}
}
