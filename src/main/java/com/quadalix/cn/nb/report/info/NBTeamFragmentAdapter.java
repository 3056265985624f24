/*
 * Binds each team id in NBTeamFragmentLogic's list to a row. The team details come from the host
 * NBManagerNodeActivity's report item, so the fragment must sit in that activity. A row with
 * status 0 shows the status text and a cancel-invitation label; any other row hides the status and
 * shows a delete label. Tapping that label opens the fragment's confirm dialog with the team id as
 * its tag and a prompt that matches the status.
 */
package com.quadalix.cn.nb.report.info;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.nb.NBTeamItem;
import com.quadalix.oa.R;

class NBTeamFragmentAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	
	private NBManagerNodeActivity mActivity;
	
	private NBTeamFragment mFragment;
	
	private NBTeamFragmentLogic mLogic;

	public NBTeamFragmentAdapter(NBTeamFragment mFragment, NBTeamFragmentLogic mLogic) {
		this.mLogic = mLogic;
		this.mFragment = mFragment;
		// The cast throws ClassCastException if the fragment is hosted by any other activity.
		this.mActivity = (NBManagerNodeActivity)mFragment.getActivity();
		inflater = LayoutInflater.from(mActivity);
	}
	
	@Override
	public int getCount() {
		// Reads the logic's live list, so changes appear after notifyDataSetChanged.
		return mLogic.getTeamList().size();
	}

	@Override
	public Integer getItem(int position) {
		return mLogic.getTeamList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_nb_data_item, null);
			mViewHolder.item_pic_image = (ImageView)convertView.findViewById(R.id.item_pic_image);
			mViewHolder.item_cancel_text = (TextView)convertView.findViewById(R.id.item_cancel_text);
			mViewHolder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
			mViewHolder.item_id_text = (TextView)convertView.findViewById(R.id.item_id_text);
			mViewHolder.item_status_text = (TextView)convertView.findViewById(R.id.item_status_text);
			// The icon is set once, when the row is created, because every row uses the same
			// image.
			mViewHolder.item_pic_image.setImageResource(R.drawable.nb_tips_log);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		int team_id = mLogic.getTeamList().get(position);
		// The name, id and status come from the NBTeamItem that the report item maps to this id.
		NBTeamItem item = mActivity.getNBManagerNodeLogic().getReportItem().getTeamMap(team_id);
		mViewHolder.item_name_text.setText(item.getTeam_name());
		mViewHolder.item_id_text.setText(item.getTeam_id()+"");
		// A new listener is made on each bind, so a recycled row's click acts on the item it now
		// shows.
		ItemListener listener = new ItemListener(item);
		mViewHolder.item_cancel_text.setOnClickListener(listener);
        // Status 0 selects the pending layout (status text visible); any other value selects the
        // delete layout.
        if (item.getStatus() == 0) {
        	mViewHolder.item_status_text.setVisibility(View.VISIBLE);
        	mViewHolder.item_cancel_text.setText("取消邀请");
        } else {
        	mViewHolder.item_cancel_text.setText("删除");
        	mViewHolder.item_status_text.setVisibility(View.GONE);
        }
		return convertView;
	}

	class ViewHolder {
		ImageView item_pic_image;
		TextView item_name_text, item_id_text, item_status_text, item_cancel_text;
	}

	class ItemListener implements View.OnClickListener {
		
		private NBTeamItem item;

		public ItemListener(NBTeamItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_cancel_text:
				if (item.getStatus() == 0) {
					// The team id becomes the dialog tag; the confirm handler later parses it
					// back.
					mFragment.onShowDialog(item.getTeam_id()+"", R.string.nb_report_team_cancel_prompt);
				} else {
					mFragment.onShowDialog(item.getTeam_id()+"", R.string.nb_report_team_detele_prompt);
				}
				break;
			}
		}
		
	}

}
