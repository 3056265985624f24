/*
 * Supplies one row per notice, reading the count from NewsPublicNoticeLogic and each notice by
 * position, then by message id. Rows reuse inflated views through a ViewHolder stored in the
 * view's tag.
 */
package com.quadalix.cn.pubnotice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.logic.DateInfo;
import org.talbenor.logic.DateLogic;

class NewsPublicNoticeAdapter extends BaseAdapter {
	
	private NewsPublicNotice notice;
	private NewsPublicNoticeLogic mLogic;
	private DateLogic dateLogic;
	
	public NewsPublicNoticeAdapter(NewsPublicNotice notice, NewsPublicNoticeLogic mLogic) {
		this.notice = notice;
		this.mLogic = mLogic;
		dateLogic = new DateLogic(notice);
	}

	@Override
	public int getCount() {
		return mLogic.getMsgListSize();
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
		
		// Views are inflated only when no recycled view is given; otherwise the holder comes from
		// the tag set below.
		if (convertView == null) {
			
			holder = new ViewHolder();
			
			convertView  = View.inflate(notice, R.layout.list_item_news_pubnotice, null);
			
			holder.item_date = (TextView) convertView.findViewById(R.id.item_date);
			holder.item_day = (TextView) convertView.findViewById(R.id.item_day);
			holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.item_read = (TextView) convertView.findViewById(R.id.item_read);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the last row shows the bottom line instead of the margin line, so with 5 rows
		// position 4 gets the bottom line. Both branches set both lines because recycled views
		// keep their old visibility.
		if (position == (getCount() - 1)) {
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		} else {
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}
		
		int msg_Id = mLogic.getMsgId(position);
		
		NoticeData mData = mLogic.getNoticeData(msg_Id);
		
		// A stored value of 60 becomes 60000 ms before date conversion.
		long time = mData.getCreateTime();
		
		// 创建时间以秒为单位
		DateInfo mInfo = dateLogic.getDateInfo(time * 1000);
		
		// Year and month are joined with a hyphen exactly as DateInfo returns them, with no
		// padding added here.
		holder.item_date.setText(new StringBuilder().append(mInfo.getYear()).append("-").append(mInfo.getMonth()).toString());
		holder.item_day.setText(mInfo.getDays());
		
		holder.item_title.setText(mData.getTitle());
		holder.item_name.setText(mData.getCreatorUserName());
		
		// Only a read flag of exactly 1 counts as read and clears the label; any other value shows
		// the unread text in the other color.
		if (mData.getReadFlag() == 1) {
			holder.item_read.setTextColor(notice.getResources().getColor(R.color.text_a0a0a0));
			holder.item_read.setText("");
		} else {
			holder.item_read.setTextColor(notice.getResources().getColor(R.color.text_ef505f));
			holder.item_read.setText(R.string.unread_text);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView item_date, item_day, item_title, item_name, item_read;
		ImageView item_margin_line, item_bottom_line;
	}

}
