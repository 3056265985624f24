/*
 * Binds each pending join request id from JoinTipsLogic to a row that shows the requester's name.
 * The logic's list holds only ids. Each row looks up its JoinItem in the application's depart data
 * when it is bound, so an id in the list is expected to have an entry in that map.
 */
package com.quadalix.cn.news.recent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.JoinItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

public class JoinTipsAdapter extends BaseAdapter{
	
	private TeamApplication mApplication;
	private JoinTipsLogic mLogic;
	private JoinTipsActivity mJoinTips;
	
	public JoinTipsAdapter(JoinTipsActivity mJoinTips, JoinTipsLogic mLogic){
		this.mJoinTips = mJoinTips;
		this.mApplication = (TeamApplication)mJoinTips.getApplication();
		this.mLogic = mLogic;
	}

	@Override
	public int getCount() {
		return mLogic.getJoinList().size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new view stores its child views in a ViewHolder tag, and a reused
		// view reads them back without another findViewById.
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mJoinTips, R.layout.list_join_tips_item, null);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			holder.item_bottom_margin_line = (ImageView) convertView.findViewById(R.id.item_bottom_margin_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		int join_id = mLogic.getJoinList().get(position);
		// The lookup runs on every bind, so a changed map entry shows up the next time the row is
		// drawn.
		JoinItem item = mApplication.getDepartData().getJoinMap(join_id);
		
		holder.item_name_text.setText(item.getUser_name());
		// The last row gets the full-width bottom line and hides the indented one; with 3 rows
		// only position 2 does this.
		if (position == (getCount() - 1)) {
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_bottom_margin_line.setVisibility(View.GONE);
		}else {
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_bottom_margin_line.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView item_name_text;
		ImageView item_bottom_line;
		ImageView item_bottom_margin_line;
	}

}
