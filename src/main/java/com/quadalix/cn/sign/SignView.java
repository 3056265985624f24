/*
 * Fills one panel of paired sign-in and sign-out views inside a given layout, using the data in a
 * SignItem. The constructor looks up the child views and sends clicks on each half's image, label
 * and location, through one shared listener, to the OnSignClickListener together with this panel's
 * tag. The three onSet methods each rewrite texts, colours, photos and visibility for a different
 * kind of day, and the onShow methods let callers change single fields afterwards. Every SignItem
 * timestamp is multiplied by 1000 before it reaches DateLogic or WorkDayConfig's display.
 */
package com.quadalix.cn.sign;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.logic.DateLogic;

public class SignView {

	public static final String one = "one";
	public static final String two = "two";
	public static final String three = "three";

	private TextView sign_in_text;
	private TextView sign_in_location_text;
	private TextView sign_in_time_text;
	private TextView sign_in_systime_text;
	private TextView sign_in_status_text;
	private ImageView sign_in_image;

	private TextView sign_out_text;
	private TextView sign_out_location_text;
	private TextView sign_out_time_text;
	private TextView sign_out_systime_text;
	private TextView sign_out_status_text;
	private ImageView sign_out_image;

	/**
	 * Activity used as the context for DateLogic and WorkDayConfig, for loading images through
	 * displayImage, and for looking up colour resources.
	 */
	private SignCalendarActivity mSign;
	private SignViewListener listener;
	/**
	 * Parent layout searched in initView; it must contain all twelve ids, or findViewById returns
	 * null and the later setText or setOnClickListener calls throw.
	 */
	private LinearLayout sign_layout;
	private OnSignClickListener mListener;
	private WorkDayConfig mConfig;
	private DateLogic mDateLogic;
	/**
	 * Returned unchanged with every click, so a listener shared by several panels can tell them
	 * apart.
	 */
	private String tag;

	/**
	 * initView runs last because it reads sign_layout and mSign, which must already be assigned.
	 */
	public SignView(SignCalendarActivity mSign, LinearLayout sign_layout,
			OnSignClickListener mListener, String tag) {
		super();
		this.mSign = mSign;
		this.sign_layout = sign_layout;
		this.mListener = mListener;
		this.tag = tag;
		initView();
	}

	private void initView() {
		sign_in_text = (TextView) sign_layout.findViewById(R.id.sign_in_text);
		sign_in_location_text = (TextView) sign_layout
				.findViewById(R.id.sign_in_location_text);
		sign_in_time_text = (TextView) sign_layout
				.findViewById(R.id.sign_in_time_text);
		sign_in_systime_text = (TextView) sign_layout
				.findViewById(R.id.sign_in_systime_text);
		sign_in_status_text = (TextView) sign_layout
				.findViewById(R.id.sign_in_status_text);
		sign_in_image = (ImageView) sign_layout
				.findViewById(R.id.sign_in_image);

		sign_out_text = (TextView) sign_layout
				.findViewById(R.id.sign_out_text);
		sign_out_location_text = (TextView) sign_layout
				.findViewById(R.id.sign_out_location_text);
		sign_out_time_text = (TextView) sign_layout
				.findViewById(R.id.sign_out_time_text);
		sign_out_systime_text = (TextView) sign_layout
				.findViewById(R.id.sign_out_systime_text);
		sign_out_status_text = (TextView) sign_layout
				.findViewById(R.id.sign_out_status_text);
		sign_out_image = (ImageView) sign_layout
				.findViewById(R.id.sign_out_image);

		// A single listener instance serves six views: the image, label and location of each half.
		// The time, scheduled-time and status texts get no click handler.
		listener = new SignViewListener();
		sign_in_image.setOnClickListener(listener);
		sign_in_text.setOnClickListener(listener);
		sign_in_location_text.setOnClickListener(listener);

		sign_out_image.setOnClickListener(listener);
		sign_out_text.setOnClickListener(listener);
		sign_out_location_text.setOnClickListener(listener);

		// Both helpers are built from the activity here, so every onSet method relies on the
		// constructor having finished.
		mDateLogic = new DateLogic(mSign);
		mConfig = WorkDayConfig.getIntence(mSign);
	}

