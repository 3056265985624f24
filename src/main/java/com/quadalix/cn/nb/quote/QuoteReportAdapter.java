/*
 * Renders one editable row for the node chosen by QuoteReportLogic, with one input per column in
 * the report's column list, filled from the node's value map. Each EditText carries a tag built
 * from the node and column ids, plus a TextWatcher that validates the text and writes accepted
 * text into the node item, the same object the logic later compares and submits. Rejected input is
 * overwritten with the last stored value, found again by that tag, and a toast explains why.
 */
package com.quadalix.cn.nb.quote;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.nb.NBColumnItem;
import com.quadalix.cn.nb.NBNodeItem;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;

import org.talbenor.log.TeamToast;

public class QuoteReportAdapter extends BaseAdapter{

    private QuoteReportLogic mLogic;
    private QuoteReportActivity mQuoteReport;

    private LayoutInflater inflater;
    private CustomListView listView;
    private TeamToast mToast;

    /**
     * decimal is the most digits allowed after the point, and maxValue is the largest number
     * onInput accepts.
     */
    private final int decimal = 2;
    private final double maxValue = 99999999.99;

    public QuoteReportAdapter(QuoteReportActivity mQuoteReport, QuoteReportLogic mLogic, CustomListView listView) {
        this.mQuoteReport = mQuoteReport;
        this.mLogic = mLogic;
        this.listView = listView;
        this.inflater = LayoutInflater.from(mQuoteReport);
        this.mToast = TeamToast.getToast(mQuoteReport);
    }

    @Override
    public int getCount() {
        // There is only ever one row. Its node comes from the logic rather than from position, so
        // getItem and getItemId return placeholders.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) { return 0; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if(convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_nb_info_edit_item, null);
            mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
            mViewHolder.item_report_text = (TextView) convertView.findViewById(R.id.item_report_text);
            mViewHolder.item_data_layout = (LinearLayout) convertView.findViewById(R.id.item_data_layout);
            mViewHolder.item_bottom_image = (ImageView) convertView.findViewById(R.id.item_bottom_image);
            // These are hidden once, when the view is inflated, and a reused view keeps that
            // state.
            mViewHolder.item_report_text.setVisibility(View.GONE);
            mViewHolder.item_bottom_image.setVisibility(View.GONE);
            convertView.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        NBNodeItem mNodeItem = mLogic.getReportItem().getNodeMap(mLogic.getNode_id());
        mViewHolder.item_name_text.setText(mNodeItem.getNode_name());
        onAddColumn(mViewHolder.item_data_layout, mNodeItem);
        return convertView;
    }

    private void onAddColumn(LinearLayout item_data_layout, NBNodeItem mNodeItem) {
        // Clearing first stops a rebind from stacking a second set of inputs on the row.
        item_data_layout.removeAllViews();
        for(int i = 0; i < mLogic.getReportItem().getColumnListSize(); i++) {
            View child = inflater.inflate(R.layout.list_nb_info_report_item,null);
            TextView item_name_text = (TextView) child.findViewById(R.id.item_name_text);
            TextView item_unit_text = (TextView) child.findViewById(R.id.item_unit_text);
            EditText item_value_edit = (EditText) child.findViewById(R.id.item_value_edit);
            int column_id = mLogic.getReportItem().getColumnListItem(i);
            NBColumnItem item = mLogic.getReportItem().getColumnMap(column_id);
            item_name_text.setText(item.getColumn_name());
            item_unit_text.setText(item.getColumn_unit());
            // The tag takes the form "node_id_<n>_column_id_<c>", for example
            // "node_id_5_column_id_3" for node 5, column 3. Both setText methods look the field up
            // by this exact string.
            item_value_edit.setTag("node_id_" + mNodeItem.getNode_id() + "_column_id_" + column_id);
            // The watcher is attached before the text is set, so the initial setText below also
            // runs the value through onInput.
            item_value_edit.addTextChangedListener(new QuoteReportListener(column_id, mNodeItem));
            String str = mNodeItem.getValueMap(column_id);
            if(TextUtils.isEmpty(str)) {
                // A missing or empty value shows "0". Through the watcher, onInput takes the
                // no-point branch, parses 0 and stores "0" in the node.
                item_value_edit.setText("0");
            }else {
                item_value_edit.setText(str);
            }
            item_data_layout.addView(child);
        }
    }

