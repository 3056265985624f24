/*
 * Builds one numeric input row and keeps its text a valid number while the user types. The item's
 * decimal count picks the mode. At zero or below, the field takes digits only and is parsed as an
 * int. Above zero, it accepts a decimal number cut to that many places. In both modes the inner
 * TextWatcher rewrites the field through setTextAndPosition and remembers the last accepted value
 * in numberStr. It falls back to that value when maxValue is exceeded. The value is stored and
 * restored as plain text under one key.
 */
package com.quadalix.cn.apply.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

class ViewItemNumber extends ViewParentCreate {

	private String title = "";
	private Context context;
	private TeamToast toast;
	private EditText item_edit;
	private int decimal;

	private CustomerViewEnum.EnumViewNotNullFalg isNotNull;

	private String uploadKey;

	/**
	 * Upper bound from item.getTextMax(); zero or below means no bound.
	 */
	private int maxValue;

	private String numberStr;

	public ViewItemNumber(Context context, LinearLayout container, ApplyViewItem item) {
		this.context = context;
		toast = TeamToast.getToast(context);
		@SuppressLint("InflateParams")
		View view = View.inflate(context, R.layout.apply_model_number, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(view, params);
		ImageView item_topLine = (ImageView) view.findViewById(R.id.item_topLine);
		TextView item_title = (TextView) view.findViewById(R.id.item_title);
		item_edit = (EditText) view.findViewById(R.id.item_edit);
		item_edit.addTextChangedListener(new MyListern());
		if (item.isTopPadding()) {
			item_topLine.setVisibility(View.VISIBLE);
		} else {
			item_topLine.setVisibility(View.GONE);
		}
		item_title.setText(item.getTitle() + ":");
		// With no decimals allowed, the keyboard is limited to digits. Otherwise the input type is
		// left as the layout sets it.
		if (item.getDecimal() <= 0) {
			item_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		item_edit.setHint(item.getHint());
		int hColor = Color.parseColor(item.getHintColor());
		int tColor = Color.parseColor(item.getTextColor());
		item_edit.setHintTextColor(hColor);
		item_edit.setTextColor(tColor);
		title = item.getTitle();
		decimal = item.getDecimal();
		uploadKey = item.getUploadKey();
		isNotNull = item.isNotNull();
		maxValue = item.getTextMax();
	}

	class MyListern implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();
			if (!TextUtils.isEmpty(str.trim())) {
				try {
					// Integer mode. Parsing drops leading zeros, so "007" becomes 7, and because
					// "7" is shorter it is written back. A value past Integer.MAX_VALUE fails to
					// parse and lands in the catch.
					if (decimal <= 0) {
						int num = Integer.valueOf(str);
						if (maxValue > 0 && num > maxValue) {
							setTextAndPosition(numberStr);
							toast.showToast(context.getString(R.string.input_limitlen_tips, title));
						} else {
							numberStr = String.valueOf(num);
							if (numberStr.length() < str.length()) {
								setTextAndPosition(numberStr);
							}
						}
					} else {
						if (TextUtils.isEmpty(str.trim())) {
							return;
						}
						if (str.equals(".")) {
							setTextAndPosition("");
						} else if (str.startsWith("0") && !str.startsWith("0.") && str.length() > 1) {
							setTextAndPosition(str.substring(1, str.length()));
						} else {
							int pointIdx = str.indexOf(".");
							// Same decimal cut as for amounts. With decimal 1, "2.35" has its
							// point at index 1, and 1 + 1 + 1 = 3 is less than 4, so the text
							// becomes "2.3".
							if (pointIdx != -1 && pointIdx + 1 + decimal < str.length()) {
								str = str.substring(0, pointIdx + 1 + decimal);
								setTextAndPosition(str);
								toast.showToast(context.getString(R.string.fee_input_point_limit, decimal));
							} else {
								double m = Double.valueOf(str);
								// A decimal above maxValue is replaced by the last accepted text
								// rather than cleared.
								if (maxValue > 0 && m > maxValue) {
									setTextAndPosition(numberStr);
									toast.showToast(context.getString(R.string.input_limitlen_tips, title));
								} else {
									numberStr = str;
								}
							}
						}
					}
				} catch (NumberFormatException e) {
					// Unparseable text, including an integer too large for int, clears the field
					// and shows the error tip.
					setTextAndPosition("");
					toast.showToast(context.getString(R.string.input_error_tips, title));
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

	}

	private void setTextAndPosition(String text) {
		item_edit.setText(text);
		item_edit.setSelection(item_edit.getText().length());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void getCreateListItem(HashMap<String, String> map) {

	}

	@Override
	protected void putJsonValue(JSONObject person, TextLogic logic) throws JSONException {
		String str = item_edit.getText().toString().trim();
		if (str.length() > 0) {
			// Sent exactly as typed after trimming, with no formatting or encoding.
			person.put(uploadKey, str);
		}
	}

	@Override
	protected void parserJsonValue(JSONObject object, TextLogic textLogic) throws JSONException {
		if (!object.isNull(uploadKey)) {
			String str = object.getString(uploadKey);
			// Setting the text runs the listener, so a stored value is checked again against the
			// current limits.
			item_edit.setText(str);
		}
	}

	@Override
	protected boolean isNotNull() {
		boolean flag = true;
		// Empty input fails only when the item is flagged Flag_NotNull; whitespace alone counts as
		// empty.
		if (isNotNull == CustomerViewEnum.EnumViewNotNullFalg.Flag_NotNull) {
			String str = item_edit.getText().toString().trim();
			if (str.length() == 0) {
				flag = false;
				toast.showToast(context.getString(R.string.not_null_tips, title));
			}
		}
		return flag;
	}

}
