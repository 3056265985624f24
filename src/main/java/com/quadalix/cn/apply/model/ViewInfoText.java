/*
 * Basic single-row read-only field that the other composites build on. init inflates a
 * title-and-value layout, appends it to the container at full width, and records the item's upload
 * key. A value arrives from a string map at construction, from JSON through parserJsonValue, or
 * directly through setText. getText returns the shown text trimmed.
 */
package com.quadalix.cn.apply.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.logic.TextLogic;

class ViewInfoText extends ViewParentInfo {
	
	private TextView item_text;
	
	private String uploadKey;
	
	public ViewInfoText(Context mContext, ApplyViewItem item, HashMap<String, String> dataMap, LinearLayout container, int gravity) {
		init(mContext, item, container, gravity);
		String value = dataMap.get(item.getUploadKey());
		// A missing or empty map entry becomes "", which leaves the hint visible.
		item_text.setText(TextUtils.isEmpty(value) ? "" : value);
	}
	
	public ViewInfoText(Context mContext, ApplyViewItem item, LinearLayout container, int gravity) {
		init(mContext, item, container, gravity);
	}
	
	private void init(Context mContext, ApplyViewItem item, LinearLayout container, int gravity) {
		View view = View.inflate(mContext, R.layout.apply_model_info_text, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(view, params);
		// These rows always hide their top line, whatever the item says.
		view.findViewById(R.id.item_topLine).setVisibility(View.GONE);
		TextView item_title = (TextView) view.findViewById(R.id.item_title);
		item_title.setText(item.getTitle());
		item_text = (TextView) view.findViewById(R.id.item_text);
		item_text.setHint(item.getHint());
		item_text.setGravity(gravity);
		// Kept for parserJsonValue; the map constructor reads the key from the item directly.
		uploadKey = item.getUploadKey();
	}
	
	@Override
	public String getText() {
		return item_text.getText().toString().trim();
	}
	
	@Override
	public void setText(String text) {
		item_text.setText(text);
	}
	
	@Override
	protected void parserJsonValue(JSONObject object, TextLogic logic) throws JSONException {
		if (!object.isNull(uploadKey)) {
			String str = logic.deCodeUrl(object.getString(uploadKey));
			item_text.setText(str);
		} 
	}
}
