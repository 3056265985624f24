/*
 * Adds a pair of date-time rows that share one DateTimePickerMenu. The click handler passes a tag
 * naming the tapped field, and the picker callback uses it to store that field's value in seconds
 * in time1 or time2. limitTime checks the pair against the item's order rule after a pick once
 * both values are set, during validation, and after loading from JSON. Each field's seconds are
 * uploaded only when its displayed text is non-empty.
 */
package com.quadalix.cn.apply.model;

import static com.quadalix.cn.apply.ApplyLogic.getApplyDate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.quadalix.cn.apply.ApplyLogic;
import com.quadalix.cn.apply.model.CustomerViewEnum.EnumViewNotNullFalg;
import com.quadalix.cn.apply.model.CustomerViewEnum.EnumViewTimeLimitFlag;
import com.quadalix.menu.DateTimePickerMenu;
import com.quadalix.menu.DateTimePickerMenu.OnDateTimeListener;
import com.quadalix.oa.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

class ViewItemTimeTwo extends ViewParentCreate {

	private TextView item_time_1;
	private TextView item_time_2;

	private DateTimePickerMenu dateMenu;
	private Context context;
	private TeamToast toast;

	private String title1;
	private String title2;
	private String uploadKey1;
	private String uploadKey2;
	private EnumViewNotNullFalg isNotNull1;
	private EnumViewNotNullFalg isNotNull2;
	private EnumViewTimeLimitFlag timeLimit;

	/**
	 * Seconds for each field, where 0 means unset. The pick handler and limitTime both read 0 that
	 * way.
	 */
	private int time1,time2;

	public ViewItemTimeTwo(Activity mContext,LinearLayout mLayout,ApplyViewItem item ) {
		this.context = mContext;
		toast = TeamToast.getToast(mContext);

		View mView =View.inflate(mContext, R.layout.apply_model_timetwo, null);
		LinearLayout.LayoutParams mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLayout.addView(mView, mParams);

		ImageView item_topLine = (ImageView) mView.findViewById(R.id.item_topLine);
		TextView item_title_1 = (TextView) mView.findViewById(R.id.item_title_1);
		TextView item_title_2 = (TextView) mView.findViewById(R.id.item_title_2);
		item_time_1 = (TextView) mView.findViewById(R.id.item_time_1);
		item_time_2 = (TextView) mView.findViewById(R.id.item_time_2);

		MyListener mListener = new MyListener();
		item_time_1.setOnClickListener(mListener);
		item_time_2.setOnClickListener(mListener);

		dateMenu = new DateTimePickerMenu(mContext, mListener);

		if (item.isTopPadding()) {
			item_topLine.setVisibility(View.VISIBLE);
		}else {
			item_topLine.setVisibility(View.GONE);
		}

		int hColor = Color.parseColor(item.getHintColor());
		int tColor = Color.parseColor(item.getTextColor());
		item_title_1.setText(item.getChildTitle(1)+":");
		item_title_2.setText(item.getChildTitle(2)+":");

		item_time_1.setHint(item.getChildHint(1));
		item_time_2.setHint(item.getChildHint(2));
		item_time_1.setHintTextColor(hColor);
		item_time_2.setHintTextColor(hColor);
		item_time_1.setTextColor(tColor);
		item_time_2.setTextColor(tColor);

		title1 = item.getChildTitle(1);
		title2 = item.getChildTitle(2);
		uploadKey1 = item.getChildUploadKey(1);
		uploadKey2 = item.getChildUploadKey(2);
		isNotNull1 = item.getChildIsNotNull(1);
		isNotNull2 = item.getChildIsNotNull(2);

		timeLimit = item.getTimeValueLimit();
	}

	class MyListener implements OnClickListener,OnDateTimeListener {

		@Override
		public void onClick(View v) {
			// The keyboard is hidden through item_time_1 whichever field was tapped.
			AndroidSystem.getIntent().onHideInputKeyboard(context, item_time_1);
			switch (v.getId()) {
			case R.id.item_time_1:
				dateMenu.onShowMenu("item_time_1");
				break;
			case R.id.item_time_2:
				dateMenu.onShowMenu("item_time_2");
				break;
			default:
				break;
			}
		}

