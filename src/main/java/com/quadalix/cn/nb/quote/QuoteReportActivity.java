/*
 * Hosts the screen for re-reporting or back-filling one node's column values. It wires the back
 * and submit buttons and both dialogs to one listener, and exposes small protected hooks that
 * QuoteReportLogic calls to set the title, show or cancel dialogs and refresh the list. Submit
 * goes to the logic, which may show a confirmation prompt, and confirming it sends the data.
 */
package com.quadalix.cn.nb.quote;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;

/**
 * 节点数据重报/补报
 */
public class QuoteReportActivity extends MyActivity {

    private QuoteReportLogic mLogic;
    private QuoteReportAdapter mAdapter;

    private TextView nb_title_text;
    private CustomListView data_list;
    private ProgressDialog mProgressDialog;
    private PromptDialog mPromptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nb_report_quote);
        init();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration at the end of init; without it the receiver registered on
        // this activity would stay registered after it is destroyed.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init() {
        nb_title_text = (TextView) findViewById(R.id.nb_title_text);
        data_list = (CustomListView) findViewById(R.id.nb_report_data_list);
        // Colour 0 is fully transparent, so pressed rows show no default highlight.
        data_list.setSelector(new ColorDrawable(0));
        QuoteReportListener listener = new QuoteReportListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.nb_report_submit_text).setOnClickListener(listener);
        mProgressDialog = new ProgressDialog(this, listener);
        mPromptDialog = new PromptDialog(this, listener);
        // The order matters here. The logic sets the title through onShowTitle, so nb_title_text
        // must already be looked up, and the adapter reads the report item and node id from the
        // logic.
        mLogic = new QuoteReportLogic(this);
        mAdapter = new QuoteReportAdapter(this, mLogic, data_list);
        data_list.setAdapter(mAdapter);
        mLogic.onRegisterReceiver();
    }

    protected void onShowTitle(String title) {
        nb_title_text.setText(title);
    }

    protected void onShowProgressDialog() { mProgressDialog.showDialog("", R.string.audir_processing_prompt); }

    protected void onCancelProgressDialog() { mProgressDialog.cancelDialog(); }

    protected boolean isShowing() {
        return mProgressDialog.isShowing();
    }

    protected void onNotifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    protected void onShowDialog(String tag, String prompt) {
        // The left button is cancel and the right is OK, and the tag comes back in the listener
        // callbacks.
        mPromptDialog.showDialog(tag, prompt, R.string.cancel_text, R.string.ok_text);
    }

    class QuoteReportListener implements View.OnClickListener, ProgressDialog.CancelListener, PromptDialog.OnPromptListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.nb_report_submit_text:
                    mLogic.onQuoteReport();
                    break;
            }
        }

        @Override
        public void onCancel(String tag) {
            mProgressDialog.cancelDialog();
        }

        @Override
        public void onPromptLeftListener(String tag) {
            mPromptDialog.cancelDialog();
        }

        @Override
        public void onPromptRightListener(String tag) {
            // OK confirms the submit: the prompt closes, then the logic shows the progress dialog
            // and sends the update.
            mPromptDialog.cancelDialog();
            mLogic.onUpdateFormData();
        }
    }


}
