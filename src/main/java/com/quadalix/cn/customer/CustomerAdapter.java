/*
 * Binds the main customer list: each row's customer id comes from CustomerLogic.getCustomerList(),
 * and the row's details are looked up in the customer and staff maps held by TeamApplication. Rows
 * are recycled through a ViewHolder kept in each view's tag, and the logic styles the type and
 * level labels.
 */
package com.quadalix.cn.customer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

class CustomerAdapter extends BaseAdapter{

	private CustomerActivity mCustomer;
	private CustomerLogic mLogic;
	/**
	 * Creation dates are shown as year-month-day only.
	 */
	private String pattern = "yyyy-MM-dd";
	private DateLogic dateLogic;
	private TeamApplication ta;

	public CustomerAdapter(CustomerActivity mCustomer, CustomerLogic mLogic) {
		this.mCustomer = mCustomer;
		this.mLogic = mLogic;
		ta = (TeamApplication) mCustomer.getApplication();
		dateLogic = new DateLogic(mCustomer);
	}

	@Override
	public int getCount() {
		// The count tracks the logic's live list, so notifyDataSetChanged must follow any change
		// to it.
		return mLogic.getCustomerList().size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId 0; clicks are resolved by position through
		// CustomerLogic instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means a new row: inflate it and cache its child views in the tag;
		// recycled rows reuse the cached holder.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mCustomer, R.layout.list_customer_item, null);
			holder.item_pic_text = (TextView) convertView.findViewById(R.id.item_pic_text);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.item_leader_text = (TextView) convertView.findViewById(R.id.item_leader_text);
			holder.item_status_text = (TextView) convertView.findViewById(R.id.item_status_text);
			holder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The last row shows the full bottom line and all others the margin line; with 3 rows,
		// only position 2 gets the bottom line. Both branches set both views because recycled rows
		// keep their old visibility.
		if(position == getCount() - 1){
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		}else{
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}

		int customer_id = mLogic.getCustomerList().get(position);
		CustomerItem item = ta.getCustomerData().getCustomerMap(customer_id);

		holder.item_name_text.setText(item.getCustomer_name());

		StaffItem mStaffItem = ta.getDepartData().getStaffMap(item.getLeader_id());
		String name = mStaffItem.getUserName();
		// A staff name that is null or only spaces falls back to the leader name stored on the
		// customer.
		if(name == null || name.trim().length() == 0){
			name = item.getLeader_name();
		}
		holder.item_leader_text.setText(name);

		mLogic.setCustomer_type(item.getCtm_type(), holder.item_status_text);
		mLogic.setCustomer_level(item.getLevel_idx(), holder.item_pic_text);
		// Creation time is in seconds; the long literal 1000l keeps the product in long
		// milliseconds for the date formatter.
		holder.item_time_text.setText(dateLogic.getDate(item.getCreate_time() * 1000l, pattern));

		return convertView;
	}

	private class ViewHolder {
		private TextView item_pic_text,item_name_text,item_leader_text,item_status_text,item_time_text;
		private ImageView item_margin_line,item_bottom_line;
	}
}
