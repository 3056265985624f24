/*
 * Runs the guest trial flow in three round trips: request an SMS code, submit the phone, code and
 * chosen role, then log in to a logic server with the returned account. Each request shows the
 * progress dialog, builds its payload with LoginJsonManager and sends it through the application's
 * TCP manager. Replies arrive as broadcasts that VerifyExperienceReceiver routes to the matching
 * onRev method, so the receiver must be registered before any request goes out. A result code
 * below 20000 counts as success throughout.
 */
package com.quadalix.cn.experience;

import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.login.LoginJsonManager;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

public class VerifyExperienceLogic {

    private VerifyExperienceActivity mExperience;
    private VerifyExperienceReceiver mReceiver;
    private TeamApplication mApplication;
    private LoginJsonManager mJsonManager;
    private TeamToast mToast;

    private AndroidSystem mSystem;
    /**
     * This value stays fixed for the screen's lifetime and is 0 if the extra is missing; it is
     * sent with the trial request and compared against the role in the reply.
     */
    private final int user_type;
    /**
     * Saved when the trial request is sent, because the reply handler needs it to set the account
     * on the login item.
     */
    private String phone;

    public VerifyExperienceLogic(VerifyExperienceActivity experience){
        this.mExperience = experience;
        this.mApplication = (TeamApplication) experience.getApplication();
        this.mJsonManager = new LoginJsonManager(mApplication.getClientAPI());
        this.mToast = TeamToast.getToast(experience);

        user_type = experience.getIntent().getIntExtra("user_type", 0);

        mSystem = AndroidSystem.getIntent();
    }

    protected void onRegisterReceiver(){
        mReceiver = new VerifyExperienceReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.work.data.JsonClient.Action");
        mExperience.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver(){
        mExperience.unregisterReceiver(mReceiver);
    }

    protected void onGetMobilephoneVerifyCode(String strPhone) {
        // Only the length is checked, so any non-empty 11-character string is accepted and sent.
        if(TextUtils.isEmpty(strPhone) || strPhone.length() != 11){
            mToast.showToast(R.string.regist_info_phone_number_hint);
        }else{
            // The dialog opens before sending and is closed by onRevGetMobilephoneVerifyCode when
            // the reply comes back.
            mExperience.onShowProgressDialog(R.string.regist_getcode_progress);
            byte[] data = mJsonManager.getMobilephoneVerifyCode(strPhone);
            mApplication.getTcpManager().onLoginConnect("server.example",
                    49850, data);
        }

    }

    protected void onRevGetMobilephoneVerifyCode(String json) {
        mExperience.onCancelProgressDialog();
        int res = mJsonManager.getJsonResult(json);
        // A result such as 0 or 10000 shows the sent toast and locks the button for 60 seconds;
        // 20000 or above shows the failure toast and leaves the button usable.
        if (res < 20000) {
            mToast.showToast(R.string.regist_getcode_sended);
            mExperience.startCount();
        }else{
            mToast.showToast(R.string.regist_getcode_failed);
        }
    }

    protected void getGuestUserTryRequest(String mobilephone, String verifyCode){
        if(TextUtils.isEmpty(mobilephone) || mobilephone.length() != 11){
            mToast.showToast(R.string.regist_info_phone_number_hint);
        }else if(TextUtils.isEmpty(verifyCode)){
            mToast.showToast(R.string.regist_info_verify_code_input_tips);
        }else{
            mExperience.onShowProgressDialog(R.string.login_processing_prompt);
            phone = mobilephone;
            byte[] data = mJsonManager.getGuestUserTryRequest(mobilephone, verifyCode, user_type);
            mApplication.getTcpManager().onLoginConnect("server.example",
                    49850, data);
        }
    }

    protected void onRevGuestUserTryRequest(String json) {
        // The application's login item is passed in here, and the checks below read the role and
        // the logic server host and port from that same item.
        int res = mJsonManager.onRevGuestUserTryRequest(json, mApplication.getLoginItem());
        if(res < 20000){
            // The second login is only sent when the role held in the login item matches the role
            // picked on the previous screen.
            if(mApplication.getLoginItem().getUser_type() == user_type){
                mApplication.getLoginItem().setAccount(phone);
                int version = mSystem.getiVersionCode(mExperience);
                String mac_str = mSystem.getLocalMacAddress(mExperience);
                String imsi_str = mSystem.getimsi(mExperience);
                // link type: 2 when the network type is 4, otherwise 1
                int i = 1;
                if(mSystem.getNetType(mExperience) == 4){
                    i = 2;
                }
                byte[] login_data = mJsonManager.getExperienceUserLogin(mApplication.getLoginItem(),
                        version, mac_str, imsi_str, i);
                // This connection uses the host and port from the login item rather than the fixed
                // address used by the first two requests.
                mApplication.getTcpManager().onLogicConnect(mApplication.getLoginItem().getLogic_server_ip(),
                        mApplication.getLoginItem().getLogic_server_port(), login_data, false);
            }
        }else if(res == 20049){
            mExperience.onCancelProgressDialog();
            mToast.showToast(R.string.regist_verifycode_error);
        }else{
            mExperience.onCancelProgressDialog();
            mToast.showToast("体验失败");
        }
    }

    protected void onRevExperienceUserLogin(String json){
        int res = mJsonManager.getJsonResult(json);
        // The dialog closes whatever the result; on success, finishing returns to
        // RoleSelectActivity, which started this screen for a result.
        mExperience.onCancelProgressDialog();
        if(res < 20000){
            mExperience.finish();
        }else{
            mToast.showToast("体验失败");
        }
    }

}
