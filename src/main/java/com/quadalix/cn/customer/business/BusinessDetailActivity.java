/*
 * Runs a business detail screen: a pull-to-refresh expandable list whose header shows business
 * data through BusStepLogic and whose rows show progress entries through InfoProgressAdapter and
 * InfoProgressLogic, plus a popup action menu. BusinessDetailLogic sends the TCP requests, and the
 * replies its receiver picks up come back through the protected onRev* methods here, which forward
 * them to progressLogic or redraw the screen. The logic keeps four pending-request flags, and
 * onDataNotifyChange redraws and ends the pull-to-refresh only once none of them is set. Every
 * field is assigned in init, so each later callback depends on init having run from onCreate.
 */
package com.quadalix.cn.customer.business;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.MenuCreate;
import com.quadalix.oa.R;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.RefreshIphoneTreeView;
import com.quadalix.view.ResizeRelativeLayout;

import org.talbenor.system.AndroidSystem;

/**
 * 详情信息
 */
@SuppressWarnings("deprecation")
public class BusinessDetailActivity extends MyActivity{

    private BusinessDetailLogic mLogic;
    private InfoDataLogic dataLogic;
    private InfoProgressLogic progressLogic;
    private ProgressDialog mProgressDialog;
    private RefreshIphoneTreeView listView;
    private InfoProgressAdapter progressAdapter;
    private BusStepLogic busStepLogic;
    private ProgressBar loading_probar;
    private TextView title_text;

