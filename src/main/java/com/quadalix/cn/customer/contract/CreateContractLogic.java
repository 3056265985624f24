/*
 * Holds a contract being created and checks each form field as the user types. Accepted values go
 * into a ContractItem, except the amount, which stays as text until save. The activity forwards
 * text changes, date picks and the status-picker result here. onSave checks the required fields in
 * order and, if all pass, hands control back to the activity through onSendTaskMsg;
 * onCreateContract then serialises the item and queues it on the TCP manager. The reply reaches
 * onRevCreateContract through CreateContractReceiver, so onRegisterReceiver must run first, and
 * onUnRegisterReceiver must only follow a registration.
 */
package com.quadalix.cn.customer.contract;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TransToSpellLogic;

public class CreateContractLogic {

    /**
     * Labels from R.array.repay_status, indexed directly by the contract's repay_status value;
     * index 0 is shown at construction.
     */
    private final String[] repay_status;

    private CreateContractActivity mCreateContract;

    private ContractItem mContractItem;

    private CreateContractReceiver mReceiver;

    private CustomerJsonManager mJsonManager;

    private DateLogic mDateLogic;

    private TeamToast mToast;

    private TeamApplication ta;

    private final int Customer_id;

    private final int Business_id;

    /**
     * Upper bound for the amount, 99,999,999.99; any parsed value above it is rejected while
     * typing.
     */
    private final double maxMoney = 9.999999999E7;

    /**
     * Last amount text that onInputMoney accepted. The field is reset to it on rejection, and
     * onSave parses it, because the amount is not written to the item before save.
     */
    private String tempMoney = "";

    /**
     * Name and number limits are checked against trimmed text, the note limit against untrimmed
     * text.
     */
    private final int MaxLen_name = 50;
    private final int MaxLen_num = 20;
    private final int MaxLen_note = 200;

    public CreateContractLogic(CreateContractActivity mCreateContract) {
        this.mCreateContract = mCreateContract;

        ta = (TeamApplication) mCreateContract.getApplication();

        mToast = TeamToast.getToast(mCreateContract);

        mDateLogic = new DateLogic(mCreateContract);

        mJsonManager = new CustomerJsonManager(ta);

        // A missing extra gives 0; a customer id of 0 makes onSave refuse with ctm_name_failure.
        Customer_id = mCreateContract.getIntent().getIntExtra("customer_id", 0);
        Business_id = mCreateContract.getIntent().getIntExtra("business_id", 0);

        repay_status = mCreateContract.getResources().getStringArray(R.array.repay_status);

        mContractItem = new ContractItem();
        mContractItem.setCtm_id(Customer_id);
        mContractItem.setBus_id(Business_id);
        // Status starts at index 0, matching the label shown below.
        mContractItem.setRepay_status(0);

        // The current user becomes the leader of the new contract.
        mContractItem.setLeader(ta.getUserInfo().getUserId());
        mContractItem.setResponsible(1);

        mCreateContract.onShowStatus(repay_status[0]);

    }

    protected void onRegisterReceiver() {
        mReceiver = new CreateContractReceiver(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("org.work.data.JsonClient.Action");
        // From API 33 the registration takes an export flag; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            mCreateContract.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mCreateContract.registerReceiver(mReceiver, mFilter);
        }
    }

    protected void onUnRegisterReceiver() {
        mCreateContract.unregisterReceiver(mReceiver);
    }

    protected ArrayList<ImageUrlItem> getImageUrls() {
        return mContractItem.getImageUrls();
    }

    protected ArrayList<FileItemData> getFilePaths() {
        return mContractItem.getFileList();
    }

    /**
     * An unset time of 0 falls back to the application's current time, so pickers get a default.
     * The item keeps 0 until a date is chosen, and onSave still checks for it.
     */
    protected long getStartTime() {
        return mContractItem.getStart_time() == 0 ? ta.getSystermTime() : mContractItem.getStart_time();
    }

    protected long getEndTime() {
        return mContractItem.getEnd_time() == 0 ? ta.getSystermTime() : mContractItem.getEnd_time();
    }

