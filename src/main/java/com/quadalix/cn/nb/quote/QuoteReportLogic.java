/*
 * Holds the state and the server exchange for the screen. The constructor reads the report item,
 * node id, type and report date from the launching intent, snapshots the node's values and sets
 * the title. Submit checks whether any column differs from that snapshot, then either asks for
 * confirmation or shows a toast. Confirming builds the update with NBJsonManager and queues it on
 * the application's TCP manager. The reply arrives as a broadcast through QuoteReportReceiver;
 * when it matches, the activity returns the edited node item and finishes.
 */
package com.quadalix.cn.nb.quote;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.quadalix.cn.nb.NBJsonManager;
import com.quadalix.cn.nb.NBNodeItem;
import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.oa.R;

import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class QuoteReportLogic {

    private TeamApplication mApplication;
    private QuoteReportActivity mQuoteReport;

    private NBJsonManager mJsonManager;
    private QuoteReportReceiver mReceiver;
    private NBReportItem mReportItem;

    private LinkedHashMap<Integer, String> mValueMap;
    private TeamToast mToast;
    private final int node_id;
    private final int type;
    private final String report_date;

    public QuoteReportLogic(QuoteReportActivity mQuoteReport) {
        this.mQuoteReport = mQuoteReport;
        this.mApplication = (TeamApplication) mQuoteReport.getApplication();
        this.mJsonManager = new NBJsonManager(mApplication);
        this.mReportItem = mQuoteReport.getIntent().getParcelableExtra("nb_report_item");
        this.node_id = mQuoteReport.getIntent().getIntExtra("nb_report_node_id", 0);
        // type defaults to 1 when absent. 1 gives the "重报" title suffix, and any other value gives
        // "补报".
        this.type = mQuoteReport.getIntent().getIntExtra("nb_report_type", 1);
        this.report_date = mQuoteReport.getIntent().getStringExtra("report_date");
        this.mToast = TeamToast.getToast(mQuoteReport);
        // This copies the node's starting values. The adapter edits the node item's own map, so
        // isModify compares those edits against this copy.
        this.mValueMap = new LinkedHashMap<>(mReportItem.getNodeMap(node_id).getValueMap());
        mQuoteReport.onShowTitle(report_date + (type == 1 ? " 重报" : " 补报"));
    }

    protected final NBReportItem getReportItem() {
        return mReportItem;
    }

    protected final int getNode_id() {
        return node_id;
    }

    protected void onRegisterReceiver() {
        mReceiver = new QuoteReportReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.work.data.JsonClient.Action");
        // From Android 13, a runtime receiver needs an export flag. RECEIVER_NOT_EXPORTED keeps it
        // from receiving other apps' broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mQuoteReport.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mQuoteReport.registerReceiver(mReceiver, filter);
        }
    }

    protected void onUnRegisterReceiver() {
        mQuoteReport.unregisterReceiver(mReceiver);
    }

    protected void onQuoteReport() {
        if(isModify()) {
            mQuoteReport.onShowDialog("", mQuoteReport.getString(R.string.nb_modify_prompt,type == 1 ? "重报": "补报"));
        }else {
            mToast.showToast(R.string.nb_modify_failure_prompt);
        }
    }

    protected void onUpdateFormData() {
        mQuoteReport.onShowProgressDialog();
        byte[] data = mJsonManager.getUpdateFormData(mReportItem.getForm_id(), type, report_date, node_id, mReportItem);
        // Nothing is awaited here; the answer arrives later in onRevUpdateFormData, and the
        // progress dialog stays up until then.
        mApplication.getTcpManager().onAddSendData(true, data);
    }

    private boolean isModify() {
        boolean isModify = false;
        NBNodeItem mNodeItem = mReportItem.getNodeMap(node_id);
        for(int i = 0;i < mReportItem.getColumnListSize(); i++) {
            int column_id = mReportItem.getColumnListItem(i);
            String value1 = mNodeItem.getValueMap(column_id);
            String value2 = mValueMap.get(column_id);
            // A column missing from the snapshot counts as "". If it now holds "0", the node
            // counts as modified.
            if(TextUtils.isEmpty(value2)) {
                value2 = "";
            }
            if(!value1.equals(value2)) {
                isModify = true;
                break;
            }
        }
        return isModify;
    }

    protected void onRevUpdateFormData(String json) {
        int form_id = mJsonManager.getForm_id(json);
        int node_id = mJsonManager.getNode_id(json);
        int type = mJsonManager.getType(json);
        int result = mJsonManager.getJsonResult(json);
        String report_time = mJsonManager.getReport_time(json);
        // Only a reply matching this screen's form id, node id, type and report date is handled.
        // Any other reply is ignored, and the progress dialog stays open.
        if(form_id == mReportItem.getForm_id() && this.node_id == node_id && this.type == type && report_time.equals(report_date)) {
            mQuoteReport.onCancelProgressDialog();
            // A result below 20000 is treated as success.
            if(result < 20000) {
                mToast.showToast(R.string.submit_ok);
                Intent data = new Intent();
                NBNodeItem item = mReportItem.getNodeMap(node_id);
                data.putExtra("nb_report_node_item", item);
                data.putExtra("nb_report_type", type);
                data.putExtra("report_date", report_date);
                // The caller gets result code 12000 with the edited node item, the type and the
                // date.
                mQuoteReport.setResult(12000, data);
                mQuoteReport.finish();
            }else {
                mToast.showToast(R.string.submit_failed);
            }
        }
    }


}
