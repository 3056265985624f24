/*
 * Lists a customer's business opportunities. Row count and order come from the id list held by
 * InfoBusinessLogic. Each row looks up its business and its leader in the application caches by
 * id, so the adapter keeps no row data of its own. Recycled views reuse their child lookups
 * through a ViewHolder stored in the view tag.
 */
package com.quadalix.cn.customer.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

class InfoBusinessAdapter extends BaseAdapter {

	private CustomerInfoActivity info;
	private InfoBusinessLogic mLogic;
	private TeamApplication mApplication;
	/**
	 * Format for the update-time column, to minute precision.
	 */
	private String pattern = "yyyy-MM-dd HH:mm";
	private String[] sale_stage;
	private TextLogic textLogic;
	private DateLogic mDateLogic;

	protected InfoBusinessAdapter(CustomerInfoActivity info, InfoBusinessLogic mLogic) {
		this.info = info;
		this.mLogic = mLogic;
		mApplication = (TeamApplication) info.getApplication();
		mDateLogic = new DateLogic(mApplication);
		// Labels are indexed by sell step minus one; see the clamp in getView.
		sale_stage = info.getResources().getStringArray(R.array.sale_chance_level);
		textLogic = new TextLogic();

	}

	@Override
	public int getCount() {
		return mLogic.getIntegers().size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are addressed only by position; no item object or id is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(info, R.layout.custom_info_fragment_list_item_opportunity, null);
			holder.business_name_text = (TextView) convertView.findViewById(R.id.business_name_text);
			holder.money_text = (TextView) convertView.findViewById(R.id.money_text);
			holder.leader_name_text = (TextView) convertView.findViewById(R.id.leader_name_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
			holder.statusText = (TextView) convertView.findViewById(R.id.status_text);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);

			// Hidden once at inflation; recycled rows keep it hidden, since nothing here shows it
			// again.
			convertView.findViewById(R.id.item_new_flag).setVisibility(View.INVISIBLE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the last row shows the full bottom line and the others show the inset separator.
		// Both are set every time because rows are recycled.
		if (position == getCount() - 1) {
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		} else {
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}

		int business_id = mLogic.getIntegers().get(position);
		BusinessItem item = mApplication.getCustomerData().getBusinessMap(business_id);
		StaffItem staffItem = mApplication.getDepartData().getStaffMap(item.getLeader());
		String name = staffItem.getUserName();
		// A null or blank staff name falls back to the leader name stored on the business.
		if (name == null || name.trim().length() == 0) {
			name = item.getLeader_name();
		}
		holder.leader_name_text.setText(name);
		holder.business_name_text.setText(item.getBusiness_name());
		// Update time is stored in seconds, hence the conversion to milliseconds.
		holder.timeText.setText(mDateLogic.getDate(item.getUpdate_time() * 1000L, pattern));
		// Sell step is 1-based and out-of-range values are clamped: step 0 shows the first label,
		// and a step past the array shows the last.
		int index = item.getSell_step() - 1;
		if (index < 0) {
			index = 0;
		} else if (index >= sale_stage.length) {
			index = sale_stage.length - 1;
		}
		holder.statusText.setText(sale_stage[index]);
		double money = 0;
		try {
			// Presell is stored as text; a value that does not parse as a number shows as 0.
			money = Double.valueOf(item.getPresell());
		} catch (NumberFormatException e) {
		}
		holder.money_text.setText(textLogic.getFormatMoney2(money));
		return convertView;
	}

	private class ViewHolder {
		TextView business_name_text, money_text, leader_name_text, timeText, statusText;
		ImageView item_margin_line, item_bottom_line;
	}
}
