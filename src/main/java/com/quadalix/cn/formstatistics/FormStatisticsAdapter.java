/*
 * Binds each FormData row from the shared manager into a list item. The item shows an optional
 * icon, a name and a value string, plus a HelperLineView drawing tree lines, and is indented by
 * the row's level. The selected row, read from the activity, is drawn in the highlight colour; all
 * others are grey.
 */
package com.quadalix.cn.formstatistics;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.logic.PictureLogic;

class FormStatisticsAdapter extends BaseAdapter{
	
	private FormStatisticsActivity form;
	private FormDataManager manager;
	/**
	 * space1 is half of 15dp converted to pixels. space2 is 60 raw pixels, the same as the
	 * per-level padding in getView.
	 */
	private final int space1, space2 = 60, height;

	public FormStatisticsAdapter(FormStatisticsActivity form, FormDataManager manager) {
		super();
		this.form = form;
		this.manager = manager;
		PictureLogic pl = new PictureLogic();
		space1 = pl.dip2px(form, 15f) / 2;
		height = pl.dip2px(form, 30f);
	}

	
	
	public int getCount() {
		return manager.getShowDataSize();
	}

	
	
	public FormData getItem(int position) {
		return manager.getShowData(position);
	}

	
	
	public long getItemId(int position) {
		return 0;
	}

	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(form, R.layout.list_item_form_statistics, null);
			holder.line_help = (HelperLineView)convertView.findViewById(R.id.line_help);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.layout);
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.name_text = (TextView)convertView.findViewById(R.id.name_text);
			holder.valse_text = (TextView)convertView.findViewById(R.id.valse_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		FormData tdata = getItem(position);
		// Only a positive resource id shows the icon; 0 hides it with GONE.
		if(tdata.getIcon() > 0){
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(tdata.getIcon());
		}else{
			holder.icon.setVisibility(View.GONE);
		}
		
		holder.name_text.setText(tdata.getName());
		String vStr = tdata.getValueStr();
		// A blank value string is computed once from the row's statistics and stored back on the
		// row, so later binds reuse it.
		if(vStr.trim().length() == 0){
			vStr = manager.getValueStr(tdata.isStatisticsNull(), tdata.getStatisticsDataList());
			tdata.setValueStr(vStr);
		}
		holder.valse_text.setText(tdata.getValueStr());
		int color = form.getResources().getColor(R.color.text_989898);	
		if(form.getListClickPosition() == position){
			color = form.getResources().getColor(R.color.text_129cff);
		}
		holder.name_text.setTextColor(color);
		holder.valse_text.setTextColor(color);
		// The indent is 60 raw pixels per level and is not scaled by screen density.
		holder.layout.setPadding(tdata.getLevel() * 60, 0, 0, 0);
		holder.line_help.setSpaceWidth(space1, space2);
		holder.line_help.setItemHeight(height);
		// The helper is told whether the row has children (not a leaf and a non-empty child list)
		// and whether it is the first row.
		holder.line_help.setData(tdata.getLineFlag(), !tdata.isLeaf() && tdata.getChildList().size() > 0, (position == 0));
		return convertView;
	}
	
	class ViewHolder{
		ImageView icon;
		TextView name_text, valse_text;
		LinearLayout layout;
		HelperLineView line_help;
	}

}
