/*
 * Shows the team ids held by TeamFragmentLogic as list rows, reusing the node row layout. Each row
 * shows the team's name, looked up in the application's team data, along with its id and a fixed
 * image. Count and items are read from the logic on each call, and a delete button removes its
 * team through the logic.
 */
package com.quadalix.cn.nb.report.create;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

class TeamFragmentAdapter extends BaseAdapter {

	private TeamFragmentLogic logic;
	private LayoutInflater inflater;
	private TeamApplication ta;
	
	public TeamFragmentAdapter(TeamFragment fragment,TeamFragmentLogic logic){
		this.logic = logic;
		inflater = LayoutInflater.from(fragment.getActivity());
		ta = (TeamApplication) fragment.getActivity().getApplication();
	}
	
	@Override
	public int getCount() {
		return logic.getTeamListSize();
	}

	@Override
	public Integer getItem(int position) {
		return logic.getTeamId(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_nb_create_node, null);
			holder.item_delete_btn = (TextView) convertView.findViewById(R.id.item_delete_btn);
			holder.item_node_name_text = (TextView) convertView.findViewById(R.id.item_node_name_text);
			holder.item_user_name_text = (TextView) convertView.findViewById(R.id.item_user_name_text);
			holder.item_bottom_margin_line = (ImageView) convertView.findViewById(R.id.item_bottom_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			// The image and the cleared drawables on the name text are the same for every row, so
			// they are set only when a row is inflated and kept when it is recycled.
			ImageView item_user_image = (ImageView) convertView.findViewById(R.id.item_user_image);
			item_user_image.setImageResource(R.drawable.nb_tips_log);
			holder.item_node_name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.item_node_name_text.setCompoundDrawablePadding(0);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is reset on every bind because recycled rows keep their old state. Only the
		// last row gets the full bottom line.
		if (position == getCount()-1) {
			holder.item_bottom_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		}else{
			holder.item_bottom_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}
		// For an out-of-range position, getTeamId returns 0 instead of throwing.
		int team_id = getItem(position);
		holder.item_node_name_text.setText(ta.getNbData().getNbMap(team_id).getTeam_name());
		holder.item_user_name_text.setText("团队ID："+team_id);
		// The position is captured at bind time. removeTeamData already calls onUpdateUi, which
		// notifies the adapter, and the adapter then notifies again after it.
		ItemListener listener = new ItemListener(position);
		holder.item_delete_btn.setOnClickListener(listener);
		return convertView;
	}
	
	class ItemListener implements View.OnClickListener{

		private int position;
		
		public ItemListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_delete_btn:
				logic.removeTeamData(position);
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
	
	class ViewHolder{
		TextView item_delete_btn;
		TextView item_node_name_text;
		TextView item_user_name_text;

		ImageView item_bottom_margin_line;
		ImageView item_bottom_line;
	}
	
}
