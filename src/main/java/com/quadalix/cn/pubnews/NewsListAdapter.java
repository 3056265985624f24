/*
 * Turns NewsListLogic's ordered id list into rows. Each row looks up its id, fetches that item's
 * PubNewsData, and shows a year-month label, the day, the title (with an icon when the top flag is
 * set) and the intro. Row views are inflated once and then reused through a ViewHolder kept in the
 * view's tag.
 */
package com.quadalix.cn.pubnews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.logic.DateInfo;
import org.talbenor.logic.DateLogic;

class NewsListAdapter extends BaseAdapter {

	private NewsListActivity news;
	private NewsListLogic mLogic;
	private DateLogic dateLogic;
	
	public NewsListAdapter(NewsListActivity news, NewsListLogic mLogic) {
		this.news = news;
		this.mLogic = mLogic;
		dateLogic = new DateLogic(news);
	}

	@Override
	public int getCount() {
		// The row count is the size of the logic's id list, so notifyDataSetChanged after
		// initNewsList picks up added and removed ids.
		return mLogic.getNewSize();
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(news,
					R.layout.list_item_pubnews, null);
			holder.item_date = (TextView) convertView
					.findViewById(R.id.item_date);
			holder.item_day = (TextView) convertView
					.findViewById(R.id.item_day);
			holder.item_title = (TextView) convertView
					.findViewById(R.id.item_title);
			holder.item_name = (TextView) convertView
					.findViewById(R.id.item_name);
			holder.item_margin_line = (ImageView) convertView
					.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView
					.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The last row shows the bottom line instead of the margin line. Both lines are set on
		// every call because a recycled view keeps its previous state.
		if(position == getCount() - 1){
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		}else{
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}
		
		int newsId = mLogic.getNewsId(position);
		PubNewsData newsData = mLogic.getNewsData(newsId);
		
		long time = newsData.getCreateTime();
		// The creation time is scaled by 1000 as a long before date conversion, the same as on the
		// detail screen.
		DateInfo mInfo = dateLogic.getDateInfo(time * 1000L);
		
		holder.item_date.setText(mInfo.getYear() + "-" + mInfo.getMonth());
		holder.item_day.setText(mInfo.getDays());
		holder.item_title.setText(newsData.getTitle());
		
		// Both branches set the drawables, so a recycled row does not keep another item's top
		// icon.
		if(newsData.getTopFlag() == 0){
			holder.item_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}else{
			holder.item_title.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.xssj_9, 0, 0, 0);
		}
		
		holder.item_name.setText(newsData.getIntro());
		return convertView;
	}

	class ViewHolder {
		TextView item_date;
		TextView item_day;
		TextView item_title;
		TextView item_name;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}

}