    class ViewHolder {
        TextView item_name_text;
        TextView item_report_text;
        ImageView item_bottom_image;
        LinearLayout item_data_layout;
    }

    class QuoteReportListener implements TextWatcher {

        private int column_id;
        private NBNodeItem mNodeItem;

        public QuoteReportListener(int column_id, NBNodeItem mNodeItem) {
            this.column_id = column_id;
            this.mNodeItem = mNodeItem;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, final int count) {
            final String str = s.toString();
            // TextWatcher must not change the text from onTextChanged, so the check is posted to
            // run later on the UI thread. str is captured now because the field may change before
            // the Runnable runs.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    onInput(mNodeItem, column_id, str);
                }
            });
        }

        @Override
        public void afterTextChanged(Editable s) { }

        private void onInput(NBNodeItem mNodeItem, int column_id, String str) {
            if(str.length() > 0){
                // A leading point is stored and shown as "0.", so ".5" becomes "0.".
                if(str.indexOf(".") == 0){
                    mNodeItem.putValueMap(column_id, "0.");
                    setText(mNodeItem, column_id, "0.");
                }else if(str.indexOf("0") == 0 && str.indexOf("0.") != 0 && str.length() > 1){
                    String string = str.substring(1, str.length());
                    mNodeItem.putValueMap(column_id, string);
                    setText(mNodeItem, column_id, string);
                }else{
                    int pointIdx = str.indexOf(".");
                    // This accepts text with no point, or with at most decimal digits after it.
                    // For "12.34", pointIdx 2 gives 2+1+2=5 >= length 5, so it is accepted;
                    // "12.345" has length 6, so it goes to the else branch.
                    if(pointIdx == -1 || pointIdx + 1 + decimal >= str.length()){
                        try{
                            double value = Double.valueOf(str);
                            // The stored value was not updated, so the field reverts to the last
                            // accepted text.
                            if(value > maxValue){
                                setText(mNodeItem, column_id);
                                mToast.showToast(R.string.fee_input_max);
                            }else{
                                mNodeItem.putValueMap(column_id, str);
                            }
                        }catch(NumberFormatException e){
                            setText(mNodeItem, column_id);
                            mToast.showToast(R.string.fee_input_error);
                        }
                    }else{
                        str.substring(0, pointIdx + 1 + decimal);
                        setText(mNodeItem, column_id);
                        mToast.showToast(mQuoteReport.getString(R.string.fee_input_point_limit, decimal));
                    }
                }
            }else{
                // Empty text is stored as "". isModify treats a column missing from the original
                // snapshot as "" too.
                mNodeItem.putValueMap(column_id, str);
            }
        }

        private void setText(NBNodeItem mNodeItem, int column_id) {
            // findViewWithTag returns null when the row's view is not attached. In that case only
            // the stored value has changed.
            EditText item_name_text = (EditText) listView.findViewWithTag("node_id_" + mNodeItem.getNode_id() + "_column_id_" + column_id);
            if(item_name_text != null) {
                item_name_text.setText(mNodeItem.getValueMap(column_id));
                // Moves the cursor to the end of the replaced text.
                item_name_text.setSelection(item_name_text.getText().length());
            }
        }

        /**
         * Shows the column's stored value, which each caller has just set to str.
         */
        private void setText(NBNodeItem mNodeItem, int column_id, String str) {
            EditText item_name_text = (EditText) listView.findViewWithTag("node_id_" + mNodeItem.getNode_id() + "_column_id_" + column_id);
            if(item_name_text != null) {
                item_name_text.setText(mNodeItem.getValueMap(column_id));
                item_name_text.setSelection(item_name_text.getText().length());
            }
        }
    }

}
