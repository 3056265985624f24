/*
 * Feeds the trend list from PerLogic's timed data. Row 0 holds the chart, row 1 a header, then one
 * row per time key, and the last row holds the total. Three view types keep recycled views matched
 * to their layouts. The chart row rereads the labels and series on every bind.
 */
package com.quadalix.cn.customer.dashboard.trend;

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

import org.talbenor.logic.DateLogic;

class PerAdapter extends BaseAdapter {

	private PerActivity trend;
	private PerLogic logic;
	private DateLogic dateLogic;

	public PerAdapter(PerActivity trend, PerLogic logic) {
		this.trend = trend;
		this.logic = logic;
		dateLogic = new DateLogic(trend);
	}

	// chart row, header row, one row per time and a total row
	@Override
	public int getCount() {
		// With 7 time keys the count is 10: positions 2 to 8 map to times 0 to 6, and position 9
		// is the total.
		return logic.getTimedData().getTimesListSize() + 3;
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

		// Positions from 2 on, including the total row, share type 2.
		int type = 2;

		if (position == 0) {
			type = 0;
		} else if (position == 1) {
			type = 1;
		} else {
			type = 2;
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

		// A view is inflated only when none is recycled, and the holder keeps just the views that
		// the binding below reads for that type.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (getItemViewType(position)) {
				case 0:
					convertView = View.inflate(trend, R.layout.list_item_trend_first, null);
					holder.chartView = convertView.findViewById(R.id.chartView);
					// Hides the chart's label area in this row.
					convertView.findViewById(R.id.lebel_layout).setVisibility(View.GONE);
					break;
				case 1:
					convertView = View.inflate(trend, R.layout.list_item_trend_second, null);
					TextView title_text_1 = convertView.findViewById(R.id.title_text_1);
					title_text_1.setText(R.string.complete_money);
					break;
				default:
					convertView = View.inflate(trend, R.layout.list_item_trend_third, null);
					holder.layout = convertView.findViewById(R.id.layout);
					holder.data_text_1 = convertView.findViewById(R.id.data_text_1);
					holder.data_text_2 = convertView.findViewById(R.id.data_text_2);
					break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PerItem mItem;
		switch (getItemViewType(position)) {
			case 0:
				String[] mShowTimes = new String[logic.getTimedData().getShowTimesSize()];
				logic.getTimedData().getShowTimes().toArray(mShowTimes);
				holder.chartView.initData(mShowTimes, logic.getTimedData().mChartData);
				break;
			case 1:

				break;
			default:
				// The last row shows the overall completed total instead of a time entry.
				if (position == getCount() - 1) {
					holder.data_text_1.setText("总计");
					holder.data_text_2.setText(mFormat.format(logic.getCompleteTotal()));
				} else {
					// Subtracting 2 skips the chart and header rows; times are scaled by 1000 to
					// milliseconds and shown as month-day.
					long time = logic.getTimedData().getTimesListItem(position - 2);
					holder.data_text_1.setText(dateLogic.getDate(time * 1000, "MM-dd"));
					mItem = logic.getTimedData().getPerItems(time);
					holder.data_text_2.setText(mFormat.format(mItem.getComplete()));
				}
				// Parity of the position alternates the backgrounds: even rows are white, odd rows
				// light gray.
				if (position % 2 == 0) {
					holder.layout.setBackgroundColor(Color.WHITE);
				} else {
					holder.layout.setBackgroundColor(Color.rgb(0xf2, 0xf2, 0xf2));
				}
				break;
		}

		return convertView;
	}

	class ViewHolder {
		CustomChartView2 chartView;
		LinearLayout layout;
		TextView data_text_1;
		TextView data_text_2;
	}

	/**
	 * Grouped whole numbers, so 1234.6 shows as 1,235.
	 */
	private Format mFormat = new DecimalFormat("#,##0");

}
