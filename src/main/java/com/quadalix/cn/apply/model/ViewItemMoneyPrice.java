/*
 * Builds a quantity times unit price section with three fields: two editable numbers and a
 * read-only total. A text watcher on each input cleans the typed text on every change and then
 * calls countTotal, which writes the product to the total field. The total field's text is the
 * value later sent, both by putJsonValue and by getCreateListItem, which fills one list row. The
 * watchers call setText on their own field, so onTextChanged runs again on the corrected text
 * before the outer call finishes.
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

class ViewItemMoneyPrice extends ViewParentCreate {

	private EditText item_num,item_price;
	private TextView item_total;
	/**
	 * maxNum and maxPrice come from the child text limits. A value of zero or less turns the upper
	 * limit off in the watchers.
	 */
	private double moneyTotal,maxNum = 0,maxPrice = 0;
	private Context context;
	private TeamToast toast;
	private String title1,title2,uploadKey1,uploadKey2,uploadKey3;
	private CustomerViewEnum.EnumViewNotNullFalg isNotNull1,isNotNull2;
	
	public ViewItemMoneyPrice(Context context,LinearLayout layout,ApplyViewItem viewItem) {
		this.context = context;
		toast = TeamToast.getToast(context);
		View view = View.inflate(context, R.layout.apply_model_moneyprice, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(view,params);
		ImageView item_topLine = (ImageView) view.findViewById(R.id.item_topLine);
		TextView item_title_1 = (TextView) view.findViewById(R.id.item_title_1);
		TextView item_title_2 = (TextView) view.findViewById(R.id.item_title_2);
		TextView item_title_3 = (TextView) view.findViewById(R.id.item_title_3);
		item_num = (EditText) view.findViewById(R.id.item_edit_1);
		item_price = (EditText) view.findViewById(R.id.item_edit_2);
		item_total = (TextView) view.findViewById(R.id.item_text_3);
		
		if (viewItem.isTopPadding()) {
			item_topLine.setVisibility(View.VISIBLE);
		} else {
			item_topLine.setVisibility(View.GONE);
		}
		item_title_1.setText(viewItem.getChildTitle(1) + ":");
		item_title_2.setText(viewItem.getChildTitle(2) + ":");
		item_title_3.setText(viewItem.getChildTitle(3) + ":");
		
		int hColor = Color.parseColor(viewItem.getHintColor());
		int tColor = Color.parseColor(viewItem.getTextColor());
		item_num.setHintTextColor(hColor);
		item_num.setTextColor(tColor);
		item_num.setHint(viewItem.getChildHint(1));
		item_price.setHintTextColor(hColor);
		item_price.setTextColor(tColor);
		item_price.setHint(viewItem.getChildHint(2));
		item_total.setHintTextColor(hColor);
		item_total.setTextColor(tColor);
		item_total.setHint(viewItem.getChildHint(3));
		
		item_num.addTextChangedListener(new NumWatcher());
		item_price.addTextChangedListener(new PriceWatcher());
		
		title1 = viewItem.getChildTitle(1);
		title2 = viewItem.getChildTitle(2);
		isNotNull1 = viewItem.getChildIsNotNull(1);
		isNotNull2 = viewItem.getChildIsNotNull(2);
		uploadKey1 = viewItem.getChildUploadKey(1);
		uploadKey2 = viewItem.getChildUploadKey(2);
		uploadKey3 = viewItem.getChildUploadKey(3);
		maxNum = viewItem.getChildTextMax(1);
		maxPrice = viewItem.getChildTextMax(2);
	}

	private void countTotal() {
		// moneyTotal is reset on every call, so a blank or unreadable input leaves the total at
		// zero. For example, 2 and 3.5 give 7.0, shown as "7.00".
		moneyTotal = 0;
		String numStr = item_num.getText().toString().trim();
		String priStr = item_price.getText().toString().trim();
		if (!TextUtils.isEmpty(numStr) && numStr.trim().length() > 0 && 
				!TextUtils.isEmpty(priStr) && priStr.trim().length() > 0) {
			try {
				double num = Double.valueOf(numStr);
				double pri = Double.valueOf(priStr);
				moneyTotal = num * pri;
			} catch (NumberFormatException e) {
			}
		}
		// A zero product, such as a quantity of 0, shows an empty total rather than "0.00".
		if (moneyTotal == 0) {
			item_total.setText("");
		} else {
			Format mFormat = new DecimalFormat ("#0.00", new DecimalFormatSymbols(Locale.US));
			item_total.setText(mFormat.format(moneyTotal));
		}
	}
	
	/**
	 * Moves the cursor to the end after replacing text. Because setText fires the field's watcher
	 * again, the new text goes through the same checks.
	 */
	private void setTextAndPosition(EditText et, String string){
		et.setText(string);
		et.setSelection(et.getText().length());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	protected boolean isNotNull() {
		// Quantity is checked before price, so only the first missing required value gets a toast.
		if(isNotNull1 == CustomerViewEnum.EnumViewNotNullFalg.Flag_NotNull && item_num.getText().toString().trim().length() == 0){
			toast.showToast(context.getString(R.string.not_null_tips,title1));
		}else if(isNotNull2 == CustomerViewEnum.EnumViewNotNullFalg.Flag_NotNull && item_price.getText().toString().trim().length() == 0){
			toast.showToast(context.getString(R.string.not_null_tips,title2));
		}else{
			return true;
		}
		return false;
	}
	
	@Override
	protected void putJsonValue(JSONObject object, TextLogic logic)	throws JSONException {
		// One NumberFormatException skips every later put. The quantity is parsed as a double and
		// sent without trailing zeros, so "2" sends "2" and "2.5" sends "2.5".
		try {
			// The price is sent with exactly two decimals, so "3" becomes "3.00".
			String priStr = item_price.getText().toString().trim();
			if (!TextUtils.isEmpty(priStr) && priStr.trim().length() > 0) {
				double pri = Double.valueOf(priStr);
				Format mFormat = new DecimalFormat ("#0.00", new DecimalFormatSymbols(Locale.US));
				object.put(uploadKey2, mFormat.format(pri));
			}
			String numStr = item_num.getText().toString().trim();
			if (!TextUtils.isEmpty(numStr) && numStr.trim().length() > 0) {
				double num = Double.valueOf(numStr);
				Format nFormat = new DecimalFormat ("#0.##", new DecimalFormatSymbols(Locale.US));
				object.put(uploadKey1, nFormat.format(num));
			}
			// The total is sent as displayed by countTotal, and is not recomputed here.
			String totalStr = item_total.getText().toString().trim();
			if (!TextUtils.isEmpty(totalStr)) {
				object.put(uploadKey3, totalStr);
			}
		} catch (NumberFormatException e) {
		}
	}

	@Override
	protected void parserJsonValue(JSONObject object, TextLogic logic) throws JSONException {

		// setText on these fields runs the watchers, so loaded values are cleaned and may be cut
		// to two decimals or reverted if above the limit. Values are not URL-decoded.
		if (!object.isNull(uploadKey1)) {
			item_num.setText(object.getString(uploadKey1));
		}
		if (!object.isNull(uploadKey2)) {
			item_price.setText(object.getString(uploadKey2));
		}
		// Recomputes the total once both loaded values are in place.
		countTotal();
	}

	@Override
	protected void getCreateListItem(HashMap<String, String> map) {
		
		// The quantity is stored as typed, even when blank. The price is stored only if it parses,
		// in the two-decimal form, and the total is stored even when blank.
		map.put(uploadKey1, item_num.getText().toString().trim());
		String pStr = item_price.getText().toString().trim();
		if (pStr.length() > 0) {
			try {
				double price = Double.valueOf(pStr);
				Format mFormat = new DecimalFormat ("#0.00", new DecimalFormatSymbols(Locale.US));
				map.put(uploadKey2, mFormat.format(price));
			} catch (NumberFormatException e) {
			}
		}
		map.put(uploadKey3, item_total.getText().toString().trim());
	}
	
	class NumWatcher implements TextWatcher {  
		/**
		 * Last quantity text that passed the limit check. An over-limit entry falls back to it,
		 * and it starts empty.
		 */
		private String numberStr ;
		private final int decimal;  
		
		public NumWatcher() {
			numberStr = "";
			decimal = 2;
		}

		@Override  
		public void afterTextChanged(Editable s) {  
  
		}  
  
		@Override  
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
  
		}  
		
		@Override  
		public void onTextChanged(CharSequence s, int start, int before, int count) { 
			String str = s.toString();
			int index = 0;
			if(! TextUtils.isEmpty(str.trim())){
				// A lone "." is cleared. Blank text skips every check, but the total is still
				// recomputed.
				if(str.equals(".")){
					setTextAndPosition(item_num,"");
				}else if(str.startsWith("0") && !str.startsWith("0.") && str.length() > 1){
					setTextAndPosition(item_num,str.substring(1, str.length()));	
				}else{
					// More than two digits after the first "." are cut off with a toast; for
					// example, "1.234" has its dot at index 1, and 1+1+2 = 4 is less than the
					// length 5, so it becomes "1.23".
					if ((index = str.indexOf(".")) != -1 && index + 1 + decimal < str.length()) {
						str = str.substring(0, index + 1 + decimal);
						setTextAndPosition(item_num,str);
						toast.showToast(context.getString(R.string.fee_input_point_limit,decimal));
					}else{
						try{
							double m = Double.valueOf(str);
							// With maxNum 100, typing 1, 5, 0 accepts "1" and "15", then reverts
							// "150" back to "15".
							if(maxNum > 0 && m > maxNum){
								setTextAndPosition(item_num,numberStr);
								toast.showToast(context.getString(R.string.input_limitlen_tips,title1));
							}else{
								numberStr = str;
							}
						}catch(NumberFormatException e){
							// Text that Double.valueOf cannot read clears the field entirely,
							// instead of reverting to the last accepted value.
							setTextAndPosition(item_num,"");
							toast.showToast(context.getString(R.string.input_error_tips,title1));
						}
					}
				}
			}
			countTotal();
		}  
	}
	
	/**
	 * Applies the same cleaning rules as NumWatcher to the price field, using maxPrice and title2.
	 */
	class PriceWatcher implements TextWatcher {  
		
		private String numberStr ;
		private final int decimal;  
		
		public PriceWatcher() {
			numberStr = "";
			decimal = 2;
		}

		@Override  
		public void afterTextChanged(Editable s) {  
  
		}  
  
		@Override  
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
  
		}  
		
		@Override  
		public void onTextChanged(CharSequence s, int start, int before, int count) { 
			String str = s.toString();
			int index = 0;
			if(! TextUtils.isEmpty(str.trim())){
				if(str.equals(".")){
					setTextAndPosition(item_price,"");
				}else if(str.startsWith("0") && !str.startsWith("0.") && str.length() > 1){
					setTextAndPosition(item_price,str.substring(1, str.length()));	
				}else{
					if ((index = str.indexOf(".")) != -1 && index + 1 + decimal < str.length()) {
						str = str.substring(0, index + 1 + decimal);
						setTextAndPosition(item_price,str);
						toast.showToast(context.getString(R.string.fee_input_point_limit,decimal));
					}else{
						try{
							double m = Double.valueOf(str);
							if(maxPrice > 0 && m > maxPrice){
								setTextAndPosition(item_price,numberStr);
								toast.showToast(context.getString(R.string.input_limitlen_tips,title2));
							}else{
								numberStr = str;
							}
						}catch(NumberFormatException e){
							setTextAndPosition(item_price,"");
							toast.showToast(context.getString(R.string.input_error_tips,title2));
						}
					}
				}
			}
			countTotal();
		}  
	}
}
