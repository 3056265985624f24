/*
 * Fills the customer pool list from the application's pool data manager. The count is the size of
 * the manager's pool id list, and each row resolves its position to a pool id and then to
 * CustomerPoolData. Each row shows the pool name, the customer count in parentheses and a relative
 * update time. A top separator line with an 11 dp top margin marks group boundaries near the start
 * of the list. That choice depends on the user's department id, read at construction.
 */
package com.quadalix.cn.customer.pool;

import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.PictureLogic;

class CustomerPoolAdapter extends BaseAdapter{

    private DateLogic dateLogic;
    private TeamApplication ta;
    private CustomerPool pool;
    private PictureLogic picLogic;
    private final int topMargin;
    /**
     * Department of the current user, read once; compared with the pool at position 1 when laying
     * out the row at position 2.
     */
    private final int myDid;
    public CustomerPoolAdapter(CustomerPool pool) {
        super();
        this.pool = pool;
        ta = (TeamApplication)pool.getApplication();
        myDid = ta.getUserInfo().getDepartment_id();
        picLogic = new PictureLogic();
        topMargin = picLogic.dip2px(pool, 11);
        dateLogic = new DateLogic(pool);
    }

    @Override
    public int getCount() {
        return ta.getCustomerPoolDataManager().getPoolIdList().size();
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
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(pool, R.layout.list_item_pool, null);
            holder.top_line = (ImageView)convertView.findViewById(R.id.top_line);
            holder.bottom_line = (ImageView)convertView.findViewById(R.id.bottom_line);
            holder.pname_text = (TextView)convertView.findViewById(R.id.pname_text);
            holder.num_text = (TextView)convertView.findViewById(R.id.num_text);
            holder.update_time = (TextView)convertView.findViewById(R.id.update_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        int pool_id = ta.getCustomerPoolDataManager().getPoolId(position);
        CustomerPoolData data = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.top_line.getLayoutParams();
        // Position 1 always gets the separator margin, and position 2 gets it only if the pool at
        // position 1 belongs to the user's department. Every other position, including 0, gets
        // margin 0.
        if(position == ( 1 )){
            params.topMargin = topMargin;
        } else if(position == ( 2 )){
            int _id = ta.getCustomerPoolDataManager().getPoolId(1);
            CustomerPoolData mData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(_id);
            int did = mData.getDid();
            if(did == myDid){
                params.topMargin = topMargin;
            } else {
                params.topMargin = 0;
            }
        } else {
            params.topMargin = 0;
        }
        holder.top_line.setLayoutParams(params);

        holder.bottom_line.setVisibility(View.VISIBLE);
        // The top line is shown exactly when it was given a margin, so a recycled row never keeps
        // a separator from its earlier position.
        if(params.topMargin == 0){
            holder.top_line.setVisibility(View.GONE);
        } else {
            holder.top_line.setVisibility(View.VISIBLE);
        }
        // The name's right padding is the measured count width plus 10 px. For example, a 30 px
        // wide "(12)" leaves 40 px, so the name does not run under the count.
        int rightPadding = showNum(holder.num_text, data.getCus_num());
        holder.pname_text.setPadding(0, 0, rightPadding + 10, 0);
        holder.pname_text.setText(data.getPname());
        holder.update_time.setText(
                dateLogic.onDateTime(data.getUpdate_time(), ta.getCurrSystermTime()));

        return convertView;
    }

    class ViewHolder{
        ImageView top_line;
        ImageView bottom_line;
        TextView pname_text;
        TextView num_text;
        TextView update_time;
    }

    /**
     * Writes "(num)" into the view and returns that text's pixel width, measured from the view's
     * own paint bounds.
     */
    private int showNum(TextView tv, int num){
        String str = "(" + num + ")";
        tv.setText(str);
        Rect bounds = new Rect();
        TextPaint paint = tv.getPaint();
        paint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.right - bounds.left;
    }
}
