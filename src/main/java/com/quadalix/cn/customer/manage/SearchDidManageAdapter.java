/*
 * Lists the department ids in SearchDidManageLogic's tree id list as rows with the department
 * name, a fixed icon and a tick that shows whether the id is in the select list. Tapping the tick
 * image calls onClickDepart with that department's id. This is separate from the whole-row click,
 * which the activity sends to onItemClick.
 */
package com.quadalix.cn.customer.manage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.TreeItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

class SearchDidManageAdapter extends BaseAdapter {

    private SearchDidManageActivity activity;
    private SearchDidManageLogic mLogic;
    private TeamApplication mApplication;

    protected SearchDidManageAdapter(SearchDidManageActivity activity, SearchDidManageLogic mLogic) {
        this.activity = activity;
        this.mLogic = mLogic;
        mApplication = (TeamApplication) activity.getApplication();
    }

    @Override
    public int getCount() {
        // getView resolves every entry through the department map, so each entry must be a
        // department id found there.
        return mLogic.getTreeData().getTreeIdListSize();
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.list_add_depart_item, null);
            holder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
            holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
            holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
            holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
            holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
            holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last row shows the bottom line instead of the inset separator.
        if (position == (getCount() - 1)) {
            holder.item_bottom_line.setVisibility(View.VISIBLE);
            holder.item_margin_line.setVisibility(View.GONE);
        }else {
            holder.item_bottom_line.setVisibility(View.GONE);
            holder.item_margin_line.setVisibility(View.VISIBLE);
        }

        TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);
        DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());

        // Department rows have no position line, so it is hidden on every bind, recycled rows
        // included.
        holder.item_position_text.setVisibility(View.GONE);

        holder.item_name_text.setText(mItem.getDepartName());
        holder.item_pic_image.setImageResource(R.drawable.depart_logo);
        // A new listener is set on each bind, so the tick on a recycled row always reports the
        // department it now shows.
        holder.item_select_image.setOnClickListener(new ItemListener(mItem.getDepartId()));
        // The selection state is recomputed on every bind. After changing the select list, the
        // logic must notify the adapter for the tick to update.
        if (mLogic.getTreeData().containsSelectList(item.getId())) {
            holder.item_select_image.setImageResource(R.drawable.selected_logo);
        }else {
            holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView item_select_image;
        ImageView item_pic_image;
        TextView item_name_text;
        TextView item_position_text;
        ImageView item_margin_line;
        ImageView item_bottom_line;
    }

    /**
     * Holds one department id, so the click does not depend on the row's position in the list.
     */
    private class ItemListener implements View.OnClickListener {

        private int departId;

        private ItemListener(int departId) {
            this.departId = departId;
        }

        @Override
        public void onClick(View v) {
            mLogic.onClickDepart(departId);
        }
    }
}
