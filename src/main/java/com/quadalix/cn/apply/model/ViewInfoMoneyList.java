/*
 * Shows a read-only money block: a formatted amount row, an optional second text row, and a
 * repeated list of sub-entries, all filled from one JSON object. The constructor builds the amount
 * row and, when child 2 is visible, the second row at once as ViewInfoText rows. It also keeps the
 * three child upload keys and a ParseViewModelListInfo for child layout 3. parserJsonValue reads
 * the three keys. Each element of the list array becomes a string map of URL-decoded values, and
 * each map gets its own inflated list-item view, a numbered title and child rows built by
 * listInfo.
 */
package com.quadalix.cn.apply.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.logic.TextLogic;

class ViewInfoMoneyList extends ViewParentInfo {
	
	private Context mContext;
	
	private ParseViewModelListInfo listInfo;
	
	private LinearLayout container;
	
	private final int gravity;
	
	/**
	 * Mirrors child 2's visibility. parserJsonValue checks it before using upperTv, which the
	 * constructor creates only when this is true.
	 */
	private boolean isChildVisiable;
	
	private ViewInfoText moneyTv;
	private ViewInfoText upperTv;
	
	private final String uploadKey1;
	private final String uploadKey2;
	private final String uploadKeyList;
	
	private final String title;
	
	public ViewInfoMoneyList(Context mContext, ApplyViewItem item, LinearLayout container, int gravity) {
		this.mContext = mContext;
		moneyTv = new ViewInfoText(mContext, getData(item, 1), container, gravity);
		if (item.getChildVisiable(2)) {
			upperTv = new ViewInfoText(mContext, getData(item, 2), container, gravity);
		}
		listInfo = new ParseViewModelListInfo(mContext, item.getChildLayout(3));
		this.container = container;
		this.gravity = gravity;
		uploadKey1 = item.getChildUploadKey(1);
		uploadKey2 = item.getChildUploadKey(2);
		uploadKeyList = item.getChildUploadKey(3);
		isChildVisiable = item.getChildVisiable(2);
		title = item.getChildTitle(3);
	}
	
	/**
	 * Copies child pos's title, hint and upload key into a fresh ApplyViewItem, so ViewInfoText
	 * can render that child as a standalone row.
	 */
	private ApplyViewItem getData(ApplyViewItem item, int pos) {
		ApplyViewItem item1 = new ApplyViewItem();
		item1.setTitle(item.getChildTitle(pos));
		item1.setHint(item.getChildHint(pos));
		item1.setUploadKey(item.getChildUploadKey(pos));
		return item1;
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
		if (!object.isNull(uploadKey1)) {
			String str = logic.deCodeUrl(object.getString(uploadKey1));
			try {
				// Blank or whitespace-only amounts leave the row unchanged. For example, "1234.5"
				// shows "1,234.50". A non-numeric string throws NumberFormatException, which is
				// caught, so the row keeps its hint.
				if (! TextUtils.isEmpty(str) && str.trim().length() > 0) {
					double money = Double.valueOf(str);
					Format mFormat = new DecimalFormat("#,##0.00");
					moneyTv.setText(mFormat.format(money));
				} 
			} catch (NumberFormatException e) {
				
			}
		}
		if (isChildVisiable && !object.isNull(uploadKey2)) {
			String str = logic.deCodeUrl(object.getString(uploadKey2));
			upperTv.setText(str);
		}
		if (!object.isNull(uploadKeyList)) {
			// Every array element is decoded into a map before any view is created. A
			// JSONException on any element therefore ends the method before a single list item is
			// added.
			ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String,String>>();
			JSONObject jsonObject;
			JSONArray jsonArray = object.getJSONArray(uploadKeyList);
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				String key;
				HashMap<String, String> map = new HashMap<String, String>();
				Iterator<?> iter = jsonObject.keys();
				while(iter.hasNext()) {
					key = iter.next().toString();
					map.put(key, logic.deCodeUrl(jsonObject.getString(key)));
				}
				dataList.add(map);
			}
			for (int i = 0; i < dataList.size(); i++) {
				View view = View.inflate(mContext, R.layout.apply_model_list_item, null);
				container.addView(view);
				TextView title_text = (TextView) view.findViewById(R.id.title_text);
				// Each entry hides its top line and makes the delete control invisible while it
				// still takes up space.
				view.findViewById(R.id.top_line).setVisibility(View.GONE);
				view.findViewById(R.id.delete_text).setVisibility(View.INVISIBLE);
				LinearLayout child_container = (LinearLayout) view.findViewById(R.id.item_container);
				// Numbering starts at 1 and has no separator: a title of Item at index 0 shows
				// Item1.
				title_text.setText(title + (i + 1));
				listInfo.addChildView(child_container, dataList.get(i), i, gravity);
			}
		}
	}
}
