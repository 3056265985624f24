/*
 * Shows an amount row plus a second row under a fixed Chinese title for another form of that
 * amount. The map-based constructor builds both rows at once from dataMap, using a ViewInfoMoney
 * for the amount and the item's second upload key for the second row, and keeps no references to
 * either. The other constructor keeps both rows and both keys. parserJsonValue then fills the
 * first row as a formatted number and the second as decoded text.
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

class ViewInfoMoneyUpper extends ViewParentInfo {
	
	private ViewInfoText moneyTv;
	private ViewInfoText upperTv;
	
	private String uploadKey;
	private String uploadKey2;
	
	public ViewInfoMoneyUpper(Context mContext, ApplyViewItem item, HashMap<String, String> dataMap, LinearLayout container, int gravity) {
		new ViewInfoMoney(mContext, item, dataMap, container, gravity);
		ApplyViewItem upperItem = new ApplyViewItem();
		upperItem.setTitle("大写金额");
		// The second row's value is looked up under the second upload key and set as-is, with no
		// number formatting.
		new ViewInfoText(mContext, upperItem, container, gravity).setText(dataMap.get(item.getSecondUploadKey()));
	}
	
	public ViewInfoMoneyUpper(Context mContext, ApplyViewItem item, LinearLayout container, int gravity) {
		moneyTv = new ViewInfoText(mContext, item, container, gravity);
		ApplyViewItem upperItem = new ApplyViewItem();
		upperItem.setTitle("大写金额");
		upperTv = new ViewInfoText(mContext, upperItem, container, gravity);
		uploadKey = item.getUploadKey();
		uploadKey2 = item.getSecondUploadKey();
	}
	
	@Override
	public String getText() {
		return null;
	}
	
	@Override
	public void setText(String text) {
		
	}
	
	@Override
	protected void parserJsonValue(JSONObject object, TextLogic logic) throws JSONException {
		if (!object.isNull(uploadKey)) {
			String moneyStr = logic.deCodeUrl(object.getString(uploadKey));
			try {
				// Whitespace-only or unparsable amounts leave moneyTv unchanged. For example,
				// "1000" shows "1,000.00".
				if (! TextUtils.isEmpty(moneyStr) && moneyStr.trim().length() > 0) {
					double money = Double.valueOf(moneyStr);
					Format mFormat = new DecimalFormat("#,##0.00");
					moneyTv.setText(mFormat.format(money));
				} 
			} catch (NumberFormatException e) {
				
			}
		}
		// This value is URL-decoded but not reformatted.
		if (!object.isNull(uploadKey2)) {
			String moneyStr = logic.deCodeUrl(object.getString(uploadKey2));
			upperTv.setText(moneyStr);
		}
	}
	

}
