/*
 * Draws the deadline list by reading everything from CreateReportSelectTimeLogic at bind time: the
 * count, each row's text and the selected index. The adapter keeps no copy of its own. After the
 * logic changes its list or its selection, the owner must call notifyDataSetChanged for the rows
 * to redraw.
 */
package com.quadalix.cn.nb.report.create;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

/**
 * 报表截止时间列表适配器: one row per time of the logic's list, the selected row ticked.
 */
class CreateReportSelectTimeAdapter extends BaseAdapter {

	private Context mContext;
	private CreateReportSelectTimeLogic logic;

	public CreateReportSelectTimeAdapter(Context context, CreateReportSelectTimeLogic logic) {
		mContext = context;
		this.logic = logic;
	}

	@Override
	public int getCount() {
		return logic.getTimeListSize();
	}

	@Override
	public Object getItem(int position) {
		return logic.getTime(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates only when no recycled row is offered. The holder caches the two child views so
		// a reused row skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.list_item_nb_create_form_time, null);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.check_image = (ImageView) convertView.findViewById(R.id.check_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time_text.setText(logic.getTime(position));
		// Visibility is set on every bind, so a recycled row that was ticked loses its tick.
		// INVISIBLE rather than GONE keeps the row's layout width fixed.
		holder.check_image.setVisibility(position == logic.getSelectIdx() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView time_text;
		ImageView check_image;
	}
}
