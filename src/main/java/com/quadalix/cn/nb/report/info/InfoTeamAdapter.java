/*
 * Lists the report's teams, one row per team id in the report item, each showing the team name and
 * numeric id looked up through the report item's team map. Rows use the selection-row layout with
 * its select image and status text hidden.
 */
package com.quadalix.cn.nb.report.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.nb.NBTeamItem;
import com.quadalix.oa.R;

public class InfoTeamAdapter extends BaseAdapter {

	private MyNBManagerInfoActivity mManagerInfo;
	private MyNBManagerInfoLogic mLogic;
	
	public InfoTeamAdapter(MyNBManagerInfoActivity mManagerInfo,MyNBManagerInfoLogic mLogic) {
		this.mManagerInfo = mManagerInfo;
		this.mLogic = mLogic;
	}

	@Override
	public int getCount() {
		return mLogic.getReportItem().getTeamListSize();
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mManagerInfo, R.layout.list_nb_select_item, null);
			mViewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			mViewHolder.item_id_text = (TextView) convertView.findViewById(R.id.item_id_text);
			convertView.setTag(mViewHolder);
			// Both views are hidden once, at inflation; recycled rows keep them hidden, and
			// nothing here shows them again.
			convertView.findViewById(R.id.item_select_image).setVisibility(View.GONE);
			convertView.findViewById(R.id.item_status_text).setVisibility(View.GONE);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Team data is read from the report item on every bind, so notifyDataSetChanged is enough
		// to pick up changes.
		int team_id = mLogic.getReportItem().getTeamListItem(position);
		NBTeamItem item = mLogic.getReportItem().getTeamMap(team_id);
		
		mViewHolder.item_name_text.setText(item.getTeam_name());
		// Turns the numeric id into text; passing the int straight to setText would make Android
		// treat it as a string resource id.
		mViewHolder.item_id_text.setText(new StringBuilder(String.valueOf(item.getTeam_id())).toString());
		return convertView;
	}
	
	class ViewHolder {
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_id_text;
	}

}
