/*
 * Builds an email text row in the given LinearLayout. A TextWatcher cuts the input to the item's
 * maximum length as the user types. isNotNull checks the format whenever text is present, and when
 * the field is empty it depends on the required flag. The value is written to JSON URL-encoded
 * under uploadKey and decoded again when the form is loaded back.
 */
package com.quadalix.cn.apply.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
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

class ViewItemEmail extends ViewParentCreate{

	private EditText item_edit;
	private String uploadKey;
	private CustomerViewEnum.EnumViewNotNullFalg isNotNull;
	private String title;
	/**
	 * Maximum number of characters; 0 or less turns the length limit off.
	 */
	private int maxLen;
	private Context context;
	private TeamToast toast;
	
	public ViewItemEmail(Context context,LinearLayout item_memberLayout, ApplyViewItem item) {
		this.context = context;
		toast = TeamToast.getToast(context);
		View view = View.inflate(context, R.layout.apply_model_text, null);
		LinearLayout.LayoutParams parame = new LinearLayout.LayoutParams(-1, -2);
		item_memberLayout.addView(view, parame);
		
		ImageView item_topLine = (ImageView)view.findViewById(R.id.item_topLine);
		TextView item_title = (TextView)view.findViewById(R.id.item_title);
		item_edit = (EditText)view.findViewById(R.id.item_edit);
		// Plain text input; the email format is only checked in isNotNull, not while typing.
		item_edit.setInputType(InputType.TYPE_CLASS_TEXT);
		item_edit.addTextChangedListener(new MyListener());
		if (item.isTopPadding()) {
			item_topLine.setVisibility(View.VISIBLE);
		}else {
			item_topLine.setVisibility(View.GONE);
		}
		item_title.setText(item.getTitle() + ":");
		item_edit.setHint(item.getHint());
		item_edit.setHintTextColor(Color.parseColor(item.getHintColor()));
		item_edit.setTextColor(Color.parseColor(item.getTextColor()));
		
		title = item.getTitle();
		uploadKey = item.getUploadKey();
		isNotNull = item.isNotNull();
		maxLen = item.getTextMax();
	}

	@Override
	protected void putJsonValue(JSONObject json, TextLogic ti)
			throws JSONException {
		// Trimmed text; when empty, nothing is put, so the key is absent rather than blank.
		String email = item_edit.getText().toString().trim();
		if (email.length() > 0) {
			json.put(uploadKey, ti.enCodeUrl(email));
		}
	}

	@Override
	protected void parserJsonValue(JSONObject json, TextLogic ti)
			throws JSONException {
		if (!json.isNull(uploadKey)) {
			String str = json.getString(uploadKey);
			str = ti.deCodeUrl(str);
			item_edit.setText(str);
		}
	}

	@Override
	protected boolean isNotNull() {
		// Starts valid and is cleared by either failing case below, each of which shows its own
		// toast.
		boolean b = true;
		String email = item_edit.getText().toString().trim();
		// Non-empty text must pass TextLogic's email check whatever the flag, so an optional field
		// that holds a malformed address still fails.
		if (!TextUtils.isEmpty(email)) {
			if (!TextLogic.getIntent().isEmail(email)) {
				toast.showToast(R.string.register_email_failure_prompt);
				b = false;
			}
		}else if (isNotNull != CustomerViewEnum.EnumViewNotNullFalg.Flag_CanNull) {
			toast.showToast(context.getString(R.string.not_null_tips, title));
			b = false;
		}
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
	}

	@Override
	protected void getCreateListItem(HashMap<String, String> item) {	
	}

	class MyListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			String str = arg0.toString();
			// Example: with maxLen 5, pasting "abcdefg" becomes "abcde" with the cursor at 5 and a
			// limit toast. setText calls this watcher again, but by then the length equals maxLen,
			// so the truncation does not repeat.
			if (maxLen > 0 && str.length() > maxLen) {
				str = str.substring(0, maxLen);
				item_edit.setText(str);
				item_edit.setSelection(str.length());
				toast.showToast(R.string.input_limit_tips);
			}
		}
		@Override
		public void afterTextChanged(Editable arg0) {
		}
	}
}
