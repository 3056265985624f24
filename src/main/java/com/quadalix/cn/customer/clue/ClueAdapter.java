/*
 * Feeds the main clue list. Rows are built from the ids in mLogic.getClueList(), which are looked
 * up in the application's customer data, while the leader name comes from its department data.
 * getItem returns null and getItemId returns 0, so callers work from the position alone.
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

class ClueAdapter extends BaseAdapter{

    private ClueActivity mCustomer;
    private ClueLogic mLogic;
    private TeamApplication ta;
    private DateLogic dateLogic;
    /**
     * Creation dates are shown as year-month-day.
     */
    private String pattern = "yyyy-MM-dd";

    public ClueAdapter( ClueActivity mCustomer, ClueLogic mLogic ){
        this.mCustomer = mCustomer;
        this.mLogic = mLogic;
        ta = (TeamApplication) mCustomer.getApplication();
        dateLogic = new DateLogic( mCustomer );
    }

    @Override
    public int getCount() {
        return mLogic.getClueList().size();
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

        // Rows are recycled through a ViewHolder stored as the view's tag, so the lookups run only
        // when a row is first inflated.
        if( convertView == null ){

            holder = new ViewHolder();
            convertView = View.inflate( mCustomer, R.layout.list_customer_item, null );
            holder.item_name_text = (TextView) convertView.findViewById( R.id.item_name_text );
            holder.item_leader_text = (TextView) convertView.findViewById( R.id.item_leader_text );
            holder.item_status_text = (TextView) convertView.findViewById( R.id.item_status_text );
            holder.item_time_text = (TextView) convertView.findViewById( R.id.item_time_text );
            holder.item_margin_line = (ImageView) convertView.findViewById( R.id.item_margin_line );
            holder.item_bottom_line = (ImageView) convertView.findViewById( R.id.item_bottom_line );
            // The row logo is set once when the row is inflated, since it is the same for every
            // clue.
            convertView.findViewById( R.id.item_pic_text ).setBackgroundResource( R.drawable.ctm_clus_item_logo );
            convertView.setTag( holder );

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The last row shows the full bottom line instead of the inset margin line, so with 3 rows
        // only position 2 does. Both lines are set every time because a recycled row keeps its old
        // state.
        if(position == getCount() - 1){
            holder.item_margin_line.setVisibility( View.GONE );
            holder.item_bottom_line.setVisibility( View.VISIBLE );
        }else{
            holder.item_margin_line.setVisibility( View.VISIBLE );
            holder.item_bottom_line.setVisibility( View.GONE );
        }

        // The list holds clue ids, not items; each row resolves its id through the customer data
        // map.
        int clue_id = mLogic.getClueList().get( position );
        ClueItem item = ta.getCustomerData().getClueMap( clue_id );

        holder.item_name_text.setText(item.getClue_name());

        StaffItem mStaffItem = ta.getDepartData().getStaffMap( item.getLeader_id() );
        holder.item_leader_text.setText( mStaffItem.getUserName() );

        // The logic writes the status text and style into the given view.
        mLogic.setCustomer_status( item.getStatus(), holder.item_status_text);

        // create_time is in seconds. The 1000L keeps the product in long, so 1,700,000,000 becomes
        // 1,700,000,000,000 ms without int overflow.
        holder.item_time_text.setText( dateLogic.getDate( item.getCreate_time() * 1000L , pattern ) );

        return convertView;
    }
    
    private class ViewHolder{

        TextView item_name_text, item_leader_text, item_status_text, item_time_text;
        ImageView item_margin_line, item_bottom_line;

    }
}
