/*
 * Builds a form section for a list of money items: the view holds a running total, an optional
 * second total field and a list whose rows are added from a separate screen. The add button starts
 * ViewListCreate; rows it returns through onActivityResult are appended to dataList, which the
 * adapter shares. countMoney then takes the total from the adapter, caches it in moneyTotal and
 * fills both total fields. putJsonValue writes the cached total, the second field and every row,
 * with URL-encoded values. parserJsonValue rebuilds the rows from the same keys.
 */
package com.quadalix.cn.apply.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;
import com.quadalix.view.MyListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.PictureLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

class ViewItemMoneyList extends ViewParentCreate {
	
	private TextView item_money_1,item_money_2;
	private ArrayList<HashMap<String, String>> dataList;
	private ViewListAdapter adapter;
	private Activity mActivity;
	private TeamToast toast;
	/**
	 * Set only by countMoney. putJsonValue sends this cached value, so it matches the list as of
	 * the last countMoney call.
	 */
	private double moneyTotal;
	/**
	 * Width used to measure the second total before item_money_2 has a width of its own. It is the
	 * screen width less 25dp less the drawn width of item_title2's text; for example, 1080px less
	 * 75px (25dp at density 3) less 200px gives 805px.
	 */
	private final int defaultWidth;
	/**
	 * Zero until item_money_2 first reports a nonzero width; after that it is kept.
	 */
	private int viewWidth;
	private boolean isChildVisiable;
	private final String modelName,modelTitle,title;
	private final String uploadKey1,uploadKey2,uploadKeyList;
	
