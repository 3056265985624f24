/*
 * Shows a list screen whose rows come from MicroCollaborationInfoDataAdapter, with a back button
 * that finishes the activity. init wires the listener, creates the logic with this activity,
 * attaches the adapter to the list, and only then calls initData. onUpdate refreshes the list from
 * the logic's current data.
 */
package com.quadalix.cn.micro_collaboration;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

public class MicroCollaborationInfoDataActivity extends MyActivity {
    private MicroCollaborationInfoDataAdapter adapter;
    private MicroCollaborationInfoDataLogic mLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_collaboration_infodata);
        init();
    }

    private void init() {
        ListView data_list = (ListView) findViewById(R.id.data_list);

        MyListener myListener = new MyListener();
        findViewById(R.id.back_image).setOnClickListener(myListener);

        mLogic = new MicroCollaborationInfoDataLogic(this);
        adapter = new MicroCollaborationInfoDataAdapter(this, mLogic, data_list);
        data_list.setAdapter(adapter);
        // Called after the adapter is attached, so both mLogic and adapter are set before loading
        // starts.
        mLogic.initData();
    }

    /**
     * Re-renders the list after the logic's data changes.
     */
    protected void onUpdate() {
        adapter.notifyDataSetChanged();
    }

    class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
            }
        }
    }
}
