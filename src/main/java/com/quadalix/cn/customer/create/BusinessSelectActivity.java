/*
 * Shows a pick list of either sales opportunities or customers, chosen by the mode that
 * BusinessSelectLogic reads from the launching intent, and lets the user pick one. The activity
 * owns the views and forwards every click, refresh, animation and text event through a single
 * CustomerListener to the logic object, which fills lists shared with the two adapters and calls
 * back here to redraw. Opening search slides the data layout up first, and the end of that
 * animation inflates or reveals the search layer. The isHeadLoading flag blocks row clicks, search
 * and create while a pull refresh is running, and onRefreshComplete clears it.
 */
package com.quadalix.cn.customer.create;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

/**
 * 销售机会选择 客户选择
 *
 */
public class BusinessSelectActivity extends MyActivity {

    // 逻辑层
    private BusinessSelectLogic mLogic;
    // 销售机会选择列表
    private BusinessSelectAdapter mAdapter;
    // 搜索列表适配器
    private BusinessSelectAdapter mSearchAdapter;

    // 搜索框界面
    private View search_layout;
    // 内填充 加载搜索框
    private ViewStub search_stub;
    // 搜索编辑框
    private EditText search_edit;
    // 搜索列表
    private ListView search_data_list;
    // 搜索列表为空
    private TextView search_null_text;
    // 数据列表布局
    private LinearLayout data_layout;

