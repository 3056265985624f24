/*
 * Drives the repayment detail screen for one record. The constructor reads the repay id from the
 * launching intent, then initData shows the locally stored copy and requests the server copy.
 * MyReceiver handles the broadcast replies by parsing them into the shared RepayItemData and
 * redrawing the activity. Check and delete actions go through a PromptDialog whose tag names the
 * action, and its confirm button sends the matching request. Successful checks and deletions
 * report the record id and a deal type back through setResult. registerReceiver must run before
 * initData, or the replies are not received.
 */
package com.quadalix.cn.customer.repay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.customer.contract.ConInfoDataActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.oa.R;

import java.text.DecimalFormat;
import java.text.Format;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

class RepayInfoLogic {

    private RepayInfoActivity info;
    private TeamApplication ta;
    private RepayJsonManager jsonManager;
    private ProgressDialog dialog;
    private RepayItemData itemData;
    private DateLogic dateLogic;
    private Format mFormat;

    private MyReceiver receiver;

    private TeamToast toast;

    private String[] pay_type;
    private int[] payTypeIds;

    private PromptDialog promptDialog;

    public RepayInfoLogic(RepayInfoActivity info) {
        this.info = info;
        this.ta = (TeamApplication) info.getApplication();
        this.jsonManager = new RepayJsonManager(info);
        // Amounts show with thousands grouping and exactly two decimals, e.g. 1234.5 becomes
        // "1,234.50" and 0 becomes "0.00".
        this.mFormat = new DecimalFormat("#,##0.00");
        this.dateLogic = new DateLogic(info);
        this.toast = TeamToast.getToast(info);

        this.pay_type = info.getResources().getStringArray(R.array.pay_type);
        this.payTypeIds = info.getResources().getIntArray(R.array.pay_type_id);

        // Cancelling only closes the progress dialog; replies that arrive later are still handled
        // by MyReceiver while it stays registered.
        dialog = new ProgressDialog(info, new ProgressDialog.CancelListener() {
            @Override
            public void onCancel(String tag) {
                dialog.cancelDialog();
            }
        });

        itemData = new RepayItemData();
        // A missing extra leaves the id at 0, and that 0 is then used for both the local lookup
        // and the server request.
        int repay_id = info.getIntent().getIntExtra("KEY_REPAY_ID", 0);
        itemData.setRepay_id(repay_id);

        promptDialog = new PromptDialog(info, new DialogListener());
    }

    /**
     * Both buttons close the prompt; only the right button acts, choosing by the tag set in
     * onCheckRepay or onDeleteRepay.
     */
    class DialogListener implements PromptDialog.OnPromptListener {

        @Override
        public void onPromptLeftListener(String tag) {
            promptDialog.cancelDialog();
        }

        @Override
        public void onPromptRightListener(String tag) {
            promptDialog.cancelDialog();
            if (tag.equals("delete")) {
                dialog.showDialog("", R.string.audir_processing_prompt);
                byte[] data = jsonManager.getDeleteRepayLog(itemData.getCon_id(),
                        itemData.getRepay_id());
                jsonManager.onSendData(true, data);
            }
            else {
                // any other tag carries the check type as a number
                try {
                    // A tag that is neither "delete" nor an integer ends in the empty catch, so
                    // nothing is sent and no progress dialog appears.
                    int type = Integer.valueOf(tag);
                    dialog.showDialog("", R.string.audir_processing_prompt);
                    byte[] data = jsonManager.getJsonCheckCustomerContractRepayLog(
                            itemData.getRepay_id(), type);
                    jsonManager.onSendData(true, data);
                } catch (NumberFormatException e) {
                }
            }

        }

    }

