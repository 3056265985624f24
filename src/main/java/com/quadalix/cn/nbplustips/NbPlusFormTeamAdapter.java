/*
 * Lists the teams of the form, each row showing the team name and a line with its ID. Rows are
 * inflated with the activity as context and reused through a ViewHolder kept as the view's tag.
 * The last row shows the bottom line and the other rows the margin line.
 */
package com.quadalix.cn.nbplustips;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

/**
 * 团队列表适配器
 */
class NbPlusFormTeamAdapter extends BaseAdapter {

    private NbPlusFormApprovalActivity nbPlusForm;
    private FormDataInfo dataInfo;

    public NbPlusFormTeamAdapter(NbPlusFormApprovalActivity nbPlusForm, FormDataInfo dataInfo){
        this.nbPlusForm = nbPlusForm;
        this.dataInfo = dataInfo;
    }

    @Override
    public int getCount() {
        // The count comes straight from dataInfo, so changes show only after the adapter is
        // notified.
        return dataInfo.getTeamInfoListSize();
    }

    @Override
    public FormDataInfo.TeamInfo getItem(int position) {
        FormDataInfo.TeamInfo info = dataInfo.getTeamInfo(position);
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
            // Shares the team item layout with the node list, but fills only the text and line
            // views.
            convertView = View.inflate(nbPlusForm, R.layout.list_item_forminfo_team, null);
            holder.team_name_text = (TextView) convertView.findViewById(R.id.team_name_text);
            holder.team_id_text = (TextView) convertView.findViewById(R.id.team_id_text);
            holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
            holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both line views are set in each branch because a recycled row may come from any
        // position. With 4 teams, only position 3 gets the bottom line.
        if(position == getCount() - 1){
            holder.item_margin_line.setVisibility(View.GONE);
            holder.item_bottom_line.setVisibility(View.VISIBLE);
        }else {
            holder.item_margin_line.setVisibility(View.VISIBLE);
            holder.item_bottom_line.setVisibility(View.GONE);
        }

        FormDataInfo.TeamInfo info = getItem(position);

        holder.team_name_text.setText(info.getTeam_name());
        // Joins a literal ID label to the team id.
        holder.team_id_text.setText("团队ID：" + info.getTeam_id());

        return convertView;
    }

    class ViewHolder{
        TextView team_name_text;
        TextView team_id_text;
        ImageView item_margin_line;
        ImageView item_bottom_line;
    }

}
