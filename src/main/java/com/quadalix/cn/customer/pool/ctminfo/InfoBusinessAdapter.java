/*
 * Shows one list row per business id held by InfoBusinessLogic, looking each id up in the
 * application's customer data to fill the name, leader, update time, sale stage and amount.
 * getCount and getView both read the logic's id list, so a row is rendered for whatever that list
 * holds when the list view asks. Rows recycle through a ViewHolder kept as the view's tag. getItem
 * and getItemId return null and 0.
 */
package com.quadalix.cn.customer.pool.ctminfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.report.ReportDateLogic;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

class InfoBusinessAdapter extends BaseAdapter {

	/**
	 * Stage labels from the sale_chance_level array, indexed by the business's sell step minus
	 * one.
	 */
	private String[] sale_stage;
	private PoolCtmInfoActivity info;
	private TeamApplication mApplication;
	private InfoBusinessLogic mLogic;

	private DateLogic mDateLogic;
	private TextLogic textLogic;

	protected InfoBusinessAdapter(PoolCtmInfoActivity info, InfoBusinessLogic mLogic) {
		this.info = info;
		this.mLogic = mLogic;
		mApplication = (TeamApplication) info.getApplication();
		mDateLogic = new DateLogic(mApplication);
		sale_stage = info.getResources().getStringArray(R.array.sale_chance_level);
		textLogic = new TextLogic();
	}

	@Override
	public int getCount() {
		// The count follows the id list that InfoBusinessLogic clears and refills in place when
		// its query completes.
		return mLogic.getIntegers().size();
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
			// The new-item flag is hidden only at inflation, which is enough because nothing here
			// ever shows it again on a recycled view.
			convertView.findViewById(R.id.item_new_flag).setVisibility(View.INVISIBLE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the last row shows the bottom line instead of the margin line. Both visibilities
		// are set on every bind because a recycled view may come from a different position.
		if (position == getCount() - 1) {
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		} else {
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}
		int business_id = mLogic.getIntegers().get(position);
		BusinessItem item = mApplication.getCustomerData().getBusinessMap(business_id);
		holder.leader_name_text.setText(item.getLeader_name());
		holder.business_name_text.setText(item.getBusiness_name());
		showTime(item, holder.timeText);

		// Sell steps count from 1, so step 1 maps to index 0. Out-of-range steps are clamped: step
		// 0 gives the first label, and a step past the array length gives the last.
		int index = item.getSell_step() - 1;
		if (index < 0) {
			index = 0;
		} else if (index >= sale_stage.length) {
			index = sale_stage.length - 1;
		}
		holder.statusText.setText(sale_stage[index]);

		// If the presell text fails to parse as a number, money stays 0 and the row shows a
		// formatted zero instead of throwing.
		double money = 0;
		try {
			money = Double.valueOf(item.getPresell());
		} catch (NumberFormatException e) {
		}
		holder.money_text.setText(textLogic.getFormatMoney2(money));

		return convertView;
	}

	/**
	 * Formats the item's update time against the application's current system time and writes it
	 * into the row.
	 */
	private void showTime(BusinessItem item, TextView timeTv) {

		String timeStr = ReportDateLogic.getDailyTimeStr(mApplication, mDateLogic, item.getUpdate_time(),
				mApplication.getCurrSystermTime());

		timeTv.setText(timeStr);

	}

	private class ViewHolder {
		TextView business_name_text, money_text, leader_name_text;
		TextView timeText, statusText;
		ImageView item_margin_line, item_bottom_line;
	}
}
