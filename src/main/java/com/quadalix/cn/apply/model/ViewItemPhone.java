/*
 * Builds a phone-number row. The edit field uses the phone keyboard, and an inner TextWatcher caps
 * its length at the item's text maximum. The value is URL-encoded through TextLogic when written
 * into the upload JSONObject, while parserJsonValue shows the stored string as received. isNotNull
 * rejects blank input only for items flagged Flag_NotNull.
 */
package com.quadalix.cn.apply.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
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

class ViewItemPhone extends ViewParentCreate {
	private Context context;
	private TeamToast toast;
	private EditText item_edit;
	/**
	 * Character limit from item.getTextMax(); zero or below disables the cut.
	 */
	private int maxLen;
	private String title;
	private String uploadKey;
	private CustomerViewEnum.EnumViewNotNullFalg isNotNull;

	public ViewItemPhone(Context context, LinearLayout container, ApplyViewItem item) {
		this.context = context;
		toast = TeamToast.getToast(context);
		@SuppressLint("InflateParams")
		View view = View.inflate(context, R.layout.apply_model_text, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(view, params);
		ImageView item_topLine = (ImageView) view.findViewById(R.id.item_topLine);
		TextView item_title = (TextView) view.findViewById(R.id.item_title);
		item_edit = (EditText) view.findViewById(R.id.item_edit);
		// The phone input type only picks the keyboard; nothing here checks the number's format.
		item_edit.setInputType(InputType.TYPE_CLASS_PHONE);
		item_edit.addTextChangedListener(new MyListener());
		if (item.isTopPadding()) {
			item_topLine.setVisibility(View.VISIBLE);
		} else {
			item_topLine.setVisibility(View.GONE);
		}
		item_title.setText(item.getTitle() + ":");
		item_edit.setHint(item.getHint());
		int hColor = Color.parseColor(item.getHintColor());
		int tColor = Color.parseColor(item.getTextColor());
		item_edit.setHintTextColor(hColor);
		item_edit.setTextColor(tColor);
		title = item.getTitle();
		uploadKey = item.getUploadKey();
		isNotNull = item.isNotNull();
		maxLen = item.getTextMax();
	}

	class MyListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();
			// Text longer than maxLen is cut back, the cursor is set at the end, and a limit tip
			// is shown. The resulting setText calls this method again, which then finds the text
			// within the limit.
			if (maxLen > 0 && str.length() > maxLen) {
				str = str.substring(0, maxLen);
				item_edit.setText(str);
				item_edit.setSelection(str.length());
				toast.showToast(R.string.input_limit_tips);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void getCreateListItem(HashMap<String, String> map) {

	}

	@Override
	protected void putJsonValue(JSONObject person, TextLogic logic) throws JSONException {
		String str = item_edit.getText().toString().trim();
		if (str.length() > 0) {
			// The trimmed number is URL-encoded through TextLogic before it goes into the JSON.
			person.put(uploadKey, logic.enCodeUrl(str));
		}
	}

	@Override
	protected void parserJsonValue(JSONObject object, TextLogic textLogic) throws JSONException {
		if (!object.isNull(uploadKey)) {
			String str = object.getString(uploadKey);
			// Shown as received from the JSON; the listener still applies the length cap.
			item_edit.setText(str);
		}
	}

	@Override
	protected boolean isNotNull() {
		boolean flag = true;
		if (isNotNull == CustomerViewEnum.EnumViewNotNullFalg.Flag_NotNull) {
			// Trimmed, so a row of spaces is treated as empty.
			String str = item_edit.getText().toString().trim();
			if (str.length() == 0) {
				flag = false;
				toast.showToast(context.getString(R.string.not_null_tips, title));
			}
		}
		return flag;
	}
}
