/*
 * Wraps a calendar ViewPager in a drop-down PopupWindow anchored below a parent view, and reports
 * chosen dates and an all-dates toggle to an OnUpdateListener. CalendarMenuListener receives date
 * updates from CalendarViewPager, clicks on the all-dates text and popup dismissal. It stores the
 * chosen year, month, day and page index, then closes the popup. On dismissal the pager returns to
 * the stored index, the title is reset, dataView is hidden and the owner is notified.
 */
package com.quadalix.cn.locationsign;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.oa.R;
import com.quadalix.view.calender.CalendarAdapter;
import com.quadalix.view.calender.CalendarViewPager;
import com.quadalix.view.calender.OnUpdateCalendarListener;

import org.talbenor.logic.PictureLogic;

public class CalendarMenu {

	private int year;
	private int month;
	private int day;
	private Activity mActivity;
	private View view;
	private ViewPager viewPager;
	private CalendarViewPager mCalendarViewPager;
	private CalendarMenuListener listener;
	private PopupWindow popupWindow;
	/**
	 * -1 means no date has been recorded yet; while it is -1, the first calendar update is
	 * accepted even without an item click.
	 */
	private int index = -1;
	private TextView date_year_month_text,all_date_text;
	private OnUpdateListener mListener;
	private View parent;
	private ImageView dataView;
	private FrameLayout title_layout;
	private CalendarAdapter[] mAdapters;
	/**
	 * Set by showAllDate and toggled by taps on all_date_text; updateAllDateFlg draws the matching
	 * icon.
	 */
	private boolean isAllDate;
	private ImageView line_img;

	public CalendarMenu(Activity activity,View parent,ImageView dataView,CalendarAdapter[] mAdapters,
			OnUpdateListener mListener) {
		this.mActivity = activity;
		this.mListener = mListener;
		this.mAdapters = mAdapters;
		this.parent = parent;
		this.dataView = dataView;
		initView();
	}
	
	private void initView(){
		listener = new CalendarMenuListener();
		view = View.inflate(mActivity, R.layout.menu_calendar_time, null);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		title_layout = (FrameLayout) view.findViewById(R.id.date_year_month_layout);
		date_year_month_text = (TextView) view.findViewById(R.id.date_year_month_text);
		all_date_text = (TextView) view.findViewById(R.id.all_date_text);
		line_img = (ImageView) view.findViewById(R.id.line_img);
		all_date_text.setOnClickListener(listener);
		mCalendarViewPager = new CalendarViewPager(mActivity, mAdapters, viewPager, listener);
		// The pager height is one seventh of the usable width, truncated, times six. For example,
		// a 1080 px screen minus 36 px from dip2px gives 1044, and 1044 / 7 * 6 = 149 * 6 = 894.
		int width = mActivity.getResources().getDisplayMetrics().widthPixels
				- new PictureLogic().dip2px(mActivity, 12);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager
				.getLayoutParams();
		params.height = width / 7 * 6;
		viewPager.setLayoutParams(params);
		initMenu();
	}
	
	public void showTitle(int visiable,int layout_background,int text_color){
		title_layout.setVisibility(visiable);
		title_layout.setBackgroundColor(layout_background);
		date_year_month_text.setTextColor(text_color);
	}
	
	public void showAllDate(int visiable,int text_color, boolean isAllDate){
		this.isAllDate = isAllDate;
		all_date_text.setVisibility(visiable);
		all_date_text.setTextColor(text_color);
	}
	
	private void updateAllDateFlg(){
		if(isAllDate){
			all_date_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_date_yes, 0, 0, 0);
		}else{
			all_date_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.all_date_no, 0, 0, 0);
		}
	}
	
	public void showTopLine(int visiable){
		line_img.setVisibility(visiable);
	}
	
	public void initData(){
		mCalendarViewPager.initData();
	}
	
	public void setNextDayCurrent(){
		mCalendarViewPager.setNextDayCurrent();
	}
	
	public void setLastDayCurrent(){
		mCalendarViewPager.setLastDayCurrent();
	}
	
	private void initMenu() {
		// With a transparent background set and outside touch enabled, a touch outside the popup
		// dismisses it, which runs the dismiss listener.
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(view);
		view.setFocusableInTouchMode(true);
		popupWindow.setOnDismissListener(listener);
	}

	/**
	 * isUpdateData is not read; every adapter is refreshed before the popup is shown.
	 */
	public void onShowMenu(boolean isUpdateData) {
		for (int i = 0; i < mAdapters.length; i++) {
			mAdapters[i].notifyDataSetChanged();
		}
		onShowMenu();
	}
	
	public void onShowMenu() {
		this.popupWindow.setAnimationStyle(R.style.AnimationPreview2);
		this.popupWindow.setFocusable(true);
		this.popupWindow.update();
		// Drops the popup 1 px below the parent view, and shows dataView until onDismiss hides it.
		this.popupWindow.showAsDropDown(parent,0, 1);
		dataView.setVisibility(View.VISIBLE);
	}

	public boolean isShowingMenu(){
		return this.popupWindow.isShowing();
	}
	
	public void onDismissMenu() {
		this.popupWindow.dismiss();
	}
	
	public void onShowMenuNotify(long time){
		mCalendarViewPager.onShowMenuNotify(index, time);
	}
	
	class CalendarMenuListener implements PopupWindow.OnDismissListener,
		OnUpdateCalendarListener, View.OnClickListener{

		@Override
		public void onDismiss() {
			// Before any date is chosen, the pager and title are left as they are.
			if(index != -1){
				mCalendarViewPager.setShowDate(index);
				date_year_month_text.setText(new StringBuilder().append(year).append("年").append(month).append("月").toString());
			}
			dataView.setVisibility(View.GONE);
			mListener.onDismissMenu();
		}

		@Override
		public void onPageScrolled(boolean isTouchEvent) {}

		@Override
		public void onUpdateCalendar(int year, int month, int day,boolean isWorkDay, int index,boolean isItemClick) {
			// After the first date, page swipes (isItemClick false) only change the title. The
			// fields are set before onDismissMenu because onDismiss reads index, year and month.
			if(isItemClick || CalendarMenu.this.index == -1){
				CalendarMenu.this.index = index;
				CalendarMenu.this.year = year;
				CalendarMenu.this.month = month;
				CalendarMenu.this.day = day;
				onDismissMenu();
				if(isItemClick){
					// Picking a specific day always turns the all-dates mode off.
					isAllDate = false;
					updateAllDateFlg();
				}
				if(mListener != null){
					mListener.onUpdateCalendar(year, month, day, isAllDate);
				}
			}
			date_year_month_text.setText(new StringBuilder().append(year).append("年").append(month).append("月").toString());
		}

		@Override
		public void onClick(View v) {
			// Flips the mode and notifies with the last stored date, which is 0, 0, 0 if no date
			// has been recorded yet.
			isAllDate = !isAllDate;
			updateAllDateFlg();
			onDismissMenu();
			if(mListener != null){
				mListener.onUpdateCalendar(year, month, day, isAllDate);
			}
		}
		
	}
	
	public interface  OnUpdateListener{
		
		public void onUpdateCalendar(int year,int month,int day, boolean isAllDate);

		public void onShowMenu();
		
		public void onDismissMenu();
		
	}
	
}
