/*
 * Shows three stacked text rows: one for the item itself and one each for its child items 1 and 2.
 * parserJsonValue fills each row on its own with the URL-decoded value of its key, skipping absent
 * or null keys. A partial object therefore updates only the matching rows.
 */
package com.quadalix.cn.apply.model;

import android.content.Context;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.logic.TextLogic;

class ViewInfoStaffDepart extends ViewParentInfo {
	
	private ViewInfoText staff;
	private ViewInfoText depart;
	private ViewInfoText position;
	
	private String uploadKey;
	private String uploadKey1;
	private String uploadKey2;
	
	public ViewInfoStaffDepart(Context mContext, ApplyViewItem item, LinearLayout container, int gravity) {
		// The parent item is passed unchanged, so its own title, hint and upload key label the
		// first row.
		staff = new ViewInfoText(mContext, item, container, gravity);
		depart = new ViewInfoText(mContext, getData(item, 1), container, gravity);
		position = new ViewInfoText(mContext, getData(item, 2), container, gravity);
		uploadKey = item.getUploadKey();
		uploadKey1 = item.getChildUploadKey(1);
		uploadKey2 = item.getChildUploadKey(2);
	}
	
	/**
	 * Builds a standalone item from child pos's title, hint and upload key, so ViewInfoText can
	 * render that child as its own row.
	 */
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
		String text;
		if (!object.isNull(uploadKey)) {
			text = logic.deCodeUrl(object.getString(uploadKey));
			staff.setText(text);
		} 
		if (!object.isNull(uploadKey1)) {
			text = logic.deCodeUrl(object.getString(uploadKey1));
			depart.setText(text);
		} 
		if (!object.isNull(uploadKey2)) {
			text = logic.deCodeUrl(object.getString(uploadKey2));
			position.setText(text);
		} 
	}
}
