/*
 * Shows the report's nodes in node-list order, with a selected or unselected image depending on
 * whether the node's id equals the logic's current node. getItem returns null and getItemId
 * returns 0, so each row is found by position through the logic's report item.
 */
package com.quadalix.cn.nb.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.nb.NBNodeItem;
import com.quadalix.oa.R;

public class NBNodeSelectAdapter extends BaseAdapter {

	private NBNodeSelectLogic mLogic;
	private NBNodeSelectActivity mActivity;

	public NBNodeSelectAdapter(NBNodeSelectActivity mActivity,
			NBNodeSelectLogic mLogic) {
		super();
		this.mActivity = mActivity;
		this.mLogic = mLogic;

	}

	@Override
	public int getCount() {
		return mLogic.getReportItem().getNodeListSize();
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
		// Rows are reused through ViewHolder, so findViewById runs only when a row is first
		// inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_node_select_item, null);
			holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
			holder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		int node_id = mLogic.getReportItem().getNodeListItem(position);
		NBNodeItem item = mLogic.getReportItem().getNodeMap(node_id);
		holder.item_text.setText(item.getNode_name());
		// Checked each time a row is drawn, so the tick moves as soon as onItemClick changes
		// node_id and calls notifyDataSetChanged.
		if (node_id == mLogic.getNode_id()) {
			holder.item_select_image.setImageResource(R.drawable.selected_logo);
		}else {
			holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView item_text;
		ImageView item_select_image;
		
	}
}
