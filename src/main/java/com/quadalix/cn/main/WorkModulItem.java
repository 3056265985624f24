/*
 * Builds one titled grid section of the work screen for a single module and keeps it in step with
 * WorkItemManger. The constructor inflates the section, sets its title to the module name and
 * attaches an adapter. For each cell, the adapter asks the item manager for the module's shown
 * count, the item id at that position, and its icon and label. Tapping a cell passes its id to the
 * manager's onGotoActivity, and notifyDataChanged hides the whole section when the module has
 * nothing to show.
 */
package com.quadalix.cn.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;
import com.quadalix.view.MyGridView;

class WorkModulItem {

	private Context context;
	private ItemAdapter adapter;
	private View view;
	private WorkItemManger itemManger;

	public WorkModulItem(Context context, String modulName, WorkItemManger itemManger) {
		this.context = context;
		this.itemManger = itemManger;
		
		view = View.inflate(context, R.layout.fragment_work_include_3, null);
		TextView titleView = (TextView) view.findViewById(R.id.title_text);
		MyGridView gridView = (MyGridView) view.findViewById(R.id.grid_layout);

		titleView.setText(modulName);
		// A transparent selector removes the grid's default highlight on press.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ItemAdapter(modulName);
		gridView.setAdapter(adapter);
	}
	
	public View getView(){
		return view;
	}
	
	/**
	 * Should be called after the item manager's lists change. With a count of zero the section is
	 * set to GONE, so it takes no space, and the adapter is not refreshed.
	 */
	public void notifyDataChanged(){
		if(adapter.getCount() > 0){
			view.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}else{
			view.setVisibility(View.GONE);
		}
	}

	private class ItemAdapter extends BaseAdapter {

		private String modulName;
		
		private ItemAdapter(String modulName) {
			this.modulName = modulName;
		}

		@Override
		public int getCount() {
			// The count comes live from the item manager, so it changes as soon as the module's
			// shown list changes.
			return itemManger.getItemShowSize(modulName);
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
			// Recycled cells keep their child views in a tagged ViewHolder, so the layout is
			// inflated and the views are looked up only once per cell.
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.fragment_work_griditem, null);
				holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
				holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
				holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			WorkItemManger.ItemId itemId = itemManger.getItemId(modulName, position);
			// Every id reported for a shown position needs an ItemData entry, because its fields
			// are read below without a null check.
			WorkModulDataManger.ItemData itemData = itemManger.getItemData(itemId);
			holder.item_text.setText(itemData.getText());
			holder.item_img.setImageResource(itemData.getDrawable());
			// A new listener is set on every bind, so a recycled cell opens the item at its
			// current position and not the one it showed before.
			holder.item_layout.setOnClickListener(new WorkListener(itemId));

			return convertView;
		}

		class ViewHolder {
			LinearLayout item_layout;
			TextView item_text;
			ImageView item_img;
		}
		
		class WorkListener implements View.OnClickListener{
			
			private WorkItemManger.ItemId itemId;
			
			public WorkListener(WorkItemManger.ItemId itemId){
				this.itemId = itemId;
			}

			@Override
			public void onClick(View v) {
				itemManger.onGotoActivity(itemId);
			}
			
		}
	}
}
