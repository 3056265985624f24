/*
 * Shows a monthly sign calendar in a pager, with a month status summary and three sign panels
 * below it. init finds the views, builds one shared listener, the progress dialog, three SignView
 * panels and a SignCalendarLogic, registers the logic's receiver, sizes the pager, and gives five
 * adapters to CalendarViewPager before asking the logic for its first data. The logic then calls
 * back into the protected methods to set the title, counts, panel data, visibility, images and
 * dialog. User actions go the other way through SignCalendarListener, which forwards date changes,
 * sign clicks and map or picture requests to the logic.
 */
package com.quadalix.cn.sign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;
import com.quadalix.view.MyScrollView;
import com.quadalix.view.calender.CalendarViewPager;
import com.quadalix.view.calender.OnUpdateCalendarListener;

import org.talbenor.logic.PictureLogic;

public class SignCalendarActivity extends MyActivity {

	protected static final int SIGN_STRING = 1020;

	private ViewPager viewPager;
	private TextView sign_title_text;
	private MyScrollView sign_scroll;
	
	private TextView normal_text;
	private TextView late_text;
	private TextView early_text;
	private TextView other_text;
	
	private LinearLayout sign_one_layout;
	private LinearLayout sign_two_layout;
	private LinearLayout sign_three_layout;
	
	private SignView mSignOneView;
	private SignView mSignTwoView;
	private SignView mSignThreeView;
	private ProgressDialog mProgressDialog;
	private CalendarViewPager mCalendarViewPager;
	
