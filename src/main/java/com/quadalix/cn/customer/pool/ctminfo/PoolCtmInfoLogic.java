/*
 * Drives the pool customer detail screen. initData registers a receiver, reads the cached customer
 * and pool records from the application, sets the action button and queues four load requests
 * through the TCP manager. Responses come back through PoolCtmInfoReceiver, which calls the onRev
 * methods here, and most of them forward to the activity so it can refresh. The action button runs
 * enabled(), which either sends a re-enable request or opens a confirm dialog whose right button
 * leads to onRemove or onInvalid. After a successful remove or enable change, the cached pool
 * counters are adjusted and the activity closes.
 */
package com.quadalix.cn.customer.pool.ctminfo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.pool.CustomerDepartPoolData;
import com.quadalix.cn.customer.pool.CustomerPoolData;
import com.quadalix.cn.customer.pool.CustomerPoolJsonManager;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class PoolCtmInfoLogic {

    private PoolCtmInfoActivity poolCtm;
    private TeamApplication ta;
    private CustomerJsonManager mJsonManager;

    /**
     * Both ids come from the launching intent and default to 0 when the extra is absent. They are
     * final, so one instance serves one customer in one pool.
     */
    private final int pool_id;
    private final int ctm_id;
    /**
     * Request flags. Slots 1, 2, 3 and 5 are raised when the business, contacts, info and contract
     * requests are queued, and slot 0 drives the footer lock through setPackageFalg.
     */
    private boolean[] packageFalg = new boolean[6];
    /**
     * Holds the enabled value last sent by onInvalid or enabled(). onRevUpdatePoolCustomerEnabled
     * reads it back to choose how to update the cache, so it must be set before the request is
     * queued.
     */
    private int enabled;
    private CustomerPoolJsonManager jsonManager;
    private PromptDialog mPromptDialog;
    private TeamToast toast;
    private PoolCtmInfoReceiver mReceiver;
    private CustomerItem mCustomerItem;

    /**
     * These tags go to the prompt dialog so the shared right-button listener can tell which
     * confirmation was accepted.
     */
    private final String tag_remove = "tag_remove";
    private final String tag_invalid = "tag_invalid";

    protected PoolCtmInfoLogic(PoolCtmInfoActivity poolCtm) {
        this.poolCtm = poolCtm;
        ta = (TeamApplication) poolCtm.getApplication();
        mJsonManager = new CustomerJsonManager(ta);
        pool_id = poolCtm.getIntent().getIntExtra("pool_id", 0);
        ctm_id = poolCtm.getIntent().getIntExtra("customer_id", 0);

        jsonManager = new CustomerPoolJsonManager(poolCtm);
        toast = TeamToast.getToast(poolCtm);
        mPromptDialog = new PromptDialog(poolCtm, new PromptDialog.OnPromptListener() {
            @Override
            public void onPromptRightListener(String tag) {
                // The dialog is closed before acting on either tag, and any other tag only closes
                // it.
                mPromptDialog.cancelDialog();
                if (tag.equals(tag_remove)) {
                    onRemove();
                } else if (tag.equals(tag_invalid)) {
                    onInvalid();
                }
            }

            @Override
            public void onPromptLeftListener(String tag) {
                mPromptDialog.cancelDialog();
            }
        });
    }

    protected int getCustomer_id() {
        return ctm_id;
    }

    protected int getPool_id() {
        return pool_id;
    }

    /**
     * Returns true as soon as any slot is set, and false only when all six are clear.
     */
    protected boolean getPackageFalg() {
        boolean flag = false;
        for (int i = 0; i < packageFalg.length; i++) {
            if (packageFalg[i]) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    protected boolean getPackageFalg(int idx) {
        return packageFalg[idx];
    }

    /**
     * Only slot 0 has a side effect: setting it true locks the footer with the flag, while
     * clearing it calls the no-argument limitFootLock.
     */
    protected void setPackageFalg(int idx, boolean flag) {
        packageFalg[idx] = flag;
        if (idx == 0) {
            if (flag) {
                poolCtm.limitFootLock(flag);
            } else {
                poolCtm.limitFootLock();
            }
        }

    }

    /**
     * Listens only for the JSON client action. On API 33 and later the not-exported flag is
     * passed, so only broadcasts from this app are delivered.
     */
    protected void onRegisterReceiver() {
        mReceiver = new PoolCtmInfoReceiver(poolCtm, this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.work.data.JsonClient.Action");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            poolCtm.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            poolCtm.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Must follow onRegisterReceiver, because Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered.
     */
    protected void onUnRegisterReceiver() {
        poolCtm.unregisterReceiver(mReceiver);
    }

    protected void initData() {
        // The receiver is registered before any request is queued, so no response broadcast is
        // missed.
        onRegisterReceiver();
        // Assumes the customer is in the application's customer cache; if the lookup returns null,
        // the next line throws.
        mCustomerItem = ta.getCustomerData().getCustomerMap(ctm_id);
        poolCtm.setCustomerName(mCustomerItem.getCustomer_name());
        poolCtm.setCustomerStatus();
        CustomerPoolData poolData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
        // When the pool's pdid is 0, the button follows the customer's depart pool record. An
        // enabled value of 0 shows recover-to-valid with the first argument false, and any other
        // value shows remove-to-invalid. A nonzero pdid always shows plain remove.
        if (poolData.getPdid() == 0) {
            CustomerDepartPoolData dPoolData = ta.getCustomerPoolDataManager().getCustomerDepartPoolData(ctm_id);
            if (dPoolData.getEnabled() == 0) {
                poolCtm.setCustomerEnabled(false, R.string.recover_to_valid);
            }else {
                poolCtm.setCustomerEnabled(true, R.string.remove_to_invalid);
            }
        } else {
            poolCtm.setCustomerEnabled(true, R.string.remove_text);
        }
        // The four requests are queued back to back without waiting, and each response arrives as
        // its own broadcast in whatever order the server answers.
        onHeadLoadingBusiness();
        onHeadLoadingContract();
        onHeadLoadingContacts();
        onHeadLoadingInfoData();
    }

    /**
     * Each loader raises its packageFalg slot before queuing the request built by the customer
     * JSON manager.
     */
    protected void onHeadLoadingBusiness() {
        packageFalg[1] = true;
        byte[] data = mJsonManager.getCustomerBusinessList(ctm_id);
        ta.getTcpManager().onAddSendData(true, data);
    }

    protected void onHeadLoadingContract() {
        packageFalg[5] = true;
        // The contract list is requested with a second argument of 0.
        byte[] data = mJsonManager.getCustomerContractList(ctm_id, 0);
        ta.getTcpManager().onAddSendData(true, data);
    }

    protected void onHeadLoadingContacts() {
        packageFalg[2] = true;
        byte[] data = mJsonManager.getCustomerContacterList(ctm_id);
        ta.getTcpManager().onAddSendData(true, data);
    }

    protected void onHeadLoadingInfoData() {
        packageFalg[3] = true;
        byte[] data = mJsonManager.getCustomerInfo(ctm_id);
        ta.getTcpManager().onAddSendData(true, data);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The leader-user screen in this package sets result 10011 after a successful assignment.
        // When that result arrives with request code 10010, this screen closes as well, because
        // the customer has left the pool.
        if (requestCode == 10010 && resultCode == 10011) {
            poolCtm.finish();
        }
    }

    protected void onRevGetCustomerBusinessList() {
        poolCtm.onRevGetCustomerBusinessList();
    }

    protected void onRevGetCustomerContractList() {
        poolCtm.onRevGetCustomerContractList();
    }

    protected void onRevGetCustomerContacterList() {
        poolCtm.onRevGetCustomerContacterList();
    }

    protected void onRevGetCustomerInfo() {
        poolCtm.onRevGetCustomerInfo();
        // The name and status are redrawn from mCustomerItem after the activity refreshes the info
        // view.
        poolCtm.setCustomerName(mCustomerItem.getCustomer_name());
        poolCtm.setCustomerStatus();
    }

    protected void onRevGetProgressIDList() {
        poolCtm.onRevGetProgressIDList();
    }

    protected void onRevGetDataProgressByID() {
        poolCtm.onRevGetDataProgressByID();
    }

    protected void onRevGetDataNewlyReplyByID() {
        poolCtm.onRevGetDataNewlyReplyByID();
    }

    private void onRemove() {
        poolCtm.onShowProgressDialog();
        // The remove request carries the current pool's did and a one-element list holding this
        // customer.
        CustomerPoolData poolData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(ctm_id);
        byte[] data = jsonManager.getJsonRemovePoolCustomer(poolData.getDid(), list);
        ta.getTcpManager().onAddSendData(true, data);
    }

    protected void onRevRemovePoolCustomer(String json) {
        poolCtm.onCancelProgressDialog();
        // Results below 20000 count as success. Any other result only shows the failure toast and
        // leaves the cache untouched.
        if (jsonManager.parseJsonResult(json) < 20000) {
            toast.showToast(R.string.remove_ok);
            // The parent pool is found by using this pool's pdid as a did. It gains one customer
            // and this pool loses one (for example, parent 7 to 8 and this pool 12 to 11), and
            // both are stamped with the current time cast to int.
            CustomerPoolData poolData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
            int pdid = poolData.getPdid();
            CustomerPoolData pData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_did(pdid);
            pData.setCus_num(pData.getCus_num() + 1);
            pData.setUpdate_time((int) ta.getSystermTime());

            CustomerPoolData cData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
            cData.setCus_num(cData.getCus_num() - 1);
            cData.setUpdate_time((int) ta.getSystermTime());

            // The customer's depart pool entry is dropped from the cache before the screen closes.
            ta.getCustomerPoolDataManager().removeCustomerDepartPoolId(ctm_id);
            poolCtm.finish();
        } else {
            toast.showToast(R.string.remove_failed);
        }
    }

    private void onInvalid() {
        poolCtm.onShowProgressDialog();
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(ctm_id);
        // A value of 0 marks the customer invalid, and it stays in the field for the response
        // handler.
        enabled = 0;
        byte[] data = jsonManager.getJsonUpdatePoolCustomerEnabled(enabled, list);
        ta.getTcpManager().onAddSendData(true, data);
    }

    public void onRevUpdatePoolCustomerEnabled(String json) {
        poolCtm.onCancelProgressDialog();
        if (jsonManager.parseJsonResult(json) < 20000) {
            // The same remove_ok toast is shown whether the customer was invalidated or recovered.
            toast.showToast(R.string.remove_ok);
            CustomerDepartPoolData dPoolData = ta.getCustomerPoolDataManager().getCustomerDepartPoolData(ctm_id);
            dPoolData.setEnabled(enabled);
            dPoolData.setUpdate_time((int) ta.getSystermTime());
            // Only the invalidate path reads an invalid expiry time from the response and stores
            // it.
            if (enabled == 0) {
                int invalidTime = jsonManager.parseJsonInvalidTime(json);
                dPoolData.setInvalid_expire_time(invalidTime);
                poolCtm.setCustomerEnabled(false, R.string.recover_to_valid);
            } else {
                poolCtm.setCustomerEnabled(true, R.string.remove_to_invalid);
            }
            poolCtm.onNotifyDataAdapter();
            // The pool count moves in the direction of the change. With 9 customers, invalidating
            // (enabled 0) leaves 8 and recovering (enabled 1) gives 10.
            CustomerPoolData poolData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
            poolData.setUpdate_time((int) ta.getSystermTime());
            int cNum = poolData.getCus_num();
            poolData.setCus_num(enabled == 0 ? cNum - 1 : cNum + 1);
            poolCtm.finish();
        } else {
            toast.showToast(R.string.remove_failed);
        }
    }


    /**
     * Runs the action button. In a pool with pdid 0, a disabled customer is re-enabled at once
     * without confirmation, while an enabled one gets an invalidate confirmation. In any other
     * pool, the user confirms a removal whose prompt refers to the parent pool.
     */
    public void enabled() {
        CustomerPoolData poolData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
        if (poolData.getPdid() == 0) {
            CustomerDepartPoolData dPoolData = ta.getCustomerPoolDataManager().getCustomerDepartPoolData(ctm_id);
            if (dPoolData.getEnabled() == 0) {
                poolCtm.onShowProgressDialog();
                ArrayList<Integer> list = new ArrayList<Integer>();
                list.add(ctm_id);
                // Set before sending so that onRevUpdatePoolCustomerEnabled takes the recover
                // branch.
                enabled = 1;
                byte[] data = jsonManager.getJsonUpdatePoolCustomerEnabled(enabled, list);
                ta.getTcpManager().onAddSendData(true, data);
            } else {
                mPromptDialog.showDialog(tag_invalid, R.string.remove_to_invalid_tips, R.string.cancel_text, R.string.ok_text);
            }
        } else {
            int pdid = poolData.getPdid();
            CustomerPoolData pData = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_did(pdid);
            String text = "";
            // The prompt names the parent pool, unless the parent itself has pdid 0, in which case
            // a fixed text is used.
            if (pData.getPdid() == 0) {
                text = poolCtm.getString(R.string.delete_ctm_promt_3);
            } else {
                text = poolCtm.getString(R.string.delete_ctm_promt_2, pData.getPname());
            }
            mPromptDialog.showDialog(tag_remove, text, R.string.cancel_text, R.string.ok_text);
        }
    }

    /**
     * 权限人更改
     */
    public void onGetCrmManageDepartList() {
        // Shows a toast and closes the screen when the user no longer has CRM management rights
        // over this pool's department.
        CustomerPoolData data = ta.getCustomerPoolDataManager().getCustomerPoolDataBy_pool_id(pool_id);
        if (!ta.isCrmManage(data.getDid())) {
            toast.showToast("权限人发生变化");
            poolCtm.finish();
        }
    }
}
