/*
 * Backs the repay-plan edit screen. It reads a PlanItem from the starting intent, shows its date,
 * money and note through the activity, and filters money and note edits as the user types. Saving
 * parses the last accepted money text, queues an update request on the app's TCP manager and shows
 * a progress dialog. The reply comes back as a broadcast, which PlanEditReceiver hands to
 * onRevUpdateRepayPlan. initData has to run first because it registers that receiver, and
 * onUnRegisterReceiver releases it.
 */
package com.quadalix.cn.customer.contract.repayplan;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.contract.ContractItem;
import com.quadalix.oa.R;

import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

public class PlanEditLogic {

    private PlanEditActivity mPlanEdit;

    private TeamApplication mApplication;

    private CustomerJsonManager mJsonManager;

    private DateLogic mDateLogic;

    private PlanEditReceiver mReceiver;

    private TeamToast mToast;

    private PlanItem mPlanItem;

    /**
     * Last money text that passed validation. onSave parses this value, not the field's current
     * text, and rejected input is rolled back to it. It starts empty, so onSave's Double.valueOf
     * throws until some input has been accepted.
     */
    private String tempMoney = "";

    /**
     * Upper limit for the money field, that is 99,999,999.99.
     */
    private final double maxMoney = 9.999999999E07;

    private final int MaxLen_note = 200;

    public PlanEditLogic(PlanEditActivity mPlanEdit){

        this.mPlanEdit = mPlanEdit;
        this.mApplication = (TeamApplication) mPlanEdit.getApplication();
        this.mJsonManager = new CustomerJsonManager(mApplication);
        this.mDateLogic = new DateLogic(mPlanEdit);
        this.mToast = TeamToast.getToast(mPlanEdit);

        // The item being edited. Later methods change this same instance, and it is what gets
        // returned to the caller on success.
        this.mPlanItem = (PlanItem) mPlanEdit.getIntent().getParcelableExtra("PlanItem");
    }

