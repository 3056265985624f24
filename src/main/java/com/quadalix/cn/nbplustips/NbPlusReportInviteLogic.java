/*
 * Handles a joint-report invite. The user picks agree (1) or refuse (2) and confirms, and
 * opreateInvite then sends the team id, form id, type and the ids of the admin users chosen on the
 * activity. The receiver handles two replies. A result for this form closes the screen on success
 * and removes the entry from the app's tips data. A notice that this form's invite is no longer
 * valid sets isInvalid, so the next button press shows a notice and closes the screen instead of
 * prompting.
 */
package com.quadalix.cn.nbplustips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.json.NbPlusTipsJsonManager;
import org.talbenor.log.TeamToast;

/**
 * 联合上报邀请审批逻辑
 */
class NbPlusReportInviteLogic {

    private NbPlusTipsJsonManager jsonManager;

    private NbPlusReportInviteActivity nbPlusInvite;
    private TeamApplication ta;

    /**
     * Taken from the launching intent. Its form id matches replies, and its team id and form id go
     * into the request.
     */
    private NbPulsTipsData mTipsData;

    private MyReceiver receiver;

    private ProgressDialog mDialog;
    private PromptDialog promptDialog;

    private TeamToast toast;

    /**
     * Set only by case 400 for this form and never cleared while this logic lives.
     */
    private boolean isInvalid;

    /**
     * Stored by opreateInviteTipsDialog and sent by opreateInvite after confirmation.
     */
    private int handle_type;

    public NbPlusReportInviteLogic(NbPlusReportInviteActivity nbPlusInvite){
        this.nbPlusInvite = nbPlusInvite;
        ta = (TeamApplication) nbPlusInvite.getApplication();
        // Uses the activity's json manager, where the form approval logic creates its own.
        jsonManager = nbPlusInvite.getJsonManager();

        mTipsData = nbPlusInvite.getIntent().getParcelableExtra(NbPlusTipsActivity.key_tips_data);

        mDialog = new ProgressDialog(nbPlusInvite, new ProgressDialog.CancelListener() {
            @Override
            public void onCancel(String tag) {
                mDialog.cancelDialog();
            }
        });

        promptDialog = new PromptDialog(nbPlusInvite, new PromptDialog.OnPromptListener() {
            @Override
            public void onPromptRightListener(String tag) {
                promptDialog.cancelDialog();
                opreateInvite();
            }

            @Override
            public void onPromptLeftListener(String tag) {
                promptDialog.cancelDialog();
            }
        });

        toast = TeamToast.getToast(nbPlusInvite);
    }

    public void registerReceiver(){
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.work.data.JsonClient.Action");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            nbPlusInvite.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            nbPlusInvite.registerReceiver(receiver, filter);
        }
    }

    public void unregisterReceiver(){
        nbPlusInvite.unregisterReceiver(receiver);
    }

    public void opreateInviteTipsDialog(int type){
        // Checked first, so an invite marked invalid never reaches the prompt.
        if(isInvalid){
            toast.showToast(R.string.nb_invite_invalid);
            nbPlusInvite.finish();
        }else {
            handle_type = type;
            if(type == 1) {
                // Agreeing needs at least one admin user on the activity. Refusing has no such
                // check.
                if(nbPlusInvite.getFormDataInfo().getAdminUserListSize() == 0){
                    toast.showToast(R.string.nb_admin_user_limit);
                }else {
                    promptDialog.showDialog("agree", R.string.nb_report_join_ok, R.string.cancel_text, R.string.ok_text);
                }
            }else {
                promptDialog.showDialog("back", R.string.nb_report_join_no, R.string.cancel_text, R.string.ok_text);
            }
        }
    }

    private void opreateInvite(){
        mDialog.showDialog("", R.string.audir_processing_prompt);
        // Collects admin user ids in list order: users 7 and 9 give [7, 9]. A refusal sends the
        // list too, even if it is empty.
        ArrayList<Integer> userList = new ArrayList<>();
        for(int i = 0;i < nbPlusInvite.getFormDataInfo().getAdminUserListSize(); i++){
            userList.add(nbPlusInvite.getFormDataInfo().getAdminUserInfo(i).getUser_id());
        }
        byte[] data = jsonManager.getJsonHandleInviteForReportForm(mTipsData.getTeam_id(), mTipsData.getForm_id(),
                handle_type, userList);
        jsonManager.onSendData(true, data);
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("org.work.data.JsonClient.Action".equals(intent.getAction())){
                final int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
                String json = intent.getStringExtra("org.work.data.JsonClient.json");
                final int[] ret;
                switch (type) {
                    case 397:
                        ret = jsonManager.paserJsonHandleInviteForReportForm(json);
                        // ret[1] is the form id and ret[0] the result code. Below 20000 counts as
                        // success.
                        if(ret[1] == mTipsData.getForm_id()){
                            mDialog.cancelDialog();
                            if(ret[0] < 20000){
                                toast.showToast(R.string.opreate_ok);
                                ta.getNbPulsTipsDataManager().removeJoinReportData(ret[1]);
                                nbPlusInvite.finish();
                            }else {
                                toast.showToast(R.string.opreate_failed);
                            }
                        }
                        break;
                    case 400:
                        // 邀请的表单已失效
                        final int id = intent.getIntExtra("org.work.data.JsonClient.ReportId", 0);
                        if(id == mTipsData.getForm_id()){
                            isInvalid = true;
                        }
                        break;
                }
            }
        }
    }

}
