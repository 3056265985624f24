/*
 * Renders each team id in the logic's display list as a row. The team record is looked up by id in
 * the application's data store, and the row is marked by which of the logic's other id lists
 * contain that id. Rows are recycled through a ViewHolder kept in each view's tag, so findViewById
 * runs only when a row is first inflated.
 */
package com.quadalix.cn.nb.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.nb.NBTeamItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

public class NBSelectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private NBSelectLogic mLogic;
	private TeamApplication mApplication;
	
	public NBSelectAdapter(NBSelectActivity mNBSelect, NBSelectLogic mLogic) {
		this.mLogic = mLogic;
		inflater = LayoutInflater.from(mNBSelect);
		mApplication = (TeamApplication) mNBSelect.getApplication();
	}

	@Override
	public int getCount() {
		return mLogic.getNbList().size();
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
		ViewHolder mViewHolder = null;
		// A new row is inflated and its child views cached only when no recycled view is offered,
		// and otherwise the cached holder is taken back from the tag.
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_nb_select_item, null);
			mViewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			mViewHolder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			mViewHolder.item_id_text = (TextView) convertView.findViewById(R.id.item_id_text);
			mViewHolder.item_status_text = (TextView) convertView.findViewById(R.id.item_status_text);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The position indexes the logic's id list, and the displayed record comes from the
		// application's store for that id, not from the adapter.
		int team_id = mLogic.getNbList().get(position);
		NBTeamItem item = mApplication.getNbData().getNbMap(team_id);
		mViewHolder.item_name_text.setText(item.getTeam_name());
		// Concatenating with an empty string passes a String, so setText does not treat the
		// numeric id as a resource id.
		mViewHolder.item_id_text.setText(item.getTeam_id() + "");
		if(mLogic.getStatusList().contains(team_id)){
			mViewHolder.item_status_text.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.item_status_text.setVisibility(View.GONE);
		}
		// The optional list is checked first, so an id found in both the optional and select lists
		// shows not_optional_logo. This matches the logic, where clicks on optional ids never
		// toggle selection.
		if(mLogic.getOptionalList().contains(team_id)){
			mViewHolder.item_select_image.setImageResource(R.drawable.not_optional_logo);
		}else if(mLogic.getSelectList().contains(team_id)){
			mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
		}else{
			mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
		}
		return convertView;
	}

	class ViewHolder{
		
		private ImageView item_pic_image, item_select_image;
		private TextView item_name_text, item_id_text, item_status_text;
		
	}
}