    protected void onRegisterReceiver(){

        mReceiver = new PlanEditReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.work.data.JsonClient.Action");
        mPlanEdit.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver(){

        mPlanEdit.unregisterReceiver(mReceiver);
    }

    protected int getIs_repay(){
        return mPlanItem.getIs_repay();
    }

    protected long getPlan_time(){
        return mPlanItem.getPlan_time();
    }

    /**
     * The month is zero-based, as Calendar expects. set() does not clear the milliseconds field,
     * so getTimeInMillis can include the current millisecond; the integer division by 1000 drops
     * it, and plan_time is stored in seconds.
     */
    protected void onSetDate(int year,int month,int day){

        Calendar calendar = Calendar.getInstance();
        calendar.set(year,month,day,0,0,0);

        mPlanItem.setPlan_time(calendar.getTimeInMillis() / 1000);

        mPlanEdit.onShowPlanDate(mDateLogic.getDate(mPlanItem.getPlan_time() * 1000, "yyyy.MM.dd"));
    }

    protected void initData() {

        mPlanEdit.onShowPlanDate(mDateLogic.getDate(mPlanItem.getPlan_time() * 1000, "yyyy.MM.dd"));

        mPlanEdit.onShowMoney(TextLogic.getIntent().enCodeMoney(mPlanItem.getPlan_money()));

        mPlanEdit.onShowNote(mPlanItem.getNote());

        // The receiver is registered only here, so the reply to onSave can arrive only after
        // initData has run.
        this.onRegisterReceiver();
    }

    /**
     * Accepted text is recorded in tempMoney, and text that breaks a rule is rewritten in place. A
     * leading "." becomes "0.". A leading zero not followed by "." is dropped, so "05" becomes
     * "5". More than two decimals are cut: for "12.345" the "." is at 2 and 2+3 < 6, so the text
     * becomes "12.34". Any other text is parsed and kept, unless it is above maxMoney or fails to
     * parse, in which case it is replaced by the previous tempMoney.
     */
    protected void onInputMoney(String text,EditText money_edit) {

        if (text.length() > 0){

            if (text.indexOf(".") == 0){

                money_edit.setText("0.");
                money_edit.setSelection(money_edit.getText().length());

            }else if (text.indexOf("0") == 0 && text.indexOf("0.") != 0 && text.length() > 1){

                money_edit.setText(text.substring(1, text.length()));
                money_edit.setSelection(money_edit.getText().length());

            }else {

                int position = text.indexOf(".");

                if (position != -1 && position + 1 + 2 < text.length()){

                    String mStr = text.substring(0, position + 1 + 2);

                    money_edit.setText(mStr);
                    money_edit.setSelection(mStr.length());
                    mToast.showToast(mPlanEdit.getString(R.string.fee_input_point_limit, 2));

                }else {

                    try {

                        if (Double.valueOf(text) > maxMoney) {

                            money_edit.setText(tempMoney);
                            money_edit.setSelection(money_edit.getText().length());
                            mToast.showToast(R.string.fee_input_max);

                        }else {

                            tempMoney = text;
                        }

                    } catch (NumberFormatException e) {

                        money_edit.setText(tempMoney);
                        mToast.showToast(R.string.fee_input_error);
                    }
                }

            }

        }else {

            // An emptied field is accepted, so tempMoney becomes empty and a later onSave shows
            // the input-error toast.
            tempMoney = text;
        }
    }

    /**
     * Text over the limit is not cut down itself. Instead the field is reset to the stored note,
     * shortened to 200 characters if needed, and a toast is shown. Text within the limit is stored
     * trimmed, so the saved note can differ from what the field shows.
     */
    protected void onInputNote(String text,EditText note_edit) {

        if (text.length() > MaxLen_note){

            String note = mPlanItem.getNote();
            if (note.length() > MaxLen_note){

                mPlanItem.setNote(note.substring(0,MaxLen_note));
            }

            note_edit.setText(mPlanItem.getNote());
            note_edit.setSelection(note_edit.getText().length());

            mToast.showToast(R.string.input_limit_tips);

        }else {

            mPlanItem.setNote(text.trim());
        }
    }

    /**
     * If tempMoney fails to parse, no dialog is shown and no request is sent. The contract is
     * looked up by the plan's con_id to supply the customer and business ids for the request.
     */
    protected void onSave(){

        try {

            mPlanItem.setPlan_money(Double.valueOf(tempMoney));
            mPlanEdit.onShowProgressDialog();

            ContractItem item = mApplication.getCustomerData().getContractMap(mPlanItem.getCon_id());

            byte[] data = mJsonManager.getUpdateRepayPlan(item.getCtm_id(), item.getBus_id(), mPlanItem);
            mApplication.getTcpManager().onAddSendData(true, data);

        } catch (NumberFormatException e) {

            mToast.showToast(R.string.fee_input_error);
        }
    }

    /**
     * The dialog closes on any reply. A result below 20000 counts as success: the local SQLite
     * copy is updated for the current team and user, and the edited PlanItem is returned with
     * result code 10087 before the screen closes. Any other result keeps the screen open and shows
     * a failure toast.
     */
    protected void onRevUpdateRepayPlan(String json){

        mPlanEdit.onCancelProgressDialog();

        if (mJsonManager.getJsonResult(json) < 20000) {

            mToast.showToast(R.string.save_ok);

            mApplication.getSQLiteHelper()
                    .updateRepayPlan(mApplication,mApplication.getUserInfo().getTeamId(),mApplication.getUserInfo().getUserId(),mPlanItem);

            Intent data = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("PlanItem", mPlanItem);

            data.putExtras(mBundle);
            mPlanEdit.setResult(10087, data);
            mPlanEdit.finish();

        } else {

            mToast.showToast(R.string.save_failed);
        }
    }
}
