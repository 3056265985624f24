/*
 * Holds the state behind the selection screen: the mode and current IDs taken from the intent, the
 * full ID list and the filtered search list. A load queries SQLite, and BusinessListener then
 * copies the matching ID list from the application's customer data into mBusinessList and tells
 * the activity to redraw. A pull refresh sends a request over the TCP manager, and a broadcast for
 * one of four reply types triggers a reload that also ends the refresh. A pick stores the chosen
 * ID and closes the activity with the mode and both IDs as its result.
 */
package com.quadalix.cn.customer.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.cn.customer.CustomerComparator;
import com.quadalix.cn.customer.CustomerItem;
import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.business.BusinessItem;
import com.quadalix.cn.main.VersionUpActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;
import org.talbenor.sql.SQLiteHelper;

/**
 * 销售机会选择 逻辑层
 */
class BusinessSelectLogic {

    // 销售机会选择 界面
    private BusinessSelectActivity mCustomer;
    // 应用内的静态对象
    private TeamApplication ta;
    // Handler用于延时返回结果
    private Handler handler = new Handler();
    // 数据管理类
    private CustomerJsonManager mJsonManager;
    // 数据接收广播
    private BusinessSelectReceiver mReceiver;
    // 查询数据回调
    private BusinessListener listener;
    //销售机会ID
    private int bus_id;
    //客户ID
    private int ctm_id;
    // 修改类型
    private int changeType;
    // 销售机会ID列表
    private ArrayList<Integer> mBusinessList;
    // 搜索列表
    private ArrayList<Integer> mSearchList;

    public BusinessSelectLogic(BusinessSelectActivity mCustomer) {
        this.mCustomer = mCustomer;
        ta = (TeamApplication) mCustomer.getApplication();
        mJsonManager = new CustomerJsonManager(ta);
        listener = new BusinessListener();
        mBusinessList = new ArrayList<Integer>();
        mSearchList = new ArrayList<Integer>();
        // The mode decides which of the two IDs is read; the other one keeps its default of 0 and
        // is still returned in the result.
        changeType = mCustomer.getIntent().getIntExtra("modify_type", 0);

        if(changeType == 0){
            bus_id = mCustomer.getIntent().getIntExtra("business_id", 0);
        }else{
            ctm_id = mCustomer.getIntent().getIntExtra("customer_id", 0);
        }
    }

    //注册广播
    protected void registerReceiver(){
        mReceiver = new BusinessSelectReceiver();
        IntentFilter filter=new IntentFilter();
        // Only this action is accepted; onReceive then also filters by the type extra.
        filter.addAction("org.work.data.JsonClient.Action");
        mCustomer.registerReceiver(mReceiver, filter);
    }

    //销毁广播
    protected void unregisterReceiver(){
        mCustomer.unregisterReceiver(mReceiver);
    }

    protected ArrayList<Integer> getSearchList(){
        return mSearchList;
    }

    protected ArrayList<Integer> getBusinessList() {
        return mBusinessList;
    }

    protected int getBusiness_id() {
        // Returns the ID for the current mode, which the adapter compares against each row to draw
        // the selected marker.
        return changeType == 0 ? bus_id : ctm_id;
    }

    public int getChangeType() {
        return changeType;
    }

    //初始化数据
    protected void initData(){
        onGetBusinessData(false);
    }

    protected void onHeadLoading(){

        if(changeType == 0){
            // Only queues a request for the server's ID list; the data arrives later through the
            // broadcast receiver, not as a return value here.
            byte[] data = mJsonManager.getBusinessIDList();
            ta.getTcpManager().onAddSendData(true, data);
        }else{
            byte[] data = mJsonManager.getCustomerIDList();
            ta.getTcpManager().onAddSendData(true, data);
        }
    }

    //查询数据
    protected void onGetBusinessData(boolean isRevBus){
        int teamId = ta.getUserInfo().getTeamId();
        int userId = ta.getUserInfo().getUserId();
        if(changeType == 0){
            // The flag is passed into the query, and the callback ends the pull refresh only when
            // it receives Boolean true.
            ta.getSQLiteHelper().queryBusinessAllList(mCustomer, teamId, userId,
                    ta.getCustomerData(), listener, isRevBus);
        }else{
            ta.getSQLiteHelper().queryCustomer(mCustomer, teamId, userId,
                    ta.getCustomerData(), listener, isRevBus);
        }
    }

    protected void onItemClick(int index){
        // Indexes outside the list, such as -1 from a tap on the list's first position, are
        // ignored.
        if(index >=0 && index < mBusinessList.size()){
            if(changeType == 0){
                bus_id =  mBusinessList.get(index);
            }else{
                ctm_id =  mBusinessList.get(index);
            }
            // The list is redrawn before the delayed close, so the new selected marker is visible
            // briefly.
            mCustomer.onNotifyDataSetChanged();
            onFinish();
        }
    }