	/**
	 * For each half, hides the label and shows the status. If a time was recorded, it shows the
	 * address, the time, the small photo and a status from WorkDayConfig. If not, it shows the
	 * scheduled time, clears the photo and marks an exception. On non-work days both halves show
	 * the not-workday text instead.
	 */
	protected void onSetBeforeData(SignItem item) {
		sign_in_text.setVisibility(View.GONE);
		sign_in_status_text.setVisibility(View.VISIBLE);
		// The work-day check uses only the scheduled sign-in time, and the same result also drives
		// the sign-out half below.
		boolean isWorkDay = mConfig.isWorkDay(item.getSystem_in_time());
		// A recorded time of zero or less counts as no sign-in and takes the else branch.
		if (item.getSign_in_time() > 0) {
			sign_in_location_text.setText(item.getSign_in_addr());
			sign_in_location_text.setVisibility(View.VISIBLE);
			sign_in_systime_text.setVisibility(View.GONE);
			// Scaled by 1000 before formatting; for example, a stored 1500 is passed on as
			// 1500000.
			sign_in_time_text.setText(mDateLogic.getHour_Minute(item
					.getSign_in_time() * 1000));

			String url = item.getSign_in_urls().getSmall_pic_url();
			// The third argument joins the URL and the sign-in time, so the same URL with two
			// different times gives two different values.
			mSign.displayImage(url, sign_in_image, url + item.getSign_in_time());

			if(isWorkDay){
				// Status text and colour resource both come from WorkDayConfig, based on the
				// actual time, the scheduled time and the late allowance.
				WorkDayConfig.Status mStatus = mConfig.getSignInStatus(
						item.getSign_in_time(), item.getSystem_in_time(),
						item.getLate_time());
				sign_in_status_text.setText(mStatus.status);
				sign_in_status_text.setTextColor(mSign.getResources().getColor(
						mStatus.color));
			} else {
				sign_in_status_text.setText(R.string.sign_not_workday);
				sign_in_status_text.setTextColor(mSign.getResources().getColor(R.color.sign_check_notwork));
			}
		} else {
			sign_in_location_text.setVisibility(View.GONE);
			sign_in_systime_text.setVisibility(View.VISIBLE);
			// Shows the scheduled start time as HH:mm after a fixed prefix, in place of the
			// missing actual time.
			sign_in_systime_text.setText("上班:"
					+ mDateLogic.getDate(item.getSystem_in_time() * 1000,
							"HH:mm"));
			sign_in_time_text.setText("");
			// An empty URL clears the photo; the third argument then uses the scheduled time,
			// because there is no sign-in time.
			mSign.displayImage("", sign_in_image, "" + item.getSystem_in_time());
			
			if(isWorkDay){
				sign_in_status_text.setText(R.string.sign_exception);
				sign_in_status_text.setTextColor(mSign.getResources().getColor(R.color.sign_check_error));
			} else {
				sign_in_status_text.setText(R.string.sign_not_workday);
				sign_in_status_text.setTextColor(mSign.getResources().getColor(R.color.sign_check_notwork));
			}
		}

		sign_out_text.setVisibility(View.GONE);
		sign_out_status_text.setVisibility(View.VISIBLE);
		// The sign-out half is judged on its own, so a day can show a recorded sign-in next to a
		// missing sign-out.
		if (item.getSign_out_time() > 0) {
			sign_out_location_text.setText(item.getSign_out_addr());
			sign_out_location_text.setVisibility(View.VISIBLE);
			sign_out_systime_text.setVisibility(View.GONE);
			sign_out_time_text.setText(mDateLogic.getHour_Minute(item
					.getSign_out_time() * 1000));

			String url = item.getSign_out_urls().getSmall_pic_url();
			mSign.displayImage(url, sign_out_image, url + item.getSign_out_time());

			if(isWorkDay){
				WorkDayConfig.Status mStatus = mConfig.getSignOutStatus(
						item.getSign_out_time(), item.getSystem_out_time(),
						item.getLeave_time());
				sign_out_status_text.setText(mStatus.status);
				sign_out_status_text.setTextColor(mSign.getResources().getColor(
						mStatus.color));
			} else {
				sign_out_status_text.setText(R.string.sign_not_workday);
				sign_out_status_text.setTextColor(mSign.getResources().getColor(R.color.sign_check_notwork));
			}
		} else {
			sign_out_location_text.setVisibility(View.GONE);
			sign_out_systime_text.setVisibility(View.VISIBLE);
			sign_out_systime_text.setText("下班:"
					+ mDateLogic.getDate(item.getSystem_out_time() * 1000,
							"HH:mm"));
			sign_out_time_text.setText("");
			mSign.displayImage("", sign_out_image, "" + item.getSystem_out_time());
			
			if(isWorkDay){
				sign_out_status_text.setText(R.string.sign_exception);
				sign_out_status_text.setTextColor(mSign.getResources().getColor(R.color.sign_check_error));
			} else {
				sign_out_status_text.setText(R.string.sign_not_workday);
				sign_out_status_text.setTextColor(mSign.getResources().getColor(R.color.sign_check_notwork));
			}
		}
	}

