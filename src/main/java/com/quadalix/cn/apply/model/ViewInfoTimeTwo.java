/*
 * Shows two date rows built from child items 1 and 2. Each key holds a time in seconds, read with
 * getInt, converted to milliseconds and formatted by ApplyLogic.getApplyDate. An absent or null
 * key leaves its row unfilled.
 */
package com.quadalix.cn.apply.model;

import android.content.Context;
import android.widget.LinearLayout;

import com.quadalix.cn.apply.ApplyLogic;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.logic.TextLogic;

class ViewInfoTimeTwo extends ViewParentInfo {
	
	private ViewInfoText time1;
	private ViewInfoText time2;
	
	private String uploadKey1;
	private String uploadKey2;
	
	public ViewInfoTimeTwo(Context context, ApplyViewItem item, LinearLayout container, int gravity) {
		time1 = new ViewInfoText(context, getData(item, 1), container, gravity);
		time2 = new ViewInfoText(context, getData(item, 2), container, gravity);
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
	
	private String getTimeString(int time) {
		// Cast to long before multiplying, because a seconds value near 1.7 billion times 1000
		// would overflow int. For example, 1 becomes 1000 ms.
		return ApplyLogic.getApplyDate((long) time * 1000L);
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
		if (!object.isNull(uploadKey1)) {
			int time = object.getInt(uploadKey1);
			time1.setText(getTimeString(time));
		} 
		if (!object.isNull(uploadKey2)) {
			int time = object.getInt(uploadKey2);
			time2.setText(getTimeString(time));
		} 
	}
}
