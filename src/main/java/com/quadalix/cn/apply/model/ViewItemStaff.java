/*
 * Shows a single staff picker row. Tapping it hides the keyboard and opens
 * ApplySelectUserActivity, and onActivityResult writes the chosen person's name into the row. The
 * selected id is kept only in userId, where it is used to preselect the picker. putJsonValue and
 * parserJsonValue exchange just the displayed name, URL-encoded, under the item's upload key, and
 * isNotNull checks that a name is present.
 */
package com.quadalix.cn.apply.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.apply.selectuser.ApplySelectUserActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

class ViewItemStaff extends ViewParentCreate {

	private TextView item_staff;
	private TeamToast toast;
	private String title,uploadKey;
	private TeamApplication ta;
	private CustomerViewEnum.EnumViewNotNullFalg isNotNull;
	private Activity mActivity;
	/**
	 * Id of the chosen staff member, 0 until one is picked. It is not saved to JSON, so after
	 * parserJsonValue it is still 0.
	 */
	private int userId;
	
	public ViewItemStaff(Activity context, LinearLayout container,
			ApplyViewItem item) {
		this.mActivity = context;
		this.toast = TeamToast.getToast(mActivity);
		this.ta = (TeamApplication) mActivity.getApplication();
		View view = View.inflate(mActivity, R.layout.apply_model_staff, null);
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(view,lp);
		
		ImageView item_topLine = (ImageView) view.findViewById(R.id.item_topLine);
		TextView item_title = (TextView) view.findViewById(R.id.item_title);
		item_staff = (TextView) view.findViewById(R.id.item_staff);
		item_staff.setOnClickListener(new MyListener());
		
		if(item.isTopPadding()){
			item_topLine.setVisibility(View.VISIBLE);
		}else{
			item_topLine.setVisibility(View.GONE);
		}
		item_title.setText(item.getTitle()+":");
		item_staff.setHint(item.getHint());
		item_staff.setHintTextColor(Color.parseColor(item.getHintColor()));
		item_staff.setTextColor(Color.parseColor(item.getTextColor()));
		
		title = item.getTitle();
		uploadKey = item.getUploadKey();
		isNotNull = item.isNotNull();
	}

	class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			AndroidSystem.getIntent().onHideInputKeyboard(mActivity, item_staff);
			Intent intent = new Intent(mActivity, ApplySelectUserActivity.class);
			// Passes the current id so the picker can show the present choice; it is 0 when
			// nothing has been chosen.
			intent.putExtra("Type", 2);
			intent.putExtra("title_text", mActivity.getString(R.string.apply_select_staff));
			intent.putExtra("StaffId", userId);
			// The result comes back through onActivityResult, which accepts it by result code
			// alone.
			mActivity.startActivityForResult(intent,16714481);
		}
		
	}
	
	@Override
	protected void putJsonValue(JSONObject person, TextLogic textLogic)
			throws JSONException {
		String str = item_staff.getText().toString().trim();
		// An empty row writes no key at all.
		if(str.length() > 0){
			person.put(uploadKey, textLogic.enCodeUrl(str));
		}
	}

	@Override
	protected void parserJsonValue(JSONObject object, TextLogic textLogic)
			throws JSONException {
		if(!object.isNull(uploadKey)){
			String str = textLogic.deCodeUrl(object.getString(uploadKey));
			item_staff.setText(str);
		}
	}

	@Override
	protected boolean isNotNull() {
		boolean bool = false;
		// Only the displayed name is checked, not userId, so a name restored from JSON satisfies a
		// required row.
		if(isNotNull == CustomerViewEnum.EnumViewNotNullFalg.Flag_NotNull && item_staff.getText().toString().trim().length() == 0){
			String hint = "";
			hint = title;
			toast.showToast(mActivity.getString(R.string.not_null_tips, hint));
		}else{
			bool = true;
		}
		return bool;
	}

	@Override
	protected void getCreateListItem(HashMap<String, String> map) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not compared, so any result with code 101 and extras is taken; a
		// missing StaffId reads as 0 and leaves the row unchanged.
		if(resultCode == 101 && data != null){
			userId = data.getIntExtra("StaffId", 0);
			if(userId != 0){
				StaffItem si = ta.getDepartData().getStaffMap(userId);
				String name = si.getUserName();
				// When the staff record has no usable name, the id is shown as text instead, e.g.
				// 1024 shows "1024".
				if(name == null || name.trim().length() == 0){
					name = userId +"";
				}
				item_staff.setText(name);
			}
		}
	}

}
