package com.quadalix.cn.selctetedcity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

/**
 * The province rows of SelectProvince: one name each; a tap goes on to the cities.
 */
class SelectProvinceAdapter extends BaseAdapter {

	private Activity mActivity;
	private String[] provinceNameArray;

	protected SelectProvinceAdapter(Activity mActivity, String[] provinceNameArray) {
		this.mActivity = mActivity;
		this.provinceNameArray = provinceNameArray;
	}

	@Override
	public int getCount() {
		return provinceNameArray.length;
	}

	@Override
	public Object getItem(int position) {
		return provinceNameArray[position];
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
		holder.item_text.setText(provinceNameArray[position]);
		holder.item_selected_flag.setVisibility(View.GONE);
		return convertView;
	}

	private class ViewHolder {
		TextView item_text;
		ImageView item_selected_flag;
	}
}
