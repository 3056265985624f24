/*
 * Shows a date field read-only by wrapping a plain text view. The stored number of seconds is
 * turned into a yyyy-MM-dd string when the JSON is parsed.
 */
package com.quadalix.cn.apply.model;

import android.content.Context;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

class ViewInfoDate extends ViewParentInfo {

	private ViewInfoText date;
	private Context mContext;
	
	private String uploadKey;
	
	public ViewInfoDate(Context context, ApplyViewItem item, LinearLayout container, int gravity){
		this.mContext = context;
		date = new ViewInfoText(context, item, container, gravity);
		this.uploadKey = item.getUploadKey();
	}
	
	public String getText(){
		return null;
	}
	
	public void setText(String text){
		
	}

	@Override
	protected void parserJsonValue(JSONObject obj, TextLogic txt) throws JSONException {
		// isNull is true both for a missing key and for a JSON null, so either case leaves the
		// text unchanged.
		if(!obj.isNull(uploadKey)){
			// value is stored in seconds
			int time = obj.getInt(uploadKey);
			DateLogic dateTool = new DateLogic(mContext);
			// The cast applies before the multiplication, so it is done in long and large second
			// counts do not overflow int: 1700000000 becomes 1700000000000 milliseconds.
			date.setText(dateTool.getDate((long) time * 1000, "yyyy-MM-dd"));
		}
	}
}
