/*
 * Lists the form's columns under a fixed header row. Position 0 shows the name and unit labels,
 * and each later row i shows column i-1, so the row count is the column count plus one. Row views
 * are reused through a ViewHolder kept as the view's tag.
 */
package com.quadalix.cn.nbplustips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalix.oa.R;

/**
 * 数据列表adapter
 */
class NbPlusFormListAdapter extends BaseAdapter {

    private Context mContext;
    private FormDataInfo dataInfo;

    public NbPlusFormListAdapter(Context mContext, FormDataInfo dataInfo){
        this.mContext = mContext;
        this.dataInfo = dataInfo;
    }

    @Override
    public int getCount() {
        // The extra row is the header, so even an empty column list shows one row.
        return dataInfo.getColumnListSize() + 1;
    }

    @Override
    public FormDataInfo.ColumnInfo getItem(int position) {
        FormDataInfo.ColumnInfo info = dataInfo.getColumnInfo(position);
        return info;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.list_item_forminfo_column, null);
            holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            holder.item_unit = (TextView) convertView.findViewById(R.id.item_unit);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The header row uses fixed string resources and does not touch dataInfo.
        if(position == 0){
            holder.item_name.setText(R.string.statistics_name);
            holder.item_unit.setText(R.string.unit_text);
        }else {
            FormDataInfo.ColumnInfo info = getItem(position-1);
            holder.item_name.setText(info.getColumn_name());
            holder.item_unit.setText(info.getColumn_unit());
        }
        return convertView;
    }

    class ViewHolder{
        TextView item_name;
        TextView item_unit;
    }
}
