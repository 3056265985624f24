/*
 * Builds one titled list section for a module, using the ItemIds that VersionFactory lists for
 * that module minus those in the manager's remove list for it. Each row shows the item's icon and
 * text from WorkItemManger.getItemData and a SlipButton reflecting isShowing. Sliding a button
 * reports the new state to onChangeShowStatus and redraws the section when that returns true.
 * Tapping a row passes its ItemId to onGotoActivity.
 */
package com.quadalix.cn.work.more;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.main.WorkItemManger;
import com.quadalix.cn.main.WorkItemManger.ItemId;
import com.quadalix.cn.main.WorkModulDataManger;
import com.quadalix.oa.R;
import com.quadalix.versionmodul.VersionFactory;
import com.quadalix.view.MyListView;
import com.quadalix.view.SlipButton;
import com.quadalix.view.SlipButtonOnChangedListener;

import java.util.ArrayList;

class WorkModulItem {

	private WorkItemManger itemManger;

	private Context context;
	private View view;
	private ItemAdapter adapter;

	public WorkModulItem(Context context, String modulName, WorkItemManger itemManger) {
		super();
		this.context = context;
		this.itemManger = itemManger;

		view = View.inflate(context, R.layout.fragment_work_include, null);
		TextView titleView = (TextView) view.findViewById(R.id.title_text);
		MyListView listView = (MyListView) view.findViewById(R.id.listView);
		titleView.setText(modulName);

		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		ListListener listener = new ListListener();
		listView.setOnItemClickListener(listener);

		VersionFactory factory = VersionFactory.getIntence(context);
		ArrayList<ItemId> removelist = itemManger.getRemoveList(modulName);
		ArrayList<ItemId> showList = new ArrayList<WorkItemManger.ItemId>();
		// The factory's items are copied into a new list, so the removals below change only this
		// section's list and not the list the factory returned.
		showList.addAll(factory.getItemListInModul(modulName));

		for (ItemId itemId : removelist) {
			// ArrayList.remove(Object) matches by equals and drops only the first match, so each
			// remove-list entry takes out at most one occurrence.
			showList.remove(itemId);
		}
		adapter = new ItemAdapter(modulName, showList);

		listView.setAdapter(adapter);
	}

	public View getView() {
		return view;
	}

	/**
	 * With no items the whole section, title included, is hidden; otherwise it is shown. Either
	 * way the adapter is notified, so the switches rebind from the manager's current state.
	 */
	public void notifyDataChanged() {

		if (adapter.getCount() > 0) {
			view.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else {
			view.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	class ItemAdapter extends BaseAdapter {

		private String modulName;
		private ArrayList<ItemId> itemList;

		private ItemAdapter(String modulName, ArrayList<ItemId> itemList) {
			super();
			this.modulName = modulName;
			this.itemList = itemList;
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public ItemId getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Always 0; the click listener looks items up by position and never reads this id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A null convertView means a new row is inflated and its child views are cached in a
			// ViewHolder tag; recycled rows reuse the cached views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.fragment_work_include_item, null);

				holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
				holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
				holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
				holder.slip_btn = (SlipButton) convertView.findViewById(R.id.slip_btn);
				holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only the final row shows the full bottom line instead of the indented margin line;
			// with 3 items, that is position 2.
			if (position == getCount() - 1) {
				holder.item_bottom_line.setVisibility(View.VISIBLE);
				holder.item_margin_line.setVisibility(View.GONE);

			} else {
				holder.item_bottom_line.setVisibility(View.GONE);
				holder.item_margin_line.setVisibility(View.VISIBLE);
			}

			ItemId id = getItem(position);
			WorkModulDataManger.ItemData data = itemManger.getItemData(id);
			holder.item_img.setImageResource(data.getDrawable());
			holder.item_text.setText(data.getText());
			// The switch sits left when the manager says the item is not showing in this module.
			holder.slip_btn.setIsLeft(!itemManger.isShowing(modulName, id));

			// A new listener is set on each bind because a recycled row may now hold a different
			// ItemId.
			holder.slip_btn.setOnChangedListener(new BtnListener(id));

			return convertView;
		}

		class ViewHolder {
			ImageView item_bottom_line;
			ImageView item_margin_line;
			ImageView item_img;
			TextView item_text;
			SlipButton slip_btn;
		}
		
		class BtnListener implements SlipButtonOnChangedListener {

			private ItemId itemId;

			public BtnListener(ItemId id) {
				itemId = id;
			}

			@Override
			public void OnSlipTouch(View v) {
			}

			@Override
			public void OnSlipChanged(View v, boolean isHide) {
				boolean isChange = itemManger.onChangeShowStatus(modulName, itemId, isHide);
				// The section is redrawn only when the manager reports that the state actually
				// changed.
				if (isChange) {
					notifyDataChanged();
				}
			}
		}
	}

	class ListListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is read back from the list's own adapter by the clicked position.
			ItemAdapter adapter = (ItemAdapter) parent.getAdapter();
			ItemId itemId = adapter.getItem(position);
			itemManger.onGotoActivity(itemId);
		}
	}
}
