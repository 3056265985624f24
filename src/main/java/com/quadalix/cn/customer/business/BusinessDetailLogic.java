/*
 * Holds the business and customer ids from the launching intent and the BusinessItem cached in the
 * application. It builds request bytes with CustomerJsonManager and queues them on the
 * application's TCP manager. Replies reach its onRev* methods through BusinessDetailReceiver and
 * are mostly forwarded to the activity. The packageFalg array marks which of four requests are
 * pending: the request methods here set a flag, and the activity clears it when the reply lands.
 * It also starts child screens for a result, interprets their result codes, toggles attention, and
 * runs a delete that needs confirmation.
 */
package com.quadalix.cn.customer.business;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.contacts.ContactsSelectActivity;
import com.quadalix.cn.customer.contract.CreateContractActivity;
import com.quadalix.cn.customer.contract.repayplan.CreateRepayActivity;
import com.quadalix.cn.customer.create.CustomerCreateFollow;
import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.cn.main.VersionUpActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

/**
 * 逻辑
 */
class BusinessDetailLogic implements PromptDialog.OnPromptListener, ProgressDialog.CancelListener{

    /**
     * Both ids are 0 when the launching intent lacks the extra.
     */
    private final int Business_id;
    private final int Customer_id;

    private BusinessItem mBusinessItem;
    private BusinessDetailActivity info;
    private TeamApplication ta;
    private CustomerJsonManager mJsonManager;
    private TeamToast mToast;
    private PromptDialog mPromptDialog;
    private ProgressDialog mProgressDialog;
    private BusinessDetailReceiver mReceiver;

    public static final int flag_info = 0;
    public static final int flag_progress = 1;
    public static final int flag_reply = 2;
    public static final int flag_con = 3;

    /**
     * Indexed by flag_info through flag_con; all four start false, meaning not pending.
     */
    private boolean[] packageFalg = new boolean[4];

    protected BusinessDetailLogic(BusinessDetailActivity info){
        this.info = info;
        ta = (TeamApplication) info.getApplication();
        mJsonManager = new CustomerJsonManager(ta);
        Business_id = info.getIntent().getIntExtra("business_id", 0);
        Customer_id = info.getIntent().getIntExtra("customer_id", 0);
        // Read from the application cache. isManager, initData, onAttention and the delete path
        // all dereference it.
        mBusinessItem = ta.getCustomerData().getBusinessMap(Business_id);

        mToast = TeamToast.getToast(info);
        mPromptDialog = new PromptDialog(info, this);
        mProgressDialog = new ProgressDialog(info, this);
    }

    protected int getBusiness_id() {
        return Business_id;
    }

    protected boolean isManager(){
        return ta.isCrmManageToDepId(mBusinessItem.getLeader(), mBusinessItem.getDepid());
    }

    public BusinessItem getBusinessItem(){
        return mBusinessItem;
    }

    protected int getCustomer_id(){
        return Customer_id;
    }

    /**
     * Returns true if any flag is set. For example, {false, false, false, true} gives true, so the
     * activity holds off redrawing.
     */
    protected boolean getPackageFalg(){
        boolean result = false;
        for(int i = 0; i < packageFalg.length; i++){
            if(packageFalg[i]){
                result = true;
                break;
            }
        }
        return result;
    }

    protected boolean getPackageFalg(int idx){
        // idx must be 0 to 3, the flag_* constants, or the array access throws.
        return packageFalg[idx];
    }

    protected void setPackageFalg(int idx, boolean flag){
        packageFalg[idx] = flag;
    }

    /*-----------------------------Receiver-------------------------------------*/

    protected void onRegisterReceiver(){
        mReceiver = new BusinessDetailReceiver(info, this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.work.data.JsonClient.Action");
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            info.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            info.registerReceiver(mReceiver, filter);
        }
    }

    protected void onUnRegisterReceiver(){
        info.unregisterReceiver(mReceiver);
    }