	public ViewItemMoneyList(Activity activity,LinearLayout layout,ApplyViewItem viewItem) {
		toast = TeamToast.getToast(mActivity = activity);
		View view = View.inflate(activity, R.layout.apply_model_moneylist, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(view,params);
		
		ImageView item_topLine = (ImageView) view.findViewById(R.id.item_topLine);
		TextView item_title = (TextView) view.findViewById(R.id.item_title);
		TextView item_title2 = (TextView) view.findViewById(R.id.item_title2);
		TextView item_add_text = (TextView) view.findViewById(R.id.item_add_text);
		MyListView item_list = (MyListView) view.findViewById(R.id.item_list);
		item_money_1 = (TextView) view.findViewById(R.id.item_money_1);
		item_money_2 = (TextView) view.findViewById(R.id.item_money_2);
		
		item_list.setSelector(new ColorDrawable(0));
		view.findViewById(R.id.item_add).setOnClickListener(new MyListener());
		
		if (viewItem.isTopPadding()) {
			item_topLine.setVisibility(View.VISIBLE);
		} else {
			item_topLine.setVisibility(View.GONE);
		}
		// The second total field and its divider line are removed when child 2 is not visible.
		// isChildVisiable also stops putJsonValue from sending that field.
		if (!viewItem.getChildVisiable(2)) {
			view.findViewById(R.id.money_2_layout).setVisibility(View.GONE);
			view.findViewById(R.id.money_2_line).setVisibility(View.GONE);
		}
		
		item_title.setText(viewItem.getChildTitle(1) + ": ");
		item_add_text.setText(activity.getString(R.string.add_money_item_info, viewItem.getChildTitle(3)));
		item_money_1.setHint(viewItem.getChildHint(1));
		item_money_2.setHint(viewItem.getChildHint(2));
		
		dataList = new ArrayList<HashMap<String,String>>();
		adapter = new ViewListAdapter(activity, this,viewItem.getChildTitle(3),viewItem.getChildLayout(3), dataList);
		item_list.setAdapter(adapter);
		
		isChildVisiable = viewItem.getChildVisiable(2);
		modelName = viewItem.getChildLayout(3);
		modelTitle = viewItem.getChildTitle(3);
		title = viewItem.getChildTitle(3);
		uploadKey1 = viewItem.getChildUploadKey(1);
		uploadKey2 = viewItem.getChildUploadKey(2);
		uploadKeyList = viewItem.getChildUploadKey(3);
		
		Rect mRect = new Rect();
		String string = item_title2.getText().toString();
		item_title2.getPaint().getTextBounds(string, 0, string.length(), mRect);
		int sw = activity.getResources().getDisplayMetrics().widthPixels;
		int space = new PictureLogic().dip2px(activity,25);
		defaultWidth = sw - space - (mRect.right - mRect.left);
	}

	/**
	 * Hides the keyboard and opens ViewListCreate for this model. The reply reaches this object's
	 * onActivityResult only if the caller forwards it.
	 */
	class MyListener  implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AndroidSystem.getIntent().onHideInputKeyboard(mActivity, item_money_1);
			Intent itNew = new Intent(mActivity, ViewListCreate.class);
			itNew.putExtra("Key_Model", modelName);
			itNew.putExtra("Key_Title", modelTitle);
			mActivity.startActivityForResult(itNew, 16714481);
		}
	}
	
	protected void countMoney() {
		moneyTotal = adapter.getMoneyTotal();
		// A negative total clears both fields and resets the gravity to right.
		if (moneyTotal >= 0) {
			if (viewWidth == 0) {
				int w = item_money_2.getWidth();
				if (w != 0) {
					viewWidth = w;
				}
			}
			// The grouping pattern uses the default locale's symbols; in a US locale, 1234.5 shows
			// as "1,234.50".
			Format mFormat = new DecimalFormat ("#,##0.00");
			item_money_1.setText(mFormat.format(moneyTotal));
			String string = TextLogic.getIntent().digitUppercase(moneyTotal);
			// The text is measured at the cached width, or at defaultWidth before layout. If it
			// would wrap onto a second line it is aligned left, and otherwise right.
			Layout layout = createWorkingLayout(string, viewWidth == 0 ? defaultWidth : viewWidth, item_money_2.getPaint());
			if (layout.getLineCount() > 1) {
				item_money_2.setGravity(Gravity.LEFT);
			} else {
				item_money_2.setGravity(Gravity.RIGHT);
			}
			item_money_2.setText(string);
		} else {
			item_money_2.setGravity(Gravity.RIGHT);
			item_money_1.setText("");
			item_money_2.setText("");
		}
	}
	
	@Override
	protected boolean isNotNull() {
		// Fails validation and shows a toast naming the list when no row has been added.
		if (dataList.size() == 0) {
			toast.showToast(mActivity.getString(R.string.not_null_list_tips, title));
		} else {
			return true;
		}
		return false;
	}
	
	@Override
	protected void getCreateListItem(HashMap<String, String> map) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1002 with a "Key_Data" list is used. The rows are appended, not
		// replacing earlier ones.
		if (resultCode == 1002 && data != null) {
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) data.getSerializableExtra("Key_Data");
			if (list != null) {
				dataList.addAll(list);
				countMoney();
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void putJsonValue(JSONObject object, TextLogic logic)	throws JSONException {

		// A total of zero or less is not sent. Locale.US keeps a "." decimal and adds no grouping,
		// so 1234.5 is sent as "1234.50".
		if (moneyTotal > 0) {
			Format mFormat = new DecimalFormat ("#0.00", new DecimalFormatSymbols(Locale.US));
			object.put(uploadKey1, mFormat.format(moneyTotal));
		}
		// The second total is sent only when the field is visible and not blank, and it is
		// URL-encoded.
		if (isChildVisiable) {
			String string = item_money_2.getText().toString().trim();
			if (string.length() > 0) {
				object.put(uploadKey2, logic.enCodeUrl(string));
			}
		}
		// Each row map becomes one JSON object, with every value URL-encoded and the keys left as
		// they are.
		if (dataList.size() > 0) {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < dataList.size(); i++) {				
				Iterator<Map.Entry<String, String>> iterator = dataList.get(i).entrySet().iterator();
				JSONObject json = new JSONObject();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entry = iterator.next();
					json.put(entry.getKey(), logic.enCodeUrl(entry.getValue()));
				}
				jsonArray.put(json);
			}
			object.put(uploadKeyList, jsonArray);
		}
	}

	@Override
	protected void parserJsonValue(JSONObject object, TextLogic logic) throws JSONException {
		// The old rows are dropped first. If the key is absent or null, the list stays empty, but
		// countMoney and the adapter refresh are not run.
		dataList.clear();	
		if (!object.isNull(uploadKeyList)) {
			JSONArray jsonArray = object.getJSONArray(uploadKeyList);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				Iterator<String> keys = jsonObject.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Values are URL-decoded, the reverse of putJsonValue.
					map.put(key, logic.deCodeUrl(jsonObject.getString(key)));
				}
				dataList.add(map);
			}
			countMoney();
			adapter.notifyDataSetChanged();
		}
	}
}