    /**
     * Listens only for the JSON client's broadcast action; unregisterReceiver must be called with
     * this same receiver instance.
     */
    public void registerReceiver() {
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.work.data.JsonClient.Action");
        info.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver() {
        info.unregisterReceiver(receiver);
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int ret ;
            if (intent.getAction().equals("org.work.data.JsonClient.Action")) {
                int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
                String json = intent.getStringExtra("org.work.data.JsonClient.json");
                // result codes below 20000 mean success
                switch (type) {
                case 442:
                    // The parser fills itemData in place and returns a result code; the progress
                    // dialog closes whatever the outcome.
                    ret = jsonManager.paserJsonGetCustomerContractRepayLogInfo(json, itemData);
                    dialog.cancelDialog();
                    if (ret < 20000) {
                        showData();
                    }else if (ret == 20047) {
                        // the repay log no longer exists
                        toast.showToast(R.string.repay_info_delete_text);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("KEY_REPAY_ID", itemData.getRepay_id());
                        resultIntent.putExtra("KEY_DEAL_TYPE", 3);
                        // Reports deal type 3, the same value sent after a successful delete, so
                        // the caller handles both cases alike.
                        info.setResult(2722, resultIntent);
                        info.finish();
                    } else {
                        toast.showToast(R.string.data_load_error);
                    }
                    break;
                case 443:
                    int[] checkret = jsonManager.paserJsonCheckCustomerContractRepayLog(json);
                    // Replies for a different repay id are ignored and leave the progress dialog
                    // open.
                    if (checkret[1] == itemData.getRepay_id()) {
                        dialog.cancelDialog();
                        // The returned status is stored even when the check failed, so the redraw
                        // below shows the server's value.
                        itemData.setRepay_status(checkret[2]);
                        if (checkret[0] < 20000) {
                            toast.showToast(R.string.opreate_ok);
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("KEY_REPAY_ID", itemData.getRepay_id());
                            // Deal type is 1 when the new status is 1, and 2 for any other status.
                            resultIntent.putExtra("KEY_DEAL_TYPE", checkret[2] != 1 ? 2 : 1);
                            info.setResult(2722, resultIntent);
                        } else {
                            toast.showToast(R.string.opreate_failed);
                        }
                        info.showRepay_status(itemData.getRepay_status(), isCreator(),
                                isChecker());
                    }
                    break;
                case 444:
                    // Reloads the record from the local database and redraws only the status area;
                    // the JSON in this broadcast is not read.
                    ta.getSQLiteHelper().queryRepayLogItem(info, ta.getUserInfo().getTeamId(),
                            ta.getUserInfo().getUserId(), itemData);
                    info.showRepay_status(itemData.getRepay_status(), isCreator(), isChecker());
                    break;
                case 277:
                    dialog.cancelDialog();
                    ret = jsonManager.paserJsonDeleteRepayLog(json);
                    if (ret < 20000) {
                        toast.showToast(R.string.delete_ret_ok);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("KEY_REPAY_ID", itemData.getRepay_id());
                        resultIntent.putExtra("KEY_DEAL_TYPE", 3);
                        info.setResult(2722, resultIntent);
                        info.finish();
                    } else {
                        toast.showToast(R.string.delete_ret_failed);
                    }
                    break;
                default:
                    break;
                }

            }
        }

    }

    public void initData() {
        // Local data is drawn first so the screen is filled before the server reply, which arrives
        // later as case 442 in MyReceiver.
        ta.getSQLiteHelper().queryRepayLogItem(info, ta.getUserInfo().getTeamId(),
                ta.getUserInfo().getUserId(), itemData);
        showData();
        dialog.showDialog("", R.string.get_processing_prompt);
        byte[] data = jsonManager.getJsonGetCustomerContractRepayLogInfo(itemData.getRepay_id());
        jsonManager.onSendData(true, data);
    }

    private void showData() {
        // The title is the contract name followed by a fixed suffix.
        info.showRepay_title(itemData.getCon_name() + "回款");
        info.showRepay_money("￥" + mFormat.format(itemData.getRepay_money()));
        info.showRepay_status(itemData.getRepay_status(), isCreator(), isChecker());
        info.showRepay_con(itemData.getCon_name());
        info.showRepay_creator(itemData.getCreator_name());
        info.showRepay_checker(itemData.getChecker_name());
        // repay_time holds seconds, and the long literal makes the product a long. For example,
        // 1700000000 seconds becomes 1700000000000 ms without int overflow.
        info.showRepay_time(dateLogic.getDate(itemData.getRepay_time() * 1000l, "yyyy-MM-dd"));

        // A pay type of 0 or below leaves the pay type field as it was.
        if (itemData.getPay_type() > 0) {
            // unknown pay types fall back to the last entry
            int index = pay_type.length - 1;
            // The id array and the name array are paired by position. For example, ids {5,7} with
            // pay type 7 pick the second name.
            for (int i = 0; i < payTypeIds.length; i++) {
                if (payTypeIds[i] == itemData.getPay_type()) {
                    index = i;
                    break;
                }
            }
            info.showRepay_paytype(pay_type[index]);
        }

        info.showRepay_invoice(itemData.getIs_invoice(), itemData.getInvoice_title(),
                mFormat.format(itemData.getInvoice_money()), itemData.getInvoice_num());

        info.showRepay_note(itemData.getRepay_note());
    }

    /**
     * Both role checks compare against the logged-in user id; before any data loads, the stored
     * ids are 0.
     */
    public boolean isCreator() {
        return itemData.getCreator_id() == ta.getUserInfo().getUserId();
    }

    public boolean isChecker() {
        return itemData.getChecker_id() == ta.getUserInfo().getUserId();
    }

    /**
     * The type is passed as the prompt tag in text form and parsed back in onPromptRightListener.
     * Type 1 asks to confirm the payment arrived; any other value asks to confirm it did not.
     */
    public void onCheckRepay(int type) {
        if (type == 1) {
            promptDialog.showDialog(type + "", "是否确认到账?", R.string.cancel_text, R.string.ok_text);
        } else {
            promptDialog.showDialog(type + "", "是否确认款项未到账?", R.string.cancel_text, R.string.ok_text);
        }

    }

    public void onDeleteRepay() {
        promptDialog.showDialog("delete", "将彻底删除回款记录，请谨慎操作", R.string.cancel_text, R.string.ok_text);
    }

    /**
     * Opens the contract detail screen for this record's contract id.
     */
    public void onCheckConInfo() {
        Intent intent = new Intent(info, ConInfoDataActivity.class);
        intent.putExtra("KEY_CON_ID", itemData.getCon_id());
        info.startActivity(intent);
    }
}
