/*
 * Loads and displays one contract's details for ConInfoDataActivity. The constructor puts the
 * contract id from the intent into a ContractItem. initData shows a progress dialog, fills that
 * item from the local database, pushes its values to the activity, and then queues a network
 * request for the contract. When a broadcast with type 265 arrives, the dialog is dismissed and
 * the item is read from the database and displayed again. The activity must call registerReceiver
 * before initData and unregisterReceiver on destroy.
 */
package com.quadalix.cn.customer.contract;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import java.text.DecimalFormat;
import java.text.Format;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

class ConInfoDataLogic {

    private ConInfoDataActivity infoData;
    private TeamApplication ta;
    private ProgressDialog dialog;

    /**
     * The single contract object, shared with ConInfoDataAdapter. The database query fills it in
     * place, so the adapter sees each new file list without being handed anything.
     */
    private ContractItem mContractItem;
    private CustomerJsonManager mJsonManager;
    private Format mFormat;
    private DateLogic dateLogic;
    private String[] repay_status;

    private MyReceiver receiver;

    public ConInfoDataLogic(ConInfoDataActivity infoData){
        this.infoData = infoData;
        ta = (TeamApplication) infoData.getApplication();

        int con_id = infoData.getIntent().getIntExtra(ConInfoDataActivity.KEY_CON_ID, 0);
        mContractItem = new ContractItem();
        mContractItem.setCon_id(con_id);
        mJsonManager = new CustomerJsonManager(ta);
        dialog = new ProgressDialog(infoData, new ProgressDialog.CancelListener() {
            @Override
            public void onCancel(String tag) {
                dialog.cancelDialog();
            }
        });

        // Money pattern with grouping and exactly two decimals, e.g. 1234567.5 becomes
        // "1,234,567.50" and 0 becomes "0.00".
        mFormat = new DecimalFormat("#,##0.00");
        dateLogic = new DateLogic(infoData);
        // Display strings indexed directly by the contract's repay status code.
        repay_status = infoData.getResources().getStringArray(R.array.repay_status);

    }

    public void registerReceiver(){
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // The action must match the one checked in MyReceiver.onReceive and the one the broadcast
        // sender uses.
        filter.addAction("org.work.data.JsonClient.Action");
        infoData.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(){
        infoData.unregisterReceiver(receiver);
    }

    public ContractItem getContractItem(){
        return mContractItem;
    }

    public void initData(){
        // The dialog stays up until the reply broadcast, or until the user cancels it.
        dialog.showDialog("", R.string.get_processing_prompt);
        // Cached data is shown first. Then the request bytes for this con_id are built and queued
        // on the TCP manager.
        queryContractInfoItem();
        byte[] data = mJsonManager.getContractInfo(mContractItem.getCon_id());
        ta.getTcpManager().onAddSendData(true, data);
    }

    private void queryContractInfoItem() {
        int teamId = ta.getUserInfo().getTeamId();
        int userId = ta.getUserInfo().getUserId();
        // Fills mContractItem in place for the current team and user.
        ta.getSQLiteHelper().queryContractInfoItem(infoData, teamId, userId, mContractItem);

        infoData.showCon_name(mContractItem.getCon_name());
        infoData.showCon_money(mFormat.format(mContractItem.getTotal_money()));
        // Create time is shown only when positive, otherwise the field keeps its layout text.
        // Times are in seconds, and multiplying by 1000L gives milliseconds in long arithmetic, so
        // large values do not overflow int.
        if(mContractItem.getCreate_time() > 0) {
            infoData.showCon_createTime(dateLogic.getDate(mContractItem.getCreate_time() * 1000L, "yyyy-MM-dd"));
        }
        // The leader field is a staff id, looked up in the department staff map to show the
        // person's user name.
        StaffItem item = ta.getDepartData().getStaffMap(mContractItem.getLeader());
        infoData.showCon_leader(item.getUserName());
        infoData.showRepay_status(repay_status[mContractItem.getRepay_status()]);
        infoData.showCon_num(mContractItem.getCon_num());
        // Start and end times are formatted without the positive check applied to create time.
        infoData.showCon_start_time(dateLogic.getDate(mContractItem.getStart_time() * 1000L, "yyyy-MM-dd"));
        infoData.showCon_end_time(dateLogic.getDate(mContractItem.getEnd_time() * 1000L, "yyyy-MM-dd"));
        infoData.showCon_note(mContractItem.getNote());
        // This runs last, after the item is filled, so the file section reflects the newly loaded
        // list.
        infoData.showCon_file();
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("org.work.data.JsonClient.Action")) {
                int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);

                switch (type) {

                    // contract info response
                    case 265:

                        // The dialog is dismissed first, then the database is read again so the
                        // screen shows the data stored after the response.
                        dialog.cancelDialog();

                        queryContractInfoItem();

                        break;
                }

            }

        }

    }

}
