/*
 * Shows a calendar as a drop-down just below an anchor view, paging through the given adapters
 * with a CalendarViewPager. It remembers the index from the first update or the last click,
 * restores the pager to that index when the popup closes, and forwards every update and dismissal
 * to an OnUpdateListener.
 */
package com.quadalix.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quadalix.oa.R;
import com.quadalix.view.calender.CalendarAdapter;
import com.quadalix.view.calender.CalendarViewPager;
import com.quadalix.view.calender.OnUpdateCalendarListener;

import org.talbenor.logic.PictureLogic;

public class CalendarMenu {

	private Activity mActivity;
	private PopupWindow popupWindow;
	private CalendarMenuListener listener;
	private CalendarViewPager mCalendarViewPager;
	private View mainView, view;
	private ViewPager viewPager;
	private CalendarAdapter[] mAdapters;
	private OnUpdateListener mListener;
	/**
	 * -1 means no index has been recorded yet.
	 */
	private int index = -1;

	public CalendarMenu(Activity mActivity, View view, CalendarAdapter[] mAdapters, OnUpdateListener mListener){

		this.mActivity = mActivity;
		this.mListener = mListener;
		this.mAdapters = mAdapters;
		this.mainView=view;

		initView();
	}

	private void initView(){

		listener = new CalendarMenuListener();
		view = View.inflate(mActivity, R.layout.menu_calendar_time, null);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);

		mCalendarViewPager = new CalendarViewPager(mActivity, mAdapters, viewPager, listener);

		// The pager height is one seventh of (screen width minus 12dp), times six, with integer
		// division. For example, a width of 1068 gives 152 * 6 = 912.
		int width = mActivity.getResources().getDisplayMetrics().widthPixels - new PictureLogic().dip2px(mActivity, 12);
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) viewPager.getLayoutParams();
		params.height = width / 7 * 6;
		viewPager.setLayoutParams(params);

		initMenu();
	}

	
	public void initData() {
		
		mCalendarViewPager.initData();
	}

	
	public void setNextDayCurrent() {
		
		mCalendarViewPager.setNextDayCurrent();
	}

	public void setLastDayCurrent() {
		
		mCalendarViewPager.setLastDayCurrent();
	}

	/**
	 * 初始化Menu
	 */
	private void initMenu(){

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(view);
		view.setFocusableInTouchMode(true);
		popupWindow.setOnDismissListener(listener);
	}

	/**
	 * The body is empty, so the 0.5 and 1.0 calls leave the window unchanged.
	 */
	private void setAlpha(float alpha){
	}
	/**
	 * 展示Menu
	 */
	public void onShowMenu(){

		popupWindow.setAnimationStyle(R.style.AnimationPreview2);
		popupWindow.setFocusable(true);
		popupWindow.update();
		// Places the popup one pixel below the anchor.
		popupWindow.showAsDropDown(mainView, 0, 1);
		setAlpha(0.5f);
	}
	/**
	 * 返回Menu是否正在显示
	 */
	public boolean isShowingMenu(){
		// The popup is created in the constructor, so it is never null here.
		return popupWindow.isShowing();
	}
	/**
	 * Menu隐藏
	 */
	public void onDismissMenu(){
		popupWindow.dismiss();
	}

	public void onShowMenuNotify(int time) {
		
		// Passes the stored index, which is still -1 if no update has arrived yet.
		mCalendarViewPager.onShowMenuNotify(index, time);
	}

	class CalendarMenuListener implements PopupWindow.OnDismissListener, OnUpdateCalendarListener{

		@Override
		public void onDismiss() {

			setAlpha(1.0f);
			// Moves the pager back to the recorded index before telling the listener the menu
			// closed.
			if(index != -1)
				mCalendarViewPager.setShowDate(index);
			mListener.onDismissMenu();
		}

		@Override
		public void onPageScrolled(boolean isNext) {

		}

		@Override
		public void onUpdateCalendar(int year, int month, int day, boolean isCalendar, int index, boolean isClick) {
			
			// A click, or the first update while no index is stored, records the index and
			// dismisses the menu. If the popup is showing, this fires onDismiss and the listener's
			// onDismissMenu before the update is forwarded below. Later non-click updates are only
			// forwarded.
			if(isClick || CalendarMenu.this.index == -1){
				CalendarMenu.this.index = index;
				onDismissMenu();
			}
			mListener.onUpdateCalendar(year, month, day, isCalendar, index, isClick);
		}
	}

	public interface OnUpdateListener{

		void onDismissMenu();
		void onUpdateCalendar(int year, int month, int day, boolean isCalendar, int index, boolean isClick);
	}
}
