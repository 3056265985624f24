/*
 * Holds an editable copy of one department taken from the shared department data and sends an
 * update request over the TCP manager only when its name has changed. The edit activity feeds
 * typed text into onInputName and calls onSave. The server reply comes back as a broadcast through
 * DepartEditReceiver to onRevUpdateDepartment. On success, that method writes the copy back into
 * the shared map item and persists it through the SQLite helper. initData must run before any
 * reply can arrive, and onUnRegisterReceiver undoes its registration.
 */
package com.quadalix.cn.teammanager;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class DepartEditLogic {

    private DepartEditActivity mDepartEdit;
    private DepartEditReceiver mReceiver;
    private TeamApplication mApplication;
    private TeamJsonManager mJsonManager;
    private TeamToast mToast;

    /**
     * Read from the "DepartId" extra, or 0 if the extra is missing. It keys both the shared-map
     * lookups and the filter on incoming replies.
     */
    private final int departId;
    /**
     * Longest name accepted, counted in characters on the untrimmed input.
     */
    private final int maxLen = 20;

    /**
     * Working copy that all edits go into. The shared map item keeps its old name until the server
     * confirms, which is what lets onSave detect a change.
     */
    private DepartItem mDepartItem;

    public DepartEditLogic(DepartEditActivity activity) {
        this.mDepartEdit = activity;
        mApplication = (TeamApplication)activity.getApplication();
        mJsonManager = new TeamJsonManager(mDepartEdit);
        mToast = TeamToast.getToast(activity);
        departId = activity.getIntent().getIntExtra("DepartId", 0);
        mDepartItem = new DepartItem();
        DepartItem item = mApplication.getDepartData().getDepartMap(departId);
        // Copies the values instead of keeping a reference, covering only the id, name, parent id
        // and staff id.
        onCopyDepartItem(item, mDepartItem);
    }

    protected void initData() {
        mDepartEdit.onShowContent(mDepartItem.getDepartName());
        onRegisterReceiver();
    }

    protected void onRegisterReceiver() {
        mReceiver = new DepartEditReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.work.data.JsonClient.Action");
        // On API 33 and later the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered. Older versions lack that flag and use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mDepartEdit.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mDepartEdit.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Must follow onRegisterReceiver, because unregistering a receiver that was never registered
     * throws IllegalArgumentException.
     */
    protected void onUnRegisterReceiver() {
        mDepartEdit.unregisterReceiver(mReceiver);
    }

    private void onCopyDepartItem(DepartItem item,DepartItem disItem){
        disItem.setDepartId(item.getDepartId());
        disItem.setDepartName(item.getDepartName());
        disItem.setDepartUpId(item.getDepartUpId());
        disItem.setStaffId(item.getStaffId());
    }

    protected void onInputName(String str,EditText content_edit) {
        // Length is checked before trimming. For example, 19 letters plus two trailing spaces (21
        // characters) is rejected, even though it would be stored as 19.
        if(str.length() > maxLen){
            // Over-long input is replaced by the last accepted name and the cursor moves to its
            // end, so the field never keeps text past the limit.
            content_edit.setText(mDepartItem.getDepartName());
            content_edit.setSelection(content_edit.getText().length());
            mToast.showToast(R.string.input_limit_tips);
        }else{
            mDepartItem.setDepartName(str.trim());
        }
    }

    protected void onSave(){
        // The comparison uses the stored item fetched fresh from the shared map.
        DepartItem item = mApplication.getDepartData().getDepartMap(departId);
        if (TextUtils.isEmpty(mDepartItem.getDepartName())) {
            mToast.showToast(R.string.team_create_depart_tips_input_name);
        }else if(!mDepartItem.getDepartName().equals(item.getDepartName())){
            mDepartEdit.onShowProgressDialog();
            byte[] data = mJsonManager.getUpdateDepartment(mDepartItem, mDepartItem.getStaffId());
            mApplication.getTcpManager().onAddSendData(true, data);
        }else{
            mToast.showToast(R.string.save_ok);
            mDepartEdit.finish();
        }
    }

    protected void onRevUpdateDepartment(String json) {
        int result = mJsonManager.getJsonResult(json);
        int dId = mJsonManager.getDepartId(json);
        // Replies for other department ids are ignored, and the dialog stays open.
        if (departId == dId) {
            mDepartEdit.onCancelProgressDialog();
            // Results below 20000 count as success, 20036 gets its own prompt, and any other value
            // shows a generic failure.
            if (result < 20000) {
                mToast.showToast(R.string.save_ok);
                DepartItem item = mApplication.getDepartData().getDepartMap(departId);
                // The copy direction is reversed here: the confirmed working values overwrite the
                // shared map item, which is then persisted.
                onCopyDepartItem(mDepartItem,item);
                mApplication.getSQLiteHelper().updateDepart(
                        mApplication, mApplication.getUserInfo().getTeamId(),
                        mApplication.getUserInfo().getUserId(), item);
                mDepartEdit.finish();
            } else if(result == 20036){
                mToast.showToast(R.string.team_depart_failure_prompt);
            }else {
                mToast.showToast(R.string.save_failed);
            }
        }
    }

}
