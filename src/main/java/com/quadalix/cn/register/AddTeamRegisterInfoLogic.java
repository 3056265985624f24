/*
 * Validates and sends the join-team registration and handles its reply. getUserRequestJoinInGroup
 * checks the input, shows the activity's progress dialog, builds the request bytes with
 * RegisterJsonManager and hands them to the application's TCP manager. The reply comes back as a
 * broadcast, which AddTeamRegisterInfoReceiver forwards to onRevUserRequestJoinInGroup. account
 * and user_name are kept at send time so that the success screen can show them.
 */
package com.quadalix.cn.register;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

public class AddTeamRegisterInfoLogic{

    private AddTeamRegisterInfoActivity mActivity;
    private AddTeamRegisterInfoReceiver mReceiver;
    private TeamApplication mApplication;
    private RegisterJsonManager mJsonManager;

    /**
     * Only passwd starts as an empty string; account and user_name stay null until a request is
     * sent. passwd holds the last text that inputPassword accepted.
     */
    private String account, user_name, passwd = "";
    private final int team_id;
    private final String team_name;

    private TeamToast mToast;

    public AddTeamRegisterInfoLogic(AddTeamRegisterInfoActivity mActivity){
        this.mActivity = mActivity;
        mApplication = (TeamApplication) mActivity.getApplication();
        mToast = TeamToast.getToast(mActivity);
        mJsonManager = new RegisterJsonManager(mApplication.getClientAPI());

        // A missing extra gives team_id 0 and a null team_name.
        team_id = mActivity.getIntent().getIntExtra("team_id", 0);
        team_name = mActivity.getIntent().getStringExtra("team_name");

        mActivity.onShowTeamName(team_name);
    }

    protected void onRegisterReceiver(){
        mReceiver = new AddTeamRegisterInfoReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.work.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void getUserRequestJoinInGroup(String account, String user_name, String passwd){
        // The checks run in order and stop at the first failure: the account must be exactly 11
        // characters, the name must not be empty, and the password must be 6 to 16 characters. For
        // example, a 5-character password shows the password hint and sends nothing.
        if(TextUtils.isEmpty(account) || account.length() != 11){
            mToast.showToast(R.string.regist_info_phone_number_hint);
        }else{
            if(TextUtils.isEmpty(user_name)){
                mToast.showToast(R.string.regist_user_name_hint);
            }else{
                if(TextUtils.isEmpty(passwd) || passwd.length() < 6 || passwd.length() > 16){
                    mToast.showToast(R.string.regist_info_pwd_hint_input_tips);
                }else{
                    this.account = account;
                    this.user_name = user_name;
                    mActivity.onShowProgressDialog();
                    byte[] data = mJsonManager.getUserRequestJoinInGroup(team_id, account, user_name, passwd);
                    mApplication.getTcpManager().onLoginConnect("server.example", 49850, data);
                }
            }
        }
    }

    protected void onRevUserRequestJoinInGroup(String json){
        // A reply whose group id differs from the team being joined is ignored, and the dialog
        // stays open.
        int team_id = mJsonManager.getGroup_id(json);
        if(this.team_id == team_id){
            int result = mJsonManager.getJsonResult(json);
            mActivity.onCancelProgressDialog();
            // Any code below 20000 opens the registered screen with the team name, phone and user
            // name and finishes this screen. 20046 and 20017 each get their own toast, and any
            // other code gets a general failure toast.
            if(result < 20000){
                Intent intent = new Intent(mActivity, AddTeamRegisteredActivity.class);
                intent.putExtra("team_name", team_name);
                intent.putExtra("phone", account);
                intent.putExtra("user_name", user_name);
                mActivity.startActivity(intent);
                mActivity.finish();
            }else if(result == 20046){
                mToast.showToast("该账号已加到团队中，等待管理员审核");
            }else if(result == 20017){
                mToast.showToast("该账号已在该团队中，请返回登录");
            }else{
                mToast.showToast("加入团队失败");
            }
        }
    }

    protected void onCancelDialog(){
        mApplication.getTcpManager().onDestroyTcp();
    }

    // Rejects input containing anything but digits or letters by restoring the last valid password
    protected void inputPassword(final EditText pwd_edit, final String password){
        // The check is posted to the field's queue, so it runs after the current text-change
        // callback returns instead of calling setText from inside it.
        pwd_edit.post(new Runnable() {
            public void run() {
                if (!TextLogic.getIntent().isNumericOrLetter(password)) {
                    // Names the last character of the new text in the toast, then restores passwd
                    // and moves the cursor to its end.
                    char c = password.charAt(password.length() - 1);
                    mToast.showToast(mActivity.getString(R.string.input_notice_prompt, "\" " + c + " \""));
                    pwd_edit.setText(passwd);
                    pwd_edit.setSelection(pwd_edit.getText().length());
                } else {
                    passwd = password;
                }
            }
        });
    }
}
