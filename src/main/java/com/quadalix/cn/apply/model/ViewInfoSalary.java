/*
 * Shows three salary rows: amounts from child items 1 and 2, and an adjustment row under a fixed
 * Chinese title. parserJsonValue formats each amount with grouping and two decimals, and shows
 * unparsable amount text raw instead. The adjustment value always comes from the fixed key
 * salary_range and is URL-decoded, while the two amounts are not decoded.
 */
package com.quadalix.cn.apply.model;

import android.content.Context;
import android.widget.LinearLayout;

import java.text.DecimalFormat;
import java.text.Format;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.logic.TextLogic;

class ViewInfoSalary extends ViewParentInfo {
	
	private ViewInfoText old_salary;
	private ViewInfoText now_salary;
	private ViewInfoText amp_salary;
	
	private final String uploadKey1;
	private final String uploadKey2;
	/**
	 * Fixed key rather than one taken from the item, so the JSON must use this exact name for the
	 * adjustment row to fill.
	 */
	private final String uploadKey3 = "salary_range";
	
	public ViewInfoSalary(Context mContext, ApplyViewItem item, LinearLayout container, int gravity) {
		old_salary = new ViewInfoText(mContext, getData(item, 1), container, gravity);
		now_salary = new ViewInfoText(mContext, getData(item, 2), container, gravity);
		ApplyViewItem ampItem = new ApplyViewItem();
		ampItem.setTitle("调整幅度");
		amp_salary = new ViewInfoText(mContext, ampItem, container, gravity);
		uploadKey1 = item.getChildUploadKey(1);
		uploadKey2 = item.getChildUploadKey(2);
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
		return null;
	}
	
	@Override
	public void setText(String text) {
		
	}
	
	@Override
	protected void parserJsonValue(JSONObject object, TextLogic logic) throws JSONException {
		double money;
		String text;
		// One formatter serves both amounts. For example, "8500" shows "8,500.00". A non-numeric
		// value such as "n/a" lands in the catch and is shown unchanged.
		Format mFormat = new DecimalFormat("#,##0.00");
		if (!object.isNull(uploadKey1)) {
			text = object.getString(uploadKey1);
			try {
				money = Double.valueOf(text);
				old_salary.setText(mFormat.format(money));
			} catch (NumberFormatException e) {
				old_salary.setText(text);
			}
		} 
		if (!object.isNull(uploadKey2)) {
			text = object.getString(uploadKey2);
			try {
				money = Double.valueOf(text);
				now_salary.setText(mFormat.format(money));
			} catch (NumberFormatException e) {
				now_salary.setText(text);
			}
		} 
		if (!object.isNull(uploadKey3)) {
			amp_salary.setText(logic.deCodeUrl(object.getString(uploadKey3)));
		} 
	}
}
