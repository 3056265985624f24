/*
 * Keeps the repayment plan being created for one contract, checks the user's input, sends it to
 * the server and handles the reply. The constructor reads "contract_id" from the activity's
 * launching intent into a PlanItem. The activity's date picker and text watchers then feed
 * onSetDate, onInputMoney and onInputNote, which fix the field text in place. The money text stays
 * in tempMoney until onSave parses it, builds a request from the contract's customer and business
 * ids and queues it on the TCP manager. The reply comes back by broadcast through
 * CreatePlanReceiver into onRevCreateRepayPlan, so the receiver must already be registered by
 * initData and is released by onUnRegisterReceiver.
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

public class CreatePlanLogic {

    /**
     * Upper bound for the amount; any larger value puts the field back to the last accepted text.
     */
    private final double maxMoney = 99999999.99;//输入的最大金额
    private final int MaxLen_note = 200;

    /**
     * Last money text that passed every check. It is empty when the field is cleared, and onSave
     * parses it instead of reading the field.
     */
    private String tempMoney = "";
    private TeamApplication ta;
    private TeamToast mToast;
    private DateLogic mDateLogic;
    private PlanItem mPlanItem;

    private CustomerJsonManager mJsonManager;
    private CreatePlanActivity mCreatePlan;
    private CreatePlanReceiver mReceiver;

    public CreatePlanLogic(CreatePlanActivity createPlan) {
        this.mCreatePlan = createPlan;
        this.ta = (TeamApplication) createPlan.getApplication();
        this.mJsonManager = new CustomerJsonManager(ta);
        this.mDateLogic = new DateLogic(createPlan);
        this.mToast = TeamToast.getToast(mCreatePlan);
        this.mPlanItem = new PlanItem();
        // Defaults to 0 when the extra is missing; onRevCreateRepayPlan accepts only a reply that
        // carries this same contract id.
        int con_id = createPlan.getIntent().getIntExtra("contract_id", 0);//获取合同Id
        mPlanItem.setCon_id(con_id);
    }

    protected void onRegisterReceiver() {
        mReceiver = new CreatePlanReceiver(this);
        IntentFilter filter = new IntentFilter("org.work.data.JsonClient.Action");
        mCreatePlan.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver() {
        mCreatePlan.unregisterReceiver(mReceiver);
    }

    protected int getIs_repay(){
        return mPlanItem.getIs_repay();
    }

    protected long getPlan_time() {
        return mPlanItem.getPlan_time();
    }

    /***
     * 设置计划日期(保存为秒)并显示
     * @param year 年
     * @param month 月
     * @param day 日
     */
    protected void onSetDate(int year, int month, int day) {
        Calendar ca = Calendar.getInstance();
        // The month is zero-based, as Calendar expects. Hours, minutes and seconds are zeroed so
        // the plan falls at local midnight; leftover milliseconds are dropped by the division by
        // 1000 below.
        ca.set(year, month, day, 0, 0, 0);
        long plan_time = ca.getTimeInMillis();
        mPlanItem.setPlan_time(plan_time / 1000);
        // The stored seconds are turned back into milliseconds for formatting.
        mCreatePlan.onShowPlanDate(mDateLogic.getDate(mPlanItem.getPlan_time() * 1000, "yyyy-MM-dd"));
    }

    protected void initData() {
        onRegisterReceiver();
    }

    /***
     * 金额输入限制
     * @param money
     */
    protected void onInputMoney(String money, EditText money_edit) {
        if (money.length() > 0) {
            // setText fires the text watcher again with the corrected text, so each branch returns
            // rather than going on. Typing "." alone becomes "0.".
            if (money.indexOf(".") == 0) { // 防止出现输入首位为"."的情况
                money_edit.setText("0.");
                money_edit.setSelection(money_edit.getText().length());
                return;
            } else {
                // Strips one leading zero per pass. "007" becomes "07", then "7" on the re-entry,
                // while "0" and "0.5" are kept.
                if (money.indexOf("0") == 0 && money.indexOf("0.") != 0 && money.length() > 1) { // 去掉整数首位多余的"0"
                    money_edit.setText(money.substring(1, money.length()));
                    money_edit.setSelection(money_edit.getText().length());
                    return;
                } else {
                    int bbInterceptLocation = money.indexOf(".");// "."的位置
                    // For "12.345" the dot is at 2, so at most 5 characters remain and the text
                    // becomes "12.34".
                    int maxBufferLocation = bbInterceptLocation + 1 + 2; // 小数点后最多可输入几位
                    if (bbInterceptLocation != -1 && maxBufferLocation < money.length()) { // 字符串的实际长度如果小于点后的最大有效位数，则不截取
                        String finalString = money.substring(0, maxBufferLocation);
                        money_edit.setText(finalString);
                        money_edit.setSelection(finalString.length());
                        mToast.showToast(mCreatePlan.getString(R.string.fee_input_point_limit, 2));
                        return;
                    } else {
                        try {
                            // 最大金额
                            if (Double.valueOf(money) > maxMoney) {
                                money_edit.setText(tempMoney);
                                money_edit.setSelection(money_edit.getText().length());
                                mToast.showToast(R.string.fee_input_max);
                                return;
                            }
                            tempMoney = money;
                        } catch (NumberFormatException e) {
                            money_edit.setText(tempMoney);
                            mToast.showToast(R.string.fee_input_error);
                            return;
                        }
                    }
                }
            }
        } else {
            // Clearing the field clears tempMoney, so onSave then reports a missing amount.
            tempMoney = money;
        }
    }

    /***
     * 备注输入
     * @param note 备注信息
     * @param note_edit 备注输入框
     */
    protected void onInputNote(String note, EditText note_edit) {
        // Text over 200 characters is replaced by the note already stored in the item.
        if (note.length() > MaxLen_note) {
            note = mPlanItem.getNote();
            note_edit.setText(note);
            note_edit.setSelection(note_edit.getText().length());
            mToast.showToast(R.string.input_limit_tips);
            return;
        }
        mPlanItem.setNote(note.trim());
    }

    /***
     * 保存还款信息
     */
    protected void onSave() {
        // A zero plan time counts as no date chosen.
        if(mPlanItem.getPlan_time() == 0){
            mToast.showToast(R.string.plan_date_failure);
            return;
        }

        if(tempMoney == null || tempMoney.trim().length() == 0){
            mToast.showToast(R.string.add_money_item_info_money_tips);
            return;
        }

        try{
            double plan_money = Double.valueOf(tempMoney);
            mPlanItem.setPlan_money(plan_money);

            // The progress dialog stays up until onRevCreateRepayPlan cancels it when the reply
            // arrives.
            mCreatePlan.onShowProgressDialog();
            // The contract comes from cached customer data, keyed by the id read in the
            // constructor.
            ContractItem item = ta.getCustomerData().getContractMap(mPlanItem.getCon_id());
            byte[] bytes = mJsonManager.getCreateRepayPlan(item.getCtm_id(), item.getBus_id(), mPlanItem);
            ta.getTcpManager().onAddSendData(true, bytes);

        }catch (NumberFormatException e){
            mToast.showToast(R.string.fee_input_error);
        }

    }

    /***
     * 返回创建回款计划的消息
     * @param json 接收的消息数据
     */
    protected void onRevCreateRepayPlan(String json) {
        mCreatePlan.onCancelProgressDialog();
        int[] value = mJsonManager.onRevCreateRepayPlan(json);
        // The reply is accepted only when its first value is below 20000 and its second matches
        // this contract. Indexes 2 and 3 then give the plan id and plan times.
        if (value[0] < 20000 && value[1] == mPlanItem.getCon_id()) {
            mPlanItem.setPlan_id(value[2]);
            mPlanItem.setPlan_times(value[3]);
            mToast.showToast(R.string.create_ret_ok);

            // The plan is saved locally under the current team and user before the screen returns.
            ta.getSQLiteHelper().insertConRepayPlan(mCreatePlan, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mPlanItem);

            Intent data = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("PlanItem", mPlanItem);
            data.putExtras(mBundle);
            // The result carries the item under the key "PlanItem" with result code 10086.
            mCreatePlan.setResult(10086, data);
            mCreatePlan.finish();
        }else{
            mToast.showToast(R.string.create_ret_no);
        }
    }
}
