/*
 * Binds the logic's search result ids to rows, using the same row layout and rules as the main
 * customer list. The name comes from the application's customer map, and the leader name from the
 * staff map with the customer's stored leader name as fallback. The selected icon marks the id
 * equal to the logic's selected id. Count and rows read getSearchList on every call, so
 * onSearchList must notify after rebuilding it.
 */
package com.quadalix.cn.customer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

public class CustomerSelectAdapterSearch extends BaseAdapter {

	private TeamApplication ta;

	private CustomerSelectLogic mLogic;

	private Context mContext;

	public CustomerSelectAdapterSearch(Context mContext, CustomerSelectLogic mLogic) {
		this.mContext = mContext;
		this.mLogic = mLogic;
		this.ta = (TeamApplication) mContext.getApplicationContext();
	}

	@Override
	public int getCount() {
		return mLogic.getSearchList().size();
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

		// Inflated rows cache their views in a ViewHolder tag; recycled rows take it back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.list_customer_select_item, null);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.item_leader_text = (TextView) convertView.findViewById(R.id.item_leader_text);
			holder.selected_img = (ImageView) convertView.findViewById(R.id.selected_img);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The last result row shows the full bottom line, the others the inset margin line; with 2
		// results, position 1 gets it.
		if (position == getCount() - 1) {
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		} else {
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}

		// Search positions index mSearchList directly, since this list has no header row.
		int customer_id = mLogic.getSearchList().get(position);

		CustomerItem item = ta.getCustomerData().getCustomerMap(customer_id);

		holder.item_name_text.setText(item.getCustomer_name());

		StaffItem mStaffItem = ta.getDepartData().getStaffMap(item.getLeader_id());

		String name = mStaffItem.getUserName();
		// Uses the customer's stored leader name when the staff name is null or blank.
		if (name == null || name.trim().length() == 0) {
			name = item.getLeader_name();
		}

		holder.item_leader_text.setText(name);

		// Sets the image in both cases so recycled rows lose a stale mark.
		if (mLogic.getCustomer_id() == customer_id) {
			holder.selected_img.setImageResource(R.drawable.selected_logo);
		} else {
			holder.selected_img.setImageResource(R.drawable.not_selected_logo);
		}

		return convertView;
	}

	class ViewHolder {
		TextView item_name_text;
		TextView item_leader_text;
		ImageView selected_img;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}
}
