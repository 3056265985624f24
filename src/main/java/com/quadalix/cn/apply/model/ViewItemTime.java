/*
 * Adds a single date-time row to a form. Tapping the value hides the keyboard and opens a
 * DateTimePickerMenu, whose callback stores the chosen moment in seconds and shows it formatted by
 * ApplyLogic.getApplyDate. putJsonValue uploads the stored seconds, while the displayed text
 * decides whether anything is uploaded and whether a required row counts as filled.
 * parserJsonValue reads the seconds back and rebuilds the text.
 */
package com.quadalix.cn.apply.model;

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
import com.quadalix.menu.DateTimePickerMenu;
import com.quadalix.menu.DateTimePickerMenu.OnDateTimeListener;
import com.quadalix.oa.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

class ViewItemTime extends ViewParentCreate {

	private TextView item_time ;

	private DateTimePickerMenu dateMenu;
	private Context mContext;
	private TeamToast toast;

	private String title;
	private String uploadKey;
	private EnumViewNotNullFalg isNotNull;

	/**
	 * Seconds, which stay 0 until a date is picked or loaded from JSON.
	 */
	private long time = 0;

	public ViewItemTime(Activity mContext,LinearLayout mLayout,ApplyViewItem item ) {

		this.mContext = mContext;
		toast = TeamToast.getToast(mContext);

		View mView =View.inflate(mContext, R.layout.apply_model_time, null);
		LinearLayout.LayoutParams mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLayout.addView(mView, mParams);

		ImageView item_topLine = (ImageView) mView.findViewById(R.id.item_topLine);
		TextView item_title = (TextView) mView.findViewById(R.id.item_title);
		item_time = (TextView) mView.findViewById(R.id.item_time);

		// One listener object handles both the tap on the value and the picker's result.
		MyListener mListener = new MyListener();
		item_time.setOnClickListener(mListener);
		dateMenu = new DateTimePickerMenu(mContext, mListener);

		if (item.isTopPadding()) {
			item_topLine.setVisibility(View.VISIBLE);
		}else {
			item_topLine.setVisibility(View.GONE);
		}

		item_title.setText(item.getTitle()+":");
		item_time.setHint(item.getHint());
		item_time.setHintTextColor(Color.parseColor(item.getHintColor()));
		item_time.setTextColor(Color.parseColor(item.getTextColor()));

		title = item.getTitle();
		uploadKey = item.getUploadKey();
		isNotNull = item.isNotNull();
	}

	class MyListener implements OnDateTimeListener,OnClickListener {

		@Override
		public void onDateTime(String tag, long millis) {

			// Milliseconds are cut to whole seconds, so 5000999 ms becomes 5000. The tag is
			// ignored because this row has only one field.
			time = (int) (millis / 1000);

			item_time.setText(ApplyLogic. getApplyDate(millis));
		}

		@Override
		public void onClick(View v) {
			AndroidSystem.getIntent().onHideInputKeyboard(mContext, item_time);
			switch (v.getId()) {
			case R.id.item_time:
				// The empty tag is enough because onDateTime does not tell fields apart here.
				dateMenu.onShowMenu("");
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {

	}

	@Override
	protected boolean isNotNull() {
		boolean isNotNull = false;
		// Whether the row is filled is judged by the displayed text, not by the stored seconds.
		if (this.isNotNull == EnumViewNotNullFalg.Flag_NotNull && item_time.getText().toString().trim().length() == 0) {
			toast.showToast(mContext.getString(R.string.not_null_tips, title));
		} else {
			isNotNull = true;
		}
		return isNotNull;
	}

	protected void putJsonValue(JSONObject mItem, TextLogic mLogic) throws JSONException {
		String str = item_time.getText().toString().trim();
		if (str.length() > 0) {
			// The text only gates the write. The value written is the seconds held in time, as a
			// number.
			mItem.put(uploadKey, time);
		}
	}

	@Override
	protected void parserJsonValue(JSONObject mItem, TextLogic mLogic) throws JSONException {
		if (!mItem.isNull(uploadKey)) {
			// The long literal in time * 1000l makes the multiplication long, so seconds turned
			// back into milliseconds do not overflow int.
			time = mItem.getInt(uploadKey);
			item_time.setText(ApplyLogic. getApplyDate(time * 1000l));
		}
	}

	@Override
	protected void getCreateListItem(HashMap<String, String> map) {

	}

}
