/*
 * Builds one amount row in a form. The inflated layout is added to the given container. The edit
 * field takes a money amount, and a second TextView shows that amount spelled out by TextLogic's
 * digitUppercase. On each edit the inner TextWatcher cleans the input and then refreshes the
 * spelled-out text, so the two fields stay in step. numberStr holds the last accepted amount, and
 * an over-limit entry is rolled back to it. putJsonValue and parserJsonValue move both values to
 * and from a JSONObject under two separate keys.
 */
package com.quadalix.cn.apply.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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

class ViewItemMoneyUpper extends ViewParentCreate {

	private Context context;
	private TeamToast toast;
	private int viewWidth;
	/**
	 * Upper bound for the amount, from item.getTextMax(); zero or below turns the bound off.
	 */
	private final int maxValue;
	private final int decimal = 2;
	private final String title;
	private final String uploadKey;
	private final String uploadKey2;
	private EditText item_money_1;
	private TextView item_money_2;
	private final CustomerViewEnum.EnumViewNotNullFalg isNotNull;
	/**
	 * Last amount the listener accepted. It starts at "0", so a first entry above maxValue is
	 * reset to 0.
	 */
	private String numberStr = "0";

	public ViewItemMoneyUpper(Context context, LinearLayout container, ApplyViewItem item) {
		this.context = context;
		toast = TeamToast.getToast(context);
		@SuppressLint("InflateParams")
		View view = View.inflate(context, R.layout.apply_model_money, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(view, params);
		ImageView item_topLine = (ImageView) view.findViewById(R.id.item_topLine);
		TextView item_title = (TextView) view.findViewById(R.id.item_title);
		item_money_1 = (EditText) view.findViewById(R.id.item_money_1);
		item_money_2 = (TextView) view.findViewById(R.id.item_money_2);
		if (item.isTopPadding()) {
			item_topLine.setVisibility(View.VISIBLE);
		} else {
			item_topLine.setVisibility(View.GONE);
		}
		item_title.setText(item.getTitle() + ":");
		int hColor = Color.parseColor(item.getHintColor());
		int tColor = Color.parseColor(item.getTextColor());
		item_money_1.setHintTextColor(hColor);
		item_money_1.setTextColor(tColor);
		item_money_2.setHintTextColor(hColor);
		item_money_2.setTextColor(tColor);
		item_money_1.setHint(item.getHint());
		item_money_2.setHint("根据" + item.getTitle() + "生成");
		item_money_1.addTextChangedListener(new MyListener());
		title = item.getTitle();
		uploadKey = item.getUploadKey();
		uploadKey2 = item.getSecondUploadKey();
		isNotNull = item.isNotNull();
		maxValue = item.getTextMax();

	}

	class MyListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each rewrite through setTextAndPosition fires this listener again with the new text,
			// so every fix-up is checked again. For example, "007" loses one zero per pass,
			// becoming "07" and then "7".
			String str = s.toString();
			if (!TextUtils.isEmpty(str.trim())) {
				if (str.equals(".")) {
					setTextAndPosition("");
				} else {
					if (str.startsWith("0") && !str.startsWith("0.") && str.length() > 1) {
						setTextAndPosition(str.substring(1, str.length()));
					} else {
						int pointIdx = str.indexOf(".");
						// Cuts the input to two decimals. For "1.234" the point is at index 1, and
						// 1 + 1 + 2 = 4 is less than the length 5, so the text becomes "1.23".
						if (pointIdx != -1 && pointIdx + 1 + decimal < str.length()) {
							str = str.substring(0, pointIdx + 1 + decimal);
							setTextAndPosition(str);
							toast.showToast(
									context.getString(R.string.fee_input_point_limit, decimal));
						} else {
							try {
								double m = Double.valueOf(str);
								if (maxValue > 0 && m > maxValue) {
									setTextAndPosition(numberStr);
									toast.showToast(
											context.getString(R.string.input_limitlen_tips, title));
								} else {
									numberStr = str;
								}
							} catch (NumberFormatException e) {
								// Text that Double cannot parse clears the field and shows the
								// input error tip.
								setTextAndPosition("");
								toast.showToast(
										context.getString(R.string.input_error_tips, title));
							}
						}
					}

				}
			}
			// Runs after every edit, including an empty one, so clearing the amount also clears
			// the spelled-out text.
			showMoneyUpper();
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

	}

	private void showMoneyUpper() {
		try {
			String money = item_money_1.getText().toString().trim();
			if (!TextUtils.isEmpty(money) && money.trim().length() != 0) {
				// The width is read until it is non-zero. Before the view is laid out, getWidth
				// returns 0, so the read is retried on later edits.
				if (viewWidth == 0) {
					viewWidth = item_money_2.getWidth();
				}
				Double m = Double.valueOf(money);
				String upper = TextLogic.getIntent().digitUppercase(m);
				Layout layout = createWorkingLayout(upper, viewWidth, item_money_2.getPaint());
				// The layout is built for the spelled-out text at viewWidth with item_money_2's
				// paint. Text that wraps past one line is left-aligned; a single line stays
				// right-aligned.
				if (layout.getLineCount() > 1) {
					item_money_2.setGravity(Gravity.LEFT);
				} else {
					item_money_2.setGravity(Gravity.RIGHT);
				}
				item_money_2.setText(upper);
			} else {
				item_money_2.setText("");
			}
		} catch (NumberFormatException e) {

		}

	}

	/**
	 * Replaces the text and moves the cursor to its end, so typing continues at the end after a
	 * correction.
	 */
	protected void setTextAndPosition(String text) {
		item_money_1.setText(text);
		item_money_1.setSelection(item_money_1.getText().length());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void getCreateListItem(HashMap<String, String> map) {

	}

	@Override
	protected void putJsonValue(JSONObject person, TextLogic logic) throws JSONException {
		String str = item_money_1.getText().toString().trim();
		if (str.length() > 0) {
			double money = Double.valueOf(str);
			// Locale.US keeps the decimal separator a point, and the pattern always writes two
			// decimals. So "3" is sent as "3.00" and "12.5" as "12.50".
			Format mFormat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			person.put(uploadKey, mFormat.format(Double.valueOf(money)));
		}
		String upper = item_money_2.getText().toString().trim();
		if (upper.length() > 0) {
			// The spelled-out amount goes under the second key after URL encoding through
			// TextLogic.
			person.put(uploadKey2, logic.enCodeUrl(upper));
		}

	}

	@Override
	protected void parserJsonValue(JSONObject object, TextLogic logic) throws JSONException {
		if (!object.isNull(uploadKey)) {
			String str = logic.deCodeUrl(object.getString(uploadKey));
			// Setting the amount fires the listener, which recomputes the spelled-out text. The
			// stored uppercase value is applied after that, so the stored value is what stays
			// shown.
			item_money_1.setText(str);
		}
		if (!object.isNull(uploadKey2)) {
			String str = logic.deCodeUrl(object.getString(uploadKey2));
			item_money_2.setText(str);
		}

	}

	@Override
	protected boolean isNotNull() {
		boolean flag = true;
		// Only a field flagged Flag_NotNull is checked, and only its amount, not the spelled-out
		// text.
		if (isNotNull == CustomerViewEnum.EnumViewNotNullFalg.Flag_NotNull) {
			String str = item_money_1.getText().toString().trim();
			if (str.length() == 0) {
				flag = false;
				toast.showToast(context.getString(R.string.not_null_tips, title));
			}
		}
		return flag;
	}

}
