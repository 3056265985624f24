/*
 * Binds each customer id in the logic's customer list to a row. The row shows the name from the
 * application's customer map, and the leader name from the staff map, falling back to the name
 * stored on the customer. A selected or not-selected icon marks whether the id equals the logic's
 * selected id. The adapter keeps no data of its own: count and rows read the logic's list on every
 * call, so the logic calls notifyDataSetChanged after changing it.
 */
package com.quadalix.cn.customer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

public class CustomerSelectAdapter extends BaseAdapter {

	private TeamApplication ta;

	private CustomerSelectLogic mLogic;

	private LayoutInflater inflater;

	public CustomerSelectAdapter(CustomerSelectActivity mCustomer, CustomerSelectLogic mLogic) {
		this.mLogic = mLogic;
		this.ta = (TeamApplication) mCustomer.getApplication();
		this.inflater = LayoutInflater.from(mCustomer);
	}

	@Override
	public int getCount() {
		return mLogic.getCustomerList().size();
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

		// New rows get a ViewHolder stored in the tag; recycled rows reuse it to skip repeated
		// findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_customer_select_item, null);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.item_leader_text = (TextView) convertView.findViewById(R.id.item_leader_text);
			holder.selected_img = (ImageView) convertView.findViewById(R.id.selected_img);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the last row shows the full bottom line instead of the inset margin line; with 3
		// customers, position 2 gets it. Both branches set both lines because views are recycled.
		if (position == getCount() - 1) {
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		} else {
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}

		// Each bind resolves the id again through the shared customer data.
		int customer_id = mLogic.getCustomerList().get(position);

		CustomerItem item = ta.getCustomerData().getCustomerMap(customer_id);

		holder.item_name_text.setText(item.getCustomer_name());

		StaffItem mStaffItem = ta.getDepartData().getStaffMap(item.getLeader_id());

		String name = mStaffItem.getUserName();
		// Falls back to the leader name stored on the customer when the staff name is null, empty
		// or only spaces.
		if (name == null || name.trim().length() == 0) {
			name = item.getLeader_name();
		}

		holder.item_leader_text.setText(name);

		// Both branches set an image so a recycled row never keeps the previous row's mark.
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
