/*
 * Adds a numeric row for a duration value and filters every edit in place. When the item allows no
 * decimals only whole numbers are accepted, otherwise at most `decimal` digits after the point,
 * and both cases can have an upper bound. The last accepted text is kept in numberStr so that an
 * edit over the bound can be rolled back to it. On upload the number goes under uploadKey as text,
 * and again under secondUploadKey rounded up to a whole number. Loading prefers uploadKey and
 * falls back to the integer key.
 */
package com.quadalix.cn.apply.model;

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
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.quadalix.cn.apply.model.CustomerViewEnum.EnumViewNotNullFalg;
import com.quadalix.oa.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

class ViewItemTimeLength extends ViewParentCreate{

	private EditText item_edit;
	private TeamToast toast;
	private String title = "";
	private Context context;
	/**
	 * The last text the watcher accepted, which an edit over the limit restores.
	 */
	private String numberStr;
	private String uploadKey;
	private String secondUploadKey;           // 转换为整型的key值
	private EnumViewNotNullFalg isNotNull;
	/**
	 * Digits allowed after the point. Zero or less means whole numbers only, which also switches
	 * the keyboard to number input.
	 */
	private int decimal;
	private int maxValue ;                    // 最大可输入值（整型）

	public ViewItemTimeLength(Context mContext,LinearLayout mLayout,ApplyViewItem item) {
		context = mContext;
		toast = TeamToast.getToast(mContext);

		View mView =View.inflate(mContext, R.layout.apply_model_number, null);
		LinearLayout.LayoutParams mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLayout.addView(mView, mParams);

		ImageView item_topLine = (ImageView) mView.findViewById(R.id.item_topLine);
		TextView item_title = (TextView) mView.findViewById(R.id.item_title);
		item_edit = (EditText) mView.findViewById(R.id.item_edit);
		item_edit.addTextChangedListener(new MyListern());

		if (item.isTopPadding()) {
			item_topLine.setVisibility(View.VISIBLE);
		}else {
			item_topLine.setVisibility(View.GONE);
		}

		item_title.setText(item.getTitle()+":");

		// Only the whole-number case restricts the input type. With decimals the layout's own
		// input type stays.
		if (item.getDecimal() <= 0) {
			item_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		item_edit.setHint(item.getHint());
		item_edit.setHintTextColor(Color.parseColor(item.getHintColor()));
		item_edit.setTextColor(Color.parseColor(item.getTextColor()));

		title = item.getTitle();
		decimal = item.getDecimal();
		uploadKey = item.getUploadKey();
		secondUploadKey = item.getSecondUploadKey();
		isNotNull = item.isNotNull();
		maxValue = item.getTextMax();
	}

	class MyListern implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			String str = s.toString();
			// Blank text is skipped, so the user can clear the field without a toast.
			if (!TextUtils.isEmpty(str.trim())) {

				try {

					if (decimal <= 0) {
						// Integer.valueOf throws NumberFormatException on non-digits or on int
						// overflow, and the catch below clears the field.
						int value = Integer.valueOf(str);

						// For example, with maxValue 100, typing "1000" parses to 1000, which is
						// over the bound, so "100" is restored and the limit toast appears.
						if (maxValue > 0 && value > maxValue) {
							setTextAndPosition(numberStr);
							toast.showToast(context.getString(R.string.input_limitlen_tips, title));
						}else {
							numberStr = String.valueOf(value);
							// Leading zeros are dropped: "007" parses to 7, and because "7" is
							// shorter the field is rewritten to "7".
							if (numberStr.length() < str.length()) {
								setTextAndPosition(numberStr);
							}
						}
					}else{

						// ".5" is rewritten to "0.5". setText runs the watcher again, and that
						// pass handles the new text.
						if (str.startsWith(".")) {
							setTextAndPosition(str.replace(".", "0."));
						}else {

							double doubleValue = Double.valueOf(str);

							int last_idx = str.lastIndexOf(".");
							// The test passes when the digits after the last point are at most
							// decimal. With decimal 2, "3.14" has last_idx 1 ≥ 4−3 and passes,
							// while "3.141" has 1 < 5−3 and is cut below to "3.14".
							if (last_idx == -1 || last_idx >= str.length() - (decimal +1)) {

								if (maxValue > 0 && doubleValue > maxValue) {
									setTextAndPosition(numberStr);
									toast.showToast(context.getString(R.string.input_limitlen_tips, title));
								}else {
									// "0." text is accepted as typed and a lone "0" is left alone.
									// Any other leading zero is reduced to the integer part, so
									// "05" and "05.5" both become "5", and "00" becomes "0".
									if(str.startsWith("0.")){
										numberStr = str;
									}else if(str.startsWith("0")){
										if (str.length() > 1) {
											if (doubleValue <= 0) {
												setTextAndPosition("0");
											}else {
												numberStr = String.valueOf((int)doubleValue);
												setTextAndPosition(numberStr);
											}
										}
									}else {
										numberStr = str;
									}
								}
							}else {

								str = str.substring(0, last_idx + decimal + 1);
								setTextAndPosition(str);
								toast.showToast(context.getString(R.string.fee_input_point_limit, decimal));
							}
						}
					}
				} catch (NumberFormatException e) {

					// Any text that fails to parse clears the field and shows an error toast. The
					// empty text that results is skipped on the pass this setText triggers.
					setTextAndPosition("");

					toast.showToast(context.getString(R.string.input_error_tips, title));

				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {}
	}

	/**
	 * setText runs the watcher again, and the selection is moved to the end so that the cursor
	 * follows the rewritten text.
	 */
	private void  setTextAndPosition(String str){
		item_edit.setText(str);
		item_edit.setSelection(item_edit.getText().length());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {

	}

	@Override
	protected boolean isNotNull() {
		boolean isNotNull = false;
		if (this.isNotNull == EnumViewNotNullFalg.Flag_NotNull && item_edit.getText().toString().trim().length() == 0) {
			toast.showToast(context.getString(R.string.not_null_tips, title));
		} else {
			isNotNull = true;
		}
		return isNotNull;
	}

	@Override
	protected void putJsonValue(JSONObject mItem, TextLogic mLogic) throws JSONException {

		String str = item_edit.getText().toString().trim();
		int length = str.length();
		// Text that fails to parse leaves both keys unwritten.
		try {
			if (length > 0) {

				// For example, "2.5" gives time 2, which is unequal to the value, so uploadKey
				// gets "2.5" and the round-up sends 3 to secondUploadKey. "4" sends "4" and 4.
				float value = Float.valueOf(str);

				int time = (int)value;
				if (time == value) {
					mItem.put(uploadKey, String.valueOf(time));
				}else {
					mItem.put(uploadKey, String.valueOf(value));
				}
				if ((value - time) != 0) {
					time += 1;
				}
				mItem.put(secondUploadKey, time);
			}
		} catch (NumberFormatException e) {
		}
	}

	@Override
	protected void parserJsonValue(JSONObject mItem, TextLogic mLogic) throws JSONException {

		// Text under uploadKey is shown as stored. The integer key is used only when uploadKey is
		// missing or null.
		if(!mItem.isNull(uploadKey)){
			String value = mItem.getString(uploadKey);
			item_edit.setText(value);
		}else if(!mItem.isNull(secondUploadKey)){
			int value = mItem.getInt(secondUploadKey);
			item_edit.setText(String.valueOf(value));
		}
	}

	@Override
	protected void getCreateListItem(HashMap<String, String> map) {

	}

}
