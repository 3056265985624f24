/*
 * Lists the contracts of one business, one row per contract id held by BusInfoConLogic. The
 * adapter keeps the logic's own list object, so after the logic refills it in initData a
 * notifyDataSetChanged redraws the rows. Each row looks up its ContractItem by id in the
 * application's customer data and shows the contract name, total amount and a repay line built
 * from the total and checked repay amounts.
 */
package com.quadalix.cn.customer.business;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.oa.R;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

class BusInfoConAdapter extends BaseAdapter{
	
	private BusInfoDataActivity busInfo;
	private ArrayList<Integer> conIdList;
	private TeamApplication ta;
	private Format mFormat;
	private TextLogic textLogic;
	
	public BusInfoConAdapter(BusInfoDataActivity busInfo,BusInfoConLogic conLogic){
		this.busInfo = busInfo;
		this.conIdList = conLogic.getConIdList();
		ta = (TeamApplication)busInfo.getApplication();
		// Two decimals with thousands grouping, e.g. 12345.6 becomes "12,345.60".
		mFormat = new DecimalFormat("#,##0.00");
		textLogic = new TextLogic();
	}
	
	@Override
	public int getCount() {
		return conIdList.size();
	}

	@Override
	public ContractItem getItem(int position) {
		
		// Position maps to a contract id, and the id to the item in the shared customer data.
		return ta.getCustomerData().getContractMap((int)getItemId(position));
	}

	@Override
	public long getItemId(int position) {
		// The row id is the contract id itself, not the position.
		return conIdList.get(position).intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(busInfo, R.layout.list_item_bus_info_con, null);
			holder.con_money_text = (TextView)convertView.findViewById(R.id.con_money_text);
			holder.con_name_text = (TextView)convertView.findViewById(R.id.con_name_text);
			holder.con_repay_text = (TextView)convertView.findViewById(R.id.con_repay_text);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder)convertView.getTag();
		
		ContractItem item = getItem(position);
		
		double money = 0;
		
		// An unparseable total leaves money at 0, so the row still shows an amount.
		try {
			money = Double.valueOf(item.getTotal_money());
		} catch (NumberFormatException e) {
		}

		holder.con_money_text.setText(textLogic.getFormatMoney2(money));
		holder.con_name_text.setText(item.getCon_name());
		
		// Both repay amounts are parsed from the item's strings, formatted with mFormat and placed
		// into the bus_con_repay_format string.
		holder.con_repay_text.setText(busInfo.getString(R.string.bus_con_repay_format, mFormat.format(Double.valueOf(item.getTotal_repay_money())), mFormat.format(Double.valueOf(item.getChecked_repay_money()))));
		
		return convertView;
	}
	
	class ViewHolder{
		TextView con_money_text,con_name_text,con_repay_text;
	}
	
}
