/*
 * Feeds a list view with a sales-target summary: a ring showing the completion percentage on top,
 * then either one button row for setting one's own target or a header row followed by one row per
 * user. Row count and row kinds come from TargetChartLogic's screen type and show list. Each data
 * row looks up its figures by user id in the shared TargetData. Views are inflated once per kind
 * and reused through a ViewHolder kept as the view tag.
 */
package com.quadalix.cn.customer.targetchart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;
import com.quadalix.view.RoundProgressView;

import java.text.DecimalFormat;
import java.text.Format;

public class TargetChartAdapter extends BaseAdapter {

	private TargetChartActivity mTargetChart;
	private TargetChartLogic mLogic;

	/**
	 * Row kinds returned by getItemViewType; their values 0 to 3 must stay below getViewTypeCount,
	 * which is 4, so the list recycles views per kind.
	 */
	private final int type_first = 0;
	private final int type_title = 1;
	private final int type_data = 2;
	private final int type_set = 3;

	private Format mFormat;

	public TargetChartAdapter(TargetChartActivity mTargetChart, TargetChartLogic mLogic) {
		this.mTargetChart = mTargetChart;
		this.mLogic = mLogic;
		mFormat = new DecimalFormat("#,##0");
	}

	@Override
	public int getCount() {
		// Screen type 1 has only the summary row and the set-target row. Otherwise the list has
		// the summary, the header and one row per shown user, so three users give five rows.
		return mLogic.getScreenType() == 1 ? 2 : mLogic.getShowList().size() + 2;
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
		// Position 0 is always the summary. Position 1 is the set-target button on screen type 1
		// and the header otherwise. Every later position is a data row.
		int type = type_title;
		if (position == 0)
			type = type_first;
		else if (position == 1) {
			if (mLogic.getScreenType() == 1)
				type = type_set;
		} else
			type = type_data;
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A recycled view always has the same row kind, so the holder read from its tag already
		// has the fields this kind filled in.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (getItemViewType(position)) {
			case type_first:
				convertView = View.inflate(mTargetChart, R.layout.list_item_saletarget_first, null);
				holder.roundProgressView = (RoundProgressView) convertView.findViewById(R.id.roundProgressView);
				holder.complete_pro_text = (TextView) convertView.findViewById(R.id.complete_pro_text);
				holder.target_text = (TextView) convertView.findViewById(R.id.target_text);
				holder.complete_text = (TextView) convertView.findViewById(R.id.complete_text);
				break;
			case type_title:
				convertView = View.inflate(mTargetChart, R.layout.list_item_trend_second, null);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				TextView title_text = (TextView) convertView.findViewById(R.id.title_text);
				TextView title_text_1 = (TextView) convertView.findViewById(R.id.title_text_1);
				TextView title_text_2 = (TextView) convertView.findViewById(R.id.title_text_2);
				title_text.setText("姓名");
				title_text_1.setText("赢单目标");
				title_text_2.setText("完成");
				title_text_2.setVisibility(View.VISIBLE);
				break;
			case type_data:
				convertView = View.inflate(mTargetChart, R.layout.list_item_trend_third, null);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				holder.list_name_text = (TextView) convertView.findViewById(R.id.data_text_1);
				holder.list_target_text = (TextView) convertView.findViewById(R.id.data_text_2);
				holder.list_complete_text = (TextView) convertView.findViewById(R.id.data_text_3);
				holder.list_complete_text.setVisibility(View.VISIBLE);
				break;
			case type_set:
				convertView = View.inflate(mTargetChart, R.layout.list_tagrt_set_btn, null);
				holder.set_text = (TextView) convertView.findViewById(R.id.set_text);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (getItemViewType(position)) {
		case type_first:
			double complete = mLogic.getTargetData().getComplete();
			double target = mLogic.getTargetData().getTarget();
			int pro = 0;
			holder.target_text.setText(mFormat.format(target));
			holder.complete_text.setText(mFormat.format(complete));
			// Percentage is whole-number completion over target: 2500 of 10000 gives 25. Ratios
			// above 9.99 are capped at 999, and a positive ratio below 0.01 shows as 1 rather than
			// 0.
			if (target > 0) {
				double rate = complete / target;
				if (rate > 9.99) {
					pro = 999;
				} else if (rate < 0.01 && rate > 0.0) {
					pro = 1;
				} else {
					pro = (int) (rate * 100);
				}
			} else if (complete > 0) {
				pro = 100;
			}
			holder.roundProgressView.setProgress(pro);
			holder.complete_pro_text.setText(pro + "%");
			break;
		case type_title:
			holder.layout.setBackgroundColor(mTargetChart.getResources().getColor(R.color.item_bg_d1d6dc));
			break;
		case type_data:
			// Data rows start at position 2, so the position minus two indexes the show list.
			int index = position - 2;
			int userId = mLogic.getShowList().get(index);
			TargetItem tData = mLogic.getTargetData().getTargetMap(userId);
			holder.list_name_text.setText(tData.getUserName());
			holder.list_complete_text.setText(mFormat.format(tData.getComplete()));
			holder.list_target_text.setText(mFormat.format(tData.getTarget()));
			// The first data row, at position 2, is white and the next is shaded, alternating from
			// there.
			if (position % 2 != 0) {
				holder.layout.setBackgroundColor(mTargetChart.getResources().getColor(R.color.item_bg_e9ecf1));
			} else {
				holder.layout.setBackgroundColor(mTargetChart.getResources().getColor(R.color.white));
			}
			break;
		case type_set:
			// The listener is set again on every bind and opens the own-target screen through the
			// logic object.
			holder.set_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mLogic.setMyTarget();
				}
			});
			break;
		}
		return convertView;
	}

	/**
	 * A single holder type serves all row kinds; each kind fills only its own fields and leaves
	 * the rest null.
	 */
	class ViewHolder {
		RoundProgressView roundProgressView;
		TextView complete_pro_text;
		TextView target_text;
		TextView complete_text;

		LinearLayout layout;
		TextView list_name_text;
		TextView list_target_text;
		TextView list_complete_text;

		TextView set_text;
	}
}