		@Override
		public void onDateTime(String tag, long millis) {

			// Any tag other than "item_time_1" is treated as the second field. Its text is set
			// only in the block below.
			if (tag.equals("item_time_1")) {

				time1 = (int) (millis / 1000);
				item_time_1.setText(ApplyLogic.getApplyDate(millis));
			}else {
				time2 = (int) (millis / 1000);
			}

			// With time1 set, the second field shows time2 only if time2 is set and limitTime
			// passes, and otherwise it is cleared. Picking the first date while time2 is 0 also
			// leaves the second field empty. Under Limit_AfterLessThanBefore a failing check
			// clears time1 instead, yet the second field is still cleared.
			if (time1 > 0) {
				if (time2 > 0) {
					if (limitTime()) {
						item_time_2.setText(getApplyDate(time2 * 1000l));
					}else {
						time2 = 0;
						item_time_2.setText("");
					}
				}else {
					time2 = 0;
					item_time_2.setText("");
				}
			}else {
				// With time1 unset, time2 is shown without any order check. The long literal keeps
				// the millisecond product from overflowing int.
				item_time_2.setText(getApplyDate(time2 * 1000l));
			}
		}

	}

	/**
	 * Returns false and clears the offending field with a toast when the order rule fails.
	 * Limit_AfterMoreThanBefore needs time2 >= time1 when time2 is set, and clears time2. Limit_AfterLessThanBefore
	 * needs time1 >= time2 and clears time1. Equal times pass either rule, and any other flag
	 * always passes.
	 */
	private boolean limitTime(){
		boolean isValue = true;

		if (timeLimit == EnumViewTimeLimitFlag.Limit_AfterMoreThanBefore) {
			if (time2 > 0 && time2 < time1) {
				time2 = 0;

				item_time_2.setText("");
				isValue = false;

				toast.showToast(title2+"必须大于等于"+title1);
			}
		}else if(timeLimit == EnumViewTimeLimitFlag.Limit_AfterLessThanBefore) {

			if (time1 < time2) {
				time1 = 0;

				item_time_1.setText("");
				isValue = false;

				toast.showToast(title1+"必须大于等于"+title2);
			}
		}
		return isValue;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {

	}

	@Override
	protected boolean isNotNull() {
		boolean isNotNull = false;
		// The first field is checked before the second, so at most one toast appears per call.
		// When both required fields are filled, the result comes from the order rule, which may
		// clear a field.
		if (this.isNotNull1 == EnumViewNotNullFalg.Flag_NotNull && item_time_1.getText().toString().trim().length() <= 0) {
			toast.showToast(context.getString(R.string.not_null_tips, title1));
		}else if (this.isNotNull2 == EnumViewNotNullFalg.Flag_NotNull && item_time_2.getText().toString().trim().length() <= 0) {
			toast.showToast(context.getString(R.string.not_null_tips, title2));
		}else {
			isNotNull = limitTime();
		}
		return isNotNull;
	}

	protected void putJsonValue(JSONObject mItem, TextLogic mLogic) throws JSONException {
		String str1 = item_time_1.getText().toString().trim();
		if (str1.length() > 0) {
			// Seconds are uploaded as a JSON number under each field's own key.
			mItem.put(uploadKey1, time1);
		}

		String str2 = item_time_2.getText().toString().trim();
		if (str2.length() > 0) {
			mItem.put(uploadKey2, time2);
		}
	}

	@Override
	protected void parserJsonValue(JSONObject mItem, TextLogic mLogic) throws JSONException {
		if (!mItem.isNull(uploadKey1)) {
			time1 = mItem.getInt(uploadKey1);
			item_time_1.setText(getApplyDate(time1 * 1000l));
		}

		if (!mItem.isNull(uploadKey2)) {
			time2 = mItem.getInt(uploadKey2);
			item_time_2.setText(getApplyDate(time2 * 1000l));
		}
		// A loaded pair is checked again. If it fails, one field is cleared and a toast is shown,
		// while the returned flag is not used.
		limitTime();
	}

	@Override
	protected void getCreateListItem(HashMap<String, String> map) {

	}

}
