/*
 * Adapts the logic's data to the expandable list. Each group is a date string from
 * mLogic.getDateList(), and its children are log ids taken from the NBDailyDateItem stored under
 * that date in getDateMap(). Each child row resolves its id to an NBDailyItem through
 * getDailyData().getLogMap and shows its creation date, node name, handler and a state label.
 * Every group is expanded as soon as its view is drawn.
 */
package com.quadalix.cn.nb.daily;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.logic.DateLogic;

public class DailyReportAdapter extends BaseExpandableListAdapter {

    private DailyReportActivity mDailyReport;
    private DailyReportLogic mLogic;
    private DateLogic mDateLogic;
    private ExpandableListView mListView;

    public DailyReportAdapter(DailyReportActivity mDailyReport, DailyReportLogic mLogic,
                              ExpandableListView data_list) {

        this.mDailyReport = mDailyReport;
        this.mLogic = mLogic;
        this.mListView = data_list;
        mDateLogic = new DateLogic(mDailyReport);
    }

    @Override
    public Integer getChild(int groupPosition, int childPosition) {
        // Looks up the group's date entry; when the date has no entry, returns 0 as the log id
        // instead of throwing.
        String item = getGroup(groupPosition);
        NBDailyDateItem mItem = mLogic.getDateMap().get(item);
        if (mItem == null) {
            return 0;
        }
        return mItem.getLogListItem(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A date with no map entry counts as zero children, so getChild is never asked about it.
        String item = getGroup(groupPosition);
        NBDailyDateItem mItem = mLogic.getDateMap().get(item);
        if (mItem == null) {
            return 0;
        }
        return mItem.getLogListSize();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mDailyReport, R.layout.list_nb_daily_child_item, null);
            mViewHolder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
            mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
            mViewHolder.nb_handle_text = (TextView) convertView.findViewById(R.id.nb_handle_text);
            mViewHolder.item_state_text = (TextView) convertView.findViewById(R.id.item_state_text);
            convertView.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Resolves the child position to a log id, then to the entry that fills this row.
        int log_id = getChild(groupPosition, childPosition);
        NBDailyItem item = mLogic.getDailyData().getLogMap(log_id);

        // create_time is multiplied by 1000 before formatting, so the stored value is treated as
        // seconds and passed on as milliseconds; the long literal keeps the product in long
        // arithmetic. Example: 86400 becomes 86400000.
        mViewHolder.item_time_text.setText(mDateLogic.getDate(item.getCreate_time() * 1000l, "yyyy-MM-dd"));
        mViewHolder.item_name_text.setText(item.getNode_name());
        mViewHolder.nb_handle_text.setText(item.getHandle_user());
        // handle_type 1 gets the first label in the text_f59556 color; any other value, including
        // 0, gets the second label in text_129cff.
        if (item.getHandle_type() == 1) {
            mViewHolder.item_state_text.setText("重报");
            mViewHolder.item_state_text.setTextColor(mDailyReport.getResources().getColor(R.color.text_f59556));
        }else {
            mViewHolder.item_state_text.setText("补报");
            mViewHolder.item_state_text.setTextColor(mDailyReport.getResources().getColor(R.color.text_129cff));
        }
        return convertView;
    }

    @Override
    public String getGroup(int groupPosition) {
        return mLogic.getDateList().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mLogic.getDateList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Expanding on every draw keeps all groups open; because the activity also consumes group
        // clicks, the list always shows every child.
        mListView.expandGroup(groupPosition);

        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mDailyReport, R.layout.list_nb_daily_time_item, null);
            mViewHolder.item_time_text = (TextView) convertView.findViewById(R.id.item_time_text);
            convertView.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.item_time_text.setText(getGroup(groupPosition));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolder {

        TextView item_time_text;
        TextView item_name_text;
        TextView nb_handle_text;
        TextView item_state_text;

    }


}