	/**
	 * Ignores any recorded sign times and always shows the scheduled times with blank actual times
	 * and photos. The status is sign_not_text in the error colour on work days, or the not-workday
	 * text otherwise.
	 */
	protected void onSetAfterData(SignItem item) {
		sign_in_text.setVisibility(View.GONE);
		sign_in_status_text.setVisibility(View.VISIBLE);
		boolean isWorkDay = mConfig.isWorkDay(item.getSystem_in_time());

		sign_in_location_text.setVisibility(View.GONE);
		sign_in_systime_text.setVisibility(View.VISIBLE);
		sign_in_systime_text.setText("上班:"
				+ mDateLogic.getDate(item.getSystem_in_time() * 1000, "HH:mm"));
		sign_in_time_text.setText("");
		mSign.displayImage("", sign_in_image, "" + item.getSystem_in_time());
		
		if(isWorkDay){
			sign_in_status_text.setText(R.string.sign_not_text);
			sign_in_status_text.setTextColor(mSign.getResources().getColor(R.color.sign_check_error));
		} else {
			sign_in_status_text.setText(R.string.sign_not_workday);
			sign_in_status_text.setTextColor(mSign.getResources().getColor(R.color.sign_check_notwork));
		}

		sign_out_text.setVisibility(View.GONE);
		sign_out_status_text.setVisibility(View.VISIBLE);
		sign_out_location_text.setVisibility(View.GONE);
		sign_out_systime_text.setVisibility(View.VISIBLE);
		sign_out_systime_text.setText("下班:"
				+ mDateLogic.getDate(item.getSystem_out_time() * 1000, "HH:mm"));
		sign_out_time_text.setText("");
		mSign.displayImage("", sign_out_image, "" + item.getSystem_out_time());
		
		if(isWorkDay){
			sign_out_status_text.setText(R.string.sign_not_text);
			sign_out_status_text.setTextColor(mSign.getResources().getColor(R.color.sign_check_error));
		} else {
			sign_out_status_text.setText(R.string.sign_not_workday);
			sign_out_status_text.setTextColor(mSign.getResources().getColor(R.color.sign_check_notwork));
		}
	}