    // 无客户文本
    private TextView no_ret_text;
    // 标题
    private TextView title_text;
    // 销售机会选择列表
    private CustomListView list_view;
    // 进度提示框
    private ProgressDialog mProgressDialog;
    // 按钮监听事件实例
    private CustomerListener listener;
    // 是否为搜索
    private boolean isSearch;
    // 是否加载头部
    private boolean isHeadLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_select);
        init();
    }

    @Override
    protected void onRestart() {
        // Reloads from the local database when returning from another screen, such as the create
        // screen, so a newly added entry appears; false means the callback will not end a pull
        // refresh.
        mLogic.onGetBusinessData(false);
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isContinue = true;
        // While search is open, Back closes the search layer and slides the list back instead of
        // leaving; returning false keeps the event from reaching the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
            onGoneSearchLayout();
            onReturnAnimation();
            isContinue = false;
        }else{
            isContinue = super.onKeyDown(keyCode, event);
        }
        return isContinue;
    }


    @Override
    protected void onDestroy() {
        mLogic.unregisterReceiver();
        super.onDestroy();
    }

    private void init(){
        no_ret_text = (TextView)findViewById(R.id.no_ret_text);
        title_text = (TextView)findViewById(R.id.title_text);
        list_view = (CustomListView)findViewById(R.id.list_view);
        data_layout = (LinearLayout)findViewById(R.id.data_layout);
        search_stub = (ViewStub)findViewById(R.id.search_stub);

        no_ret_text.setText(R.string.crm_customer_info_opportunity_notips);
        list_view.setSelector(new ColorDrawable(Color.TRANSPARENT));

        listener = new CustomerListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.new_text).setOnClickListener(listener);
        findViewById(R.id.search_layout).setOnClickListener(listener);
        list_view.setOnItemClickListener(listener);
        list_view.setOnRefreshListner(listener);

        mProgressDialog = new ProgressDialog(this, listener);

        // The logic must exist before the adapter because the adapter is given the logic's own
        // list instance, which the logic later clears and refills in place, so a notify is enough
        // to show new data.
        mLogic = new BusinessSelectLogic(this);
        mAdapter = new BusinessSelectAdapter(this, mLogic,mLogic.getBusinessList());
        list_view.setAdapter(mAdapter);
        // The title depends on the mode read by the logic's constructor, so it can only be set
        // after the line above.
        onShowTitle();
        // The receiver is registered before the first load so that server replies to a later
        // refresh are not missed.
        mLogic.registerReceiver();
        mLogic.initData();
        list_view.onRefreshHeadView(true);
    }

    protected void onShowTips(boolean isVisivility){
        no_ret_text.setVisibility(isVisivility?View.VISIBLE:View.GONE);
    }

    protected void onShowTitle(){
        // Mode 0 is opportunity selection; any other value selects customers.
        if(mLogic.getChangeType() == 0){
            title_text.setText(R.string.crm_create_select_bus);
        }else{
            title_text.setText(R.string.crm_create_select_ctm);
        }
    }

    protected void onNotifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }

    protected void onRefreshComplete(){
        // Re-enables row clicks, search and create, which the listener ignores while this flag is
        // true.
        isHeadLoading = false;
        list_view.onRefreshComplete();
    }

    //显示软键盘
    private void showSoftInput(){
        AndroidSystem.getIntent().onShowInputKeyboard(this,search_edit);
    }
    //隐藏软键盘
    protected void hideSoftInput(){
        AndroidSystem.getIntent().onHideInputKeyboard(this, search_edit);
    }

    //动画 显示搜索
    public void onShowTopAnimation(){
        Animation offOnAnim;
        // 44 dp is converted to pixels for the current screen density, so the slide distance is
        // the same physical height on every device.
        int dip = new PictureLogic().dip2px(this, 44);
        offOnAnim = new TranslateAnimation(0, 0, 0, -dip);
        offOnAnim.setDuration(300);
        // fillAfter keeps the layout in its shifted position after the 300 ms run; without it the
        // list would jump back under the search bar.
        offOnAnim.setFillAfter(true);
        data_layout.startAnimation(offOnAnim);
        // Only this slide has a listener; its onAnimationEnd opens the search layer, so the return
        // slide below never reopens search.
        offOnAnim.setAnimationListener(listener);
        // The flag is set when the slide starts rather than when it ends, so Back pressed
        // mid-animation already closes search.
        isSearch = true;
    }

    //动画 恢复原位
    public void onReturnAnimation(){
        Animation offOnAnim;
        int dip = new PictureLogic().dip2px(this, 44);
        offOnAnim = new TranslateAnimation(0, 0, -dip, 0);
        offOnAnim.setDuration(300);
        offOnAnim.setFillAfter(true);
        data_layout.startAnimation(offOnAnim);
        isSearch = false;
    }

    //显示搜索界面
    private void onShowSearchLayout(){
        // The stub is inflated only on the first open, since a ViewStub can be inflated just once;
        // later opens only make the kept layout visible again.
        if(search_layout != null){
            search_layout.setVisibility(View.VISIBLE);
        }else{
            search_layout = search_stub.inflate();
            search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
            search_edit = (EditText)search_layout.findViewById(R.id.search_edit);
            search_data_list = (ListView)search_layout.findViewById(R.id.search_data_list);
            search_null_text = (TextView)search_layout.findViewById(R.id.search_null_text);
            search_edit.addTextChangedListener(listener);
            search_layout.setOnClickListener(listener);
            mSearchAdapter = new BusinessSelectAdapter(this, mLogic,mLogic.getSearchList());
            search_data_list.setAdapter(mSearchAdapter);
            search_data_list.setOnItemClickListener(listener);
        }
        // An empty query clears the result list and hides the empty-result text, so every opening
        // starts with a blank result list.
        mLogic.onSearchList("");
        search_edit.requestFocus();
        showSoftInput();
    }

    //显示搜索为空界面
    protected void onShowVisibility(int visibility){
        // The search layer may not have been inflated yet, in which case there is nothing to show
        // or hide.
        if(search_null_text != null){
            search_null_text.setVisibility(visibility);
        }

    }

    //隐藏搜索界面
    private void onGoneSearchLayout(){
        if(search_layout != null){
            search_layout.setVisibility(View.GONE);
            // Clearing the text fires the TextWatcher, which runs an empty search and so empties
            // the result list before the next opening.
            search_edit.setText("");
            search_null_text.setVisibility(View.GONE);
            hideSoftInput();
        }
    }

    //搜索适配器刷新
    protected void onNotifySearchDataSetChanged(){
        mSearchAdapter.notifyDataSetChanged();
    }

    //显示系信息提示框
    protected void onShowProgressDialog(){
        mProgressDialog.showDialog("", R.string.audir_processing_prompt);
    }

    //关闭系信息提示框
    protected void onCancelProgressDialog(){
        mProgressDialog.cancelDialog();
    }

    //获取提示框状态
    protected boolean isShowing(){
        return mProgressDialog.isShowing();
    }

    // 点击监听事件
    private class CustomerListener implements View.OnClickListener,
            AdapterView.OnItemClickListener,OnRefreshListner,Animation.AnimationListener,TextWatcher,
            ProgressDialog.CancelListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.cancel_text:{
                    onGoneSearchLayout();
                    onReturnAnimation();
                    hideSoftInput();
                }
                    break;
                case R.id.search_layout:{
                    if(!isHeadLoading){
                        // This only starts the slide; the search layer itself appears when the
                        // animation ends.
                        onShowTopAnimation();
                    }
                }
                    break;
                case R.id.new_text:{//添加销售机会
                    if(!isHeadLoading){
                        mLogic.onCreateBusiness();
                    }
                }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
            switch (arg0.getId()) {
                case R.id.list_view:{
                    if(!isHeadLoading){
                        // The position is shifted down by one before lookup, so list position 1
                        // becomes index 0 of the ID list; the logic ignores out-of-range indexes
                        // such as -1.
                        mLogic.onItemClick(arg2 -1);
                    }
                }
                    break;
                case R.id.search_data_list:
                    // The search list has no offset, so its position is used directly as the index
                    // into the search results.
                    mLogic.onSearchItemClick(arg2);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onHeadLoading(boolean is) {
            // Set before sending the request; it stays true until a data broadcast reload calls
            // onRefreshComplete.
            isHeadLoading = true;
            mLogic.onHeadLoading();
        }

        @Override
        public void onFootLoading() {

        }

        @Override
        public boolean onFootComplete() {
            return false;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            onShowSearchLayout();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every keystroke reruns the filter over the full ID list with the whole current text.
            mLogic.onSearchList(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void onCancel(String tag) {
            mProgressDialog.cancelDialog();
        }
    }

}