    private MenuCreate menuCreate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_detail_info);
        init();
    }


    @Override
    protected void onRestart() {
        // Redraws on return to the screen, but only if no tracked request is still pending.
        onDataNotifyChange();
        super.onRestart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All results go to the logic; super.onActivityResult is not called here.
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // While the reply input is open, Back closes it and returns to the follow view instead of
        // leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && progressLogic.isReplyInputShowing()) {
            progressLogic.onSwitchToFollow();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the receiver registration that mLogic.initData performs during init.
        mLogic.onUnRegisterReceiver();
        progressLogic.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        progressLogic.onWindowFocusChanged(hasFocus);
    }

    private void init(){
        title_text = (TextView) findViewById(R.id.title_text);
        loading_probar = (ProgressBar) findViewById(R.id.loading_probar);
        ImageView info_menu_image = (ImageView) findViewById(R.id.info_menu_image);
        listView = (RefreshIphoneTreeView) findViewById(R.id.listView);
        // Uses a transparent selector and no group indicator, so rows show no default highlight or
        // expand arrow.
        listView.setSelector(new ColorDrawable(0));
        listView.setGroupIndicator(null);

        // A single listener object handles clicks, touches, refresh callbacks, menu picks and
        // progress-dialog cancel.
        MyListener listener = new MyListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        info_menu_image.setOnClickListener(listener);
        listView.setOnRefreshListener(listener);
        listView.setOnTouchListener(listener);

        busStepLogic = new BusStepLogic(this);
        View headView = View.inflate(this, R.layout.refresh_list_head_item_bus, null);
        listView.onSetHeadView(headView, 190);
        busStepLogic.initView(headView, new InfoListener());

        mLogic = new BusinessDetailLogic(this);
        // Menu positions 0 to 5 must match the cases in MyListener.onItemClick, and the text and
        // icon arrays must stay parallel. Index 4 is relabelled by setBusinessAttentionFlag and
        // index 5 is shown or hidden by initMenuShowDeleteBus.
        menuCreate = new MenuCreate(this, new int[]{
                R.string.crm_customer_menu_create_follow,
                R.string.crm_customer_menu_create_contract,
                R.string.repay_create_title_text,
                R.string.crm_business_addcontacts,
                R.string.add_attention_text,
                R.string.delete_business
        }, new int[]{
                R.drawable.custom_menu_create_follow,
                R.drawable.custom_menu_create_contract,
                R.drawable.menu_create_repay_logo,
                R.drawable.custom_menu_select_conatcts,
                R.drawable.add_attention_logo,
                R.drawable.menu_delete_logo
        }, info_menu_image, listener);
        ResizeRelativeLayout rrLayout = (ResizeRelativeLayout) findViewById(R.id.resize_layout);
        // progressLogic has to exist before the adapter, because the adapter is built with it.
        progressLogic = new InfoProgressLogic(this, rrLayout, listView);
        progressAdapter = new InfoProgressAdapter(this, listView, progressLogic);
        dataLogic = new InfoDataLogic(this);
        mProgressDialog = new ProgressDialog(this, listener);

        listView.setAdapter(progressAdapter);
        listView.onRefreshHeadView(false);

        progressLogic.initData();

        // Runs after menuCreate is built, because initData calls setBusinessAttentionFlag, which
        // updates menu item 4.
        mLogic.initData();
        // Shows the cached BusinessItem at once; the server reply later redraws it through
        // onRevGetBusinessInfo.
        busStepLogic.showBusInfo(mLogic.getBusinessItem());

        initMenuShowDeleteBus();
    }

    /**
     * The delete item at index 5 is visible only to users the logic treats as managers of this
     * business. It is re-checked whenever the business info is redrawn.
     */
    protected void initMenuShowDeleteBus(){
        if(mLogic.isManager()){
            menuCreate.onShowItem(5);
        }else{
            menuCreate.onHideItem(5);
        }
    }

    protected void setPackageFalg(int idx, boolean flag) {
        mLogic.setPackageFalg(idx, flag);
    }

    /**
     * Only the label changes; both states keep the same icon.
     */
    protected void setBusinessAttentionFlag(boolean isAttention) {
        if (isAttention) {
            menuCreate.onUpdateItem(4, R.string.cancel_attention_text, R.drawable.add_attention_logo);
        } else {
            menuCreate.onUpdateItem(4,R.string.add_attention_text, R.drawable.add_attention_logo);
        }
    }

    protected int getCustomerId(){
        return mLogic.getCustomer_id();
    }

    protected int getBusinessId(){
        return mLogic.getBusiness_id();
    }

    private class MyListener implements View.OnClickListener, View.OnTouchListener, ProgressDialog.CancelListener, MenuCreate.MenuItemClick, OnRefreshListner {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false, so the touch still reaches the list and scrolling works as usual.
            if (progressLogic.isReplyInputShowing()) {
                progressLogic.onSwitchToFollow();
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            // Hides the soft keyboard before any header button acts.
            onHideInputKeyboard();
            switch (v.getId()){
                case R.id.back_image:
                    finish();
                    break;
                case R.id.info_menu_image:
                    mLogic.onClickMenu();
                    break;
            }
        }

        @Override
        public void onCancel(String dialog_tag) {
            mProgressDialog.cancelDialog();
        }

        @Override
        public void onItemClick(int index) {
            switch (index){
                case 0:
                    mLogic.onCreateFollow();
                    break;
                case 1:
                    mLogic.onCreateContract();
                    break;
                case 2:
                    mLogic.onCreateRepay();
                    break;
                case 3:
                    mLogic.onContactsSelect();
                    break;
                case 4:
                    mLogic.onAttention();
                    break;
                case 5:
                    mLogic.showDeleteDialog();
                    break;
            }
        }

        @Override
        public void onHeadLoading(boolean loading) {
            // The spinner is shown on every call and hidden again only in onDataNotifyChange. New
            // requests go out only when loading is true.
            loading_probar.setVisibility(View.VISIBLE);
            if(loading){
                onHeadLoadings();
            }
        }

        @Override
        public boolean onFootComplete() {
            return false;
        }

        @Override
        public void onFootLoading() {
            // The count of progress ids already shown is the offset for the next page. For
            // example, 20 shown entries loads from 20.
            progressLogic.loadProgressData(progressLogic.getDataManager().getShowRroIdListSize());
        }
    }

    /**
     * Handles clicks on header views handed to busStepLogic. Tapping the status layout edits the
     * sales step only for managers, and does nothing for other users.
     */
    protected class InfoListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.bus_name_text:
                    dataLogic.onCheckBusInfo();
                    break;
                case R.id.bus_status_layout:
                    if(mLogic.isManager()){
                        dataLogic.onEditSellStep();
                    }
                    break;
            }

        }
    }

    private void onHideInputKeyboard() {
        AndroidSystem.getIntent().onHideInputKeyboard(this, title_text);
    }

    protected void onRevGetProgressIDList() {
        // Reloads progress data from offset 0 after a fresh id list arrives.
        progressLogic.loadProgressData(0);
    }

    protected void onRevGetDataProgressByID() {
        // Refreshes entries from index 0 up to the full source id list size.
        progressLogic.updateProgressData(0, progressLogic.getDataManager().getSrcRroIdListSize());
    }

    protected void updateProgressDataOfNewlyReply() {
        progressLogic.updateProgressDataOfNewlyReply(0, progressLogic.getDataManager().getSrcRroIdListSize());
    }

    protected void onRevGetReplyProgress(int[] progressIdArray, boolean isGoneInputEdit) {
        progressLogic.onUpdateProgressReply(progressIdArray, isGoneInputEdit);
    }

    protected void onRevGetReplyProgressRet(int[] body_id, boolean isGoneInputEdit) {
        progressLogic.onRevGetReplyProgressRet(body_id, isGoneInputEdit);
    }

    protected void cancelReplyDialog() {
        progressLogic.cancelReplyDialog();
    }

    protected void onUpdateProgress(int proId) {
        progressLogic.onUpdateProgress(proId);
    }

    protected void onRevGetBusinessInfo(){
        // Clears the info flag first, so the onDataNotifyChange call below can redraw once no
        // other request is pending.
        setPackageFalg(BusinessDetailLogic.flag_info, false);
        onUpdateBusinessInfo();
        onDataNotifyChange();
    }

    protected void onUpdateContacts(){
        onDataNotifyChange();
    }

    protected void onUpdateBusinessInfo() {
        initMenuShowDeleteBus();
        busStepLogic.showBusInfo(mLogic.getBusinessItem());
    }

    /**
     * Redraws only when every flag is clear. After initData, the info and con flags are both set.
     * The info reply clears one of them but nothing redraws yet. The contract reply clears the
     * other, and only then does the list refresh and the spinner hide.
     */
    protected void onDataNotifyChange(){
        if(!mLogic.getPackageFalg()){
            onUpdateBusinessInfo();
            loading_probar.setVisibility(View.GONE);
            progressAdapter.notifyDataSetChanged();
            listView.onRefreshComplete();
        }
    }

    private void onHeadLoadings() {
        // Asks for progress ids only when neither the progress nor the reply request is pending.
        // Info and contract requests are likewise re-sent only when not already in flight, so
        // repeated pulls do not duplicate them.
        if (!mLogic.getPackageFalg(BusinessDetailLogic.flag_progress) && !mLogic.getPackageFalg(BusinessDetailLogic.flag_reply)) {
            progressLogic.getProgressIdsFromServer();
        }
        if(!mLogic.getPackageFalg(BusinessDetailLogic.flag_info)){
            mLogic.onHeadLoadingInfoData();
        }
        if (!mLogic.getPackageFalg(BusinessDetailLogic.flag_con)) {
            mLogic.onHeadLoadingConData();
        }

    }

    protected void limitFootLock(boolean isFinish) {
        // Passes isFinish to the list's footer lock, which governs further foot loading.
        listView.setFooterLock(isFinish);
    }

    protected void onShowProgressDialog() {
        // This dialog is shown by BusinessDetailLogic.onAttention and closed when its reply
        // arrives.
        mProgressDialog.showDialog("", R.string.audir_processing_prompt);
    }

    protected void onCancelProgressDialog() {
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing() {
        return mProgressDialog.isShowing();
    }

    protected void showMenu(){
        menuCreate.showMenu();
    }

    protected void getProgressIdsFromServer() {
        progressLogic.getProgressIdsFromServer();
    }

    protected void onRevGetCustomerContractList() {
        // Contract list arrival clears only the con flag, then redraws if nothing else is pending.
        setPackageFalg(BusinessDetailLogic.flag_con, false);
        onDataNotifyChange();
    }

    protected void onRetCreateCustomerProgress(int ret) {
        progressLogic.onRetCreateCustomerProgress(ret);
    }



}