    //返回参数
    private void onFinish(){
        // The 300 ms delay leaves the redrawn marker on screen before the activity closes with
        // result code 10084 and the mode plus both IDs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("business_id", bus_id);
                data.putExtra("customer_id", ctm_id);
                data.putExtra("modify_type", changeType);
                mCustomer.setResult(10084,data);
                mCustomer.finish();
            }
        }, 300);
    }

    //搜索
    protected void onSearchList(String search){
        // The result list is cleared first, so an empty query leaves it empty, not filled with
        // every entry.
        mSearchList.clear();
        if(!TextUtils.isEmpty(search)){
            for(int i = 0; i < mBusinessList.size();i++){
                if(changeType == 0){
                    int business_id = mBusinessList.get(i);
                    BusinessItem item = ta.getCustomerData().getBusinessMap(business_id);
                    // Matching is a substring test of the lowercased query against the lowercased
                    // name, or against the two other item fields as stored. For example, "Ab"
                    // becomes "ab" and matches the name "Lab Tools".
                    search = search.toLowerCase();
                    String bus_name = item.getBusiness_name().toLowerCase();
                    if(bus_name.indexOf(search) != -1 || item.getSprll1().indexOf(search) != -1
                            || item.getSprll2().indexOf(search) != -1){
                        mSearchList.add(business_id);
                    }
                }else{
                    int customer_id = mBusinessList.get(i);
                    CustomerItem item = ta.getCustomerData().getCustomerMap(customer_id);
                    search = search.toLowerCase();
                    String ctm_name = item.getCustomer_name().toLowerCase();
                    if(ctm_name.indexOf(search) != -1 || item.getSprll1().indexOf(search) != -1
                            || item.getSprll2().indexOf(search) != -1){
                        mSearchList.add(customer_id);
                    }
                }

            }
            // The empty-result text is shown only when a non-empty query matched nothing.
            mCustomer.onShowVisibility(mSearchList.size() > 0? View.GONE : View.VISIBLE);
            mCustomer.onNotifySearchDataSetChanged();
        }else{
            mCustomer.onShowVisibility(View.GONE);
            mCustomer.onNotifySearchDataSetChanged();
        }
    }

    //搜索Item点击
    protected void onSearchItemClick(int index){
        if(index >= 0 && index < mSearchList.size()){
            mCustomer.hideSoftInput();
            if(changeType == 0){
                bus_id =  mSearchList.get(index);
            }else{
                ctm_id =  mSearchList.get(index);
            }
            mCustomer.onNotifyDataSetChanged();
            mCustomer.onNotifySearchDataSetChanged();
            onFinish();
        }
    }

    //跳转到创建销售机会界面
    protected void onCreateBusiness(){
        // When the team pay type is 10, VersionUpActivity opens instead of a create screen.
        if(ta.getUserInfo().getTeam_pay_type() == 10){
            mCustomer.startActivity(new Intent(mCustomer,VersionUpActivity.class));
        }else {
            if(changeType == 0) {
                mCustomer.startActivity(new Intent(mCustomer,CreateBusinessActivity.class));
            }else{
                mCustomer.startActivity(new Intent(mCustomer,CreateCustomerActivity.class));
            }
        }
    }

    //查询数据回调
    class BusinessListener implements SQLiteHelper.OnSqlHelperListener{
        @Override
        public void onSqlHelper(Object object) {
            boolean isRevContract = false;

            // Any non-Boolean callback object is treated as false, so no refresh is ended.
            if(object instanceof Boolean){
                isRevContract = (boolean)object;
            }
            // The list is cleared and refilled in place, not replaced, because both the activity's
            // adapter and the search filter hold this same instance.
            mBusinessList.clear();
            if(changeType == 0){
                mBusinessList.addAll(ta.getCustomerData().getBusinessList());
            }else{
                mBusinessList.addAll(ta.getCustomerData().getCustomerList());
                try{
                    // Customers are sorted with CustomerComparator using option 0; if sorting
                    // throws, the exception is ignored and the list keeps whatever order it has at
                    // that moment.
                    Collections.sort(mBusinessList,new CustomerComparator(ta,0));
                }catch (Exception e){

                }
            }
            if(isRevContract){
                mCustomer.onRefreshComplete();
            }
            // Shows the no-entries text only when the reloaded list is empty.
            mCustomer.onShowTips(mBusinessList.size() == 0?true:false);
            mCustomer.onNotifyDataSetChanged();

        }}

    class BusinessSelectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
                switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
                    case 192:
                    case 193:
                    case 221:
                    case 222:
                        // Each of these reply types reloads from the database with true, which
                        // then ends any running pull refresh in the callback.
                        onGetBusinessData(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
