/*
 * Shows one department as a truncated title plus a list drawn by DepartInfoAdapter from
 * DepartInfoLogic's DepartItem. init wires a single inner listener to the back and create buttons,
 * both dialogs and list taps, then builds the logic, then the adapter. onRestart reloads the
 * department so changes made in child screens appear. onDestroy unregisters the receiver that the
 * logic registered in initData.
 */
package com.quadalix.cn.teammanager;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.oa.R;

public class DepartInfoActivity extends MyActivity{

    /**
     * Intent extra key that DepartInfoLogic reads to choose the department shown.
     */
    public static final String Key_Depart_Id = "departId";

    private ProgressDialog mProgressDialog;
    private PromptDialog mPromptDialog;
    private DepartInfoLogic mLogic;
    private DepartInfoAdapter adapter;
    private TextView depart_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_depart_info);
        init();
    }

    @Override
    protected void onRestart() {
        // The logic reloads the department and refreshes the list and title when returning from a
        // child screen.
        mLogic.onRestart();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration done in mLogic.initData.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){
        depart_title = (TextView) findViewById(R.id.depart_title);
        ListView listView = (ListView) findViewById(R.id.listView);
        DepartInfoListener listener = new DepartInfoListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.create_image).setOnClickListener(listener);
        listView.setOnItemClickListener(listener);
        mPromptDialog = new PromptDialog(this, listener);
        mProgressDialog = new ProgressDialog(this, listener);
        // The logic is created before the adapter, because the adapter's getCount reads the
        // logic's DepartItem.
        mLogic  = new DepartInfoLogic(this);
        adapter = new DepartInfoAdapter(this, mLogic, listView);
        listView.setAdapter(adapter);
        // A transparent selector, so tapped rows show no highlight.
        listView.setSelector(new ColorDrawable(0));
        // Sets the title and registers the receiver. It runs after the adapter exists, because
        // replies call onNotifyDataSetChanged.
        mLogic.initData();
    }

    protected void onShowTitle(String departName) {
        // Names longer than four characters are cut to four plus "...", so "Marketing" becomes
        // "Mark...".
        int len = departName.length();
        if(len > 4){
            StringBuffer buffer = new StringBuffer(departName.substring(0, 4));
            buffer.append("...");
            departName = buffer.toString();
        }
        depart_title.setText(departName);
    }

    protected void onShowDialog() {
        // The right button confirms the dismissal and starts the delete request.
        mPromptDialog.showDialog("" , R.string.team_create_depart_dismiss_tips , R.string.cancel_text , R.string.ok_text);
    }

    protected void onNotifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    protected void onShowProgressDialog(){
        mProgressDialog.showDialog("", R.string.audir_processing_prompt);
    }

    protected void onCancelProgressDialog(){
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing(){
        return mProgressDialog.isShowing();
    }

    /**
     * One object implements all four listener interfaces used by the screen's buttons, dialogs and
     * list.
     */
    class DepartInfoListener implements View.OnClickListener, PromptDialog.OnPromptListener, ProgressDialog.CancelListener, AdapterView.OnItemClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    finish();
                    break;
                case R.id.create_image:
                    mLogic.onCreateEmp();
                    break;
            }
        }

        @Override
        public void onPromptLeftListener(String str) {
            mPromptDialog.cancelDialog();
        }

        @Override
        public void onPromptRightListener(String str) {
            mPromptDialog.cancelDialog();
            // The prompt closes before onDimissDepart shows the progress dialog and sends the
            // request.
            mLogic.onDimissDepart();
        }

        @Override
        public void onCancel(String str) {
            mProgressDialog.cancelDialog();
        }

        /**
         * The header row 0 maps to index -1, and the trailing button row maps to the staff count.
         * DepartInfoLogic.onItemClick ignores both.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // the first list row is the title header
            mLogic.onItemClick(position - 1);
        }
    }

}