    protected long getDateTime() {
        return mContractItem.getDeal_date() == 0 ? ta.getSystermTime() : mContractItem.getDeal_date();
    }

    protected void onInputName(String str, EditText name_edit) {
        // Over-limit input puts back the last accepted name, moves the cursor to the end and shows
        // a toast. The length is taken after trimming, so surrounding spaces do not count.
        if (str.trim().length() > MaxLen_name) {
            name_edit.setText(mContractItem.getCon_name());
            name_edit.setSelection(name_edit.getText().length());
            mToast.showToast(R.string.input_limit_tips);
        } else {
            mContractItem.setCon_name(str.trim());
        }
    }

    /**
     * Normalises the amount text. For example, ".5" becomes "0.", "05" becomes "5", "12.345" is
     * cut to "12.34" with a toast, and "100000000" reverts to tempMoney because it exceeds
     * maxMoney.
     */
    protected void onInputMoney(String str, EditText money_edit) {
        if (str.length() > 0) {
            if (str.indexOf(".") == 0) {
                money_edit.setText("0.");
                money_edit.setSelection(money_edit.getText().length());
            } else if (str.indexOf("0") == 0 && str.indexOf("0.") != 0 && str.length() > 1) {
                money_edit.setText(str.substring(1, str.length()));
                money_edit.setSelection(money_edit.getText().length());
            } else {
                int pointIdx = str.indexOf(".");
                if (pointIdx == -1) {
                    try {
                        if (Double.valueOf(str) > maxMoney) {
                            money_edit.setText(tempMoney);
                            money_edit.setSelection(money_edit.getText().length());
                            mToast.showToast(R.string.fee_input_max);
                        } else {
                            tempMoney = str;
                        }
                    } catch (NumberFormatException e) {
                        money_edit.setText(tempMoney);
                        mToast.showToast(R.string.fee_input_error);
                    }
                } else if (pointIdx + 1 + 2 < str.length()) {
                    String s = str.substring(0, pointIdx + 1 + 2);
                    money_edit.setText(s);
                    money_edit.setSelection(s.length());
                    mToast.showToast(mCreateContract.getString(R.string.fee_input_point_limit, 2));
                } else {
                    try {
                        if (Double.valueOf(str) > maxMoney) {
                            money_edit.setText(tempMoney);
                            money_edit.setSelection(money_edit.getText().length());
                            mToast.showToast(R.string.fee_input_max);
                        } else {
                            tempMoney = str;
                        }
                    } catch (NumberFormatException e) {
                        money_edit.setText(tempMoney);
                        mToast.showToast(R.string.fee_input_error);
                    }
                }
            }
        } else {
            // An emptied field clears tempMoney, so onSave then reports a missing amount.
            tempMoney = str;
        }
    }

    public void onInputNumber(String str, EditText number_edit) {
        if (str.trim().length() > MaxLen_num) {
            number_edit.setText(mContractItem.getCon_num());
            number_edit.setSelection(number_edit.getText().length());
            mToast.showToast(R.string.input_limit_tips);
        } else {
            mContractItem.setCon_num(str.trim());
        }
    }

    /**
     * The limit is checked on untrimmed text but the trimmed text is stored, so a note of only
     * spaces is stored empty and onSave rejects it.
     */
    protected void onInputNote(String str, EditText note_edit) {
        if (str.length() > MaxLen_note) {
            note_edit.setText(mContractItem.getNote());
            note_edit.setSelection(note_edit.getText().length());
            mToast.showToast(R.string.input_limit_tips);
        } else {
            mContractItem.setNote(str.trim());
        }
    }

    protected void onSetStart(int year, int month, int day) {
        // clear() zeroes every field, so the stamp is local midnight of the chosen day. month is
        // Calendar's zero-based month, and dividing by 1000 stores seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        long start_time = calendar.getTimeInMillis() / 1000;
        mContractItem.setStart_time(start_time);
        mCreateContract.onShowStartDate(mDateLogic.getDate(calendar.getTime(), "yyyy-MM-dd"));
    }

