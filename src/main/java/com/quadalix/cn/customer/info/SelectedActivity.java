/*
 * Shows a single-choice list for editing one field of a customer and saves the choice. All state
 * and decisions live in SelectedLogic: it fills the title, the option array and the selected
 * index. It calls back into this activity to refresh the list or to show and hide the progress
 * dialog. Clicks on rows and on the send button are forwarded to it, while the back button just
 * closes the screen.
 */
package com.quadalix.cn.customer.info;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

public class SelectedActivity extends MyActivity {

    /**
     * Intent extra key for the customer id that SelectedLogic reads.
     */
    public static final String CUSTOMER_ID_STRING = "Customer_id";

    private TextView crm_sl_title;

    private SelectedLogic mLogic;
    private SLAdapter adapter;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_create_selected);
        init();
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver that SelectedLogic registered in initData, so replies no longer
        // arrive after the screen is gone.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init() {
        crm_sl_title = (TextView) findViewById(R.id.crm_sl_title);
        TextView send_text = (TextView) findViewById(R.id.send_text);
        send_text.setVisibility(View.VISIBLE);
        CustomerSelectedListener listener = new CustomerSelectedListener();
        ListView crm_sl_list = (ListView) findViewById(R.id.crm_sl_list);
        crm_sl_list.setOnItemClickListener(listener);

        findViewById(R.id.back_image).setOnClickListener(listener);
        send_text.setOnClickListener(listener);

        // SelectedLogic is built and initialised only after the title view is found and before the
        // adapter is attached. initData calls onShowTitle on that view, and getCount reads the
        // array initData fills.
        mLogic = new SelectedLogic(this);
        mLogic.initData();
        adapter = new SLAdapter();
        crm_sl_list.setAdapter(adapter);

        // The same listener also receives the dialog's cancel event.
        mProgressDialog = new ProgressDialog(this, listener);
    }

    protected void onShowTitle(int resid) {
        crm_sl_title.setText(resid);
    }

    protected void onNotifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    protected void onShowProgressDialog() {
        mProgressDialog.showDialog("", R.string.audir_processing_prompt);
    }

    protected void onCancelProgressDialog() {
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing(){
        return mProgressDialog.isShowing();
    }

    private class SLAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows the option array SelectedLogic chose for the edit type.
            return mLogic.getArray().length;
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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(SelectedActivity.this, R.layout.activity_crm_custom_create_sl_item, null);
                holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
                holder.item_selected_flag = (ImageView) convertView.findViewById(R.id.item_selected_flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item_text.setText(mLogic.getArray()[position]);
            // Only the row at SelectedLogic's selected index is marked; with index -1 no row is.
            if (position == mLogic.getSelectedIdx()) {
                holder.item_selected_flag.setImageResource(R.drawable.selected_logo);
            } else {
                holder.item_selected_flag.setImageResource(R.drawable.not_selected_logo);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView item_text;
            ImageView item_selected_flag;
        }
    }

    class CustomerSelectedListener implements AdapterView.OnItemClickListener, View.OnClickListener, ProgressDialog.CancelListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.send_text:
                    // Saving may close the screen right away or wait for a server reply;
                    // SelectedLogic decides which.
                    mLogic.onSave();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only moves the selection; nothing is saved until send is pressed.
            mLogic.onItemClick(position);
        }

        @Override
        public void onCancel(String tag) {
            // Only closes the dialog.
            mProgressDialog.cancelDialog();
        }
    }

}
