/*
 * Builds a label-choice row whose choices come from the item's enum list, loaded into a
 * LebelManager shown by a LebelPopup. Tapping the row opens the popup. Picking a normal entry puts
 * its text in the row, and picking an entry whose enum type is 1 opens LebelAddDialog, which fills
 * in the typed label. One MyListener serves as click, selection, grid-scroll and add callback. The
 * row text is uploaded URL-encoded by putJsonValue, and getCreateListItem puts it as raw text.
 */
package com.quadalix.cn.apply.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.lebelmanager.LebelAddListener;
import com.quadalix.cn.lebelmanager.LebelManager;
import com.quadalix.cn.lebelmanager.LebelPopup;
import com.quadalix.oa.R;
import com.quadalix.view.ChildGridView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

class ViewItemLebel extends ViewParentCreate{

	private TeamToast toast;
	private CustomerViewEnum.EnumViewNotNullFalg isNotNull;
	/**
	 * Outer listener that scroll state from the label grid is passed to; it may be null.
	 */
	private ChildGridView.OnChildScrollListener scrollListener;
	private String uploadKey;
	private TextView item_type;
	private LebelPopup lebelPopup;
	private LebelAddDialog lebelAddDialog;
	private LebelManager lebelManager;
	/**
	 * Kept so a selected popup position can be mapped back to its enum type.
	 */
	private ApplyViewItem item;
	private Context context;
	/**
	 * Used in the required-field toast; it is replaced by the item title in the constructor.
	 */
	private String title = "";
	
	public ViewItemLebel(Context context, LinearLayout item_memberLayout, 
			ChildGridView.OnChildScrollListener scrollListener, ApplyViewItem item) {
		this.context = context;
		this.scrollListener = scrollListener;
		this.item = item;
		toast = TeamToast.getToast(context);
		View view = View.inflate(context, R.layout.apply_model_lebel, null);
		LinearLayout.LayoutParams parame = new LinearLayout.LayoutParams(-1, -2);
		item_memberLayout.addView(view, parame);
		
		ImageView item_topLine = (ImageView)view.findViewById(R.id.item_topLine);
		TextView item_title = (TextView)view.findViewById(R.id.item_title);
		item_type = (TextView)view.findViewById(R.id.item_type);
		ImageView triangle = (ImageView) view.findViewById(R.id.type_triangle);
		LinearLayout typeLayout = (LinearLayout) view.findViewById(R.id.type_layout);
		ChildGridView typeGrid = (ChildGridView) view.findViewById(R.id.type_grid);
		ImageView arrowImg = (ImageView)view.findViewById(R.id.type_arrowImg);
		
		MyListener listener = new MyListener();
		view.findViewById(R.id.item_layout).setOnClickListener(listener);
		typeGrid.setOnChildScrollListener(listener);
		
		lebelManager = new LebelManager();
		lebelPopup = new LebelPopup(context, listener, triangle, typeLayout, typeGrid, arrowImg, lebelManager);
		lebelAddDialog = new LebelAddDialog(context, listener);
		
		if (item.isTopPadding()) {
			item_topLine.setVisibility(View.VISIBLE);
		}else {
			item_topLine.setVisibility(View.GONE);
		}
		item_title.setText(item.getTitle() + ":");
		item_type.setHint(item.getHint());
		item_type.setHintTextColor(Color.parseColor(item.getHintColor()));
		item_type.setTextColor(Color.parseColor(item.getTextColor()));
		
		// The manager is emptied and then filled with each enum string in index order;
		// onLebelSelected later reads the enum type by that same position.
		lebelManager.clearLebelData();
		for (int i = 0; i < item.getEnumList().size(); i++) {
			String str = item.getEnumStr(i);
			lebelManager.addLebel(str);
		}
		
		title = item.getTitle();
		uploadKey = item.getUploadKey();
		isNotNull = item.isNotNull();
	}

	@Override
	protected void putJsonValue(JSONObject json, TextLogic ti)
			throws JSONException {
		// Empty text leaves uploadKey out of the JSON.
		String str = item_type.getText().toString().trim();
		if (str.length() > 0) {
			json.put(uploadKey, ti.enCodeUrl(str));
		}
	}

	@Override
	protected void parserJsonValue(JSONObject json, TextLogic ti)
			throws JSONException {
		if (!json.isNull(uploadKey)) {
			String type = json.getString(uploadKey);
			type = ti.deCodeUrl(type);
			item_type.setText(type);
		}
	}

	@Override
	protected boolean isNotNull() {
		// Required only when the flag is Flag_NotNull; otherwise the row always passes.
		boolean b = false;
		if (isNotNull == CustomerViewEnum.EnumViewNotNullFalg.Flag_NotNull) {
			String str = item_type.getText().toString().trim();
			if (str.length() == 0) {
				toast.showToast(context.getString(R.string.not_null_tips, title));
			} else {
				b = true;
			}
		} else {
			b = true;
		}
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
	}

	@Override
	protected void getCreateListItem(HashMap<String, String> item) {
		// Unlike putJsonValue, this stores the text without URL-encoding and puts it even when it
		// is empty.
		String type = item_type.getText().toString().trim();
		item.put(uploadKey, type);
	}

	class MyListener implements View.OnClickListener,LebelPopup.LebelSelecteListener,ChildGridView.OnChildScrollListener,LebelAddListener{

		@Override
		public void onClick(View v) {
			AndroidSystem.getIntent().onHideInputKeyboard(context, item_type);
			// Only item_layout has this listener attached, so other ids fall through to default
			// and do nothing.
			switch (v.getId()) {
			case R.id.item_layout:
				lebelPopup.onShow(false);
				break;
			default:
				break;
			}
		}
		@Override
		public void onLebelSelected(int postion, String lebel, boolean isAdd) {
			// Example: if position 3 has enum type 1, the add dialog opens and the row text is
			// left unchanged until onLebelAdd supplies the new label.
			int type = item.getEnumType(postion);
			if (type == 1) {
				lebelAddDialog.showAddDialog();
			}else {
				item_type.setText(lebel);
			}
		}
		@Override
		public void onScroll(boolean isScroll) {
			if (scrollListener != null) {
				// Scrolling is passed on only when there are more than nine labels. With 12 labels
				// and isScroll true, the outer listener gets true; with 9 labels it always gets
				// false.
				scrollListener.onScroll(isScroll && lebelManager.getLebelSize() > 9);
			}
		}
		@Override
		public void onLebelAdd(String lebel) {
			item_type.setText(lebel);
		}
	}
}