    protected void onSetEnd(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        long end_time = calendar.getTimeInMillis() / 1000;
        mContractItem.setEnd_time(end_time);
        mCreateContract.onShowEndDate(mDateLogic.getDate(calendar.getTime(), "yyyy-MM-dd"));
    }

    /**
     * Opens the status picker preset to the current status with request code 1; the choice comes
     * back through onActivityResult.
     */
    protected void onGotStatus() {
        Intent intent = new Intent(mCreateContract, StatusActivity.class);
        intent.putExtra("status_type", mContractItem.getRepay_status());
        mCreateContract.startActivityForResult(intent, 1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 10083 is handled and the request code is ignored. The returned status
        // is used directly as an index into repay_status.
        if (resultCode == 10083) {
            if (data != null) {
                int status = data.getIntExtra("status_type", 0);
                mContractItem.setRepay_status(status);
                mCreateContract.onShowStatus(repay_status[status]);
            }
        }
    }

    /**
     * Checks run in order and only the first failure is shown. An end equal to the start passes;
     * an end before the start is rejected. The amount is parsed into the item only here.
     */
    protected void onSave() {
        if (TextUtils.isEmpty(mContractItem.getCon_name())) {
            mToast.showToast(R.string.con_name_failure);
        } else if (mContractItem.getCtm_id() == 0) {
            mToast.showToast(R.string.ctm_name_failure);
        } else if (TextUtils.isEmpty(tempMoney)) {
            mToast.showToast(R.string.con_money_failure);
        } else if (mContractItem.getStart_time() == 0) {
            mToast.showToast(R.string.con_start_time_failure);
        } else if (mContractItem.getEnd_time() == 0) {
            mToast.showToast(R.string.con_end_time_failure);
        } else if (mContractItem.getEnd_time() < mContractItem.getStart_time()) {
            mToast.showToast(R.string.apply_time_select_limit);
        } else if (TextUtils.isEmpty(mContractItem.getNote())) {
            mToast.showToast(R.string.con_note_input_tips);
        } else {
            try {
                mContractItem.setTotal_money(Double.valueOf(tempMoney));
                mCreateContract.onSendTaskMsg();
            } catch (NumberFormatException e) {
                mToast.showToast(R.string.con_money_failure);
            }
        }
    }

    /**
     * Expects onSave to have set the total money already.
     */
    protected void onCreateContract() {
        byte[] data = mJsonManager.getCreateContract(mContractItem);
        ta.getTcpManager().onAddSendData(true, data);
    }

    /**
     * The dialog closes whatever the result. A result below 20000 means success, 20048 means the
     * team space limit, and anything else is a generic failure.
     */
    protected void onRevCreateContract(String json) {
        int result = mJsonManager.getJsonResult(json);
        mCreateContract.onCancelDialog();
        if (result < 20000) {
            mToast.showToast(R.string.con_create_success);
            // Stores the two strings that getSpells returns for the contract name, together with
            // the id from the reply and the current time as create and update time.
            String[] sprll = TransToSpellLogic.getInstance().getSpells(mContractItem.getCon_name());
            mContractItem.setSprll1(sprll[0]);
            mContractItem.setSprll2(sprll[1]);
            mContractItem.setCon_id(mJsonManager.getCon_id(json));
            mContractItem.setCreate_time(ta.getSystermTime());
            mContractItem.setUpdate_time(ta.getSystermTime());

            // Adds the contract to the in-memory list and map, then writes list and info rows to
            // SQLite, before result 10064 tells the caller a contract was created.
            ta.getCustomerData().addContractList(mContractItem.getCon_id());
            ta.getCustomerData().putContractMap(mContractItem.getCon_id(), mContractItem);
            ta.getSQLiteHelper().insertContractList(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(),
                    mContractItem);
            ta.getSQLiteHelper().insertContractInfo(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(),
                    mContractItem);
            mCreateContract.setResult(10064);
            mCreateContract.finish();
        } else if (result == 20048) {
            mToast.showToast(R.string.team_space_limit);
        } else {
            mToast.showToast(R.string.con_create_failure);
        }
    }

}
