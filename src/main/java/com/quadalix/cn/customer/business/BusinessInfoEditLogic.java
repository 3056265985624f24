/*
 * Holds a working copy of one business opportunity and edits the field chosen by the intent's
 * "modify_type": 1 for name, 2 for amount, anything else for description. Each text change is
 * checked and written to the copy (or, for the amount, to tempMoney). onSave builds an update
 * request and queues it on the TCP manager. The server's reply arrives through
 * BusinessInfoEditReceiver at onRevUpdateBusinessInfo. On success, the copy is written back into
 * the cached item and SQLite, and the activity finishes with a result.
 */
package com.quadalix.cn.customer.business;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.oa.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Locale;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

/**
 * 客户商机名称/商机描述/预计金额/编辑界面逻辑类
 */
 class BusinessInfoEditLogic {

    private BusinessInfoEditActivity mInfoEdit;
    private TeamApplication ta;
    private TeamToast mToast;
    private CustomerJsonManager mJsonManager;
    private BusinessInfoEditReceiver mReceiver;
    private BusinessItem mBusinessItem;

    /**
     * Both ids are read once from the launching intent; each becomes 0 if its extra is absent.
     */
    private final int Business_id;
    private final int change_type;

    private final int MaxName = 50;
    private final int maxNote = 2000;
    private final double maxMoney = 99999999.99;

    /**
     * Holds the last amount text that passed the checks. It restores the field when input is
     * rejected, and onSave saves it as the amount.
     */
    private String tempMoney = "0";

    public BusinessInfoEditLogic(BusinessInfoEditActivity mInfoEdit) {
        this.mInfoEdit = mInfoEdit;
        ta = (TeamApplication) mInfoEdit.getApplication();
        mJsonManager = new CustomerJsonManager(ta);
        mToast = TeamToast.getToast(mInfoEdit);
        Business_id = mInfoEdit.getIntent().getIntExtra(
                BusinessInfoEditActivity.BUSINESS_ID_STRING, 0);
        change_type = mInfoEdit.getIntent().getIntExtra(
                "modify_type", 0);

        // Edits go to a separate object, so the cached item stays unchanged until the server
        // confirms the save. The cached entry is dereferenced, so one must exist for this id.
        mBusinessItem = new BusinessItem();
        mBusinessItem.setBusiness_id(Business_id);
        BusinessItem mItem = ta.getCustomerData().getBusinessMap(Business_id);
        onCopyBusinessItem(mItem, mBusinessItem);
    }

    /**
     * 注册接收器
     */
    protected void onRegisterReceiver() {
        mReceiver = new BusinessInfoEditReceiver(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("org.work.data.JsonClient.Action");
        mInfoEdit.registerReceiver(mReceiver, mFilter);
    }

    /**
     * 销毁接收器
     */
    protected void onUnRegisterReceiver() {
        mInfoEdit.unregisterReceiver(mReceiver);
    }

    /**
     * Copies exactly these nine fields, and it is used in both directions. Contact and contract
     * lists, flags and times are never carried between the two items.
     */
    private void onCopyBusinessItem(BusinessItem item, BusinessItem disItem) {
        disItem.setBusiness_name(item.getBusiness_name());
        disItem.setBusiness_note(item.getBusiness_note());
        disItem.setPresell(item.getPresell());
        disItem.setSell_step(item.getSell_step());
        disItem.setLeader(item.getLeader());
        disItem.setLeader_name(item.getLeader_name());
        disItem.setCustomer_id(item.getCustomer_id());
        disItem.setBusiness_id(item.getBusiness_id());
        disItem.setDeal_date(item.getDeal_date());
    }

    /**获取商机-名称/预计金额/描述*/
    protected void initData() {
        // Registering here is what makes the unregister call in the activity's onDestroy valid.
        onRegisterReceiver();
        // Starts from the stored amount, so a rejected first edit restores the saved value rather
        // than "0".
        tempMoney = mBusinessItem.getPresell();
        switch (change_type) {
            case 1:
                mInfoEdit.onShowTitle(R.string.crm_business_name_title);
                mInfoEdit.onShowContent(mBusinessItem.getBusiness_name());
                break;
            case 2:
                mInfoEdit.onShowTitle(R.string.crm_business_pre_money_title);
                mInfoEdit.onShowContent(mBusinessItem.getPresell());
                mInfoEdit.setInputTypeNum();
                break;
            default:
                mInfoEdit.onShowTitle(R.string.crm_business_description_title);
                mInfoEdit.onShowContent(mBusinessItem.getBusiness_note());
                break;
        }
    }
    /**监听EditText输入的数据*/
    protected void onInputData(String str, EditText content_edit) {
        switch (change_type) {
            case 1:
                onInputName(str, content_edit);
                break;
            case 2:
                onInputMoney(str, content_edit);
                break;
            default:
                onInputNotice(str, content_edit);
                break;
        }
    }
    /**监听输入商机名称*/
    protected void onInputName(String str, EditText name_edit) {
        // Text over 50 characters reverts the field to the last stored name. The reverted setText
        // then comes back through here and is accepted. The stored name is trimmed, but the field
        // keeps what was typed.
        if (str.length() > MaxName) {
            name_edit.setText(mBusinessItem.getBusiness_name());
            name_edit.setSelection(name_edit.getText().length());
            mToast.showToast(R.string.input_limit_tips);
        } else {
            mBusinessItem.setBusiness_name(str.trim());
        }
    }
    /**监听输入商机描述*/
    protected void onInputNotice(String str, EditText notice_edit) {
        // Same revert-and-toast rule as the name, with a 2000-character limit.
        if (str.length() > maxNote) {
            notice_edit.setText(mBusinessItem.getBusiness_note());
            notice_edit.setSelection(notice_edit.getText().length());
            mToast.showToast(R.string.input_limit_tips);
        } else {
            mBusinessItem.setBusiness_note(str.trim());
        }
    }
    /**
     * @Description:监听输入项目金额
     */
    protected void onInputMoney(String str, EditText money_edit) {
        if (str.length() > 0) {
            // A leading point is replaced by "0.", and anything typed after it is dropped; for
            // example, ".5" becomes "0.".
            if (str.indexOf(".") == 0) {
                money_edit.setText("0.");
                money_edit.setSelection(money_edit.getText().length());
            }else if (str.indexOf("0") == 0 && str.indexOf("0.") != 0 && str.length() > 1) {
                money_edit.setText(str.substring(1, str.length()));
                money_edit.setSelection(money_edit.getText().length());
            }else {
                int pointIdx = str.indexOf(".");
                // More than two decimals are cut off. For "12.345", the point is at index 2 and
                // 2+1+2=5 is less than 6, so the field becomes "12.34". That setText re-enters
                // here, and the shorter text is checked again.
                if (pointIdx != -1 && ((pointIdx + 1 + 2) < str.length())) {
                    String tempStr = str.substring(0, pointIdx + 1 + 2);
                    money_edit.setText(tempStr);
                    money_edit.setSelection(tempStr.length());
                    mToast.showToast(mInfoEdit.getString(
                            R.string.fee_input_point_limit, 2));
                }else{
                    try {
                        double dou = Double.valueOf(str);
                        // Values above 99999999.99 revert to tempMoney; anything else becomes the
                        // new tempMoney.
                        if (dou > maxMoney) {
                            money_edit.setText(tempMoney);
                            money_edit.setSelection(money_edit.getText().length());
                            mToast.showToast(R.string.fee_input_max);
                        }else{
                            tempMoney = str;
                        }
                    } catch (NumberFormatException e) {
                        money_edit.setText(tempMoney);
                        mToast.showToast(R.string.fee_input_error);
                    }
                }
            }
        }else{
            // An empty field clears tempMoney, so onSave will ask for an amount.
            tempMoney = str;
        }
    }

    /**
     * For the amount type, tempMoney is parsed and stored with two decimals ("12.5" becomes
     * "12.50", "3" becomes "3.00"). Then, for every edit type, the name and amount must both be
     * non-empty before the progress dialog appears and the request is queued. The outcome arrives
     * later through the receiver.
     */
    protected void onSave() {
        try {
            if(change_type == 2){
                if (!TextUtils.isEmpty(tempMoney) && tempMoney.trim().length() > 0) {
                    double  money = Double.valueOf(tempMoney);
                    // Locale.US symbols keep "." as the decimal separator whatever the device
                    // locale is.
                    Format mFormat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
                    mBusinessItem.setPresell(mFormat.format(money));
                }else{
                    mToast.showToast(R.string.crm_business_money_input_tips);
                    return;
                }
            }
        }catch (NumberFormatException e) {
            mToast.showToast(R.string.fee_input_error);
            return;
        }

        if (TextUtils.isEmpty(mBusinessItem.getBusiness_name())) {
            mToast.showToast(R.string.crm_business_name_input_tips);
        }else if(TextUtils.isEmpty(mBusinessItem.getPresell())){
            mToast.showToast(R.string.crm_business_money_input_tips);
        } else {
            mInfoEdit.onShowProgressDialog();
            byte[] data = mJsonManager.getUpdateBusinessInfo(mBusinessItem);
            ta.getTcpManager().onAddSendData(true, data);
        }
    }
    /**C_204:商机信息修改*/
    protected void onRevUpdateBusinessInfo(String json) {
        // A result below 20000 counts as success. The dialog is closed before either outcome is
        // reported.
        int result = mJsonManager.getJsonResult(json);
        mInfoEdit.onCancelProgressDialog();
        if (result < 20000) {
            mToast.showToast(R.string.save_ok);
            BusinessItem mItem = ta.getCustomerData().getBusinessMap(Business_id);
            // Writing the working copy into the cached item lets other screens see the change, and
            // both SQLite updates then persist it.
            onCopyBusinessItem(mBusinessItem, mItem);
            int teamId = ta.getUserInfo().getTeamId();
            int userId = ta.getUserInfo().getUserId();
            ta.getSQLiteHelper().updateBusinessInfo(ta, teamId, userId, mItem);
            ta.getSQLiteHelper().updateBusProBusName(ta, teamId, userId, mItem);
            Intent intent = new Intent();
            intent.putExtra("modify_type", change_type);
            // Result code 10031 with the same "modify_type" tells the caller which field changed.
            mInfoEdit.setResult(10031, intent);
            mInfoEdit.finish();

            CustomerProgressJsonManager progressJsonManager = new CustomerProgressJsonManager(mInfoEdit);
            // Started after finish() has been called, it asks for the progress id list of this
            // customer and business.
            progressJsonManager.getJsonGetProgressIDList(mBusinessItem.getCustomer_id(), Business_id);//商机跟进
        }else{
            mToast.showToast(R.string.save_failed);
        }
    }

}
