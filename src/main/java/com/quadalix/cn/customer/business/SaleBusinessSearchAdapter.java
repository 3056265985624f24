/*
 * Fills the search-result list. Each row reads a business id from SaleBusinessLogic's search list,
 * looks the item up in the shared customer data, and shows its name, leader, update time, stage
 * and expected amount through the logic's formatting helpers.
 */
package com.quadalix.cn.customer.business;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class SaleBusinessSearchAdapter extends BaseAdapter {

	private SaleBusinessActivity mSaleBusiness;
	private SaleBusinessLogic mLogic;
	private TeamApplication mApplication;
	private DateLogic mDateLogic;

	public SaleBusinessSearchAdapter(SaleBusinessActivity mSaleBusiness,
			SaleBusinessLogic mLogic) {
		this.mSaleBusiness = mSaleBusiness;
		this.mLogic = mLogic;
		this.mApplication = (TeamApplication) mSaleBusiness.getApplication();
		mDateLogic = new DateLogic(mSaleBusiness);
	}

	@Override
	public int getCount() {
		// The row count follows the logic's search list, which onSearchList rebuilds on each
		// query.
		return mLogic.getSearchList().size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are found through the logic's search list, so no item object or stable id is
		// supplied.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Child views are looked up once per new row and cached in the holder; the new-item flag
		// is hidden on every row of this list.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mSaleBusiness,
					R.layout.custom_info_fragment_list_item_opportunity, null);

			holder.business_name_text = (TextView) convertView
					.findViewById(R.id.business_name_text);
			holder.leader_name_text = (TextView) convertView
					.findViewById(R.id.leader_name_text);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.status_text);
			holder.money_text = (TextView) convertView.findViewById(R.id.money_text);
			holder.item_margin_line = (ImageView) convertView
					.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView
					.findViewById(R.id.item_bottom_line);
			convertView.findViewById(R.id.item_new_flag).setVisibility(
					View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The last row shows the bottom line instead of the inner margin line.
		if (position == getCount() - 1) {
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		} else {
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}
		
		int business_id = mLogic.getSearchList().get(position);
		BusinessItem item = mApplication.getCustomerData().getBusinessMap(business_id);
		
		holder.business_name_text.setText(item.getBusiness_name());
		holder.leader_name_text.setText(item.getLeader_name());
		holder.timeText.setText(mDateLogic.onDateTime(item.getUpdate_time(), mApplication.getSystermTime()));
		// sell_step minus one indexes the stage names, so sell_step 1 shows the first stage.
		mLogic.showBusStep(item.getSell_step()-1, holder.statusText);
		mLogic.showBusMoney(item.getPresell(),holder.money_text);
		
		return convertView;
	}

	class ViewHolder {
		TextView business_name_text;
		TextView leader_name_text;
		TextView timeText;
		TextView statusText;
		TextView money_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}
}
