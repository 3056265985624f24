/*
 * Shows a labelled text input whose length is capped while typing. The constructor styles the
 * field from the ApplyViewItem and attaches MyListener, which trims input that grows past maxLen.
 * putJsonValue and parserJsonValue exchange the URL-encoded text under the item's upload key.
 * getCreateListItem reports the raw text into a map, and isNotNull enforces the required flag.
 */
package com.quadalix.cn.apply.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

class ViewItemText extends ViewParentCreate {

	private EditText item_edit;
	private TeamToast toast;
	private String uploadKey,title;
	/**
	 * Character cap from the item definition; 0 or less means no cap.
	 */
	private int maxLen;
	private CustomerViewEnum.EnumViewNotNullFalg isNotNull;
	private Context context;
	
	public ViewItemText(Context context,LinearLayout container, ApplyViewItem item) {
		this.context = context;
		this.toast = TeamToast.getToast(context);
		View view = View.inflate(context, R.layout.apply_model_text, null);
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(view,lp);
		
		ImageView item_topLine = (ImageView) view.findViewById(R.id.item_topLine);
		TextView item_title = (TextView) view.findViewById(R.id.item_title);
		item_edit = (EditText) view.findViewById(R.id.item_edit);
		item_edit.addTextChangedListener(new MyListener());
		
		if(item.isTopPadding()){
			item_topLine.setVisibility(View.VISIBLE);
		}else{
			item_topLine.setVisibility(View.GONE);
		}
		
		item_title.setText(item.getTitle()+":");
		item_edit.setHint(item.getHint());
		item_edit.setHintTextColor(Color.parseColor(item.getHintColor()));
		item_edit.setTextColor(Color.parseColor(item.getTextColor()));
		title = item.getTitle();
		uploadKey = item.getUploadKey();
		isNotNull = item.isNotNull();
		maxLen = item.getTextMax();
	}

	@Override
	protected void putJsonValue(JSONObject person, TextLogic textLogic)
			throws JSONException {
		String str = item_edit.getText().toString().trim();
		// Blank input writes no key.
		if (str.length() > 0) {
			person.put(uploadKey, textLogic.enCodeUrl(str));
		}
	}

	@Override
	protected void parserJsonValue(JSONObject object, TextLogic textLogic)
			throws JSONException {
		if(!object.isNull(uploadKey)){
			String str = textLogic.deCodeUrl(object.getString(uploadKey));
			item_edit.setText(str);
		}
	}

	// Cuts the input back to maxLen characters when it grows too long
	class MyListener implements TextWatcher{
		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String str = s.toString();
			// Example: with maxLen 10, pasting 14 characters keeps the first 10 and puts the
			// cursor at the end. The setText call fires this method again, but the new length
			// equals maxLen, so it does not loop.
			if(maxLen > 0 && str.length() > maxLen){
				str = str.substring(0, maxLen);
				item_edit.setText(str);
				item_edit.setSelection(str.length());
				toast.showToast(R.string.input_limit_tips);
			}
		}
	}

	@Override
	protected boolean isNotNull() {
		boolean bool = false;
		// Whitespace-only text counts as empty because of the trim.
		if(isNotNull == CustomerViewEnum.EnumViewNotNullFalg.Flag_NotNull && item_edit.getText().toString().trim().length() == 0){
			String hint = "";
			hint = title;
			toast.showToast(context.getString(R.string.not_null_tips, hint));
		}else{
			bool = true;
		}
		return bool;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
	}

	@Override
	protected void getCreateListItem(HashMap<String, String> map) {
		// Unlike putJsonValue, the value here is not URL-encoded and is written even when empty.
		map.put(uploadKey, item_edit.getText().toString().trim());
	}

}
