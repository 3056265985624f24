/*
 * Runs a screen for reviewing one day's sign records: it shows the date, a grouped list of records
 * and a bar that marks selected records as ok or error. The activity owns the views and passes
 * user actions to SignManageLogic, which drives the screen back through the protected onShow,
 * onNotify and showTodayLater methods. One inner listener handles clicks, calendar-menu date
 * changes and pull-to-refresh. init registers the logic's receiver and onDestroy unregisters it,
 * so onDestroy relies on init having run in onCreate.
 */
package com.quadalix.cn.sign;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.CalendarMenu;
import com.quadalix.oa.R;
import com.quadalix.view.IphoneTreeView;
import com.quadalix.view.OnRefreshListner;

import java.util.ArrayList;

public class SignManageActivity extends MyActivity{

	private View mainView;
	private SignManageLogic mLogic;
	private SignManageAdapter adapter;

	private TextView sign_date_text;
	private IphoneTreeView sign_listView;
	private LinearLayout flag_opreate_layout;
	private TextView select_all_text,sign_no_data,sign_no_ret;
	private ImageView last_image, next_image;
	private CalendarMenu mCalendarMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView = View.inflate(this, R.layout.activity_sign_manage, null);
		setContentView(mainView);
		init();
	}

	@Override
	protected void onDestroy() {
		// mLogic is only assigned in init, so this call pairs with the registration done there and
		// runs before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		select_all_text = (TextView) findViewById(R.id.select_all_text);
		sign_no_data = (TextView) findViewById(R.id.sign_no_data);
		sign_date_text = (TextView) findViewById(R.id.sign_date_text);
		sign_listView = (IphoneTreeView) findViewById(R.id.listView);
		flag_opreate_layout = (LinearLayout) findViewById(R.id.flag_opreate_layout);
		last_image = (ImageView) findViewById(R.id.last_image);
		next_image = (ImageView) findViewById(R.id.next_image);
		sign_no_ret = (TextView)findViewById(R.id.sign_no_ret);

		// A ColorDrawable with color 0 is fully transparent, so pressed rows get no highlight, and
		// a null group indicator removes the default expand arrow.
		sign_listView.setSelector(new ColorDrawable(0));
		sign_listView.setGroupIndicator(null);

		SignManageListener listener = new SignManageListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		last_image.setOnClickListener(listener);
		next_image.setOnClickListener(listener);
		findViewById(R.id.flag_error).setOnClickListener(listener);
		findViewById(R.id.flag_ok).setOnClickListener(listener);
		sign_date_text.setOnClickListener(listener);
		select_all_text.setOnClickListener(listener);
		sign_listView.setOnRefreshListener(listener);

		mLogic = new SignManageLogic(this);
		// All five calendar adapters share the same mLogic instance, and CalendarMenu receives
		// them as one array.
		SignManageCalendarAdapter[] mAdapters = new SignManageCalendarAdapter[5];
		for (int i = 0; i < mAdapters.length; i++) {
			mAdapters[i] = new SignManageCalendarAdapter(this, mLogic);
		}
		mCalendarMenu = new CalendarMenu(this, findViewById(R.id.sign_date_layout), mAdapters, listener);
		adapter = new SignManageAdapter(this, mLogic, sign_listView);
		sign_listView.setAdapter(adapter);
		mLogic.onRegisterReceiver();
		sign_listView.onRefreshHeadView(false);
		mCalendarMenu.initData();
	}

	/**
	 * triangleVisibility is a View visibility constant applied to both the previous and next
	 * arrows, so they always show or hide together.
	 */
	protected void onShowSignDate(String sign_date, int triangleVisibility) {

		sign_date_text.setText(sign_date);

		last_image.setVisibility(triangleVisibility);
		next_image.setVisibility(triangleVisibility);
	}

	protected void onShowOpreateVisible(int visibility) {
		flag_opreate_layout.setVisibility(visibility);
	}

	protected void onShowSelectAllVisible(int visibility) {
		select_all_text.setVisibility(visibility);
	}

	/**
	 * After the adapter reloads for the given time, the no-result text is shown only when the list
	 * has zero groups, e.g. a count of 0 makes it VISIBLE.
	 */
	protected void onNotifyDataSetChanged( int time) {
		adapter.onNotifyDataSetChanged(time);
		if(adapter.getGroupCount()>0){
			sign_no_ret.setVisibility(View.GONE);
		}else{
			sign_no_ret.setVisibility(View.VISIBLE);
		}
	}

	protected void onRefreshComplete() {
		sign_listView.onRefreshComplete();
	}

	protected void checkOkToError(ArrayList<Integer> handle_id_list) {
		mLogic.checkOkToError(handle_id_list);
	}

	protected void checkErrorToOk(ArrayList<Integer> handle_id_list) {
		mLogic.checkErrorToOk(handle_id_list);
	}

	protected boolean isToday() {
		return mLogic.isToday();
	}

	protected boolean isTodayLater() {
		return mLogic.isTodayLater();
	}

	/**
	 * true hides select-all, the operate bar and the list, then shows the no-data text; false only
	 * restores the list and hides no-data, leaving select-all and the operate bar to be set by
	 * their own calls.
	 */
	protected void showTodayLater(boolean b) {
		if (b) {
			onShowSelectAllVisible(View.GONE);
			onShowOpreateVisible(View.GONE);
			sign_listView.setVisibility(View.GONE);
			sign_no_data.setVisibility(View.VISIBLE);
		} else {
			sign_listView.setVisibility(View.VISIBLE);
			sign_no_data.setVisibility(View.GONE);
		}
	}

	/**
	 * The label names the next action: when everything is already selected it offers the
	 * deselect-all text.
	 */
	protected void selectedAll(boolean isSelectedAll) {
		if (isSelectedAll) {
			select_all_text.setText(R.string.all_not_text);
		} else {
			select_all_text.setText(R.string.all_text);
		}
	}

	protected void onShowMenu() {
		mCalendarMenu.onShowMenu();
	}

	protected void onShowMenuNotify(int time){
		mCalendarMenu.onShowMenuNotify(time);
	}

	protected void getNotAuditCount() {
		adapter.getNotAuditCount();
	}

	/**
	 * A single object serves as click, calendar-update and refresh listener, so every callback
	 * reaches the same mLogic and adapter.
	 */
	private class SignManageListener implements View.OnClickListener, CalendarMenu.OnUpdateListener, OnRefreshListner {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;

			case R.id.select_all_text:
				adapter.opreateAll();
				break;

			case R.id.sign_date_text:
				mLogic.onShowMenu();
				break;

			case R.id.last_image:
				mCalendarMenu.setLastDayCurrent();
				break;

			case R.id.next_image:
				mCalendarMenu.setNextDayCurrent();
				break;

			case R.id.flag_error:
				mLogic.checkToError();
				break;

			case R.id.flag_ok:
				mLogic.checkToOk();
				break;
			}
		}

		@Override
		public void onUpdateCalendar(int year, int month, int day, boolean isWorkDay, int index, boolean isItemClick) {
			mLogic.onSetDate(year, month, day,isItemClick);
		}

		@Override
		public boolean onFootComplete() {
			// Returning false with an empty onFootLoading means footer loading does nothing here.
			return false;
		}

		@Override
		public void onHeadLoading(boolean flag) {
			// The daily list is fetched again only when the head refresh reports true.
			if (flag) {
				mLogic.getDailySignedListJson();
			}
		}

		@Override
		public void onFootLoading() {
		}

		@Override
		public void onDismissMenu() {
			mLogic.onDismissMenu();
		}
	}

}
