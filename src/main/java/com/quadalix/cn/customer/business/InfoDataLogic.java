/*
 * Handles actions on the business-detail screen for the business whose id the activity provides.
 * That business is looked up once in the constructor. The sale-step picker and the business-info
 * screen are both started with request code 10030. A progress dialog is created with this class as
 * its cancel listener.
 */
package com.quadalix.cn.customer.business;

import android.content.Intent;

import com.quadalix.dialog.ProgressDialog;

import org.talbenor.data.TeamApplication;

/**
 * 客户商机详情界面
 */
class InfoDataLogic implements ProgressDialog.CancelListener {

    private BusinessDetailActivity info;
    private TeamApplication ta;

    private BusinessItem mBusItem;

    private ProgressDialog progressDialog;

    protected InfoDataLogic(BusinessDetailActivity info) {
        this.info = info;
        ta = (TeamApplication) info.getApplication();
        mBusItem = ta.getCustomerData().getBusinessMap(info.getBusinessId());
        progressDialog = new ProgressDialog(info,this);
    }

    protected void onEditSellStep(){
        Intent intent = new Intent(info, SellStepSelectedActivity.class);
        // The step picker receives the id under BusinessInfoEditActivity's key, while the info
        // screen below receives it under the plain "business_id" key.
        intent.putExtra(BusinessInfoEditActivity.BUSINESS_ID_STRING, mBusItem.getBusiness_id());
        info.startActivityForResult(intent ,10030);
    }

    protected void onCheckBusInfo() {
        Intent intent = new Intent(info, BusInfoDataActivity.class);
        intent.putExtra("business_id", mBusItem.getBusiness_id());
        info.startActivityForResult(intent , 10030);
    }

    @Override
    public void onCancel(String tag) {
        // Closes the dialog when it reports a cancel.
        progressDialog.cancelDialog();
    }
}
