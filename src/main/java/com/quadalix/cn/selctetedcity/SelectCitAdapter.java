package com.quadalix.cn.selctetedcity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

/**
 * The city rows of SelectCityActivity; the city chosen in SelectCityLogic carries the selected
 * mark.
 */
class SelectCitAdapter extends BaseAdapter {

	private Activity mActivity;
	private SelectCityLogic mLogic;

	protected SelectCitAdapter(Activity mActivity, SelectCityLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}

	@Override
	public int getCount() {
		return mLogic.getCityArray().length;
	}

	@Override
	public Object getItem(int position) {
		return mLogic.getCityArray()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.activity_crm_custom_create_sl_item, null);
			holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
			holder.item_selected_flag = (ImageView) convertView.findViewById(R.id.item_selected_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item_text.setText(mLogic.getCityArray()[position]);
		if (position == mLogic.getCityIndex()) {
			holder.item_selected_flag.setImageResource(R.drawable.selected_logo);
		} else {
			holder.item_selected_flag.setImageResource(R.drawable.not_selected_logo);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView item_text;
		ImageView item_selected_flag;
	}
}