	/**
	 * Created in init; onActivityResult and onDestroy dereference it, so they rely on init having
	 * run in onCreate.
	 */
	private SignCalendarLogic mLogic;
	/**
	 * One object serves as click, calendar, image-loading, dialog-cancel and sign-click listener
	 * for the whole screen.
	 */
	private SignCalendarListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_calendar);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Pairs with onRegisterReceiver in init, and runs before super.onDestroy tears the
		// activity down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		sign_title_text = (TextView) findViewById(R.id.sign_title_text);
		sign_scroll = (MyScrollView) findViewById(R.id.sign_scroll);
		
		normal_text = (TextView) findViewById(R.id.normal_text);
		late_text = (TextView) findViewById(R.id.late_text);
		early_text = (TextView) findViewById(R.id.early_text);
		other_text = (TextView) findViewById(R.id.other_text);
		
		sign_one_layout = (LinearLayout) findViewById(R.id.sign_one_layout);
		sign_two_layout = (LinearLayout) findViewById(R.id.sign_two_layout);
		sign_three_layout = (LinearLayout) findViewById(R.id.sign_three_layout);

		// Must exist before the dialog, the SignViews and CalendarViewPager are built, because
		// each of them is handed this listener.
		listener = new SignCalendarListener();
		findViewById(R.id.back_image).setOnClickListener(listener);

		mProgressDialog = new ProgressDialog(this, listener);
		mSignOneView = new SignView(this, sign_one_layout, listener, "one");
		mSignTwoView = new SignView(this, sign_two_layout, listener, "two");
		mSignThreeView = new SignView(this, sign_three_layout, listener, "three");
		mLogic = new SignCalendarLogic(this);
		mLogic.onRegisterReceiver();
		
		PictureLogic pl = new PictureLogic();
		// Pager height is six rows of square cells plus 6dp. For example, at 1080px width and
		// density 3, 12dp is 36px, so width is 1044; 1044 / 7 truncates to 149, times 6 is 894,
		// plus 18 gives 912px.
		int width = getResources().getDisplayMetrics().widthPixels - pl.dip2px(this, 12);	
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
		params.height = width / 7 * 6 + pl.dip2px(this, 6);
		viewPager.setLayoutParams(params);

		// Each adapter shares the same logic, so every page reads the same sign data.
		SignCalendarAdapter[] mAdapters = new SignCalendarAdapter[5];
		for (int i = 0; i < mAdapters.length; i++) {
			mAdapters[i] = new SignCalendarAdapter(this, mLogic);
		}

		mCalendarViewPager = new CalendarViewPager(this, mAdapters, viewPager, listener);
		mCalendarViewPager.initData();

		// Runs after CalendarViewPager.initData, so the calendar pages exist before the logic
		// loads data for them.
		mLogic.onInitData();
	}

	protected void onShowTitle(String title) {
		sign_title_text.setText(title);
	}

	protected void onNotifyDataSetChanged() {
		mCalendarViewPager.onNotifyDataSetChanged();
	}

	protected void onShowMonthStatus(String normal,String late,String early,String other){
		normal_text.setText(normal);
		late_text.setText(late);
		early_text.setText(early);
		other_text.setText(other);
	}
	
	/**
	 * Picks the panel mode from three times: equal sys_time and show_time means today; a past day
	 * no earlier than create_time means before; anything else, a future day or one before
	 * create_time, means after. For example, sys 1000, show 900 and create 950 give show < create,
	 * so onSetAfterData runs.
	 */
	protected void onSetOneData(SignItem item, boolean isGone, long sys_time, long show_time, long create_time) {
		if (sys_time == show_time) {
			mSignOneView.onSetTodayData(item, isGone);
		} else if (sys_time > show_time && show_time >= create_time) {
			mSignOneView.onSetBeforeData(item);
		} else {
			mSignOneView.onSetAfterData(item);
		}
	}

	protected void onShowOneVisibility(int visibility) {
		sign_one_layout.setVisibility(visibility);
	}

	/**
	 * Same rule as onSetOneData, applied to the second panel.
	 */
	protected void onSetTwoData(SignItem item, boolean isGone, long sys_time, long show_time, long create_time) {
		if (sys_time == show_time) {
			mSignTwoView.onSetTodayData(item, isGone);
		} else if (sys_time > show_time && show_time >= create_time) {
			mSignTwoView.onSetBeforeData(item);
		} else {
			mSignTwoView.onSetAfterData(item);
		}
	}

	protected void onShowTwoVisibility(int visibility) {
		sign_two_layout.setVisibility(visibility);
	}

	/**
	 * Same rule as onSetOneData, applied to the third panel.
	 */
	protected void onSetThreeData(SignItem item, boolean isGone, long sys_time, long show_time, long create_time) {
		if (sys_time == show_time) {
			mSignThreeView.onSetTodayData(item, isGone);
		} else if (sys_time > show_time && show_time >= create_time) {
			mSignThreeView.onSetBeforeData(item);
		} else {
			mSignThreeView.onSetAfterData(item);
		}
	}

	protected void onShowThreeVisibility(int visibility) {
		sign_three_layout.setVisibility(visibility);
	}

	/**
	 * The url serves as both cache key and the only source URI. The tag goes to the loader so that
	 * onLoadingComplete can find the target ImageView again by tag.
	 */
	protected void displayImage(String url, ImageView sign_image, String tag) {
		DisplayImageData data = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(tag).setUri(new String[] { url })
				.build();
		// RGB_565 keeps no alpha and uses less memory than ARGB_8888; images are cached on disc
		// and drawn with 6-pixel rounded corners.
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc(true).setRoundPixels(6).build();
		ImageLoader.getInstance().displayImage(data, sign_image, options, listener);
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.get_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}

	class SignCalendarListener implements OnUpdateCalendarListener, View.OnClickListener, ImageLoadingListener,
			ProgressDialog.CancelListener, SignView.OnSignClickListener {

		@Override
		public void onPageScrolled(boolean isTouchEvent) {
			// Copies whether the pager scroll comes from touch into a field that sign_scroll
			// reads.
			sign_scroll.isTouchEvent = isTouchEvent;
		}

		@Override
		public void onUpdateCalendar(int year, int month, int day, boolean isWorkDay, int index, boolean isItemClick) {
			// Only the date and whether it came from a cell click reach the logic; isWorkDay and
			// index are dropped.
			mLogic.onSetDate(year, month, day, isItemClick);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onLoadingStarted(String tag) {

		}

		@Override
		public void onLoadingFailed(String tag) {

		}

		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {
			// The ImageView is looked up by tag inside sign_scroll at completion time; if no view
			// carries that tag by then, the bitmap is not shown.
			ImageView sign_image = (ImageView) sign_scroll.findViewWithTag(tag);
			if (sign_image != null) {
				sign_image.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageBitmap(null);
			}
		}

		@Override
		public void onProgressUpdate(String tag, int offset, int len) {

		}

		@Override
		public void onCancel(String tag) {
			// Cancelling the progress dialog also closes the screen.
			mProgressDialog.cancelDialog();
			finish();
		}

		@Override
		public void onSignClick(View v, String tag) {
			switch (v.getId()) {
			case R.id.sign_in_text:
				mLogic.onSignInClock(tag);
				break;
			case R.id.sign_out_text:
				mLogic.onSignOutClock(tag);
				break;
			case R.id.sign_in_location_text:
				// The first argument is 1 for sign-in location and 2 for sign-out; the tag is
				// passed through unchanged.
				mLogic.onGotMap(1, tag);
				break;
			case R.id.sign_out_location_text:
				mLogic.onGotMap(2, tag);
				break;
			case R.id.sign_in_image:
				mLogic.onShowSignInPic(tag);
				break;
			case R.id.sign_out_image:
				mLogic.onShowSignOutPic(tag);
				break;
			default:
				break;
			}
		}

	}
}
