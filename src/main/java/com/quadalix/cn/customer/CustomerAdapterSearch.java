/*
 * Binds the search result list the same way CustomerAdapter binds the main list, but reads
 * customer ids from CustomerLogic.getSearchList(), so it shows whatever the latest query left
 * there.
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

class CustomerAdapterSearch extends BaseAdapter{

	private CustomerActivity mCustomer;
	private CustomerLogic mLogic;
	private String pattern = "yyyy-MM-dd";
	private DateLogic dateLogic;
	private TeamApplication ta;

	public CustomerAdapterSearch(CustomerActivity mCustomer, CustomerLogic mLogic) {
		this.mCustomer = mCustomer;
		this.mLogic = mLogic;
		ta = (TeamApplication) mCustomer.getApplication();
		dateLogic = new DateLogic(mCustomer);
	}

	@Override
	public int getCount() {
		// Size of the logic's current search list; it can drop to zero on a query with no matches.
		return mLogic.getSearchList().size();
	}

	@Override
	public Object getItem(int position) {
		// No item objects or ids are exposed; a tapped row is resolved by position through the
		// logic's onSearchItemClick.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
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
		// Both lines are set on every bind because a recycled row may have been the last row
		// before; with 4 results, only position 3 shows the bottom line.
		if(position == getCount() - 1){
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		}else{
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}

		int customer_id = mLogic.getSearchList().get(position);
		// The row's customer id indexes the application-wide customer map to get its details.
		CustomerItem item = ta.getCustomerData().getCustomerMap(customer_id);

		holder.item_name_text.setText(item.getCustomer_name());

		StaffItem mStaffItem = ta.getDepartData().getStaffMap(item.getLeader_id());
		String name = mStaffItem.getUserName();
		// An empty or blank staff name falls back to the leader name recorded on the customer.
		if(name == null || name.trim().length() == 0){
			name = item.getLeader_name();
		}
		holder.item_leader_text.setText(name);

		mLogic.setCustomer_type(item.getCtm_type(), holder.item_status_text);
		mLogic.setCustomer_level(item.getLevel_idx(), holder.item_pic_text);
		// Seconds times 1000l gives milliseconds in long for the date formatter.
		holder.item_time_text.setText(dateLogic.getDate(item.getCreate_time() * 1000l, pattern));

		return convertView;
	}

	class ViewHolder {
		TextView item_pic_text,item_name_text,item_leader_text,item_status_text,item_time_text;
		ImageView item_margin_line,item_bottom_line;
	}
}
