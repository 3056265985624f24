/*
 * Adapter that shows the rows of a repeatable form section as numbered cards and sums chosen money
 * fields across them. Each row is a key-to-value map. The adapter draws the row's fields through
 * the shared ParseViewModelListInfo, and a delete link on each card removes that map from the
 * shared list. After a delete, the owning ViewItemMoneyList is asked to recount and the list is
 * redrawn.
 */
package com.quadalix.cn.apply.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.HashMap;

class ViewListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HashMap<String, String>> dataList;
	private String title;
	private ViewItemMoneyList itemList;
	private ParseViewModelListInfo listInfo;
	
	public ViewListAdapter(Context context,ViewItemMoneyList itemList,String title,String model,ArrayList<HashMap<String, String>> dataList){
		this.mContext = context;
		this.itemList = itemList;
		this.dataList = dataList;
		this.title = title;
		listInfo = new ParseViewModelListInfo(context, model);
	}
	
	/**
	 * Adds, for every key that the list info marks for counting, that key's value from every row.
	 * For example, rows {amount:"12.5"} and {amount:""} give 12.5, because empty or blank values
	 * are skipped. A value that is not a number ends the loops, and the total reached so far is
	 * returned.
	 */
	protected double getMoneyTotal() {
		double money = 0;
		try {
			if (dataList.size() > 0) {
				ArrayList<String> itemKeyList = listInfo.getCountViewKeyList();
				for (int j = 0; j < itemKeyList.size(); j++) {
					String key = itemKeyList.get(j);
					for (int i = 0; i < dataList.size(); i++) {
						String money_str = dataList.get(i).get(key);
						if (!TextUtils.isEmpty(money_str)
								&& money_str.trim().length() > 0) {
							money += Double.valueOf(money_str);
						}
					}
				}
			}
		} catch (NumberFormatException e) {
		}
		return money;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.apply_model_list_item, null);
			holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
			holder.delete_text = (TextView) convertView.findViewById(R.id.delete_text);
			holder.container = (LinearLayout) convertView.findViewById(R.id.item_container);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Cards are numbered from 1, so the first row reads as title + "1".
		holder.title_text.setText(title + (position + 1));
		// A fresh listener is bound on every draw, so its stored index always matches the row's
		// position after a deletion shifts the list.
		holder.delete_text.setOnClickListener(new MyListener(position));
		// A recycled card still holds the child views of the row it showed before, so they are
		// removed before this row's fields are added.
		holder.container.removeAllViews();
		listInfo.addChildView(holder.container, dataList.get(position), position, 21);
		
		return convertView;
	}

	class MyListener implements View.OnClickListener {
		private int idx;

		public MyListener(int i) {
			this.idx = i;
		}

		@Override
		public void onClick(View v) {
			// Removing index 1 of three rows shifts the old row 2 down to index 1. The recount and
			// the redraw that follow refresh the totals and rebind every card to its new position.
			dataList.remove(idx);
			itemList.countMoney();
			notifyDataSetChanged();
		}
	}
	
	class ViewHolder{
		LinearLayout container;
		TextView title_text,delete_text;
	}
}
