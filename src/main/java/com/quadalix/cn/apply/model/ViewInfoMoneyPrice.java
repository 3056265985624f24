/*
 * Shows three stacked rows built from child items 1, 2 and 3: a count, a price and a total. One
 * constructor fills them at once from a string map keyed by each child's upload key. The other
 * leaves them empty for parserJsonValue to fill from JSON. getText reports only the total row's
 * trimmed text.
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

class ViewInfoMoneyPrice extends ViewParentInfo {
	
	private ViewInfoText num;
	private ViewInfoText price;
	private ViewInfoText total;
	
	private String uploadKey1;
	private String uploadKey2;
	private String uploadKey3;
	
	/**
	 * Rows are created in order 1, 2, 3, so they appear in the container in that order.
	 */
	public ViewInfoMoneyPrice(Context mContext, ApplyViewItem item, HashMap<String, String> dataMap, LinearLayout container, int gravity) {
		num = new ViewInfoText(mContext, getData(item, 1), dataMap, container, gravity);
		price = new ViewInfoText(mContext, getData(item, 2), dataMap, container, gravity);
		total = new ViewInfoText(mContext, getData(item, 3), dataMap, container, gravity);
		uploadKey1 = item.getChildUploadKey(1);
		uploadKey2 = item.getChildUploadKey(2);
		uploadKey3 = item.getChildUploadKey(3);
	}
	
	public ViewInfoMoneyPrice(Context mContext, ApplyViewItem item, LinearLayout container, int gravity) {
		num = new ViewInfoText(mContext, getData(item, 1), container, gravity);
		price = new ViewInfoText(mContext, getData(item, 2), container, gravity);
		total = new ViewInfoText(mContext, getData(item, 3), container, gravity);
		uploadKey1 = item.getChildUploadKey(1);
		uploadKey2 = item.getChildUploadKey(2);
		uploadKey3 = item.getChildUploadKey(3);
	}
	
	private ApplyViewItem getData(ApplyViewItem item, int pos) {
		ApplyViewItem item1 = new ApplyViewItem();
		item1.setTitle(item.getChildTitle(pos));
		item1.setHint(item.getChildHint(pos));
		item1.setUploadKey(item.getChildUploadKey(pos));
		return item1;
	}
	
	@Override
	public String getText() {
		return total.getText();
	}
	
	@Override
	public void setText(String text) {
		
	}
	
	@Override
	protected void parserJsonValue(JSONObject object, TextLogic logic) throws JSONException {
		// Presence of the first key gates the whole block. The first value is shown decoded but
		// unformatted, while the other two are number-formatted.
		if (!object.isNull(uploadKey1)) {
			String text1 = logic.deCodeUrl(object.getString(uploadKey1));
			num.setText(text1);
			String text2 = logic.deCodeUrl(object.getString(uploadKey2));
			String text3 = logic.deCodeUrl(object.getString(uploadKey3));
			try {
				// Price and total share one formatter and one try block. If the price fails to
				// parse, the exception also skips the total, so both keep their earlier text. For
				// example, "12" shows "12.00".
				Format mFormat = new DecimalFormat("#,##0.00");
				if (! TextUtils.isEmpty(text2) && text2.trim().length() > 0) {
					double moneyPrice = Double.valueOf(text2);
					price.setText(mFormat.format(moneyPrice));
				} 
				if (! TextUtils.isEmpty(text3) && text3.trim().length() > 0) {
					double moneyTotal = Double.valueOf(text3);
					total.setText(mFormat.format(moneyTotal));
				} 
			} catch (NumberFormatException e) {

			}
		}
	}
}
