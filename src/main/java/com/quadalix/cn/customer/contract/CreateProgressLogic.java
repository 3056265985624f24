/*
 * Builds a follow-up record for the contract whose id arrives in the "contract_id" extra, sends it
 * to the server and stores it locally on success. The activity feeds in the label, text and
 * location. onSave checks the label and text, then starts the picture upload. onSubmit reads the
 * contract from the application's customer data to get its customer and business ids and queues
 * the create request. CreateProgressReceiver delivers the reply to onRevCreateCustomerProgress.
 */
package com.quadalix.cn.customer.contract;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.EditText;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.location.LocationMapActivity;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class CreateProgressLogic {

    private CreateProgressActivity mCreateProgress;

    private CreateProgressReceiver mReceiver;

    private InfoProgressItem mItem;

    private TeamApplication mApplication;

    private CustomerJsonManager mJsonManager;

    private TeamToast mToast;

    private final int con_id;

    /**
     * Maximum length of the follow-up text, checked without trimming.
     */
    private final int maxLen = 500;

    public CreateProgressLogic(CreateProgressActivity mCreateProgress) {
        this.mCreateProgress = mCreateProgress;

        mApplication = (TeamApplication) mCreateProgress.getApplication();

        mJsonManager = new CustomerJsonManager(mApplication);

        mToast = TeamToast.getToast(mCreateProgress);

        mItem = new InfoProgressItem();

        // Defaults to 0 when the extra is missing; onSubmit then looks up contract 0.
        con_id = mCreateProgress.getIntent().getIntExtra("contract_id", 0);

    }

    protected void onRegisterReceiver() {
        mReceiver = new CreateProgressReceiver(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("org.work.data.JsonClient.Action");
        if (Build.VERSION.SDK_INT >= 33) {
            mCreateProgress.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mCreateProgress.registerReceiver(mReceiver, mFilter);
        }
    }

    protected void onUnRegisterReceiver() {
        mCreateProgress.unregisterReceiver(mReceiver);
    }

    protected ArrayList<ImageUrlItem> getImageUrls() {
        return mItem.getImageList();
    }

    protected void onSetLebel(String lebel) {
        mItem.setLebel(lebel);
    }

    protected void onInputContent(EditText follow_edit, String content) {
        // Over-limit text puts back the last accepted content and moves the cursor to its end.
        if (content.length() > maxLen) {
            follow_edit.setText(mItem.getContent());
            follow_edit.setSelection(follow_edit.getText().length());
            mToast.showToast(R.string.input_limit_tips);
        } else {
            mItem.setContent(content);
        }
    }

    protected void onGotLocation() {
        Intent intent = new Intent(mCreateProgress, LocationMapActivity.class);
        // A coordinate of 0 is sent as an empty string, so a record without a location opens the
        // map with no preset point.
        intent.putExtra("latitude", mItem.getLatitude() == 0 ? "" : "" + mItem.getLatitude());
        intent.putExtra("longitude", mItem.getLongitude() == 0 ? "" : "" + mItem.getLongitude());
        mCreateProgress.startActivityForResult(intent, 1);
    }

    /**
     * The label is checked before the text, so only one prompt appears at a time.
     */
    protected void onSave() {
        if (mItem.getLebel().length() == 0) {
            mToast.showToast(R.string.crm_follow_type_lebel_no_selected_tips);
        } else if (mItem.getContent().length() == 0) {
            mToast.showToast(R.string.crm_customer_create_follow_input_tips);
        } else {
            mCreateProgress.onStartUploadPic();
        }
    }

    protected void onSubmit() {
        // The contract must already be in the in-memory map under con_id; the create-contract flow
        // puts new contracts there.
        ContractItem item = mApplication.getCustomerData().getContractMap(con_id);
        byte[] data = mJsonManager.getCreateCustomerProgress(item.getCtm_id(), item.getBus_id(), con_id,
                mItem.getLebel(), mItem.getContent(), mItem.getLongitude(), mItem.getLatitude(), mItem.getAddr(),
                mItem.getImageList(), "", 0);
        mApplication.getTcpManager().onAddSendData(true, data);
    }

    protected void onRevCreateCustomerProgress(String json) {
        // The upload dialog closes before the result is read, whatever the outcome.
        mCreateProgress.onCancelDialog();
        int result = mJsonManager.getJsonResult(json);
        if (result < 20000) {
            int pro_id = mJsonManager.getPro_id(json);
            ContractItem item = mApplication.getCustomerData().getContractMap(con_id);
            mItem.setPro_id(pro_id);
            mItem.setIsRead(1);
            mItem.setIsGetDetail(1);
            mItem.setCreate_time(mApplication.getCurrSystermTime());
            mItem.setUpdate_time(mItem.getCreate_time());
            mItem.setSubmit_id(mApplication.getUserInfo().getUserId());
            mItem.setSubmit_name(mApplication.getUserInfo().getNick_name());
            mItem.setSubmit_head(mApplication.getUserInfo().getHead_pic_url());
            mItem.setCon_id(con_id);
            // The last progress time is read before the new record is inserted, so it covers only
            // earlier records. It is then used to ask the server for progress ids from that point
            // on.
            long start_time = mApplication.getSQLiteHelper().queryContractProgressLastCreateTime(mApplication,
                    mApplication.getUserInfo().getUserId(), mApplication.getUserInfo().getTeamId(), con_id);
            mApplication.getSQLiteHelper().insertContractProgress(mCreateProgress, mApplication.getUserInfo().getUserId(),
                    mApplication.getUserInfo().getTeamId(), mItem);
            mToast.showToast(R.string.submit_ok);
            Intent intent = new Intent();
            intent.putExtra("progress_Id", mItem.getPro_id());
            // Returns result 10021 with the new id. finish() does not end this method, so the
            // follow-up id-list request below is still queued.
            mCreateProgress.setResult(10021, intent);
            mCreateProgress.finish();
            byte[] data = mJsonManager.getJsonGetProgressIDList(item.getCtm_id(), item.getBus_id(), start_time,
                    item.getCon_id());
            mApplication.getTcpManager().onAddSendData(true, data);
        } else if (result == 20048) {
            mToast.showToast(R.string.team_space_limit);
        } else {
            mToast.showToast(R.string.submit_failed);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 from the location picker is handled; the request code is not
        // checked and data is read without a null check.
        if (resultCode == 200) {
            double latitude = data.getDoubleExtra("latitude", 0);
            double longitude = data.getDoubleExtra("longitude", 0);
            String addr = data.getStringExtra("addressName");
            mItem.setAddr(addr);
            mItem.setLatitude(latitude);
            mItem.setLongitude(longitude);
            mCreateProgress.onShowLocation(addr);
        }
    }

}
