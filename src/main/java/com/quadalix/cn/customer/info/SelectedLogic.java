/*
 * Holds the state behind SelectedActivity: which customer field is being edited, the option list
 * and the chosen index. initData registers for network replies and loads the options and the
 * current value from the cached customer, and onItemClick moves the choice. onSave either closes
 * at once when nothing changed or sends a partial update through the TCP manager. The server's
 * answer comes back through SelectedReceiver into onRevUpdateCustomerInfo, which commits the
 * change to the cached item and the database and closes the screen.
 */
package com.quadalix.cn.customer.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class SelectedLogic {

    private final int Customer_id;
    private final int change_type;

    /**
     * -1 means nothing is selected; it stays -1 when a business value matches no option.
     */
    private int selectedIdx = -1;
    /**
     * The index as loaded, so onSave can tell whether the user changed anything.
     */
    private int tempSelectedIdx;
    private String[] array;

    private SelectedActivity mSelected;
    private SelectedReceiver mReceiver;
    private TeamApplication ta;
    private CustomerJsonManager mJsonManager;

    private CustomerItem mItem;

    private TeamToast mToast;

    public SelectedLogic(SelectedActivity context) {
        mSelected = context;
        ta = (TeamApplication) context.getApplication();
        mJsonManager = new CustomerJsonManager(ta);
        mToast = TeamToast.getToast(context);

        // Missing extras default to 0 for both the customer id and the edit type.
        Customer_id = context.getIntent().getIntExtra(SelectedActivity.CUSTOMER_ID_STRING, 0);
        change_type = context.getIntent().getIntExtra("modify_type", 0);

        // Cached customer record; onRevUpdateCustomerInfo writes accepted changes into this same
        // object.
        mItem = ta.getCustomerData().getCustomerMap(Customer_id);
    }

    protected String[] getArray() {
        return array;
    }

    protected int getSelectedIdx(){
        return selectedIdx;
    }

    protected void onRegisterReceiver(){
        mReceiver = new SelectedReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("org.work.data.JsonClient.Action");

        // Android 13 and later require an export flag for runtime receivers; RECEIVER_NOT_EXPORTED
        // keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mSelected.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mSelected.registerReceiver(mReceiver, filter);
        }
    }

    protected void onUnRegisterReceiver(){
        mSelected.unregisterReceiver(mReceiver);
    }

    protected void onItemClick(int position){
        selectedIdx = position;
        mSelected.onNotifyDataSetChanged();
    }

    // change_type: 4 = level, 5 = business, 10 = customer type
    protected void initData(){
        // Registered first so the reply to a later save can be received; the activity's onDestroy
        // undoes it.
        onRegisterReceiver();
        switch (change_type) {
            case 4:
                mSelected.onShowTitle(R.string.crm_customer_level_title);
                array = mSelected.getResources().getStringArray(R.array.customer_level);
                selectedIdx = mItem.getLevel_idx();
                // Clamps the stored index into the array: with 5 levels, 7 becomes 4 and -2
                // becomes 0.
                selectedIdx = selectedIdx < 0 ? 0 : (selectedIdx < array.length ? selectedIdx : array.length - 1);
                break;
            case 5:
                mSelected.onShowTitle(R.string.crm_customer_info_hangye_title);
                array = mSelected.getResources().getStringArray(R.array.trade_data);
                for (int i = 0; i < array.length; i++) {
                    // Business is stored as text, so its index is found by exact string match.
                    if (array[i].equals(mItem.getBusiness())) {
                        selectedIdx = i;
                        break;
                    }
                }
                break;
            case 10:
                mSelected.onShowTitle(R.string.crm_customer_status_title);
                array = mSelected.getResources().getStringArray(R.array.customer_type);
                selectedIdx = mItem.getCtm_type();
                selectedIdx = selectedIdx < 0 ? 0 : (selectedIdx < array.length ? selectedIdx : array.length - 1);
                break;
        }
        tempSelectedIdx = selectedIdx;
    }

    protected void onSave(){
        // There is nothing to send when the choice is unchanged or nothing is chosen; the screen
        // then reports success and closes.
        if (tempSelectedIdx != selectedIdx && selectedIdx >= 0) {
            // This local item carries only the id and the one changed field and is used only to
            // build the request; the cached mItem is left alone until the server accepts.
            CustomerItem mItem = new CustomerItem();
            mItem.setCustomer_id(Customer_id);
            switch (change_type) {
                case 4:
                    mItem.setLevel_idx(selectedIdx);
                    break;
                case 5:
                    mItem.setBusiness(array[selectedIdx]);
                    break;
                case 10:
                    mItem.setCtm_type(selectedIdx);
                    break;
            }
            mSelected.onShowProgressDialog();
            byte[] data = mJsonManager.getUpdateCustomerInfo(change_type, mItem);
            // The request is only queued here; the result arrives later as a broadcast, and the
            // progress dialog stays up until then.
            ta.getTcpManager().onAddSendData(true, data);

        }else{
            mToast.showToast(R.string.save_ok);
            mSelected.finish();
        }
    }

    protected void onRevUpdateCustomerInfo(String json){
        int result = mJsonManager.getJsonResult(json);
        // The dialog is closed whatever the outcome.
        mSelected.onCancelProgressDialog();
        // results below 20000 mean success
        if(result < 20000){
            mToast.showToast(R.string.save_ok);
            // Updates the cached record rather than the request item, so the cache matches what
            // the server accepted.
            mItem.setUpdate_time(ta.getCurrSystermTime());
            switch (change_type) {
                case 4:
                    mItem.setLevel_idx(selectedIdx);
                    break;
                case 5:
                    mItem.setBusiness(array[selectedIdx]);
                    break;
                case 10:
                    mItem.setCtm_type(selectedIdx);
                    break;
            }
            int team_id = ta.getUserInfo().getTeamId();
            int user_id = ta.getUserInfo().getUserId();
            // Persists the updated record under the current team and user.
            ta.getSQLiteHelper().updateCustomerInfo(ta, team_id, user_id, mItem);

            Intent data = new Intent();
            data.putExtra("modify_type", change_type);
            // Result code 10011 and modify_type tell the caller which field changed.
            mSelected.setResult(10011, data);
            mSelected.finish();
            // finish does not stop this method, so the progress list request is still sent after
            // the screen starts closing.
            new CustomerProgressJsonManager(mSelected).getJsonGetProgressIDList(Customer_id, 0);
        }else{
            // On failure the screen stays open with the user's choice, so the save can be tried
            // again.
            mToast.showToast(R.string.save_failed);
        }
    }

}
