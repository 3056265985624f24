/*
 * Shows a multi-line note block. The constructor inflates a note layout into the container and
 * uses the item's hint, not its title, as the heading. parserJsonValue sets the body to the
 * URL-decoded value of the upload key. getText returns null and setText does nothing, so the body
 * can be neither read back nor set from outside.
 */
package com.quadalix.cn.apply.model;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.logic.TextLogic;

class ViewInfoTextArea extends ViewParentInfo {
	
	private TextView item_text;
	
	private String uploadKey;
	
	public ViewInfoTextArea(Context context, ApplyViewItem item, LinearLayout container) {
		View view = View.inflate(context, R.layout.apply_model_note_info, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(view, params);
		TextView item_title = (TextView) view.findViewById(R.id.item_title);
		item_text = (TextView) view.findViewById(R.id.item_text);
		uploadKey = item.getUploadKey();
		item_title.setText(item.getHint());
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
			String str = logic.deCodeUrl(object.getString(uploadKey));
			item_text.setText(str);
		} 
	}
}
