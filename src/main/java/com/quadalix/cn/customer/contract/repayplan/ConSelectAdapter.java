/*
 * Turns each contract id in ConSelectLogic's conIdList into a row showing that contract's
 * formatted total, name and number, with a selected mark on the id the logic holds as con_id.
 * Contract details come from the application-wide customer data map, and the list holds ids only.
 * The activity must call notifyDataSetChanged after the logic changes either the list or con_id.
 */
package com.quadalix.cn.customer.contract.repayplan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class ConSelectAdapter extends BaseAdapter{
	private ConSelectActivity mCustomer;
	private ConSelectLogic mLogic;
	private TeamApplication mApplication;
	private TextLogic textLogic;

	public ConSelectAdapter(ConSelectActivity mCustomer, ConSelectLogic mLogic) {
		this.mCustomer = mCustomer;
		this.mLogic = mLogic;
		mApplication = (TeamApplication) mCustomer.getApplication();
		textLogic = new TextLogic();
	}

	@Override
	public int getCount() {
		return mLogic.getConIdList().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder{
		TextView con_money_text , con_name_text , con_number_text;
		ImageView selected_img;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// A new row is inflated once and its views are cached in a ViewHolder tag; recycled rows
		// reuse that holder.
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView = View.inflate(mCustomer, R.layout.list_con_select_item, null);
			mHolder.con_money_text = (TextView) convertView.findViewById(R.id.con_money_text);
			mHolder.con_name_text = (TextView) convertView.findViewById(R.id.con_name_text);
			mHolder.con_number_text = (TextView) convertView.findViewById(R.id.con_number_text);
			mHolder.selected_img = (ImageView) convertView.findViewById(R.id.selected_img);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		int con_id = mLogic.getConIdList().get(position);
		ContractItem item = mApplication.getCustomerData().getContractMap(con_id);
		double total_money = 0;
		// A total that does not parse, such as an empty string, is shown as 0.
		try {
			total_money = Double.valueOf(item.getTotal_money());
		} catch (NumberFormatException e) {
		}
		mHolder.con_money_text.setText(textLogic.getFormatMoney2(total_money));
		mHolder.con_name_text.setText(item.getCon_name());
		mHolder.con_number_text.setText(item.getCon_num());
		// con_id stays 0 until a row is picked, so at first no row is marked unless a contract has
		// id 0.
		if(mLogic.getCon_id() == con_id){
			mHolder.selected_img.setImageResource(R.drawable.selected_logo);
		}else{
			mHolder.selected_img.setImageResource(R.drawable.not_selected_logo);
		}
		return convertView;
	}

}
