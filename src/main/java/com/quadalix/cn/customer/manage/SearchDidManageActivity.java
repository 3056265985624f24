/*
 * Screen for picking a department: a breadcrumb bar above a list of department rows, with the save
 * button hidden. SearchDidManageLogic holds the state and calls back into onNotifyDataSetChanged,
 * onSetFirstSelection and onChangedGroupView. One listener handles the back button, breadcrumb
 * taps and row taps.
 */
package com.quadalix.cn.customer.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

public class SearchDidManageActivity extends MyActivity {

    private TextView save_text;
    private ListView depart_data_list;
    private LinearLayout group_layout;

    private TextView team_title_text;

    private SearchUnderListener listener;
    private SearchDidManageAdapter mAdapter;
    private SearchDidManageLogic mLogic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_manager);
        init();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that init registered, before the activity is torn down.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init() {
        group_layout = (LinearLayout) findViewById(R.id.group_layout);
        depart_data_list = (ListView) findViewById(R.id.depart_data_list);
        save_text = (TextView) findViewById(R.id.save_text);
        findViewById(R.id.menu_image).setVisibility(View.INVISIBLE);
        team_title_text = (TextView) findViewById(R.id.team_title_text);
        team_title_text.setText("选择部门");

        save_text.setVisibility(View.GONE);


        listener = new SearchUnderListener();

        findViewById(R.id.back_image).setOnClickListener(listener);
        depart_data_list.setOnItemClickListener(listener);

        // The logic is created before the adapter, which reads it in getCount and getView. The
        // receiver is registered and data loaded only after the adapter is attached, so the
        // refresh callbacks have a list to notify.
        mLogic = new SearchDidManageLogic(this);
        mAdapter = new SearchDidManageAdapter(this, mLogic);
        depart_data_list.setAdapter(mAdapter);

        mLogic.onRegisterReceiver();
        mLogic.initData();
        // Draws the breadcrumb once here; after that the logic redraws it through
        // onChangedGroupView.
        mLogic.addGroupView(group_layout,listener);
    }

    protected void onNotifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    protected void onSetFirstSelection() {
        // Called after a new level is shown, so the list starts at its first row.
        depart_data_list.setSelection(0);
    }

    protected void onChangedGroupView() {
        mLogic.addGroupView(group_layout, listener);
    }

    class SearchUnderListener implements View.OnClickListener, AdapterView.OnItemClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                // All breadcrumb labels share this id; their index_ tag tells which crumb was
                // tapped.
                case R.id.group_name_text:
                    mLogic.onClickGroupView(v.getTag().toString());
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            mLogic.onItemClick(position);
        }
    }
}
