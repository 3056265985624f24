/*
 * Presents the shared SearchDataManager as an expandable list: each group is a team, looked up by
 * position, and its children are that team's customers, looked up by team name. Views are recycled
 * through holder objects stored as tags, every group is forced open when drawn, and rows choose
 * their divider lines from their position among siblings. Customer type codes index a string array
 * and are clamped into range before use.
 */
package com.quadalix.cn.customer.check;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.report.ReportDateLogic;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

class CustomerCheckAdapter extends BaseExpandableListAdapter{

	private CustomerCheck ctmCheck;
	private DateLogic dateLogic;
	private ExpandableListView mListView;
    private SearchDataManager manager;
    
	/**
	 * Labels for customer type codes, indexed by getCtm_type after clamping.
	 */
	private String[] customer_type;
	private TeamApplication ta;
	
	public CustomerCheckAdapter(CustomerCheck ctmCheck, ExpandableListView ex_listView, 
			SearchDataManager manager) {
		this.ctmCheck = ctmCheck;
		this.mListView = ex_listView;
		this.manager = manager;
		ta = (TeamApplication)ctmCheck.getApplication();
		customer_type = ctmCheck.getResources().getStringArray(R.array.customer_type);
		dateLogic = new DateLogic(ctmCheck);
	}

	@Override
	public int getGroupCount() {
		return manager.getTeamListSize();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Goes through the team name rather than the position; the manager creates an empty list
		// for an unknown name, so this returns 0 rather than failing.
		return manager.getCtmDataListSize(getGroup(groupPosition).getTeamName());
	}

	@Override
	public SearchTeamData getGroup(int groupPosition) {
		return manager.getTeamData(groupPosition);
	}

	@Override
	public SearchCtmData getChild(int groupPosition, int childPosition) {
		return manager.getCtmData(getGroup(groupPosition).getTeamName(), childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0L;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0L;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Expanding here, on every draw, keeps every group open; together with the activity
		// consuming group clicks, a team is never shown collapsed.
		mListView.expandGroup(groupPosition);
		ViewHolder_Group holder;
		if (convertView == null) {
			holder = new ViewHolder_Group();
			convertView = View.inflate(ctmCheck, R.layout.list_item_ctm_check_group, null);
			holder.team_name_text = (TextView)convertView.findViewById(R.id.team_name_text);
			holder.reslut_num_text = (TextView) convertView.findViewById(R.id.reslut_num_text);
			holder.bottom_line_img = (ImageView)convertView.findViewById(R.id.bottom_line_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder_Group)convertView.getTag();
		}
		// A team with no customers shows its own bottom line, since no child row will draw one.
		if (getChildrenCount(groupPosition) == 0) {
			holder.bottom_line_img.setVisibility(View.VISIBLE);
		} else {
			holder.bottom_line_img.setVisibility(View.GONE);
		}
		SearchTeamData teamData = getGroup(groupPosition);
		holder.team_name_text.setText(teamData.getTeamName());
		// The count shown comes from the team record, not from the size of the child list.
		holder.reslut_num_text.setText(ta.getString(R.string.ctm_check_reslut_num, 
				teamData.getCtm_count()));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder_Child holder;
		if (convertView == null) {
			holder = new ViewHolder_Child();
			convertView = View.inflate(ctmCheck, R.layout.list_customer_item, null);
			holder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
			holder.item_leader_text = (TextView)convertView.findViewById(R.id.item_leader_text);
			holder.item_type_text = (TextView)convertView.findViewById(R.id.item_status_text);
			holder.item_time_text = (TextView)convertView.findViewById(R.id.item_time_text);
			holder.item_margin_line = (ImageView)convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView)convertView.findViewById(R.id.item_bottom_line);
			// The picture label is hidden once, at inflation; recycled views keep that state.
			convertView.findViewById(R.id.item_pic_text).setVisibility(View.GONE);
			convertView.setBackgroundColor(0xffffffff);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder_Child)convertView.getTag();
		}
		// Only the last child shows the full bottom line; the others show the margin line. With 3
		// children, positions 0 and 1 get margin lines and position 2 the bottom line.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		} else {
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}
		SearchCtmData ctmData = getChild(groupPosition, childPosition);
		holder.item_name_text.setText(ctmData.getCtm_name());
		int leader = ctmData.getLeader();
		// A leader of 0 switches the row to the public label followed by pname; any other value
		// shows the leader title and leader_name.
		if (leader != 0) {
			holder.item_leader_text.setText(ta.getString(R.string.leader_title_text) + ctmData.getLeader_name());
		} else {
			holder.item_leader_text.setText(ta.getString(R.string.public_seas_lebel) + ctmData.getPname());
		}
		int type_idx = ctmData.getCtm_type();
		// Clamps the code into the array: with 4 labels, -2 becomes 0 and 7 becomes 3, so the
		// lookup cannot go out of bounds.
		if (type_idx < 0) {
			type_idx = 0;
		} else if (type_idx >= customer_type.length) {
			type_idx = customer_type.length - 1;
		}
		holder.item_type_text.setText(customer_type[type_idx]);
		// Only the first label gets the progress icon; every other type, including clamped high
		// codes, gets the success icon.
		if (type_idx == 0) {
			holder.item_type_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bus_status_progress, 0, 0, 0);
		} else {
			holder.item_type_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bus_status_success, 0, 0, 0);
		}
		showTime(ctmData.getUpdate_time(), holder.item_time_text);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class ViewHolder_Group {
		TextView team_name_text;
		TextView reslut_num_text;
		ImageView bottom_line_img;
	}

	class ViewHolder_Child {
		TextView item_name_text;
		TextView item_leader_text;
		TextView item_pic_text;
		TextView item_type_text;
		TextView item_time_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
		
	}

	/**
	 * Formats the update time against the application's current time through ReportDateLogic.
	 */
	private void showTime(int updateTime, TextView timeTv) {
		String timeStr = ReportDateLogic.getDailyTimeStr(ta, dateLogic, updateTime, 
				ta.getCurrSystermTime());
		timeTv.setText(timeStr);
	}

}
