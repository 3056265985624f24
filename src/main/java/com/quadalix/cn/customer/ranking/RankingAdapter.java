/*
 * Feeds the ranking ListView from RankingLogic's sorted list of user ids and looks up each id in
 * RankingData for its name and won amount. Position 0 is a podium row with the first three names,
 * position 1 is a fixed column header, and each later position is one ranked user, so the count is
 * the number of ids plus two. Each row type has its own layout and its own ViewHolder fields, and
 * recycled views are reused only within their type.
 */
package com.quadalix.cn.customer.ranking;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalix.oa.R;

import java.text.DecimalFormat;
import java.text.Format;

public class RankingAdapter extends BaseAdapter {
	
	/**
	 * These values double as getItemViewType results, so they must stay within 0 to
	 * getViewTypeCount() minus 1.
	 */
	private final int type_first = 0;
	private final int type_title = 1;
	private final int type_data = 2;
	
	/**
	 * Groups thousands and shows no decimals, so 1234567 appears as "1,234,567".
	 */
	private Format mFormat;
	
	private RankingActivity activity;
	private RankingLogic mLogic;

	public RankingAdapter(RankingActivity activity, RankingLogic logic) {
		this.activity = activity;
		this.mLogic = logic;
		mFormat = new DecimalFormat("#,##0");
	}

	@Override
	public int getCount() {
		// Even with no data the list has two rows, the podium and the header. With 5 users it has
		// 7 rows.
		return mLogic.getIntegers().size() + 2;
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
		if(position == 0){
			return type_first;
		}else if(position == 1){
			return type_title;
		}
		return type_data;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the three type constants so that ListView recycles a view only into a row of
		// the same type.
		return 3;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mHolder;
		// A new view is inflated, and its holder filled, only for the type of this position. A
		// recycled view brings back the holder stored in its tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			
			switch (getItemViewType(position)) {
			case type_first:
				convertView = View.inflate(activity, R.layout.listview_item_ranking_1, null);
				mHolder.ranking_1_user_text = (TextView) convertView.findViewById(R.id.ranking_1_user_text);
				mHolder.ranking_2_user_text = (TextView) convertView.findViewById(R.id.ranking_2_user_text);
				mHolder.ranking_3_user_text = (TextView) convertView.findViewById(R.id.ranking_3_user_text);
				break;

			case type_title:
				convertView = View.inflate(activity, R.layout.listview_item_ranking_2, null);
				mHolder.lebel_text = (TextView) convertView.findViewById(R.id.lebel_text);
				mHolder.lebel_text_2 = (TextView) convertView.findViewById(R.id.lebel_text_2);
				mHolder.lebel_text_3 = (TextView) convertView.findViewById(R.id.lebel_text_3);
				
				// The header labels read rank, name and won deals. They are set once at inflate
				// because this row never changes.
				mHolder.lebel_text.setText("名次");
				mHolder.lebel_text_2.setText("姓名");
				mHolder.lebel_text_3.setText("赢单");
				break;
				
			case type_data:
				convertView = View.inflate(activity, R.layout.listview_item_ranking_3, null);
				mHolder.rank_text = (TextView) convertView.findViewById(R.id.name_text);
				mHolder.name_text = (TextView) convertView.findViewById(R.id.target_text);
				mHolder.complete_text = (TextView) convertView.findViewById(R.id.complete_text);
				break;
			}
			
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		switch (getItemViewType(position)) {
		case type_first:
			
			int user_id = 0;
			RankingItem item;
			
			int size = mLogic.getIntegers().size();
			// Each podium slot shows a name only if that rank exists and its won amount is above
			// zero, and otherwise it is blanked. Blanking also clears text left over from a
			// recycled view.
			if(size > 0){
				
				user_id = mLogic.getIntegers().get(0);
				item = mLogic.getRankingData().getRankingMap(user_id);
				if(item.getComplete() > 0){
					mHolder.ranking_1_user_text.setText(getShowName(item.getUser_name()));
				}else{
					mHolder.ranking_1_user_text.setText("");
				}
				
			}else{
				mHolder.ranking_1_user_text.setText("");
			}
			
			if(size > 1){
				
				user_id = mLogic.getIntegers().get(1);
				item = mLogic.getRankingData().getRankingMap(user_id);
				if(item.getComplete() > 0){
					mHolder.ranking_2_user_text.setText(getShowName(item.getUser_name()));
				}else{
					mHolder.ranking_2_user_text.setText("");
				}
				
			}else{
				mHolder.ranking_2_user_text.setText("");
			}
			
			if(size > 2){
				
				user_id = mLogic.getIntegers().get(2);
				item = mLogic.getRankingData().getRankingMap(user_id);
				if(item.getComplete() > 0){
					mHolder.ranking_3_user_text.setText(getShowName(item.getUser_name()));
				}else{
					mHolder.ranking_3_user_text.setText("");
				}
				
			}else{
				mHolder.ranking_3_user_text.setText("");
			}
			
			break;
			
		case type_data:
			
			// Data rows start at position 2, so position 2 reads list index 0 and shows rank 1.
			user_id = mLogic.getIntegers().get(position - 2);
			item = mLogic.getRankingData().getRankingMap(user_id);
			
			mHolder.rank_text.setText(""+(position - 2 + 1));
			
			mHolder.name_text.setText(item.getUser_name());
			
			mHolder.complete_text.setText(mFormat.format(item.getComplete()));
			
			break;
		}
		
		return convertView;
	}

	private class ViewHolder{
		private TextView ranking_1_user_text;
		private TextView ranking_2_user_text;
		private TextView ranking_3_user_text;
		
		private TextView lebel_text;
		private TextView lebel_text_2;
		private TextView lebel_text_3;
		
		private TextView rank_text;
		private TextView name_text;
		private TextView complete_text;
	}
	
	/**
	 * Names longer than four characters keep their first three characters plus "...", so a
	 * five-character name becomes three characters and an ellipsis. A null name becomes empty.
	 */
	private String getShowName(String name){
		
		if(name != null){
			if(name.length() > 4){
				name = name.substring(0, 3) + "...";
			}
		}else{
			name = "";
		}
		
		return name;
	}

}
