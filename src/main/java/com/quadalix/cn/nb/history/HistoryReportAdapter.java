/*
 * Feeds the history ListView with one row per entry in HistoryData's history list, followed by one
 * totals row. Each row has a title cell and a horizontally scrolling layout whose cells
 * HistoryReportLogic fills. The adapter only chooses the row number, the background and which
 * logic method draws the cells. Freshly inflated scroll views are registered with the activity so
 * they scroll in step with the header.
 */
package com.quadalix.cn.nb.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;
import com.quadalix.view.CHScrollView;

public class HistoryReportAdapter extends BaseAdapter{
	
	private HistoryReportActivity mHistoryReport;
	private HistoryReportLogic mLogic;
	private CHScrollView.OnCHScrollChangedListener listener;
	
	public HistoryReportAdapter(HistoryReportActivity mHistoryReport, 
			HistoryReportLogic mLogic, CHScrollView.OnCHScrollChangedListener listener){
		this.mLogic = mLogic;
		this.mHistoryReport = mHistoryReport;
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		// The extra 1 is the totals row, so an empty history list still gives a count of 1,
		// showing just that row.
		return mLogic.getHistoryData().getHistoryListSize() + 1;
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
		
		ViewHolder mViewHolder;
		// Only newly inflated views register a scroll view. Recycled views keep their earlier
		// registration, so each inflated row is added once.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mHistoryReport, R.layout.include_scroll_layout, null);
			mViewHolder.nb_title_text = (TextView)convertView.findViewById(R.id.nb_title_text);
			mViewHolder.scroll_layout = (LinearLayout) convertView.findViewById(R.id.scroll_layout);
			mViewHolder.nb_data_layout = (LinearLayout)convertView.findViewById(R.id.nb_data_layout);
			mViewHolder.item_scroll_view = (CHScrollView) convertView.findViewById(R.id.item_scroll_view);
			mHistoryReport.addCHScrollViews(mViewHolder.item_scroll_view);
			mViewHolder.item_scroll_view.setOnCHScrollViewListener(listener);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Data rows alternate white for even and light gray for odd positions. The shown number is
		// 1-based, so position 0 reads "1".
		if(position < getCount() - 1){
			if(position % 2 == 0){
				mViewHolder.nb_data_layout.setBackgroundColor(0xffffffff);
			}else{
				mViewHolder.nb_data_layout.setBackgroundColor(0xfff5f5f5);
			}
			
			String date = mLogic.getHistoryData().getHistoryListItem(position);
			mViewHolder.nb_title_text.setText((position + 1) + "");
			// Runs on every bind, recycled views included, so the logic must rebuild scroll_layout
			// for this date rather than append to it.
			mLogic.onShowTableData(mViewHolder.scroll_layout, date);
		}else{
			// 最后一行显示合计
			mViewHolder.nb_title_text.setText("合计");
			mViewHolder.nb_data_layout.setBackgroundColor(0xff65c9f7);
			mLogic.onShowTableAll(mViewHolder.scroll_layout);
		}
		return convertView;
	}
	
	/**
	 * Caches the row's subviews in the view tag so recycling skips findViewById.
	 */
	class ViewHolder {
		TextView nb_title_text;
		LinearLayout scroll_layout;
		LinearLayout nb_data_layout;
		CHScrollView item_scroll_view;
	}
}
