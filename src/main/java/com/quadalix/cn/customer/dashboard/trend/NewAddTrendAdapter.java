/*
 * Supplies ListView rows from NewAddTrendLogic's timed data: row 0 is the chart, row 1 the column
 * header, then one row per day and a final totals row. It stores no data of its own. Each getView
 * call reads the current lists and totals from the logic, so the activity only has to call
 * notifyDataSetChanged after the logic changes them. Three view types ensure ListView recycles
 * each kind of row only into the same kind.
 */
package com.quadalix.cn.customer.dashboard.trend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;
import com.quadalix.view.CustomChartView2;

import org.talbenor.logic.DateLogic;

class NewAddTrendAdapter extends BaseAdapter {

    /**
     * Serves as the Context for inflating layouts and for DateLogic.
     */
    private NewAddActivity trend;
    private NewAddTrendLogic logic;
    private DateLogic dateLogic;

    public NewAddTrendAdapter(NewAddActivity trend, NewAddTrendLogic logic){
        this.trend = trend;
        this.logic = logic;
        dateLogic = new DateLogic(trend);
    }

    @Override
    public int getCount() {
        // Day count plus the chart, header and totals rows. For example, 7 days give 10 rows: days
        // at positions 2 to 8 and totals at 9.
        return logic.getTimedData().getTimesListSize() + 3;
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
    public int getItemViewType(int position) {
        // Position 0 is type 0 (chart) and 1 is type 1 (header); every other position is type 2
        // (days and totals). Each value must stay below getViewTypeCount.
        int type = 1;
        if(position == 0){
            type = 0;
        } else if(position != 1){
            type = 2;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A recycled convertView always has the same view type, so child views are looked up once,
        // at inflate time, and kept in the holder.
        if(convertView == null){
            holder = new ViewHolder();
            switch (getItemViewType(position)){
                case 0:
                    convertView = View.inflate(trend, R.layout.list_item_trend_first, null);
                    holder.chartView = (CustomChartView2) convertView.findViewById(R.id.chartView);
                    break;
                case 1:
                    convertView = View.inflate(trend, R.layout.list_item_trend_second, null);

                    TextView title_text_1 = (TextView) convertView.findViewById(R.id.title_text_1);
                    TextView title_text_2 = (TextView) convertView.findViewById(R.id.title_text_2);
                    TextView title_text_3 = (TextView) convertView.findViewById(R.id.title_text_3);

                    // The header text never changes, so it is set once at inflate and the holder
                    // keeps nothing for this type. The column order is business, customer, clue,
                    // matching data_text_2 to data_text_4.
                    title_text_1.setText(R.string.newadd_bus);
                    title_text_2.setText(R.string.newadd_ctm);
                    title_text_3.setText(R.string.newadd_clue);

                    title_text_2.setVisibility(View.VISIBLE);
                    title_text_3.setVisibility(View.VISIBLE);
                    break;
                default:
                    convertView = View.inflate(trend, R.layout.list_item_trend_third, null);
                    holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
                    holder.data_text_1 = (TextView) convertView.findViewById(R.id.data_text_1);
                    holder.data_text_2 = (TextView) convertView.findViewById(R.id.data_text_2);
                    holder.data_text_3 = (TextView) convertView.findViewById(R.id.data_text_3);
                    holder.data_text_4 = (TextView) convertView.findViewById(R.id.data_text_4);
                    holder.data_text_3.setVisibility(View.VISIBLE);
                    holder.data_text_4.setVisibility(View.VISIBLE);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (getItemViewType(position)){
            case 0:
                // The chart gets the MM-dd labels as an array, together with the series that the
                // logic fills in onSetData.
                String [] mShowTimes = new String[logic.getTimedData().getShowTimesSize()];
                logic.getTimedData().getShowTimes().toArray(mShowTimes);
                holder.chartView.initData(mShowTimes, logic.getTimedData().mChartData);
                break;
            case 2:
                // The last row shows the totals summed in onSetData.
                if(position == getCount() - 1){
                    holder.data_text_1.setText("总计");
                    holder.data_text_2.setText(logic.getBus_total() + "");
                    holder.data_text_3.setText(logic.getCtm_total() + "");
                    holder.data_text_4.setText(logic.getClus_total() + "");
                } else {
                    // Day rows start at position 2, so position 2 reads the first stored time.
                    // Times are in seconds, hence the multiplication by 1000 for the date
                    // formatter.
                    long time = logic.getTimedData().getTimesListItem(position - 2);
                    holder.data_text_1.setText(dateLogic.getDate(time * 1000, "MM-dd"));
                    NewItem item = logic.getTimedData().getNewItems(time);
                    holder.data_text_2.setText(item.getBus_size() + "");
                    holder.data_text_3.setText(item.getCtm_size() + "");
                    holder.data_text_4.setText(item.getClue_size() + "");
                }
                // Stripes alternate by list position (odd grey, even white), so each row's colour
                // stays the same when views are recycled.
                if(position % 2 != 0){
                    holder.layout.setBackgroundColor(0xfff2f2f2);
                } else {
                    holder.layout.setBackgroundColor(0xffffffff);
                }
                break;
        }

        return convertView;
    }

    class ViewHolder {
        CustomChartView2 chartView;
        LinearLayout layout;
        TextView data_text_1;
        TextView data_text_2;
        TextView data_text_3;
        TextView data_text_4;
    }

}
