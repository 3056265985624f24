/*
 * Lists pending report tips from the app's data manager and shows an empty-state text when there
 * are none. A tap opens a detail screen chosen by the tip's type, passing the entry under
 * key_tips_data and waiting for a result. When a detail screen returns result_code, the entry at
 * the tapped position is removed and the list refreshed. onRestart also refreshes, so entries
 * removed elsewhere while this screen was hidden disappear.
 */
package com.quadalix.cn.nbplustips;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

/**
 * 上报审批消息列表
 */
public class NbPlusTipsActivity extends MyActivity {

    /**
     * Detail screens read the passed NbPulsTipsData under this key.
     */
    public static final String key_tips_data = "key_team_id";

    /**
     * Both codes must match in onActivityResult for the tapped entry to be removed.
     */
    public static final int request_code = 2721;
    public static final int result_code = 43682;

    private NbPlusTipsAdapter adapter;
    private NbPlusTipsLogic logic;
    private TeamApplication ta;

    private TextView no_ret_text;

    /**
     * Saved on tap and used in onActivityResult to remove that entry. This relies on the list
     * order being the same when the result comes back.
     */
    private int clickPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nbplus_tips);
        init();
    }

    @Override
    protected void onRestart() {
        // Refreshes on return, because detail screens can remove entries through the data manager
        // while this one is stopped.
        onUpdateUi();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        logic.unregisterReceiver();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == request_code && resultCode == result_code){
            // Removes by list position, not by form id.
            ta.getNbPulsTipsDataManager().removeData(clickPosition);
            onUpdateUi();
        }
    }

    private void init(){
        no_ret_text = (TextView) findViewById(R.id.no_ret_text);
        ListView tips_listview = (ListView) findViewById(R.id.tips_listview);
        // A transparent selector, so tapped rows show no highlight.
        tips_listview.setSelector(new ColorDrawable(0));

        MyListener listener = new MyListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        tips_listview.setOnItemClickListener(listener);

        ta = (TeamApplication) getApplication();
        logic = new NbPlusTipsLogic(this);
        adapter = new NbPlusTipsAdapter(this);
        tips_listview.setAdapter(adapter);

        // The empty text shows only when the adapter has no rows at startup. onUpdateUi repeats
        // this check after each refresh.
        if(adapter.getCount() > 0){
            no_ret_text.setVisibility(View.GONE);
        }else {
            no_ret_text.setVisibility(View.VISIBLE);
        }

        // Registered last, after the logic and the adapter exist.
        logic.registerReceiver();
    }

    protected void onUpdateUi() {
        adapter.notifyDataSetChanged();
        if(adapter.getCount() > 0){
            no_ret_text.setVisibility(View.GONE);
        }else {
            no_ret_text.setVisibility(View.VISIBLE);
        }
    }

    class MyListener implements View.OnClickListener, AdapterView.OnItemClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    finish();
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            clickPosition = position;
            Class<?> cls = null;
            NbPulsTipsData mTipsData = adapter.getItem(position);
            // Types 1 to 5 each pick one detail screen. Any other type leaves cls null, and the
            // tap does nothing.
            switch (mTipsData.getType()){
                case 1:
                    cls = NbPlusFormApprovalActivity.class;
                    break;
                case 2:
                    cls = NbPlusReportInviteActivity.class;
                    break;
                case 3:
                    cls = NbPlusAdminUserSetActivity.class;
                    break;
                case 4:
                    cls = NbPlusApprovalCtmCheckActivity.class;
                    break;
                case 5:
                    cls = NbPlusApprovalInviteActivity.class;
                    break;
            }
            if(cls != null){
                Intent intent = new Intent(NbPlusTipsActivity.this, cls);
                intent.putExtra(key_tips_data, mTipsData);
                // Each screen starts with the same request_code, so onActivityResult cannot tell
                // the types apart.
                startActivityForResult(intent, request_code);
            }
        }
    }

}
