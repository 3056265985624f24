/*
 * Renders a list of contract ids as rows. Each id is looked up in the application's customer data
 * at bind time. The row shows the contract's name, its number, its formatted total, its creation
 * time relative to the system time, and a repayment status label with a matching icon. Rows are
 * recycled through a ViewHolder kept in the view's tag, so every bind resets all text fields and
 * both divider lines.
 */
package com.quadalix.cn.customer.contract;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

public class ContractListInfoAdapter extends BaseAdapter {

	private DateLogic mDateLogic;
	private Context mActivity;
	private TeamApplication mApplication;
	/**
	 * Contract ids in display order. The list is held by reference, so the caller's later changes
	 * show up on the next getCount and getView.
	 */
	private ArrayList<Integer> mIntegers;
	private final String[] repay_status;
	private int[] con_status_logo;
	private TextLogic textLogic;

	public ContractListInfoAdapter(Context mActivity, ArrayList<Integer> mIntegers) {
		this.mActivity = mActivity;
		this.mIntegers = mIntegers;
		this.mApplication = (TeamApplication) mActivity.getApplicationContext();
		this.mDateLogic = new DateLogic(mApplication);
		// Status labels indexed by repayment status; con_status_logo is indexed the same way.
		this.repay_status = mActivity.getResources().getStringArray(R.array.repay_status);
		this.textLogic = new TextLogic();
		this.con_status_logo = new int[]{
				R.drawable.bus_status_progress,
				R.drawable.bus_status_success,
				R.drawable.bus_status_failed
		};
	}

	@Override
	public int getCount() {
		return mIntegers.size();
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
		ViewHolder mHolder;
		// A fresh row is inflated and its child views are looked up once; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_contract_item, null);
			mHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			mHolder.item_number_text = (TextView) convertView.findViewById(R.id.item_number_text);
			mHolder.item_money_text = (TextView) convertView.findViewById(R.id.item_money_text);
			mHolder.item_status_text = (TextView) convertView.findViewById(R.id.item_status_text);
			mHolder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
			mHolder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			mHolder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// The last row shows the bottom line and hides the margin line. Both are set on every bind
		// because a recycled view may still carry the other state.
		if (position == (getCount() - 1)) {
			mHolder.item_margin_line.setVisibility(View.GONE);
			mHolder.item_bottom_line.setVisibility(View.VISIBLE);
		} else {
			mHolder.item_margin_line.setVisibility(View.VISIBLE);
			mHolder.item_bottom_line.setVisibility(View.GONE);
		}

		int con_id = mIntegers.get(position);
		ContractItem item = mApplication.getCustomerData().getContractMap(con_id);
		mHolder.item_name_text.setText(item.getCon_name());
		mHolder.item_number_text.setText(item.getCon_num());
		int rStatus = item.getRepay_status();
		// Out-of-range status values are clamped to the array's ends. For example, -1 becomes 0,
		// and with a three-entry array a status of 5 becomes 2.
		if(rStatus < 0){
			rStatus = 0;
		}else if(rStatus >= repay_status.length){
			rStatus = repay_status.length-1;
		}
		mHolder.item_status_text.setText(repay_status[rStatus]);
		mHolder.item_status_text.setCompoundDrawablesWithIntrinsicBounds(con_status_logo[rStatus], 0, 0, 0);
		mHolder.item_time_text.setText(mDateLogic.onDateTime(item.getCreate_time(), mApplication.getSystermTime()));
		mHolder.item_money_text.setText(textLogic.getFormatMoney2(item.getTotal_money()));

		return convertView;
	}


	/**
	 * Caches the row's child views so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		TextView item_name_text;
		TextView item_number_text;
		TextView item_money_text;
		TextView item_status_text;
		TextView item_time_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}
}
