/*
 * Builds a department row inside the given LinearLayout whose value is a department name picked on
 * another screen. Tapping the text hides the keyboard and starts SelectedDepartActivity for a
 * result. onActivityResult turns the returned id into a name through the application's department
 * data and shows that name. The shown text is the row's value: putJsonValue writes it URL-encoded,
 * parserJsonValue decodes it back, and isNotNull checks that it is present.
 */
package com.quadalix.cn.apply.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.teammanager.SelectedDepartActivity;
import com.quadalix.oa.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

class ViewItemDepart extends ViewParentCreate{

	private TextView item_depart;
	private TeamToast toast;
	private String uploadKey;
	private TeamApplication ta;
	private CustomerViewEnum.EnumViewNotNullFalg isNotNull;
	private String title;
	private Activity mActivity;
	
	public ViewItemDepart(Activity mActivity,LinearLayout item_memberLayout, ApplyViewItem item) {
		this.mActivity = mActivity;
		toast = TeamToast.getToast(mActivity);
		ta = (TeamApplication)mActivity.getApplication();
		View view = View.inflate(mActivity, R.layout.apply_model_depart, null);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the row spans the container
		// and sizes to its content.
		LinearLayout.LayoutParams parame = new LinearLayout.LayoutParams(-1, -2);
		item_memberLayout.addView(view, parame);
		
		ImageView item_topLine = (ImageView)view.findViewById(R.id.item_topLine);
		TextView item_title = (TextView)view.findViewById(R.id.item_title);
		
		item_depart = (TextView)view.findViewById(R.id.item_depart);
		item_depart.setOnClickListener(new MyListener());
		if (item.isTopPadding()) {
			item_topLine.setVisibility(View.VISIBLE);
		}else {
			item_topLine.setVisibility(View.GONE);
		}
		item_title.setText(item.getTitle() + ":");
		item_depart.setHint(item.getHint());
		// Color.parseColor throws IllegalArgumentException if the item's colour string cannot be
		// parsed, so a bad hint or text colour stops the row from being built.
		item_depart.setHintTextColor(Color.parseColor(item.getHintColor()));
		item_depart.setTextColor(Color.parseColor(item.getTextColor()));
		
		this.title = item.getTitle();
		this.uploadKey = item.getUploadKey();
		this.isNotNull = item.isNotNull();
	}

	@Override
	protected void putJsonValue(JSONObject json, TextLogic ti)
			throws JSONException {
		// Empty or whitespace-only text leaves uploadKey out of the JSON entirely rather than
		// writing an empty value.
		String str = item_depart.getText().toString().trim();
		if (str.length() > 0) {
			json.put(uploadKey, ti.enCodeUrl(str));
		}
	}

	@Override
	protected void parserJsonValue(JSONObject json, TextLogic ti)
			throws JSONException {
		// isNull is true for a missing key as well as a JSON null; either way the current text is
		// kept.
		if (!json.isNull(uploadKey)) {
			String str = ti.deCodeUrl(json.getString(uploadKey));
			item_depart.setText(str);
		}
	}

	@Override
	protected boolean isNotNull() {
		// Only Flag_NotNull makes the row required; any other flag passes even when the text is
		// empty.
		boolean b = false;
		if (isNotNull == CustomerViewEnum.EnumViewNotNullFalg.Flag_NotNull) {
			String remark = item_depart.getText().toString().trim();
			if (remark.length() == 0) {
				toast.showToast(mActivity.getString(R.string.not_null_tips, title));
			}else {
				b = true;
			}
		}else {
			b = true;
		}
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1000 with a non-null Intent is handled; the requestCode is not checked.
		if (resultCode == 1000 && data != null) {
			int departUpId = data.getIntExtra("DepartUpId", 0);
			// A missing DepartUpId extra reads as 0 and is ignored, as is any id that is not
			// positive.
			if (departUpId > 0) {
				// Only the name is kept in the row; the id is not stored, so the uploaded value is
				// the name text.
				String name = ta.getDepartData().getDepartMap(departUpId).getDepartName();
				item_depart.setText(name);
			}
		}
	}

	@Override
	protected void getCreateListItem(HashMap<String, String> item) {
	}

	class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Hide the soft keyboard before leaving so it is not left open over the picker screen.
			AndroidSystem.getIntent().onHideInputKeyboard(mActivity, item_depart);
			Intent intent = new Intent(mActivity,SelectedDepartActivity.class);
			intent.putExtra("EditType", 1);
			mActivity.startActivityForResult(intent, 16714481);
		}
		
	}
}
