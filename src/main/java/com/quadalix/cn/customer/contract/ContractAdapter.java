/*
 * Renders the rows of the main contract list. ContractLogic's contract data holds only contract
 * ids. Each row maps its position to an id, and the id to a ContractItem in the application's
 * customer data, so changes to that shared map show on the next redraw. Each row shows the name,
 * number, repay status, a time relative to the application's system time, and the formatted money.
 * The last row swaps the indented margin line for a full bottom line.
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

public class ContractAdapter extends BaseAdapter {
	private ContractActivity mContract;
	private TeamApplication mApplication;

	private DateLogic mDateLogic;
	private ContractLogic mLogic;
	private TextLogic textLogic;


	public ContractAdapter(ContractActivity mContract, ContractLogic mLogic) {
		this.mContract = mContract;
		this.mLogic = mLogic;

		mApplication = (TeamApplication) mContract.getApplication();
		mDateLogic = new DateLogic(mContract);
		textLogic = new TextLogic();
	}

	@Override
	public int getCount() {
		// The count is the number of ids in the logic's contract list, read on every call.
		return mLogic.getContractData().getContractListSize();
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mContract, R.layout.list_contract_item, null);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.item_number_text = (TextView) convertView.findViewById(R.id.item_number_text);
			holder.item_money_text = (TextView) convertView.findViewById(R.id.item_money_text);
			holder.item_status_text = (TextView) convertView.findViewById(R.id.item_status_text);
			holder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// With 5 rows, only position 4 gets the bottom line. Both branches set both lines, because
		// recycled views keep whatever state they had before.
		if (position == getCount() - 1) {
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		} else {
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}

		int con_id = mLogic.getContractData().getContractListItem(position);
		ContractItem item = mApplication.getCustomerData().getContractMap(con_id);
		holder.item_name_text.setText(item.getCon_name());
		holder.item_number_text.setText(item.getCon_num());

		// The status text and its styling are delegated to ContractLogic.showConStatus using the
		// repay status code.
		mLogic.showConStatus(item.getRepay_status(), holder.item_status_text);

		// The create time is turned into display text by DateLogic.onDateTime relative to the
		// application's system time, and the money by TextLogic.getFormatMoney2.
		holder.item_time_text.setText(mDateLogic.onDateTime(item.getCreate_time(), mApplication.getSystermTime()));
		holder.item_money_text.setText(textLogic.getFormatMoney2(item.getTotal_money()));

		return convertView;
	}

	class ViewHolder{
		TextView item_name_text;
		TextView item_number_text;
		TextView item_money_text;
		TextView item_status_text;
		TextView item_time_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}

}
