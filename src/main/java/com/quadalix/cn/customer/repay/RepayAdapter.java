/*
 * Builds the rows for both the main list and the search list of repayments; the isSearch flag
 * picks which id list the logic returns. Each position maps to a repay id through that show list,
 * and each id maps to its record through the logic's data manager. getView fills the row text, the
 * divider style, the status label and icon, and the unread flag from that record.
 */
package com.quadalix.cn.customer.repay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

class RepayAdapter extends BaseAdapter {

    private RepayActivity repay;
    private RepayLogic logic;
    private DateLogic dateLogic;
    private TextLogic textLogic;

    /**
     * Fixed at construction, so one adapter instance always reads the same show list.
     */
    private final boolean isSearch;

    public RepayAdapter(RepayActivity repay, RepayLogic logic, boolean isSearch) {
        this.repay = repay;
        this.logic = logic;
        this.isSearch = isSearch;
        this.dateLogic = new DateLogic(repay);
        this.textLogic = new TextLogic();
    }

    @Override
    public int getCount() {
        return logic.getShowList(isSearch).size();
    }

    @Override
    public RepayItemData getItem(int position) {
        // The id is narrowed back to int before lookup; an id with no stored data gives an empty
        // RepayItemData instead of null.
        return logic.getManager().getRepayItemData((int) getItemId(position));
    }

    @Override
    public long getItemId(int position) {
        // The item id is the repay id from the show list, not the position.
        return logic.getShowList(isSearch).get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated once and their child views cached in a ViewHolder tag; recycled
        // rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(repay, R.layout.list_item_repay, null);

            holder.repay_name_text = (TextView) convertView.findViewById(R.id.business_name_text);
            holder.repay_money_text = (TextView) convertView.findViewById(R.id.money_text);
            holder.repayer_name_text = (TextView) convertView.findViewById(R.id.leader_name_text);
            holder.repay_time_text = (TextView) convertView.findViewById(R.id.time_text);
            holder.repay_status_text = (TextView) convertView.findViewById(R.id.status_text);
            holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
            holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
            holder.item_new_flag = (ImageView) convertView.findViewById(R.id.item_new_flag);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last row shows the full bottom line instead of the inset margin line; with 5 rows,
        // only position 4 does.
        if (position == getCount() - 1) {
            holder.item_margin_line.setVisibility(View.GONE);
            holder.item_bottom_line.setVisibility(View.VISIBLE);
        } else {
            holder.item_margin_line.setVisibility(View.VISIBLE);
            holder.item_bottom_line.setVisibility(View.GONE);
        }

        RepayItemData itemData = getItem(position);

        holder.repay_name_text.setText(itemData.getCon_name() + "回款");

        // Money text that fails to parse as a number shows as 0.
        double money = 0.00;
        try {
            money = Double.valueOf(itemData.getRepay_money());
        } catch (NumberFormatException ignored) {
        }
        holder.repay_money_text.setText(textLogic.getFormatMoney2(money));

        holder.repayer_name_text.setText(itemData.getCreator_name());

        // The stored time is in seconds; multiplying by 1000L gives milliseconds as a long, so a
        // value such as 1500000000 does not overflow int.
        holder.repay_time_text.setText(dateLogic.getDate(itemData.getRepay_time() * 1000L, "yyyy-MM-dd"));

        int status = itemData.getRepay_status();
        if (status == 0) {// 待审批
            // For a pending record, the current user sees "待确认" only when they are its checker,
            // and "确认中" otherwise.
            if (itemData.getChecker_id() == logic.getMyUserId()) {
                holder.repay_status_text.setText("待确认");
            } else {
                holder.repay_status_text.setText("确认中");
            }
            holder.repay_status_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bus_status_progress, 0, 0, 0);
        } else if (status == 1) {// 已确认
            holder.repay_status_text.setText("已确认");
            holder.repay_status_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bus_status_success, 0, 0, 0);
        } else if (status == 2) {// 拒绝
            holder.repay_status_text.setText("财务退回");
            holder.repay_status_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bus_status_failed, 0, 0, 0);
        }

        // An is_read value of 0 shows the new-item flag; any other value hides it.
        if (itemData.getIs_read() == 0) {
            holder.item_new_flag.setVisibility(View.VISIBLE);
        } else {
            holder.item_new_flag.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView repay_name_text;
        TextView repay_money_text;
        TextView repayer_name_text;
        TextView repay_time_text;
        TextView repay_status_text;

        ImageView item_margin_line;
        ImageView item_bottom_line;
        ImageView item_new_flag;
    }
}