    /*-----------------------------参数返回-------------------------------------*/

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10020 comes from onCreateFollow; a 10021 result with a nonzero progress_Id
        // refreshes that entry. For request 10030, modify_type 4 passes result 10031 on to the
        // caller, and the business view is redrawn either way. Results 10064 and 10066 are matched
        // whatever the request code, so they also cover onCreateContract (10063) and onCreateRepay
        // (1).
        if (requestCode == 10020 && resultCode == 10021) {
            if (data != null) {
                int proId = data.getIntExtra("progress_Id", 0);
                if (proId != 0) {
                    info.onUpdateProgress(proId);
                }
            }
        } else if (requestCode == 10030 && resultCode == 10031) {
            if(data != null){
                if (data.getIntExtra("modify_type", 0) == 4) {
                    info.setResult(10031);
                }
            }
            info.onUpdateBusinessInfo();
        } else if(requestCode == 10050 && resultCode == 10052){
            info.finish();
        } else if (resultCode == 10064) {
            info.onRevGetCustomerContractList();
        } else if (resultCode == 10066) {
            info.onRevGetCustomerContractList();
        }
    }

    /*-----------------------------请求数据-------------------------------------*/


    protected void initData() {
        // The receiver is registered before the two requests are queued, so their replies can be
        // delivered.
        onRegisterReceiver();
        // A mark_flag of 1 means the business is already followed.
        info.setBusinessAttentionFlag(mBusinessItem.getMark_flag() == 1);
        onHeadLoadingInfoData();
        onHeadLoadingConData();
    }

    protected void onHeadLoadingInfoData(){
        // The flag is set before sending, so the activity will not redraw until the reply clears
        // it.
        setPackageFalg(flag_info, true);
        byte[] data = mJsonManager.getBusinessInfo(Business_id);
        ta.getTcpManager().onAddSendData(true, data);
    }

    protected void onHeadLoadingConData(){
        setPackageFalg(flag_con, true);
        byte[] data = mJsonManager.getCustomerContractList(Customer_id, Business_id);
        ta.getTcpManager().onAddSendData(true, data);
    }

    /*-----------------------------TCP返回数据-------------------------------------*/

    protected void onRevGetBusinessInfo(String json){
        // Result 20047 is treated as the business no longer existing: it shows a toast, returns
        // 10051 and closes the screen. Any other result redraws and refreshes the attention label
        // from the cached item.
        if(mJsonManager.getJsonResult(json) == 20047){
            mToast.showToast(R.string.business_delete_prompt);
            info.setResult(10051);
            info.finish();
        }else{
            info.onRevGetBusinessInfo();
            boolean isMark = mBusinessItem.getMark_flag() == 1;
            info.setBusinessAttentionFlag(isMark);
        }
    }

    protected void onRevGetProgressIDList(){
        info.onRevGetProgressIDList();
    }

    protected void onRevGetDataProgressByID(){
        info.onRevGetDataProgressByID();
    }

    protected void updateProgressDataOfNewlyReply(){
        info.updateProgressDataOfNewlyReply();
    }

    protected void onRevGetReplyProgress(int[] progressIdArray, boolean isGoneInputEdit){
        info.onRevGetReplyProgress(progressIdArray, isGoneInputEdit);
    }

    protected void onRevGetReplyProgressRet(int[] body_id, boolean isGoneInputEdit){
        info.onRevGetReplyProgressRet(body_id, isGoneInputEdit);
    }

    protected void cancelReplyDialog(){
        info.cancelReplyDialog();
    }

    /*-----------------------------关注-------------------------------------*/

    protected void onAttention(){
        info.onShowProgressDialog();
        // Sends the opposite of the current state: mark_flag 1 sends 0 (cancel), anything else
        // sends 1.
        int isAttention = mBusinessItem.getMark_flag() == 1 ? 0 : 1;
        byte[] data = mJsonManager.getAddOrCancelMarkBusiness(Business_id, isAttention);
        ta.getTcpManager().onAddSendData(true, data);
    }

    protected void onRevAddOrCancelMarkBusiness(String json){
        info.onCancelProgressDialog();
        int mark_flag = mJsonManager.getJsonMarkFlag(json);
        // Results below 20000 count as success. The toast text follows the mark flag in the reply,
        // while the menu label follows the cached item.
        if (mJsonManager.getJsonResult(json) < 20000) {
            if(mark_flag == 1){
                mToast.showToast(R.string.customer_mark_success);
            }else{
                mToast.showToast(R.string.customer_markcancel_success);
            }
            boolean isMark = mBusinessItem.getMark_flag() == 1;
            info.setBusinessAttentionFlag(isMark);
        }else{
            if(mark_flag == 1){
                mToast.showToast(R.string.customer_mark_failure);
            }else{
                mToast.showToast(R.string.customer_markcancel_failure);
            }
        }
    }

    /*-----------------------------跳转界面-------------------------------------*/

    protected void onCreateFollow() {
        Intent intent = new Intent(info, CustomerCreateFollow.class);
        intent.putExtra("customer_id", Customer_id);
        intent.putExtra("business_id", Business_id);
        info.startActivityForResult(intent, 10020);
    }

    protected void onContactsSelect(){
        Intent intent = new Intent(info, ContactsSelectActivity.class);
        intent.putExtra("customer_id", Customer_id);
        intent.putExtra("business_id", Business_id);
        info.startActivityForResult(intent, 10040);
    }

    protected void onCreateContract() {
        Intent intent = new Intent(info, CreateContractActivity.class);
        intent.putExtra("customer_id", Customer_id);
        intent.putExtra("business_id", Business_id);
        info.startActivityForResult(intent, 10063);
    }

    /*-----------------------------删除商机-------------------------------------*/

    protected void showDeleteDialog() {
        mPromptDialog.showDialog("", R.string.customer_delete_business_prompt, R.string.cancel_text, R.string.ok_text);
    }

    private void onDeleteBusiness() {
        mProgressDialog.showDialog("", R.string.audir_processing_prompt);
        // Uses the ids stored on the cached item rather than the intent extras.
        byte[] send_data = mJsonManager.getDeleteBusiness(mBusinessItem.getCustomer_id(), mBusinessItem.getBusiness_id());
        ta.getTcpManager().onAddSendData(true, send_data);
    }

    protected void onRevDeleteBusiness(String json) {
        int business_id = mJsonManager.getBusinessId(json);
        int ctm_id = mJsonManager.getCustomerId(json);
        // Replies for other business ids are ignored, and the progress dialog stays open for them.
        if (business_id == mBusinessItem.getBusiness_id()) {
            mProgressDialog.cancelDialog();
            if (mJsonManager.getJsonResult(json) < 20000) {
                // On success the business is removed from the SQLite store and from the customer's
                // cached list. The ids are then returned with result 10051, the screen finishes,
                // and a progress-id-list request for the customer is built.
                ta.getSQLiteHelper().deleteBusiness(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), business_id);
                ta.getCustomerData().getCustomerMap(ctm_id).removeBusinessList(business_id);
                mToast.showToast(R.string.crm_delete_business_success);
                Intent intent = new Intent();
                intent.putExtra("business_id", business_id);
                intent.putExtra("customer_id", ctm_id);
                info.setResult(10051, intent);
                info.finish();

                CustomerProgressJsonManager mProgressJsonManager = new CustomerProgressJsonManager(info);
                mProgressJsonManager.getJsonGetProgressIDList(ctm_id, 0);
            } else {
                mToast.showToast(R.string.crm_delete_business_failure);
            }
        }
    }

    @Override
    public void onPromptLeftListener(String dialog_tag) {
        mPromptDialog.cancelDialog();
    }

    @Override
    public void onPromptRightListener(String dialog_tag) {
        // The right button confirms deletion; the left one only closes the prompt.
        mPromptDialog.cancelDialog();
        onDeleteBusiness();
    }

    @Override
    public void onCancel(String dialog_tag) {
        mProgressDialog.cancelDialog();
    }

    protected void onRevGetCustomerContractList() {
        info.onRevGetCustomerContractList();
    }

    public void onRetCreateCustomerProgress(int ret) {
        info.onRetCreateCustomerProgress(ret);
    }

    public void onCreateRepay() {
        Intent intent = new Intent(info, CreateRepayActivity.class);
        intent.putExtra("customer_id", mBusinessItem.getCustomer_id());
        intent.putExtra("business_id", mBusinessItem.getBusiness_id());
        // Request code 1 is not matched itself; only result codes 10064 or 10066 from this screen
        // trigger handling in onActivityResult.
        info.startActivityForResult(intent, 1);
    }

    public void onClickMenu() {
        // A team_pay_type of 10 opens VersionUpActivity instead of the action menu.
        if (ta.getUserInfo().getTeam_pay_type() == 10) {
            Intent intent = new Intent(info, VersionUpActivity.class);
            info.startActivity(intent);
        } else {
            info.showMenu();
        }
    }

}
