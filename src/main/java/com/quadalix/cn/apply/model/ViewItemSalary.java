/*
 * Builds a salary row with two amount fields and a third text that shows the percent change
 * between them. The constructor inflates the layout, styles it from the ApplyViewItem and attaches
 * one MyListener to each amount field. On every keystroke the listener cleans up the input, then
 * showMoneyAmplitude recomputes item_text from both fields. putJsonValue and parserJsonValue move
 * the three values to and from a JSON object: the amounts go under the two child upload keys and
 * the percent under the fixed salary_range key. isNotNull enforces the per-field required flags.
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

class ViewItemSalary extends ViewParentCreate{

	private EditText item_money_1,item_money_2;
	private TextView item_text;
	private TeamToast toast;
	private Context context;
	private String title1,title2;
	private final String uploadKey1 , uploadKey2;
	/**
	 * Fixed key for the percent text, unlike the two amount keys, which come from the item
	 * definition.
	 */
	private final String uploadKey3 = "salary_range";
	private CustomerViewEnum.EnumViewNotNullFalg notNullFalg1 , notNullFalg2;
	
	public ViewItemSalary(Context context,LinearLayout container, ApplyViewItem item) {
		this.context = context;
		this.toast = TeamToast.getToast(context);
		
		View view = View.inflate(context, R.layout.apply_model_salary, null);
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(view,lp);
		
		ImageView item_topLine = (ImageView) view.findViewById(R.id.item_topLine);
		TextView item_title_1 = (TextView) view.findViewById(R.id.item_title_1);
		item_money_1 = (EditText) view.findViewById(R.id.item_money_1);
		TextView item_title_2 = (TextView) view.findViewById(R.id.item_title_2);
		item_money_2 = (EditText) view.findViewById(R.id.item_money_2);
		item_text = (TextView) view.findViewById(R.id.item_text);
		
		if(item.isTopPadding()){
			item_topLine.setVisibility(View.VISIBLE);
		}else{
			item_topLine.setVisibility(View.GONE);
		}
		item_title_1.setText(item.getChildTitle(1)+":");
		item_title_2.setText(item.getChildTitle(2)+":");
		item_money_1.setHint(item.getChildHint(1));
		item_money_2.setHint(item.getChildHint(2));
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, so a bad
		// colour in the item definition stops the row from being built.
		int hColor = Color.parseColor(item.getHintColor());
		int tColor = Color.parseColor(item.getTextColor());
		item_money_1.setHintTextColor(hColor);
		item_money_1.setTextColor(tColor);
		item_money_2.setHintTextColor(hColor);
		item_money_2.setTextColor(tColor);
		item_text.setHintTextColor(hColor);
		item_text.setTextColor(tColor);
		item_text.setHintTextColor(hColor);
		item_text.setTextColor(tColor);
		// Each watcher gets its own child max; a max of 0 or less turns off the upper bound in
		// onTextChanged.
		item_money_1.addTextChangedListener(new MyListener(item_money_1,item.getChildTextMax(1)));
		item_money_2.addTextChangedListener(new MyListener(item_money_2,item.getChildTextMax(2)));
		
		title1 = item.getChildTitle(1);
		uploadKey1 = item.getChildUploadKey(1);
		notNullFalg1 = item.getChildIsNotNull(1);
		
		title2 = item.getChildTitle(2);
		uploadKey2 = item.getChildUploadKey(2);
		notNullFalg2 = item.getChildIsNotNull(2);
	}

	@Override
	protected void putJsonValue(JSONObject person, TextLogic textLogic)
			throws JSONException {
		// Blank amounts are left out of the JSON entirely rather than written as empty strings.
		String item_1 = item_money_1.getText().toString().trim();
		if(!TextUtils.isEmpty(item_1)){
			person.put(uploadKey1, item_1);
		}
		String item_2 = item_money_2.getText().toString().trim();
		if(!TextUtils.isEmpty(item_2)){
			person.put(uploadKey2, item_2);
		}
		String item_3 = item_text.getText().toString().trim();
		if(!TextUtils.isEmpty(item_3)){
			// Only the percent text goes through enCodeUrl; the amounts are written as typed.
			person.put(uploadKey3, textLogic.enCodeUrl(item_3));
		}
	}

	@Override
	protected void parserJsonValue(JSONObject object, TextLogic textLogic)
			throws JSONException {
		if(!object.isNull(uploadKey1)){
			item_money_1.setText(object.getString(uploadKey1));
		}
		if(!object.isNull(uploadKey2)){
			item_money_2.setText(object.getString(uploadKey2));
		}
		if(!object.isNull(uploadKey3)){
			// Runs after the amounts are set. Setting them fires the watchers, which recompute
			// item_text, so restoring the stored percent last makes the saved value the one shown.
			item_text.setText(textLogic.deCodeUrl(object.getString(uploadKey3)));
		}
	}

	@Override
	protected boolean isNotNull() {
		boolean bool = false;
		// Checks the first amount before the second, so when both are required and empty only the
		// first title is reported; the percent text is never checked.
		if(notNullFalg1 == CustomerViewEnum.EnumViewNotNullFalg.Flag_NotNull && item_money_1.getText().toString().trim().length() == 0){
			String hint = "";
			hint = title1;
			toast.showToast(context.getString(R.string.not_null_tips, hint));
		}else if (notNullFalg2 == CustomerViewEnum.EnumViewNotNullFalg.Flag_NotNull && item_money_2.getText().toString().trim().length() == 0) {
			String hint = "";
			hint = title2;
			toast.showToast(context.getString(R.string.not_null_tips, hint));
		}else{
			bool = true;
		}
		return bool;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
	
	}

	@Override
	protected void getCreateListItem(HashMap<String, String> map) {
		
	}

	class MyListener implements TextWatcher{
		private EditText et;
		private int max;
		public MyListener(EditText editText,int max) {
			this.et = editText;
			this.max = max;
		}
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
		
		/**
		 * Number of digits allowed after the point.
		 */
		private final int decimal = 2;
		/**
		 * Last value that passed the max check. It starts empty and is put back when a new value
		 * exceeds max.
		 */
		private String MoneyStr = "";
		
		// Cleans up the typed amount: no leading zeros, at most two decimals, not above max
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String str = s.toString();
			if(str.length() > 0){
				// A lone point is cleared; setText re-enters onTextChanged with an empty string,
				// which only refreshes the percent.
				if(str.equals(".")){
					et.setText("");
				}else if (str.startsWith("0") && !str.startsWith("0.") && str.length() > 1) {
					et.setText(str.substring(1, str.length()));
					et.setSelection(et.getText().length());
				}else{
					int pointIdx = str.indexOf(".");
					// Cuts extra decimals: for "12.345" the point is at 2, and 2+1+2=5 is less
					// than the length 6, so the text becomes "12.34".
					if(pointIdx != -1  && pointIdx + 1 + decimal < str.length()){
						str = str.substring(0, pointIdx + 1 + decimal);
						et.setText(str);
						et.setSelection(str.length());
						toast.showToast(context.getString(R.string.fee_input_point_limit , decimal));
					}else{
						try {
							double m = Double.valueOf(str);
							// With max 10000, typing a further "0" after "1200" gives "12000"; the
							// field goes back to "1200" and the over-limit toast shows.
							if(max > 0 && m > max){
								et.setText(MoneyStr);
								et.setSelection(et.getText().length());
								toast.showToast(R.string.fee_input_max);
							}else{
								MoneyStr = str;
							}
						} catch (NumberFormatException e) {
							et.setText("");
							toast.showToast(R.string.fee_input_error);
						}
					}
				}
			}
			// Called on every change, including the re-entrant calls caused by the setText lines
			// above.
			showMoneyAmplitude();
		}
		
	}
	
	// Shows the percentage change from the first amount to the second, rounded up
	private void showMoneyAmplitude(){
		String oldMoneyString = item_money_1.getText().toString().trim();
		String nowMoneyString = item_money_2.getText().toString().trim();
		Double oldMoney , nowMoney,amp;
		// If either field is blank, the percent is cleared instead of left stale.
		if(TextUtils.isEmpty(oldMoneyString) || oldMoneyString.trim().length() == 0 || TextUtils.isEmpty(nowMoneyString) || nowMoneyString.trim().length() == 0){
			item_text.setText("");
			return;
		}
		try {
			oldMoney = Double.valueOf(oldMoneyString);
			nowMoney = Double.valueOf(nowMoneyString);
			// Example: going from 3000 to 3100 gives 100/3000*100 = 3.33.
			amp = (nowMoney - oldMoney)/oldMoney*100;
			// The cast truncates toward zero: 3.33 gives 3 and -3.33 gives -3.
			int amp_ = (int)(double)amp;
			// Only positive fractions are bumped, so 3.33 becomes 4. -3.33 stays -3, which is
			// already its ceiling, and whole values like 12.0 are unchanged.
			if(amp > 0 && amp - amp_ > 0){
				amp_ = amp_+1;
			}
			item_text.setText(amp_ + "%");
		} catch (NumberFormatException e) {
			item_text.setText("");
		}
	}
	
}
