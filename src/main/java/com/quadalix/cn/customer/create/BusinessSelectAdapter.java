/*
 * Renders one row per ID in a list it shares with BusinessSelectLogic, looking up each ID in the
 * application's customer data maps. In opportunity mode a row shows the name, the leader and the
 * presell amount as money. In customer mode it shows the name, the leader and a level label with
 * its background. Each row gets a selected or not-selected marker, depending on whether its ID
 * equals the logic's current selection. Two instances exist, one over the full list and one over
 * the search results.
 */
package com.quadalix.cn.customer.create;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

/**
 * 销售机会选择列表适配
 *
 */
public class BusinessSelectAdapter extends BaseAdapter{

    // 文本处理
    private TextLogic textLogic;
    // 客户选择 界面
    private BusinessSelectActivity mCustomer;
    // 客户选择
    private BusinessSelectLogic mLogic;
    // 应用内的静态对象
    private TeamApplication ta;
    // 销售机会ID集合
    private ArrayList<Integer> idList;
    /**
     * Level labels from a string array resource, indexed by a customer's level index after
     * clamping.
     */
    private String[] level_star;
    /**
     * Backgrounds for the level badge, one for each of the five levels and in the same order as
     * the labels.
     */
    private int[] level_bg;

    public BusinessSelectAdapter(BusinessSelectActivity mCustomer,BusinessSelectLogic mLogic,
                                 ArrayList<Integer> idList) {
        this.mCustomer = mCustomer;
        this.mLogic = mLogic;
        this.idList = idList;
        ta = (TeamApplication)mCustomer.getApplication();
        textLogic = new TextLogic();
        level_star = mCustomer.getResources().getStringArray(R.array.customer_level_star);
        level_bg = new int[]{R.drawable.ctm_level_bg_1,R.drawable.ctm_level_bg_2,
                R.drawable.ctm_level_bg_3,R.drawable.ctm_level_bg_4,R.drawable.ctm_level_bg_5};
    }

    @Override
    public int getCount() {
        // The count follows the shared list, which the logic refills in place, so
        // notifyDataSetChanged alone is enough to pick up new data.
        return idList.size();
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
        // Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
        // rows only need their contents rebound.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mCustomer, R.layout.list_business_select_item, null);
            holder.logo_bg_img = (ImageView)convertView.findViewById(R.id.logo_bg_img);
            holder.bus_name_text = (TextView)convertView.findViewById(R.id.bus_name_text);
            holder.bus_money_text = (TextView)convertView.findViewById(R.id.bus_money_text);
            holder.leader_name_text = (TextView)convertView.findViewById(R.id.leader_name_text);
            holder.selected_img = (ImageView)convertView.findViewById(R.id.selected_img);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        int id_ = idList.get(position);
        if(mLogic.getChangeType() == 0){ //销售机会
            BusinessItem item = ta.getCustomerData().getBusinessMap(id_);
            holder.bus_name_text.setText(item.getBusiness_name());
            StaffItem staffItem = ta.getDepartData().getStaffMap(item.getLeader());
            String name = staffItem.getUserName();
            // A blank user name from the staff map falls back to the leader name stored on the
            // item itself.
            if(name == null || name.trim().length() ==0){
                name = item.getLeader_name();
            }
            holder.leader_name_text.setText(name);
            double money = 0;
            try{
                // A presell value that is not a number leaves money at 0, so the row shows a
                // formatted zero instead of failing.
                money = Double.valueOf(item.getPresell());
            }catch (NumberFormatException e){

            }
            holder.bus_money_text.setText(textLogic.getFormatMoney2(money));
        }else{// 客户
            CustomerItem item = ta.getCustomerData().getCustomerMap(id_);
            holder.bus_name_text.setText(item.getCustomer_name());
            StaffItem mStaffItem = ta.getDepartData().getStaffMap(item.getLeader_id());
            String name = mStaffItem.getUserName();
            if(name == null || name.trim().length() ==0){
                name = item.getLeader_name();
            }
            holder.leader_name_text.setText(name);
            // The customer row reuses the money text view to show the level label.
            setCustomer_level(item.getLevel_idx(), holder.logo_bg_img, holder.bus_money_text);
        }
        // The ID is compared against the selection for the current mode, so the marker moves as
        // soon as the logic stores a new ID and notifies.
        if(mLogic.getBusiness_id() == id_){
            holder.selected_img.setImageResource(R.drawable.selected_logo);
        }else{
            holder.selected_img.setImageResource(R.drawable.not_selected_logo);
        }
        return convertView;
    }

    private void setCustomer_level(int level_idx, ImageView level_bg_img, TextView level_text) {
        // Out-of-range indexes are clamped to the ends: with five labels, -1 shows the first label
        // and 7 shows the fifth.
        if(level_idx < 0){
            level_idx = 0;
        }else if(level_idx >= level_star.length){
            level_idx = level_star.length -1;
        }
        level_text.setText(level_star[level_idx]);
        level_bg_img.setBackgroundResource(level_bg[level_idx]);
    }

    class ViewHolder{
        ImageView logo_bg_img;
        TextView bus_name_text;
        TextView bus_money_text;
        TextView leader_name_text;
        ImageView selected_img;
    }

}
