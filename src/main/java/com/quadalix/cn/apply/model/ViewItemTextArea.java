/*
 * Adds one free-text row to a form inside the given LinearLayout and sets it up from an
 * ApplyViewItem. While the user types, a TextWatcher cuts the text to the item's length cap. The
 * parent class's hooks then use the stored settings. isNotNull checks a required row, putJsonValue
 * writes the URL-encoded text under the upload key, and parserJsonValue decodes it back into the
 * field.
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
import android.widget.LinearLayout.LayoutParams;

import com.quadalix.cn.apply.model.CustomerViewEnum.EnumViewNotNullFalg;
import com.quadalix.oa.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

class ViewItemTextArea extends ViewParentCreate {

	private TeamToast toast;
	private Context context;

	private EditText item_edit ;
	private String hint = "";
	private String uploadKey;
	private EnumViewNotNullFalg isNotNull;
	/**
	 * Character cap from the item's text max. Zero or less turns the cap off in the watcher.
	 */
	private int maxLen ;

	public ViewItemTextArea(Context mContext,LinearLayout mLayout,ApplyViewItem item ) {
		context = mContext;
		toast = TeamToast.getToast(mContext);

		// The view is inflated without a parent so that it can be added with explicit params that
		// make the row span the full width.
		View mView =View.inflate(mContext, R.layout.apply_model_note, null);
		LinearLayout.LayoutParams mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLayout.addView(mView, mParams);

		ImageView item_topLine = (ImageView) mView.findViewById(R.id.item_topLine);
		item_edit = (EditText) mView.findViewById(R.id.item_edit);
		item_edit.addTextChangedListener(new MyListener());

		if (item.isTopPadding()) {
			item_topLine.setVisibility(View.VISIBLE);
		}else {
			item_topLine.setVisibility(View.GONE);
		}

		// The hint suffix marks the row as optional, and only Flag_NotNull switches it to the
		// required marker.
		String isNotNull = "(选填)";
		if (item.isNotNull() == EnumViewNotNullFalg.Flag_NotNull) {
			isNotNull = "(必填)";
		}
		item_edit.setHint(item.getHint() + isNotNull);
		item_edit.setHintTextColor(Color.parseColor(item.getHintColor()));
		item_edit.setTextColor(Color.parseColor(item.getTextColor()));

		// The plain hint is stored without the suffix, so the not-null toast names the field
		// without the marker.
		hint = item.getHint();
		uploadKey = item.getUploadKey();
		this.isNotNull = item.isNotNull();
		maxLen = item.getTextMax();
	}

	class MyListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			String str = s.toString();

			// For example, with maxLen 10 a 14-character paste keeps the first 10 characters,
			// moves the cursor to the end and shows the limit toast. setText runs this watcher
			// again, but the length is now equal to maxLen, so it stops.
			if (maxLen > 0 && str.length() > maxLen) {

				str = str.substring(0, maxLen);

				item_edit.setText(str);
				item_edit.setSelection(str.length());
				toast.showToast(R.string.input_limit_tips);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void afterTextChanged(Editable s) {}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {

	}

	@Override
	protected boolean isNotNull() {
		// Returns true when the row passes. It returns false with a toast only when the row is
		// required and its trimmed text is empty.
		boolean isNotNull = false;
		if (this.isNotNull == EnumViewNotNullFalg.Flag_NotNull && item_edit.getText().toString().trim().length() == 0) {
			toast.showToast(context.getString(R.string.not_null_tips, hint));
		} else {
			isNotNull = true;
		}
		return isNotNull;
	}

	protected void putJsonValue(JSONObject mItem, TextLogic mLogic) throws JSONException {
		// Empty or whitespace-only text leaves the key out of the JSON instead of writing an empty
		// value.
		String str = item_edit.getText().toString().trim();
		if (str.length() > 0) {
			mItem.put(uploadKey, mLogic.enCodeUrl(str));
		}
	}

	@Override
	protected void parserJsonValue(JSONObject mItem, TextLogic mLogic) throws JSONException {
		// isNull is true for both a missing key and a JSON null, so either leaves the field as it
		// is. The value is decoded with the same TextLogic that encodes it on upload.
		if (!mItem.isNull(uploadKey)) {
			String value = mLogic.deCodeUrl(mItem.getString(uploadKey));
			item_edit.setText(value);
		}
	}

	@Override
	protected void getCreateListItem(HashMap<String, String> map) {

	}

}
