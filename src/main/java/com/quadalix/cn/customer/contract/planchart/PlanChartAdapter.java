/*
 * Feeds the chart list a fixed row layout: row 0 is the chart, row 1 a column header, then one row
 * per x-axis label and a final total row. Row counts and values are read from mLogic on each call
 * and nothing is cached here, so the list shows new data only after notifyDataSetChanged. Three
 * view types keep a recycled row from being reused for a different kind of row.
 */
package com.quadalix.cn.customer.contract.planchart;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;
import com.quadalix.view.CustomChartView2;

import java.text.DecimalFormat;
import java.text.Format;

public class PlanChartAdapter extends BaseAdapter{

	private final int type_first = 0;
	private final int type_title = 1;
	private final int type_data = 2;
	
	private PlanChartLogic mLogic;
	private PlanChartActivity mPlanChart;
	private Format mFormat;
	
	

	public PlanChartAdapter(PlanChartActivity mPlanChart, PlanChartLogic mLogic) {
		this.mPlanChart = mPlanChart;
		this.mLogic = mLogic;
		// The pattern groups thousands and drops the fraction, so 12345.6 is shown as "12,346".
		mFormat = new DecimalFormat("#,##0");
	}

	@Override
	public int getCount() {
		// With 12 month labels this gives 15 rows; with no labels it gives 3.
		int count = 0;
		String[] xText = mLogic.getPlanChartData().getShowXtext();
		if(xText != null){
			count = xText.length;
		}
		// chart row, title row and total row
		count += 3;
		return count;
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
	public int getItemViewType(int position) {
		// Position 0 is the chart and position 1 the header; every later position, the total row
		// included, shares the data layout.
		int type = type_first;
		if(position == 0){
			type = type_first;
		}else if(position == 1){
			type = type_title;
		}else{
			type = type_data;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Which holder fields are filled depends on the row type; because recycled views come back
		// with the same type, the second switch can rely on those fields.
		if(convertView == null){
			holder = new ViewHolder();
			switch(getItemViewType(position)){
			case type_first:
				convertView = View.inflate(mPlanChart, R.layout.listview_item_targetchart_1, null);
				holder.chartView = (CustomChartView2)convertView.findViewById(R.id.target_chart);
				break;
			case type_title:
				convertView = View.inflate(mPlanChart, R.layout.list_item_trend_second, null);
				holder.lebel_text = (TextView)convertView.findViewById(R.id.title_text);
				TextView text = (TextView)convertView.findViewById(R.id.title_text_1);
				text.setText(R.string.con_target_title);
				break;
			case type_data:
				convertView = View.inflate(mPlanChart, R.layout.list_item_trend_third, null);
				holder.layout = (LinearLayout)convertView.findViewById(R.id.layout);
				holder.month_text = (TextView)convertView.findViewById(R.id.data_text_1);
				holder.month_target_text = (TextView)convertView.findViewById(R.id.data_text_2);
				break;
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		switch(getItemViewType(position)){
		case type_first:
			// The chart is rebuilt each time row 0 is bound: the repay_money of the item at each
			// label index is cut to a long and written into the shared mChartData.
			String[] xText = mLogic.getPlanChartData().getShowXtext();
			long[] repay_money = new long[xText.length];
			for(int i = 0; i < repay_money.length; i++){
				PlanChartItem item = mLogic.getChartItem(i);
				repay_money[i] = (long)item.repay_money;
			}
			mLogic.getPlanChartData().mChartData.setxValues(repay_money);
			holder.chartView.initData(xText, mLogic.getPlanChartData().mChartData);
			break;
		case type_title:
			if(mLogic.getPlanChartData().getDateType() == 0){
				holder.lebel_text.setText(R.string.sign_date_text);
			}else{
				holder.lebel_text.setText(R.string.month_text);
			}
			break;
		case type_data:
			// The last position is the total row; with 12 labels and 15 rows, position 14 shows
			// the total and positions 2 to 13 map to items 0 to 11.
			if(position == getCount() - 1){
				holder.month_text.setText("总计");
				holder.month_target_text.setText(mFormat.format(mLogic.getRepayTotal()));
			}else{
				int index = position - 2;
				PlanChartItem item = mLogic.getChartItem(index);
				holder.month_text.setText(mLogic.getPlanChartData().getShowXtext()[index]);
				holder.month_target_text.setText(mFormat.format(item.repay_money));
			}
			// Data rows alternate between white and light grey by position parity.
			if(position % 2 == 0){
				holder.layout.setBackgroundColor(Color.WHITE);
			}else{
				holder.layout.setBackgroundColor(0xfff2f2f2);
			}
			break;
		}
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout layout;
		CustomChartView2 chartView;
		TextView lebel_text;
		TextView month_text;
		TextView month_target_text;
	}

}
