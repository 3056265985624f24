/*
 * Shows a money amount taken from a list row's map as plain text, grouped in thousands with
 * exactly two decimals. The text is filled once, at construction, and does not change when JSON is
 * parsed.
 */
package com.quadalix.cn.apply.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.logic.TextLogic;

class ViewInfoMoney extends ViewParentInfo {

	private ViewInfoText item_text;
	private String moneyStr;
	
	public ViewInfoMoney(Context context, ApplyViewItem item, HashMap<String, String> dataMap,
			LinearLayout container, int gravity){
		item_text = new ViewInfoText(context, item, container, gravity);
		moneyStr = dataMap.get(item.getUploadKey());
		// TextUtils.isEmpty covers both null and "", and the trim check also skips values made
		// only of spaces.
		if(	!TextUtils.isEmpty(moneyStr) && moneyStr.trim().length() > 0){
			// For example, "1234.5" shows as "1,234.50" and "0.456" as "0.46".
			Format mFormat = new DecimalFormat("#,##0.00");
			// A non-numeric value leaves the text unset.
			try {
				double money = Double.valueOf(moneyStr);
				String s = mFormat.format(money);
				item_text.setText(s);
			} catch (NumberFormatException e) {
			}
		}
	}

	public String getText(){
		return null;
	}
	
	public void setText(String text){
		
	}

	@Override
	protected void parserJsonValue(JSONObject obj, TextLogic txt) throws JSONException {
		
	}
}
