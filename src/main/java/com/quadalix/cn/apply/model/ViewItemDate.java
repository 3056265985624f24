/*
 * Editable date field for the create form. The constructor inflates the row, styles it from the
 * item, and wires MyListener to both clicks on the date text and the DatePickerMenu date callback.
 * A loaded or picked date is kept in time as seconds. putJsonValue writes time only when the field
 * shows text. isNotNull shows a toast and returns false when a required field is empty.
 */
package com.quadalix.cn.apply.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.menu.DatePickerMenu;
import com.quadalix.oa.R;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

class ViewItemDate extends ViewParentCreate {
	
	private Context context;
	
	private DatePickerMenu dateMenu;
	
	private DateLogic mDateLogic;
	
	private TeamToast toast;
	
	private TextView item_date;
	
	private String title;
	private String uploadKey;
	
	/**
	 * Seconds since the epoch; 0 until a date is loaded or picked. It changes together with
	 * item_date, whose text putJsonValue checks before writing this value.
	 */
	private long time = 0; 
	
	private CustomerViewEnum.EnumViewNotNullFalg isNotNull;
	
	public ViewItemDate(Activity mActivity, LinearLayout container, ApplyViewItem item) {
		context = mActivity;
		View view = View.inflate(mActivity, R.layout.apply_model_date, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(view, params);
		ImageView item_topLine = (ImageView) view.findViewById(R.id.item_topLine);
		TextView item_title = (TextView) view.findViewById(R.id.item_title);
		item_date = (TextView) view.findViewById(R.id.item_date);
		MyListener listener = new MyListener();
		item_date.setOnClickListener(listener);
		if (item.isTopPadding()) {
			item_topLine.setVisibility(View.VISIBLE);
		} else {
			item_topLine.setVisibility(View.GONE);
		}
		item_title.setText(item.getTitle() + ":");
		item_date.setHint(item.getHint());
		// Color.parseColor throws IllegalArgumentException on an unrecognized color string, so the
		// item must carry valid hint and text colors.
		item_date.setHintTextColor(Color.parseColor(item.getHintColor()));
		item_date.setTextColor(Color.parseColor(item.getTextColor()));
		toast = TeamToast.getToast(mActivity);
		mDateLogic = new DateLogic(mActivity);
		dateMenu = new DatePickerMenu(mActivity, listener);
		title = item.getTitle();
		uploadKey = item.getUploadKey();
		isNotNull = item.isNotNull();
	}
	
	
	@Override
	protected void parserJsonValue(JSONObject object, TextLogic textLogic) throws JSONException {
		if (!object.isNull(uploadKey)) {
			// Stored in seconds. Because time is a long, time * 1000 is computed as long and
			// cannot overflow int.
			time = object.getInt(uploadKey);
			item_date.setText(mDateLogic.getDate(time * 1000, "yyyy-MM-dd"));
		} 
	}
	
	
	
	@Override
	protected void putJsonValue(JSONObject object, TextLogic logic) throws JSONException {
		// Emptiness is judged by the shown text, not by time.
		if (item_date.getText().toString().trim().length() > 0) {
			object.put(uploadKey, time);
		}
	}
	
	@Override
	protected void getCreateListItem(HashMap<String, String> map) {
		
	}
	
	
	
	@Override
	protected boolean isNotNull() {
		boolean flag = false;
		// Only Flag_NotNull fields are checked; any other flag passes at once.
		if (isNotNull == CustomerViewEnum.EnumViewNotNullFalg.Flag_NotNull) {
			if (item_date.getText().toString().trim().length() == 0) {
				toast.showToast(context.getString(R.string.not_null_tips, title));
			} else {
				flag = true;
			}
		} else {
			flag = true;
		}
		return flag;
	}
	
	class MyListener implements View.OnClickListener, DatePickerMenu.OnDateTimeListener {
		
		@Override
		public void onClick(View v) {
			
			// The soft keyboard is hidden before the picker opens, so it does not cover the menu.
			AndroidSystem.getIntent().onHideInputKeyboard(context, item_date);
			switch (v.getId()) {
			case R.id.item_date:
				dateMenu.onShowMenu("");
				break;
			}
		}

		@Override
		public void onDate(String tag, int Year, int Month, int Day) {
			dateMenu.dismissMenu();
			Calendar calendar = Calendar.getInstance();
			// clear() resets all fields, so the stored value is local midnight of the chosen day
			// in seconds. For example, 86400000 ms becomes 86400.
			calendar.clear();
			calendar.set(Year, Month, Day);
			time = calendar.getTimeInMillis() / 1000;
			item_date.setText(mDateLogic.getDate(calendar.getTime(), "yyyy-MM-dd"));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
}
