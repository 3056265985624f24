/*
 * Shows the details of one contract: text fields at the top and a list of attached files below.
 * init looks up the views, then creates ConInfoDataLogic, which fills the contract and calls back
 * the show methods here, and the file adapter, which reads its rows from that logic. The broadcast
 * receiver is registered before the data request goes out and is removed again in onDestroy.
 */
package com.quadalix.cn.customer.contract;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;
import com.quadalix.view.MyListView;

public class ConInfoDataActivity extends MyActivity {
    /**
     * Intent extra key under which a caller passes the contract id; ConInfoDataLogic reads it and
     * falls back to 0 when it is absent.
     */
    public static final String KEY_CON_ID = "KEY_CON_ID";

    private TextView con_name_text;
    private TextView con_money_text;
    private TextView con_create_time_text;
    private TextView con_leader_text;
    private TextView repay_status_text;
    private TextView con_number_text;
    private TextView con_start_time_text;
    private TextView con_end_time_text;
    private TextView con_file_text;
    private TextView con_note_text;

    private ConInfoDataAdapter adapter;
    private ConInfoDataLogic logic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_con_info_data);
        init();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in init, so the receiver is not left registered
        // against a destroyed activity.
        logic.unregisterReceiver();
        super.onDestroy();
    }

    private void init(){
        con_name_text = (TextView) findViewById(R.id.con_name_text);
        con_money_text= (TextView) findViewById(R.id.con_money_text);
        con_create_time_text = (TextView) findViewById(R.id.con_create_time_text);
        con_leader_text = (TextView) findViewById(R.id.con_leader_text);
        repay_status_text = (TextView) findViewById(R.id.repay_status_text);
        con_number_text = (TextView) findViewById(R.id.con_number_text);
        con_start_time_text = (TextView) findViewById(R.id.con_start_time_text);
        con_end_time_text = (TextView) findViewById(R.id.con_end_time_text);
        con_note_text = (TextView) findViewById(R.id.con_note_text);
        con_file_text = (TextView) findViewById(R.id.con_file_text);
        MyListView file_list = (MyListView) findViewById(R.id.file_list);
        MyListener listener = new MyListener();

        findViewById(R.id.back_image).setOnClickListener(listener);
        // The logic must exist before the adapter, because the adapter's getCount reads
        // logic.getContractItem() as soon as the list asks for rows.
        logic = new ConInfoDataLogic(this);
        adapter = new ConInfoDataAdapter(this, logic);
        file_list.setAdapter(adapter);
        // Registering before initData means the reply to the request that initData sends can
        // already be received.
        logic.registerReceiver();
        logic.initData();
    }

    protected void showCon_name(String name){
        con_name_text.setText(name);
    }

    protected void showCon_money(String money){
        con_money_text.setText(money);
    }

    protected void showCon_createTime(String time){
        con_create_time_text.setText(time);
    }

    protected void showCon_leader(String leader){
        con_leader_text.setText(leader);
    }

    protected void showRepay_status(String status){
        repay_status_text.setText(status);
    }

    protected void showCon_num(String num){
        con_number_text.setText(num);
    }

    protected void showCon_start_time(String time){
        con_start_time_text.setText(time);
    }

    protected void showCon_end_time(String time){
        con_end_time_text.setText(time);
    }

    protected void showCon_note(String note){
        con_note_text.setText(note);
    }

    /**
     * The empty-files label is shown only when the adapter has no rows, e.g. 0 attachments shows
     * it and 3 hides it. The list is then redrawn from the contract's current file list.
     */
    protected void showCon_file(){
        if(adapter.getCount() > 0){
            con_file_text.setVisibility(View.GONE);
        }else{
            con_file_text.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Only the back image is wired to this listener, and a click on it closes the activity.
     */
    class MyListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {

            switch(v.getId()){
                case R.id.back_image:
                    finish();
                    break;
            }
        }
    }


}
