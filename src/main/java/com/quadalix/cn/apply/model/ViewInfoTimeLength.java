/*
 * Shows a duration in one text row, read from either of two keys. parserJsonValue prefers the
 * primary key's string as-is. Only when that key is absent or null does it fall back to the second
 * key, read as an int and shown in plain decimal. Neither path URL-decodes.
 */
package com.quadalix.cn.apply.model;

import android.content.Context;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.logic.TextLogic;

class ViewInfoTimeLength extends ViewParentInfo {
	
	private String uploadKey;
	private String secondUploadKey;
	
	private ViewInfoText timeText;
	
	public ViewInfoTimeLength(Context mContext, ApplyViewItem item, LinearLayout container, int gravity) {
		timeText = new ViewInfoText(mContext, item, container, gravity);
		uploadKey = item.getUploadKey();
		secondUploadKey = item.getSecondUploadKey();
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
			String str = object.getString(uploadKey);
			timeText.setText(str);
		} else if (!object.isNull(secondUploadKey)) {
			int time = object.getInt(secondUploadKey);
			timeText.setText(String.valueOf(time));
		}
	}
}
