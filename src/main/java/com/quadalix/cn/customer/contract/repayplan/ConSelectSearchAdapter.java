/*
 * Renders the rows of the search overlay the same way ConSelectAdapter renders the main list, but
 * from ConSelectLogic's mSearchList. Its count and rows therefore follow the last onSearchList
 * call. It needs an Activity only to inflate rows and reach the application.
 */
package com.quadalix.cn.customer.contract.repayplan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class ConSelectSearchAdapter extends BaseAdapter{
	private Activity mCustomer;
	private ConSelectLogic mLogic;
	private TeamApplication ta;
	private TextLogic textLogic;

	public ConSelectSearchAdapter(Activity mCustomer, ConSelectLogic mLogic) {
		this.mCustomer = mCustomer;
		this.mLogic = mLogic;
		ta = (TeamApplication) mCustomer.getApplication();
		textLogic = new TextLogic();
	}

	@Override
	public int getCount() {
		// Returns zero after an empty query, since onSearchList clears mSearchList first.
		return mLogic.getSearchList().size();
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
		// Views are inflated and cached once per new row; recycled rows read the cached
		// ViewHolder.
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
		int con_id = mLogic.getSearchList().get(position);
		ContractItem item = ta.getCustomerData().getContractMap(con_id);
		double total_money = 0;
		try {
			// A total that cannot be parsed, such as an empty string, shows as 0.
			total_money = Double.valueOf(item.getTotal_money());
		} catch (NumberFormatException e) {
		}
		mHolder.con_money_text.setText(textLogic.getFormatMoney2(total_money));
		mHolder.con_name_text.setText(item.getCon_name());
		mHolder.con_number_text.setText(item.getCon_num());
		// A row is marked when its id equals the logic's con_id, which onSearchItemClick sets just
		// before redrawing this list.
		if(mLogic.getCon_id() == con_id){
			mHolder.selected_img.setImageResource(R.drawable.selected_logo);
		}else{
			mHolder.selected_img.setImageResource(R.drawable.not_selected_logo);
		}
		return convertView;
	}

}
