/*
 * Feeds a list view with the contract search results. The row count comes from the search id list
 * in ContractData, and each row turns its id into a ContractItem taken from the application's
 * customer data. The row then shows that contract's name, number, status, creation time and
 * formatted money. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.quadalix.cn.customer.contract;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

public class ContractAdapterSearch extends BaseAdapter {

	private ContractLogic mLogic;

	private ContractActivity mContract;

	private TeamApplication mApplication;

	private DateLogic mDateLogic;

	private TextLogic textLogic;

	/**
	 * Only keeps references. The search list is read live on every getCount and getView call, so
	 * after it changes, notifyDataSetChanged is what makes the list redraw.
	 */
	public ContractAdapterSearch(ContractActivity mContract, ContractLogic mLogic) {

		this.mContract = mContract;
		this.mLogic = mLogic;
		mApplication = (TeamApplication) mContract.getApplication();
		mDateLogic = new DateLogic(mContract);
		textLogic = new TextLogic();

	}

	@Override
	public int getCount() {
		return mLogic.getContractData().getSearchListSize();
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
		// A new row is inflated and its child views are looked up once. A recycled row reuses the
		// holder from its tag instead of calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContract, R.layout.list_contract_item,
					null);

			holder.item_name_text = (TextView) convertView
					.findViewById(R.id.item_name_text);

			holder.item_number_text = (TextView) convertView
					.findViewById(R.id.item_number_text);

			holder.item_money_text = (TextView) convertView
					.findViewById(R.id.item_money_text);

			holder.item_status_text = (TextView) convertView
					.findViewById(R.id.item_status_text);

			holder.item_time_text = (TextView) convertView
					.findViewById(R.id.item_time_text);

			holder.item_margin_line = (ImageView) convertView
					.findViewById(R.id.item_margin_line);

			holder.item_bottom_line = (ImageView) convertView
					.findViewById(R.id.item_bottom_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both lines are set in each branch because a recycled row keeps the visibility left from
		// its previous position. With 3 results, only position 2 shows the bottom line and hides
		// the margin line.
		if (position == getCount() - 1) {
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		} else {
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}

		// The position indexes the search list, and the value found there is a contract id used as
		// the key into the shared contract map.
		int con_id = mLogic.getContractData().getSearchListItem(position);

		ContractItem item = mApplication.getCustomerData().getContractMap(
				con_id);

		holder.item_name_text.setText(item.getCon_name());
		holder.item_number_text.setText(item.getCon_num());
		// The status text is filled in by the logic class from the repayment status rather than
		// set directly here.
		mLogic.showConStatus(item.getRepay_status(), holder.item_status_text);
		// The creation time is formatted relative to the application's current system time.
		holder.item_time_text.setText(mDateLogic.onDateTime(item.getCreate_time(),
				mApplication.getSystermTime()));
		holder.item_money_text.setText(textLogic.getFormatMoney2(item.getTotal_money()));
		return convertView;
	}

	class ViewHolder {

		TextView item_name_text, item_number_text, item_money_text,
				item_status_text, item_time_text;

		ImageView item_margin_line, item_bottom_line;
	}
}