	/**
	 * Unlike onSetBeforeData, the sign-out record is examined only when a sign-in exists. With no
	 * sign-in, both halves show schedule placeholders even if the item holds a sign-out time.
	 * isGone chooses between the clickable label and the status text for halves not yet signed.
	 */
	protected void onSetTodayData(SignItem item, boolean isGone) {
		boolean isWorkDay = mConfig.isWorkDay(item.getSystem_in_time());

		if (item.getSign_in_time() > 0) {

			sign_in_text.setVisibility(View.GONE);
			sign_in_status_text.setVisibility(View.VISIBLE);
			sign_in_location_text.setText(item.getSign_in_addr());
			sign_in_location_text.setVisibility(View.VISIBLE);
			sign_in_systime_text.setVisibility(View.GONE);
			sign_in_time_text.setText(mDateLogic.getHour_Minute(item
					.getSign_in_time() * 1000));

			String url = item.getSign_in_urls().getSmall_pic_url();
			mSign.displayImage(url, sign_in_image, url + item.getSign_in_time());

			if(isWorkDay){
				WorkDayConfig.Status mStatus = mConfig.getSignInStatus(
						item.getSign_in_time(), item.getSystem_in_time(),
						item.getLate_time());
				sign_in_status_text.setText(mStatus.status);
				sign_in_status_text.setTextColor(mSign.getResources().getColor(
						mStatus.color));
			} else {
				sign_in_status_text.setText(R.string.sign_not_workday);
				sign_in_status_text.setTextColor(mSign.getResources().getColor(R.color.sign_check_notwork));
			}

			// Only reached when a sign-in exists; this repeats the recorded-time display for the
			// sign-out half.
			if (item.getSign_out_time() > 0) {

				sign_out_text.setVisibility(View.GONE);
				sign_out_status_text.setVisibility(View.VISIBLE);
				sign_out_location_text.setText(item.getSign_out_addr());
				sign_out_location_text.setVisibility(View.VISIBLE);
				sign_out_systime_text.setVisibility(View.GONE);
				sign_out_time_text.setText(mDateLogic.getHour_Minute(item
						.getSign_out_time() * 1000));

				String url2 = item.getSign_out_urls().getSmall_pic_url();
				mSign.displayImage(url2, sign_out_image,
						url2 + item.getSign_out_time());

				if(isWorkDay){
					WorkDayConfig.Status mStatus = mConfig.getSignOutStatus(
							item.getSign_out_time(), item.getSystem_out_time(),
							item.getLeave_time());
					sign_out_status_text.setText(mStatus.status);
					sign_out_status_text
							.setTextColor(mSign.getResources().getColor(
									mStatus.color));
				} else {
					sign_out_status_text.setText(R.string.sign_not_workday);
					sign_out_status_text.setTextColor(mSign.getResources().getColor(R.color.sign_check_notwork));
				}
			} else {

				// true hides the label and shows the status; false shows the label and hides the
				// status, so exactly one of the two is visible.
				if (isGone) {
					sign_out_text.setVisibility(View.GONE);
					sign_out_status_text.setVisibility(View.VISIBLE);
				} else {
					sign_out_text.setVisibility(View.VISIBLE);
					sign_out_status_text.setVisibility(View.GONE);
				}

				sign_out_location_text.setVisibility(View.GONE);
				sign_out_systime_text.setVisibility(View.VISIBLE);
				sign_out_systime_text.setText("下班:"
						+ mDateLogic.getDate(item.getSystem_out_time() * 1000,
								"HH:mm"));
				sign_out_time_text.setText("");
				// Clears the sign-out photo; the third argument uses the scheduled sign-out time.
				mSign.displayImage("", sign_out_image, ""
						+ item.getSystem_out_time());
				
				if(isWorkDay){
					sign_out_status_text.setText(R.string.sign_exception);
					sign_out_status_text.setTextColor(mSign.getResources().getColor(R.color.sign_check_error));
				} else {
					sign_out_status_text.setText(R.string.sign_not_workday);
					sign_out_status_text.setTextColor(mSign.getResources().getColor(R.color.sign_check_notwork));
				}
			}
		} else {
			// No sign-in yet: the sign-in half falls back to the scheduled time and the exception
			// status, and the sign-out half below does the same.
			sign_in_location_text.setVisibility(View.GONE);
			sign_in_systime_text.setVisibility(View.VISIBLE);
			sign_in_systime_text.setText("上班:"
					+ mDateLogic.getDate(item.getSystem_in_time() * 1000,
							"HH:mm"));
			sign_in_time_text.setText("");
			mSign.displayImage("", sign_in_image, "" + item.getSystem_in_time());
			
			if(isWorkDay){
				sign_in_status_text.setText(R.string.sign_exception);
				sign_in_status_text.setTextColor(mSign.getResources().getColor(R.color.sign_check_error));
			} else {
				sign_in_status_text.setText(R.string.sign_not_workday);
				sign_in_status_text.setTextColor(mSign.getResources().getColor(R.color.sign_check_notwork));
			}

			sign_out_location_text.setVisibility(View.GONE);
			sign_out_systime_text.setVisibility(View.VISIBLE);
			sign_out_systime_text.setText("下班:"
					+ mDateLogic.getDate(item.getSystem_out_time() * 1000,
							"HH:mm"));
			sign_out_time_text.setText("");
			mSign.displayImage("", sign_out_image, ""
					+ item.getSystem_out_time());
			
			if(isWorkDay){
				sign_out_status_text.setText(R.string.sign_exception);
				sign_out_status_text.setTextColor(mSign.getResources().getColor(R.color.sign_check_error));
			} else {
				sign_out_status_text.setText(R.string.sign_not_workday);
				sign_out_status_text.setTextColor(mSign.getResources().getColor(R.color.sign_check_notwork));
			}

			// Visibility is set after both halves' texts, applying the same label-or-status choice
			// to both at once.
			if (isGone) {
				sign_in_text.setVisibility(View.GONE);
				sign_out_text.setVisibility(View.GONE);
				sign_in_status_text.setVisibility(View.VISIBLE);
				sign_out_status_text.setVisibility(View.VISIBLE);
			} else {
				sign_in_text.setVisibility(View.VISIBLE);
				sign_out_text.setVisibility(View.VISIBLE);
				sign_in_status_text.setVisibility(View.GONE);
				sign_out_status_text.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A res of 0 means no colour resource; the colour is then set to the int 0, which Android
	 * treats as fully transparent.
	 */
	protected void onShowSignInStatus(String status, int res) {
		sign_in_status_text.setText(status);
		sign_in_status_text.setTextColor(res != 0 ? mSign.getResources()
				.getColor(res) : 0);
	}

	protected void onShowSignInTime(String time) {
		sign_in_time_text.setText(time);
	}

	/**
	 * visibility is expected to be one of the View visibility constants, for example View.GONE.
	 */
	protected void onShowSignInLocation(String location, int visibility) {
		sign_in_location_text.setText(location);
		sign_in_location_text.setVisibility(visibility);
	}

	/**
	 * Changes only the label; the caller must set the status text's visibility separately to keep
	 * the two consistent.
	 */
	protected void onShowSignInVisibility(int visibility) {
		sign_in_text.setVisibility(visibility);
	}

	/**
	 * Same rule as onShowSignInStatus: res 0 gives a transparent colour instead of a resource
	 * lookup.
	 */
	protected void onShowSignOutStatus(String status, int res) {
		sign_out_status_text.setText(status);
		sign_out_status_text.setTextColor(res != 0 ? mSign.getResources()
				.getColor(res) : 0);
	}

	protected void onShowSignOutTime(String time) {
		sign_out_time_text.setText(time);
	}

	protected void onShowSignOutLocation(String location, int visibility) {
		sign_out_location_text.setText(location);
		sign_out_location_text.setVisibility(visibility);
	}

	/**
	 * Sign-out counterpart of onShowSignInVisibility; the status text's visibility is left
	 * unchanged.
	 */
	protected void onShowSignOutVisibility(int visibility) {
		sign_out_text.setVisibility(visibility);
	}

	/**
	 * Forwards every click, whichever view was pressed, to mListener along with this panel's tag;
	 * mListener must be non-null by the time a click arrives.
	 */
	class SignViewListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mListener.onSignClick(v, tag);
		}
	}

	/**
	 * Implemented by the owner of the panel. The View argument identifies which of the six
	 * clickable views was pressed, and the tag identifies which panel it came from.
	 */
	interface OnSignClickListener {

		void onSignClick(View v, String tag);
	}
}
