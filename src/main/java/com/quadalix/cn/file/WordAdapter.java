/*
 * Feeds an expandable list of documents grouped by kind. Each group position maps through
 * WordData's group list to a type code, and that code chooses which path list supplies the group's
 * children. A child row is drawn from the WordItem cached for its path, with a check mark taken
 * from the shared select list. The class also serves IphoneTreeView's pinned header: it reports
 * header state from the scroll position and keeps per-group header click status in groupStatusMap.
 * getGroupView expands each group as it is drawn, so groups are kept open.
 */
package com.quadalix.cn.file;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;
import com.quadalix.view.IphoneTreeHeaderInterface;
import com.quadalix.view.IphoneTreeView;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.talbenor.logic.DateLogic;

public class WordAdapter extends BaseExpandableListAdapter implements IphoneTreeHeaderInterface {

    private FileMainActivity mActivity;

    private WordData mWordData;

    /**
     * Group position to the status last reported by a header click or by expandGroup; positions
     * not yet recorded read as 0.
     */
    private HashMap<Integer, Integer> groupStatusMap;

    private DateLogic mDateLogic;

    private IphoneTreeView iphoneTreeView;

    /**
     * The fragment must be attached to a FileMainActivity, because the cast and the shared
     * WordData both come from getActivity().
     */
    public WordAdapter(WordFragment fragment, IphoneTreeView view) {
        mActivity = (FileMainActivity) fragment.getActivity();
        iphoneTreeView = view;
        mWordData = mActivity.getWordData();
        groupStatusMap = new LinkedHashMap<Integer, Integer>();
        mDateLogic = new DateLogic(mActivity);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // An unknown type, such as the -1 returned for an out-of-range group, falls through every
        // case and yields an empty string.
        String result = "";
        int type = mWordData.getGroupListItem(groupPosition);
        switch (type) {
            case WordData.Word_Type:
                result = mWordData.getWordPathListItem(childPosition);
                break;
            case WordData.Excel_Type:
                result = mWordData.getExcelPathListItem(childPosition);
                break;
            case WordData.Ppt_Type:
                result = mWordData.getPptPathListItem(childPosition);
                break;
            case WordData.Pdf_Type:
                result = mWordData.getPdfPathListItem(childPosition);
                break;
        }
        return result;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Reuses the recycled row and its ViewHolder when one is given, so each row is inflated only
     * once.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_file_item, null);
            mViewHolder.file_selected_image = (ImageView) convertView.findViewById(R.id.file_selected_image);
            mViewHolder.file_logo_image = (ImageView) convertView.findViewById(R.id.file_logo_image);
            mViewHolder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
            mViewHolder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
            mViewHolder.file_time_text = (TextView) convertView.findViewById(R.id.file_time_text);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        String path = getChild(groupPosition, childPosition);
        WordItem item = mWordData.getLinkedHashMap(path);
        mViewHolder.file_name_text.setText(item.name);
        mViewHolder.file_size_text.setText(item.str_size);
        // Formats the item's time as a date only, without time of day.
        mViewHolder.file_time_text.setText(mDateLogic.getDate(item.time, "yyyy-MM-dd"));
        // Any file_type other than the four document codes gets the generic icon.
        switch (item.file_type) {
            case WordData.Word_Type:
                mViewHolder.file_logo_image.setImageResource(R.drawable.word_logo);
                break;
            case WordData.Excel_Type:
                mViewHolder.file_logo_image.setImageResource(R.drawable.excel_logo);
                break;
            case WordData.Ppt_Type:
                mViewHolder.file_logo_image.setImageResource(R.drawable.ppt_logo);
                break;
            case WordData.Pdf_Type:
                mViewHolder.file_logo_image.setImageResource(R.drawable.pdf_logo);
                break;
            default:
                mViewHolder.file_logo_image.setImageResource(R.drawable.file_other_logo);
                break;
        }
        // The check mark is derived from the select list on every bind, so a notifyDataSetChanged
        // after any selection change is enough to update it.
        if (mWordData.containsSelectPathList(path)) {
            mViewHolder.file_selected_image.setImageResource(R.drawable.selected_logo);
        } else {
            mViewHolder.file_selected_image.setImageResource(R.drawable.not_selected_logo);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An unknown group type gives zero children, matching getChild's empty result.
        int num = 0;
        int type = mWordData.getGroupListItem(groupPosition);
        switch (type) {
            case WordData.Word_Type:
                num = mWordData.getWordPathListSize();
                break;
            case WordData.Excel_Type:
                num = mWordData.getExcelPathListSize();
                break;
            case WordData.Ppt_Type:
                num = mWordData.getPptPathListSize();
                break;
            case WordData.Pdf_Type:
                num = mWordData.getPdfPathListSize();
                break;
        }
        return num;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mWordData.getGroupListItem(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mWordData.getGroupListSize();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Asks the list to expand this group on every draw, which keeps every visible group open.
        iphoneTreeView.expandGroup(groupPosition);
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_group_view, null);
            mViewHolder.group_name = (TextView) convertView.findViewById(R.id.group_name);
            mViewHolder.group_indicator = (ImageView) convertView.findViewById(R.id.group_indicator);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // getGroupNameItem clamps unknown type codes to a real label instead of failing.
        mViewHolder.group_name.setText(mWordData.getGroupNameItem(groupPosition));
        if (isExpanded) {
            mViewHolder.group_indicator.setImageResource(R.drawable.indicator_expanded);
        } else {
            mViewHolder.group_indicator.setImageResource(R.drawable.indicator_unexpanded);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, and those shift whenever the path lists are rebuilt.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 0: 隐藏, 1: 显示, 2: 被推上
    @Override
    public int getTreeHeaderState(int groupPosition, int childPosition) {
        // Chooses the pinned header state for the top visible row. On a group's last child it is
        // pushed up so the next group's header can slide in: with 3 children, child 2 pushes it.
        // On the header row itself (child -1) of a collapsed group it is hidden; otherwise it is
        // shown. Positions past the last group hide it.
        if (groupPosition < getGroupCount()) {
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                return PINNED_HEADER_PUSHED_UP;
            } else if (childPosition == -1 && !iphoneTreeView.isGroupExpanded(groupPosition)) {
                return PINNED_HEADER_GONE;
            } else {
                return PINNED_HEADER_VISIBLE;
            }
        }
        return PINNED_HEADER_GONE;
    }

    @Override
    public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
        // Only the group name changes; the alpha value is not used.
        TextView name = ((TextView) header.findViewById(R.id.group_name));
        name.setText(mWordData.getGroupNameItem(groupPosition));
    }

    @Override
    public void onTitleViewClick(int groupPosition, int status) {
        // Records, and does not act on, the status reported for a header click.
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getHeadViewClickStatus(int groupPosition) {
        if (groupStatusMap.containsKey(groupPosition)) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }

    /**
     * Records status 1 for the position in the header status map; it does not expand the list row
     * itself.
     */
    protected void expandGroup(int flatPos) {
        //展开被选的group
        groupStatusMap.put(flatPos, 1);
    }

    /**
     * One holder for both row layouts: child rows fill the file fields and group rows fill
     * group_name and group_indicator, leaving the others null.
     */
    class ViewHolder {
        ImageView file_selected_image, file_logo_image;
        TextView file_name_text, file_size_text, file_time_text;
        TextView group_name;
        ImageView group_indicator;
    }
}
