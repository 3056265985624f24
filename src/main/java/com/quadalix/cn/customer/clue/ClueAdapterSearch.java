/*
 * Feeds the search results list on the clue screen. It mirrors the main list adapter but reads ids
 * from mLogic.getSearchList(), so it reflects whatever the last onSearchList call stored. Each id
 * is resolved in the application's customer data, and its leader through the department data.
 */
package com.quadalix.cn.customer.clue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

class ClueAdapterSearch extends BaseAdapter {

    private ClueActivity mCustomer;
    private ClueLogic mLogic;
    private TeamApplication ta;
    private DateLogic dateLogic;
    /**
     * Same date pattern as the main list, so both lists show creation dates alike.
     */
    private String pattern = "yyyy-MM-dd";

    public ClueAdapterSearch( ClueActivity mCustomer, ClueLogic mLogic ){
        this.mCustomer = mCustomer;
        this.mLogic = mLogic;
        ta = (TeamApplication) mCustomer.getApplication();
        dateLogic = new DateLogic( mCustomer );
    }

    @Override
    public int getCount() {
        return mLogic.getSearchList().size();
    }

    @Override
    public Object getItem( int position ) {
        return null;
    }

    @Override
    public long getItemId( int position ) {
        return 0;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        ViewHolder holder;
        // The holder is created and the views looked up only on first inflation; recycled rows
        // reuse it from the tag.
        if( convertView == null ){
            holder = new ViewHolder();
            convertView = View.inflate( mCustomer, R.layout.list_customer_item, null );
            holder.item_name_text = (TextView) convertView.findViewById( R.id.item_name_text );
            holder.item_leader_text = (TextView) convertView.findViewById( R.id.item_leader_text );
            holder.item_status_text = (TextView) convertView.findViewById( R.id.item_status_text );
            holder.item_time_text = (TextView) convertView.findViewById( R.id.item_time_text );
            holder.item_margin_line = (ImageView) convertView.findViewById( R.id.item_margin_line );
            holder.item_bottom_line = (ImageView) convertView.findViewById( R.id.item_bottom_line );
            ((TextView) convertView.findViewById( R.id.item_pic_text ))
                    .setBackgroundResource( R.drawable.ctm_clus_item_logo );
            convertView.setTag( holder );
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the final result row shows the full bottom line. For example, with 5 results,
        // position 4 does and positions 0 to 3 show the margin line.
        if(position == getCount() - 1){
            holder.item_margin_line.setVisibility( View.GONE );
            holder.item_bottom_line.setVisibility( View.VISIBLE );
        }else{
            holder.item_margin_line.setVisibility( View.VISIBLE );
            holder.item_bottom_line.setVisibility( View.GONE );
        }

        // Positions index the search id list directly; the search list has no header row, unlike
        // the main list.
        int clue_id = mLogic.getSearchList().get( position );
        ClueItem item = ta.getCustomerData().getClueMap( clue_id );

        holder.item_name_text.setText(item.getClue_name());

        StaffItem mStaffItem = ta.getDepartData().getStaffMap( item.getLeader_id() );
        holder.item_leader_text.setText( mStaffItem.getUserName() );

        mLogic.setCustomer_status( item.getStatus(), holder.item_status_text);

        // Seconds are turned into milliseconds in long arithmetic before formatting.
        holder.item_time_text.setText( dateLogic.getDate( item.getCreate_time() * 1000L , pattern ) );
        return convertView;
    }

    class ViewHolder{

        TextView item_name_text, item_leader_text, item_status_text, item_time_text;
        ImageView item_margin_line, item_bottom_line;

    }
}
