/*
 * Shows a staff picker that also fills in the chosen person's department and position. Tapping the
 * staff text opens ApplySelectUserActivity. onActivityResult then looks the returned id up in the
 * application's depart data and writes the name, department name and position into three text
 * views. putJsonValue sends the id plus those three texts only once an id is set. parserJsonValue
 * restores the id first, so a restored form can be submitted again and reopens the picker on the
 * same person.
 */
package com.quadalix.cn.apply.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.apply.selectuser.ApplySelectUserActivity;
import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

class ViewItemStaffDepart extends ViewParentCreate{

	private TextView item_staff;
	private TextView item_depart;
	private TextView item_position;
	private TeamToast toast;
	private TeamApplication ta;
	/**
	 * Shared by the picker launch, the result handler and the JSON methods; 0 means no staff
	 * chosen.
	 */
	private int userId;
	private Activity mActivity;
	private String title;
	private CustomerViewEnum.EnumViewNotNullFalg isNotNull;
	
	/**
	 * uploadKey holds the name, secUploadKey the id, uploadKey1 the department and uploadKey2 the
	 * position.
	 */
	private final String uploadKey,secUploadKey,uploadKey1,uploadKey2;
	
	public ViewItemStaffDepart(Activity context, LinearLayout container, ApplyViewItem item) {
		this.mActivity = context;
		this.toast = TeamToast.getToast(mActivity);
		this.ta = (TeamApplication) mActivity.getApplication();
		View view = View.inflate(mActivity, R.layout.apply_model_staffdepart, null);
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(view,lp);
		
		ImageView item_topLine = (ImageView) view.findViewById(R.id.item_topLine);
		TextView item_title = (TextView) view.findViewById(R.id.item_title);
		item_staff = (TextView) view.findViewById(R.id.item_staff);

		// The local names are offset by one from the layout ids: item_title_1 is the view with id
		// item_title_2, and item_depart is item_text_2.
		TextView item_title_1 = (TextView) view.findViewById(R.id.item_title_2);
		item_depart = (TextView) view.findViewById(R.id.item_text_2);
		TextView item_title_2 = (TextView) view.findViewById(R.id.item_title_3);
		item_position = (TextView) view.findViewById(R.id.item_text_3);
		
		if(item.isTopPadding()){
			item_topLine.setVisibility(View.VISIBLE);
		}else{
			item_topLine.setVisibility(View.GONE);
		}
		item_title.setText(item.getTitle()+":");
		item_staff.setHint(item.getHint());
		item_staff.setHintTextColor(Color.parseColor(item.getHintColor()));
		item_staff.setTextColor(Color.parseColor(item.getTextColor()));
		
		item_title_1.setText(item.getChildTitle(1) + ":");
		// Only the labels are set here; the department and position values stay empty until a
		// staff member is picked or restored.
		item_title_2.setText(item.getChildTitle(2) + ":");
		
		item_staff.setOnClickListener(new MyListener());
		
		title = item.getTitle();
		isNotNull = item.isNotNull();
		uploadKey = item.getUploadKey();
		secUploadKey = item.getSecondUploadKey();
		uploadKey1 = item.getChildUploadKey(1);
		uploadKey2 = item.getChildUploadKey(2);
	}

	@Override
	protected boolean isNotNull() {
		boolean bool = false;
		// Checks the name text only; the department and position rows are filled automatically and
		// not checked.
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
	protected void putJsonValue(JSONObject person, TextLogic textLogic)
			throws JSONException {
		// With no staff chosen, none of the four keys are written, not even the texts.
		if (userId != 0) {
			// The id is stored as a plain int, while the three texts go through enCodeUrl.
			person.put(secUploadKey, userId);
			String str = item_staff.getText().toString();
			person.put(uploadKey, textLogic.enCodeUrl(str.trim()));
			String str_2 = item_depart.getText().toString();
			person.put(uploadKey1, textLogic.enCodeUrl(str_2.trim()));
			String str_3 = item_position.getText().toString();
			person.put(uploadKey2, textLogic.enCodeUrl(str_3.trim()));
		}
	}

	@Override
	protected void parserJsonValue(JSONObject object, TextLogic textLogic)
			throws JSONException {
		if (!object.isNull(secUploadKey)) {
			// Restored first so that putJsonValue sends all four keys again and the picker opens
			// on this person.
			userId = object.getInt(secUploadKey);
		}
		
		if(!object.isNull(uploadKey)){
			String str = textLogic.deCodeUrl(object.getString(uploadKey));
			item_staff.setText(str);
		}
		
		if(!object.isNull(uploadKey1)){
			String str = textLogic.deCodeUrl(object.getString(uploadKey1));
			item_depart.setText(str);
		}
		
		if(!object.isNull(uploadKey2)){
			String str = textLogic.deCodeUrl(object.getString(uploadKey2));
			item_position.setText(str);
		}
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code is accepted; only the result code 101 and a nonzero StaffId matter.
		if(resultCode == 101 && data != null){
			userId = data.getIntExtra("StaffId", 0);
			if(userId != 0){
				StaffItem si = ta.getDepartData().getStaffMap(userId);
				String name = si.getUserName();
				if(name == null || name.trim().length() == 0){
					name = userId +"";
				}
				item_staff.setText(name);
				// The department comes from the staff record's depart id, through a second lookup
				// in the same depart data.
				int departId = si.getDepart_Id();
				DepartItem di = ta.getDepartData().getDepartMap(departId);
				item_depart.setText(di.getDepartName());
				String posStr = si.getUserPosition();
				if(TextUtils.isEmpty(posStr) || posStr.trim().length() == 0){
					// Fixed placeholder shown when the record has no position. Because
					// putJsonValue reads the displayed text, this placeholder is what gets
					// uploaded as the position.
					posStr = "未填写";
				}
				item_position.setText(posStr);
			}
		}
	}

	class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			AndroidSystem.getIntent().onHideInputKeyboard(mActivity, item_staff);
			Intent intent = new Intent(mActivity, ApplySelectUserActivity.class);
			intent.putExtra("Type", 2);
			intent.putExtra("title_text", mActivity.getString(R.string.apply_select_staff));
			// Sends the current id, 0 before any choice, so the picker can preselect it.
			intent.putExtra("StaffId", userId);
			mActivity.startActivityForResult(intent,16714481);
		}
	}

	@Override
	protected void getCreateListItem(HashMap<String, String> map) {
		
	}
}
