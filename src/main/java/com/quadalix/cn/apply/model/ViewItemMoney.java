/*
 * Builds a money-amount row whose text a TextWatcher keeps in a valid form as the user types. It
 * strips leading zeros, allows at most two decimal places and keeps the value within an optional
 * maximum. numberStr remembers the last accepted text, so an entry over the maximum rolls back to
 * it. putJsonValue and getCreateListItem both format the amount with two decimals and a dot
 * separator, and parserJsonValue shows the stored string as it is.
 */
package com.quadalix.cn.apply.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

class ViewItemMoney extends ViewParentCreate {

	private TeamToast toast;
	private EditText item_edit;
	private String title = "";
	private CustomerViewEnum.EnumViewNotNullFalg isNotNull;
	private String uploadKey;
	/**
	 * Upper bound on the numeric value, not on length; 0 or less disables the check.
	 */
	private int maxValue;
	private Context context;
	/**
	 * Last text that parsed and stayed within maxValue; it is restored when a new entry exceeds
	 * the limit.
	 */
	private String numberStr;
	/**
	 * Number of digits allowed after the decimal point, also inserted into the limit toast.
	 */
	private final int decimal = 2;

	public ViewItemMoney(Context context, LinearLayout item_memberLayout, ApplyViewItem item) {
		this.context = context;
		toast = TeamToast.getToast(context);
		View view = View.inflate(context, R.layout.apply_model_number, null);
		LinearLayout.LayoutParams parame = new LinearLayout.LayoutParams(-1, -2);
		item_memberLayout.addView(view, parame);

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
		item_edit.setHint(item.getHint());
		item_edit.setHintTextColor(Color.parseColor(item.getHintColor()));
		item_edit.setTextColor(Color.parseColor(item.getTextColor()));

		title = item.getTitle();
		uploadKey = item.getUploadKey();
		isNotNull = item.isNotNull();
		maxValue = item.getTextMax();
	}

	@Override
	protected void putJsonValue(JSONObject json, TextLogic ti) throws JSONException {
		String str = item_edit.getText().toString().trim();
		if (str.length() > 0) {
			try {
				double num = Double.valueOf(str);
				// US symbols force "." as the separator whatever the device locale; for example
				// 12.5 becomes "12.50" and 3 becomes "3.00".
				Format mFormat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
				// Text that cannot be parsed is caught below, so the key is left out.
				json.put(uploadKey, mFormat.format(num));
			} catch (NumberFormatException e) {

			}
		}
	}

	@Override
	protected void parserJsonValue(JSONObject json, TextLogic ti) throws JSONException {
		// Set as-is without deCodeUrl, matching putJsonValue, which writes the formatted number
		// unencoded.
		if (!json.isNull(uploadKey)) {
			String str = json.getString(uploadKey);
			item_edit.setText(str);
		}
	}

	@Override
	protected boolean isNotNull() {
		boolean b = false;
		if (isNotNull == CustomerViewEnum.EnumViewNotNullFalg.Flag_NotNull) {
			String str = item_edit.getText().toString().trim();
			if (str.length() == 0) {
				toast.showToast(context.getString(R.string.not_null_tips, title));
			} else {
				b = true;
			}
		} else {
			b = true;
		}
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void getCreateListItem(HashMap<String, String> item) {
		String number = item_edit.getText().toString().trim();
		if (number.length() > 0) {
			double num = Double.valueOf(number);
			Format mFormat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			item.put(uploadKey, mFormat.format(num));
		}
	}

	class MyListern implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			String str = arg0.toString();
			// Empty or whitespace-only text is left alone, which also ends the re-entry caused by
			// setTextAndPosition("").
			if (!TextUtils.isEmpty(str.trim())) {
				// A lone "." is cleared so the field never holds a separator without digits.
				if (str.equals(".")) {
					str = "";
					setTextAndPosition(str);
				} else if (str.startsWith("0") && !str.startsWith("0.") && (str.length() > 1)) {
					str = str.substring(1, str.length());
					setTextAndPosition(str);
				} else {
					int i = str.indexOf(".");
					// Example: in "3.456" the point is at index 1, and 1 + 2 + 1 = 4 is less than
					// the length 5, so the text is cut to "3.45" and the two-decimal toast is
					// shown.
					if (i != -1 && (i + decimal + 1 < str.length())) {
						str = str.substring(0, i + decimal + 1);
						setTextAndPosition(str);
						toast.showToast(context.getString(R.string.fee_input_point_limit, decimal));
					} else {
						try {
							double num = Double.valueOf(str);
							// Example: with maxValue 100, typing "1000" after "100" restores
							// "100", the last accepted text, and shows the limit toast.
							if (maxValue > 0 && num > maxValue) {
								setTextAndPosition(numberStr);
								toast.showToast(context.getString(R.string.input_limitlen_tips, title));
							} else {
								numberStr = str;
							}
						} catch (NumberFormatException e) {
							// Text Double cannot parse is cleared and the error toast is shown;
							// numberStr keeps its earlier value.
							setTextAndPosition("");
							toast.showToast(context.getString(R.string.input_error_tips, title));
						}
					}
				}
			}
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}
	}

	/**
	 * setText runs the watcher again on the new text, and moving the selection to the end keeps
	 * the cursor after the last character.
	 */
	private void setTextAndPosition(String str) {
		item_edit.setText(str);
		item_edit.setSelection(item_edit.getText().length());
	}
}
