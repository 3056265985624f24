/*
 * Backs the department info screen. It loads the DepartItem for the intent's departId from the
 * shared department data, registers a receiver for JsonClient broadcasts, and starts child screens
 * to rename the department, change its parent, add an employee or view a member. Deleting sends a
 * request over the TCP manager. The reply, routed by DepartInfoReceiver to onRevDeleteDepartment,
 * moves the deleted department's staff and sub-departments under its parent, persists the result,
 * reloads it from SQLite, broadcasts an update and closes. mItem is a map reference, not a copy,
 * and is re-fetched on restart and on organization broadcasts so the adapter reads current data.
 */
package com.quadalix.cn.teammanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class DepartInfoLogic {

    private TeamApplication mApplication;
    private TeamToast mToast;
    private DepartInfoActivity mDepartInfo;
    private DepartInfoReceiver mReceiver;
    private TeamJsonManager mJsonManager;

    /**
     * Read from the Key_Depart_Id extra, or 0 if it is missing. Replies for other ids are ignored.
     */
    private final int departId;

    /**
     * The object held in the shared map, not a copy. The adapter reads it through getDepartItem.
     */
    private DepartItem mItem;

    protected DepartInfoLogic(DepartInfoActivity context) {
        this.mDepartInfo = context;
        departId = context.getIntent().getIntExtra(DepartInfoActivity.Key_Depart_Id, 0);
        mJsonManager = new TeamJsonManager(context);
        mApplication = (TeamApplication) context.getApplication();
        mToast = TeamToast.getToast(context);
        mItem = mApplication.getDepartData().getDepartMap(departId);
    }

    protected void initData(){
        onSetTitle();
        onRegisterReceiver();
    }

    protected void onSetTitle(){
        mDepartInfo.onShowTitle(mItem.getDepartName());
    }

    protected void onRegisterReceiver(){
        mReceiver = new DepartInfoReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.work.data.JsonClient.Action");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mDepartInfo.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mDepartInfo.registerReceiver(mReceiver, filter);
        }
    }

    protected void onUnRegisterReceiver(){
        mDepartInfo.unregisterReceiver(mReceiver);
    }

    protected DepartItem getDepartItem(){
        return mItem;
    }

    /**
     * Shows progress, which is closed only by a matching reply in onRevDeleteDepartment.
     */
    protected void onDimissDepart() {
        mDepartInfo.onShowProgressDialog();
        byte[] data = mJsonManager.getDeleteDepartment(departId);
        mApplication.getTcpManager().onAddSendData(true, data);
    }

    protected void onRevDeleteDepartment(String json) {
        int result = mJsonManager.getJsonResult(json);
        int dId = mJsonManager.getDepartId(json);
        // Replies for other department ids are ignored, leaving the progress dialog open.
        if(dId == departId){
            mDepartInfo.onCancelProgressDialog();
            if (result < 20000) {
                mToast.showToast(R.string.delete_ret_ok);
                // move staff and sub-departments of the deleted department to its parent
                DepartItem item = mApplication.getDepartData().getDepartMap(mItem.getDepartUpId());
                // The parent is the deleted department's parent. The deleted id is removed from
                // the parent's sub-department list.
                item.removeDepartList(departId);
                // A parent with no staff takes over the deleted department's staff id.
                if(item.getStaffListSize() == 0){
                    item.setStaffId(mItem.getStaffId());
                }
                // The same parent looked up again. Its id and name are written into moved staff
                // and into the current user's info.
                DepartItem mDepartItem = mApplication.getDepartData().getDepartMap(mItem.getDepartUpId());
                int i = 0;
                for(i = 0; i < mItem.getStaffListSize(); i ++ ){
                    int StaffId = mItem.getStaffListItem(i);
                    // Each staff id is appended to the parent and given the parent's department
                    // id. The current user's own department id and name follow it.
                    item.addStaffList(StaffId);
                    StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(StaffId);
                    mStaffItem.setDepart_Id(mDepartItem.getDepartId());
                    if(StaffId == mApplication.getUserInfo().getUserId()){
                        mApplication.getUserInfo().setDepartment_id(mDepartItem.getDepartId());
                        mApplication.getUserInfo().setDepartment_name(mDepartItem.getDepartName());
                    }
                    // Leader flags are cleared except for the parent's staff id. With parent staff
                    // id 7 and moved ids 7 and 9, id 9 is cleared and id 7 keeps its flag.
                    if(item.getStaffId() != StaffId){
                        mStaffItem.setIsleader(0);
                    }
                }
                for(i = 0; i < mItem.getDepartListSize(); i++){
                    int DepartId = mItem.getDepartListItem(i);
                    // Sub-departments move up one level and now point to the deleted department's
                    // parent.
                    item.addDepartList(DepartId);
                    DepartItem mDepItem = mApplication.getDepartData().getDepartMap(DepartId);
                    mDepItem.setDepartUpId(mItem.getDepartUpId());
                }
                // Persists the moved department and the updated parent, then reloads all
                // department data from SQLite into the shared object.
                mApplication.getSQLiteHelper().updateDepartItem(
                        mApplication, mApplication.getUserInfo().getTeamId(),
                        mApplication.getUserInfo().getUserId() , departId , mItem.getDepartUpId());
                mApplication.getSQLiteHelper().updateDepart(
                        mApplication,mApplication.getUserInfo().getTeamId(),
                        mApplication.getUserInfo().getUserId(), item);
                mApplication.getSQLiteHelper().queryDepart(mApplication,
                        mApplication.getUserInfo().getTeamId() , mApplication.getUserInfo().getUserId(),
                        mApplication.getDepartData());
                // Tells other screens that the organization changed before this screen closes.
                Intent intent = new Intent("org.work.data.Create_Updata");
                mApplication.sendBroadcast(intent);
                mDepartInfo.finish();
            }else if(result == 20036){
                mToast.showToast(R.string.team_depart_failure_prompt);
            } else {
                mToast.showToast(R.string.delete_ret_failed);
            }
        }
    }

    protected void onEditDepart() {
        Intent intent = new Intent(mDepartInfo, SelectedDepartActivity.class);
        // The parent picker gets edit type 3 together with the current parent and this
        // department's id.
        intent.putExtra("EditType", 3);
        intent.putExtra("DepartUpId", mItem.getDepartUpId());
        intent.putExtra("DepartId", mItem.getDepartId());
        mDepartInfo.startActivity(intent);
    }

    protected void onEditName() {
        Intent intent = new Intent(mDepartInfo, DepartEditActivity.class);
        // DepartEditLogic reads this same "DepartId" key.
        intent.putExtra("DepartId", departId);
        mDepartInfo.startActivity(intent);
    }

    protected void onRevTeamOrganization(String json) {
        // Re-fetches from the map, which may now hold a different object, before redrawing the
        // list.
        mItem = mApplication.getDepartData().getDepartMap(departId);
        mDepartInfo.onNotifyDataSetChanged();
    }

    protected void onCreateEmp() {
        Intent intent = new Intent(mDepartInfo , CreataEmpActivity.class);
        intent.putExtra("departId", departId);
        mDepartInfo.startActivity(intent);
    }

    protected void onItemClick(int index){
        // Skips indices outside the staff list, such as -1 from the header or the staff count from
        // the button row.
        if(index >= 0 && index < mItem.getStaffListSize()){
            Intent intent = new Intent(mDepartInfo , EmpInfoActivity.class);
            intent.putExtra(EmpInfoActivity.Key_User_Id , mItem.getStaffListItem(index));
            mDepartInfo.startActivity(intent);
        }
    }

    protected void onRestart() {
        // Re-fetches, redraws the list and resets the title, so renames and moves made in child
        // screens appear.
        mItem = mApplication.getDepartData().getDepartMap(departId);
        mDepartInfo.onNotifyDataSetChanged();
        onSetTitle();
    }
}
