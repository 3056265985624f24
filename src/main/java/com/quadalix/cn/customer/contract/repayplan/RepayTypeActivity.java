/*
 * Shows a single-choice list of strings taken from the "SelectData" extra, marks the row at
 * "status_type", and returns the tapped position with result code 10083. When a nonzero
 * "contract_id" is passed, a header action opens CreatePlanActivity. A plan it returns with result
 * 10086 is added to the end of the list, and the same data is set as this screen's result. The
 * adapter draws from the shared array and index fields, so every change to them is followed by
 * notifyDataSetChanged.
 */
package com.quadalix.cn.customer.contract.repayplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

public class RepayTypeActivity extends MyActivity {

    private RepayTypeAdapter mAdapter;
    private TextView status_title;
    private TextView send_text;
    private String[] array;
    /**
     * Position of the row drawn with the selected marker. If the extra is missing it is 0, so the
     * first row is marked.
     */
    private int index;

    private int con_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_create_selected);

        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 10086) {

            if (data != null){
                // Sets the created plan as this screen's result. A later row tap replaces it with
                // result 10083.
                this.setResult(10086, data);

                PlanItem mPlanItem = (PlanItem) data.getParcelableExtra("PlanItem");

                // The list extra may be missing, so a null array is treated as empty before it
                // grows by one. For example, three entries become four, with the new label at
                // index 3.
                if (array == null) array = new String[0];
                String[] plans=new String[array.length+1];
                System.arraycopy(array,0,plans,0,array.length);
                plans[array.length]=getString(R.string.con_repay_time,mPlanItem.getPlan_times());
                array = plans;

                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void init() {
        index = this.getIntent().getIntExtra("status_type", 0);
        array = this.getIntent().getStringArrayExtra("SelectData");

        status_title = (TextView) findViewById(R.id.crm_sl_title);
        send_text = (TextView) findViewById(R.id.send_text);

        status_title.setText(this.getIntent().getStringExtra("title"));
        con_id = this.getIntent().getIntExtra("contract_id", 0);
        // The create action is shown only when a contract id other than 0 was passed, and that id
        // is forwarded to CreatePlanActivity.
        if (con_id != 0) {
            send_text.setVisibility(View.VISIBLE);
            send_text.setText(R.string.new_text);
        }

        RepayTypeListener listener = new RepayTypeListener();
        ListView crm_sl_list = (ListView) findViewById(R.id.crm_sl_list);
        crm_sl_list.setOnItemClickListener(listener);
        findViewById(R.id.back_image).setOnClickListener(listener);
        send_text.setOnClickListener(listener);

        mAdapter = new RepayTypeAdapter();
        crm_sl_list.setAdapter(mAdapter);
    }

    class RepayTypeListener implements View.OnClickListener, AdapterView.OnItemClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.back_image:

                    finish();
                    break;

                case R.id.send_text:

                    onGotCreatePlan();
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Redraws first so the new marker appears, then returns after 300 ms. The "Pepay_type"
            // flag from the launching intent is sent back unchanged along with the chosen
            // position.
            index = position;

            mAdapter.notifyDataSetChanged();

            status_title.postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent data = new Intent();
                    data.putExtra("Pepay_type", getIntent().getBooleanExtra("Pepay_type", false));
                    data.putExtra("status_type", index);
                    setResult(10083, data);
                    finish();
                }
            }, 300);

        }
    }

    protected void onGotCreatePlan(){

        Intent intent = new Intent(RepayTypeActivity.this,CreatePlanActivity.class);
        intent.putExtra("contract_id", con_id);
        // Request code 1. onActivityResult checks only the result code.
        startActivityForResult(intent,1);
    }

    private class RepayTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // The array is null until init reads the extra, and stays null if the extra is
            // missing.
            return array != null ? array.length : 0;
        }

        @Override
        public Object getItem(int position) {

            // The click handler uses only the position, so the item and id values returned here
            // carry no data.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder hold;

            // A recycled row reuses the holder stored in its tag, which skips inflating the layout
            // and calling findViewById again.
            if (convertView == null) {

                hold = new ViewHolder();

                convertView = View.inflate(RepayTypeActivity.this, R.layout.activity_crm_custom_create_sl_item, null);

                hold.item_text = (TextView) convertView.findViewById(R.id.item_text);
                hold.item_selected_flag = (ImageView) convertView.findViewById(R.id.item_selected_flag);

                convertView.setTag(hold);

            } else {

                hold = (ViewHolder) convertView.getTag();
            }

            hold.item_text.setText(array[position]);

            // Both branches set the image, because a recycled row may still show another row's
            // marker.
            if (position == index) {

                hold.item_selected_flag.setImageResource(R.drawable.selected_logo);

            } else {

                hold.item_selected_flag.setImageResource(R.drawable.not_selected_logo);
            }

            return convertView;
        }

        private class ViewHolder {

            private TextView item_text;
            private ImageView item_selected_flag;
        }

    }
}
