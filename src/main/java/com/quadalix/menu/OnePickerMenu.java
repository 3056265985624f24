/*
 * Bottom popup for picking one entry from a fixed string array using add and reduce buttons,
 * confirmed with OK. The shared field index is set by onSetMenu or onShowMenu, stepped by setTime
 * with wraparound, clamped in onShowDate before display, and passed with the tag to
 * OnDateTimeListener.onDate when OK is tapped. Holding an add or reduce button schedules a
 * repeating TimerTask that steps every 100 ms until the finger lifts. While the popup is open the
 * activity window is dimmed to half alpha, and the dismiss listener restores it.
 */
package com.quadalix.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.oa.R;

import java.util.Timer;
import java.util.TimerTask;

public class OnePickerMenu{
	

	private Activity mActivity;
	private PopupWindow popupWindow;
	/**
	 * One timer serves the whole lifetime; task is non-null only while a step button is held.
	 */
	private Timer mTimer;
	private TimerTask task;

	private View view;
	private TextView date_title;
	private TextView date_text;

	private OnDateTimeListener mListener;
	private String tag;
	private final String[] date;
	/**
	 * Index into date of the entry shown; it is clamped only when displayed.
	 */
	private int index;
	public OnePickerMenu(Activity mActivity, String[] date, String tag, OnDateTimeListener mListener) {
		this.mActivity = mActivity;
		this.date = date;
		this.tag = tag;
		this.mListener = mListener;
		initView();
	}

	private void initView() {
		mTimer = new Timer();

		view = View.inflate(mActivity, R.layout.menu_date_one, null);
		DateTimerMenuListener listener = new DateTimerMenuListener();
		view.findViewById(R.id.menu_cancel_text).setOnClickListener(listener);
		view.findViewById(R.id.menu_ok_text).setOnClickListener(listener);
		view.findViewById(R.id.date_add_image).setOnTouchListener(listener);
		view.findViewById(R.id.date_reduce_image).setOnTouchListener(listener);
		// data_layout gets the touch listener only so that it consumes touches and they do not
		// reach the root view, whose click dismisses the popup.
		view.findViewById(R.id.data_layout).setOnTouchListener(listener);
		view.setOnClickListener(listener);

		date_title = (TextView) view.findViewById(R.id.date_title);
		date_text = (TextView) view.findViewById(R.id.date_text);

		initMenu();
		// Registered after initMenu, because initMenu is where popupWindow is created.
		popupWindow.setOnDismissListener(listener);
	}

	private void initMenu() {
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		popupWindow = new PopupWindow(view, -1, -2);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setContentView(view);
	}

	/**
	 * Changes the alpha of the whole activity window, not the popup.
	 */
	private void setAlpha(float alpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = alpha;
		mActivity.getWindow().setAttributes(lp);
	}

	/**
	 * Does nothing while the popup is already showing; otherwise it sets the entry, shows the
	 * popup at the bottom and dims the activity.
	 */
	private void showMenu(int selected){
		if(popupWindow != null){
			if(!popupWindow.isShowing()){
				index = selected;
				onShowDate();
				popupWindow.setFocusable(true);
				popupWindow.setAnimationStyle(R.style.AnimationPreview);
				popupWindow.setFocusable(true);
				popupWindow.update();
				popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				setAlpha(0.5f);
			}
		}
	}
	
	/**
	 * The int title is a string resource id; the entry can be changed this way while the popup is
	 * open.
	 */
	public void onSetMenu(int title, int selected){
		index = selected;
		date_title.setText(title);
		onShowDate();
	}
	
	public void onSetMenu(String title, int selected){
		index = selected;
		date_title.setText(title);
		onShowDate();
	}
	
	public void onShowMenu(){
		if(popupWindow != null){
			if(!popupWindow.isShowing()){
				showMenu(index);
			}
		}
	}
	
	public void onShowMenu(int selected){
		if(popupWindow != null){
			if(!popupWindow.isShowing()){
				showMenu(selected);
			}
		}
	}
	
	public void dismissMenu(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Wraps at both ends; with 5 entries, reduce at 0 gives 4 and add at 4 gives 0. Any other view
	 * id leaves index unchanged but still refreshes the text.
	 */
	private void setTime(View v){
		switch (v.getId()) {
		case R.id.date_reduce_image:
			if (index > 0) {
				index--;
			}else{
				index = date.length-1;
			}
			break;
		case R.id.date_add_image:
			if (index < date.length - 1) {
				index++;
			}else{
				index = 0;
			}
			break;
		}
		onShowDate();
	}
	
	private void onShowDate(){
		// Posting to date_text runs the update on the UI thread, which matters when a timer thread
		// calls this through setTime.
		date_text.post(new Runnable() {
			@Override
			public void run() {
				// Clamps an index set from outside; e.g. 9 with 5 entries shows entry 4.
				if (index >= date.length) {
					index = date.length -1;
				}else if(index < 0){
					index = 0;
				}
				date_text.setText(date[index]);
			}
		});
	}

	class DateTimerMenuListener implements android.view.View.OnClickListener,
			android.view.View.OnTouchListener, PopupWindow.OnDismissListener {

		@Override
		public void onClick(View v) {
			// OK reports index before dismissing; cancel and any other click, including on the
			// root view, only dismiss.
			switch (v.getId()) {
			case R.id.menu_cancel_text:
				dismissMenu();
				break;
			case R.id.menu_ok_text:
				if (mListener != null) {
					mListener.onDate(tag, index);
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
				// ACTION_DOWN starts one repeating task (1 ms delay, 100 ms period), so the first
				// step comes almost at once and a quick tap gives one step. UP or CANCEL stops it,
				// and a second DOWN while one is running is ignored.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (task == null) {
						task = new MyTask(v);
						mTimer.schedule(task, 1, 100);
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP) {
					if (task != null) {
						task.cancel();
						task = null;
					}
				}
			}
			// Every touch is consumed, so the step buttons and data_layout never get click events.
			return true;
		}

		@Override
		public void onDismiss() {
			// Restores full opacity however the popup was closed.
			setAlpha(1.0f);
		}
	}

	/**
	 * Runs setTime on the Timer's thread for the held button.
	 */
	class MyTask extends TimerTask {
		View v;

		public MyTask(View v) {
			this.v = v;
		}

		@Override
		public void run() {
			setTime(v);
		}
	}

	public interface OnDateTimeListener {

		public void onDate(String tag, int index);
	}
}
