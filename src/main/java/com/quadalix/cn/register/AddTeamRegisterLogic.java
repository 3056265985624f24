/*
 * Looks up a team by its numeric ID for the first join step. getGroupInfo parses and stores the
 * ID, shows the dialog and sends the request through the TCP manager. AddTeamRegisterReceiver then
 * delivers the reply to onRevGetGroupInfo, which compares the reply's group id with the stored one
 * before acting.
 */
package com.quadalix.cn.register;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class AddTeamRegisterLogic{

    private AddTeamRegisterActivity mActivity;
    private AddTeamRegisterReceiver mReceiver;
    private TeamApplication mApplication;
    private RegisterJsonManager mJsonManager;

    /**
     * The last ID that was sent; a reply carrying any other ID is ignored.
     */
    private int team_id;

    private TeamToast mToast;

    public AddTeamRegisterLogic(AddTeamRegisterActivity mActivity){
        this.mActivity = mActivity;
        mApplication = (TeamApplication) mActivity.getApplication();
        mToast = TeamToast.getToast(mActivity);
        mJsonManager = new RegisterJsonManager(mApplication.getClientAPI());
    }

    protected void onRegisterReceiver(){
        mReceiver = new AddTeamRegisterReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.work.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void getGroupInfo(String team_id){
        if(TextUtils.isEmpty(team_id)){
            mToast.showToast(R.string.regist_add_team_id_hint);
        }else{
            try{
                // Input such as "12a", or a number beyond int range, throws NumberFormatException
                // and shows the same hint as empty input, before any dialog or request.
                this.team_id = Integer.valueOf(team_id);
                mActivity.onShowProgressDialog();
                byte[] data = mJsonManager.getGroupInfo(this.team_id);
                mApplication.getTcpManager().onLoginConnect("server.example", 49850, data);
            }catch (NumberFormatException e){
                mToast.showToast(R.string.regist_add_team_id_hint);
            }
        }
    }

    protected void onRevGetGroupInfo(String json){
        int team_id = mJsonManager.getGroup_id(json);
        if(this.team_id == team_id){
            int result = mJsonManager.getJsonResult(json);
            mActivity.onCancelProgressDialog();
            // A code below 20000 passes team_id and the returned name on to the info screen and
            // finishes this one; any other code shows an ID error toast.
            if(result < 20000){
                String team_name = mJsonManager.getGroup_name(json);
                Intent intent = new Intent(mActivity, AddTeamRegisterInfoActivity.class);
                intent.putExtra("team_id", team_id);
                intent.putExtra("team_name", team_name);
                mActivity.startActivity(intent);
                mActivity.finish();
            }else{
                mToast.showToast("团队ID错误");
            }
        }
    }

    /**
     * Called when the user cancels the progress dialog.
     */
    protected void onCancelDialog(){
        mApplication.getTcpManager().onDestroyTcp();
    }
}
