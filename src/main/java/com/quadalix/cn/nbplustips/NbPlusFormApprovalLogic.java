/*
 * Drives the form approval screen. The constructor reads the tips entry from the launching intent,
 * shows its form name and builds the progress and prompt dialogs. initData asks for the form's
 * details, and the broadcast receiver fills the shared FormDataInfo from the reply and has the
 * activity refresh each section. Approval takes two steps: approvalFormTipsDialog stores the
 * chosen type and asks for confirmation, and only the prompt's right button sends the request.
 * registerReceiver has to run before any request is sent, or its reply is not seen.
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

import org.talbenor.data.TeamApplication;
import org.talbenor.json.NbPlusTipsJsonManager;
import org.talbenor.log.TeamToast;

/**
 * 表单审批逻辑
 */
class NbPlusFormApprovalLogic {

    private NbPlusTipsJsonManager jsonManager;

    private NbPlusFormApprovalActivity nbPlusForm;
    private TeamApplication ta;

    private MyReceiver receiver;
    /**
     * One FormDataInfo instance that the detail reply fills in place. getDataInfo returns this
     * same object, so adapters built on it see the new data once they are notified.
     */
    private FormDataInfo dataInfo;

    private ProgressDialog mDialog;
    private PromptDialog promptDialog;

    private TeamToast toast;

    /**
     * Set by approvalFormTipsDialog and read later by approvalForm when the user confirms. A value
     * of 1 shows the agree prompt, and any other value shows the send-back prompt.
     */
    private int handle_type;
    private final int form_id;

    public NbPlusFormApprovalLogic(NbPlusFormApprovalActivity nbPlusForm){
        this.nbPlusForm = nbPlusForm;
        ta = (TeamApplication) nbPlusForm.getApplication();

        // Expects the launcher to have put an NbPulsTipsData under key_tips_data, as
        // NbPlusTipsActivity does. Without it mTipsData is null and the next line throws.
        NbPulsTipsData mTipsData = nbPlusForm.getIntent().getParcelableExtra(NbPlusTipsActivity.key_tips_data);

        form_id = mTipsData.getForm_id();

        // Shows the entry's form name at once. The detail reply later replaces it with the title
        // from the server.
        nbPlusForm.onShowFormName(mTipsData.getForm_name());

        jsonManager = new NbPlusTipsJsonManager(nbPlusForm);
        mDialog = new ProgressDialog(nbPlusForm, new ProgressDialog.CancelListener() {
            @Override
            public void onCancel(String tag) {
                mDialog.cancelDialog();
            }
        });

        // The right button closes the prompt and sends the approval. The left button only closes
        // it.
        promptDialog = new PromptDialog(nbPlusForm, new PromptDialog.OnPromptListener() {
            @Override
            public void onPromptRightListener(String tag) {
                promptDialog.cancelDialog();
                approvalForm();
            }

            @Override
            public void onPromptLeftListener(String tag) {
                promptDialog.cancelDialog();
            }
        });

        dataInfo = new FormDataInfo();
        toast = TeamToast.getToast(nbPlusForm);
    }

    public void registerReceiver(){
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("org.work.data.JsonClient.Action");
        // From API 33 (TIRAMISU) a runtime receiver needs an export flag. RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            nbPlusForm.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            nbPlusForm.registerReceiver(receiver, filter);
        }
    }

    public void unregisterReceiver(){
        nbPlusForm.unregisterReceiver(receiver);
    }

    public void initData(){
        // The progress dialog stays up until the detail reply (case 383) closes it or the user
        // cancels it.
        mDialog.showDialog("", R.string.get_processing_prompt);
        byte[] data = jsonManager.getJsonGetReportFormsInfo(form_id);
        jsonManager.onSendData(true, data);
    }

    public FormDataInfo getDataInfo(){
        return dataInfo;
    }

    public void approvalFormTipsDialog(int type){
        handle_type = type;
        if(type == 1) {
            promptDialog.showDialog("agree", R.string.nb_report_approval_ok, R.string.cancel_text, R.string.ok_text);
        }else {
            promptDialog.showDialog("back", R.string.nb_report_approval_no, R.string.cancel_text, R.string.ok_text);
        }
    }

    private void approvalForm(){
        mDialog.showDialog("", R.string.audir_processing_prompt);
        // Sends the form id together with the handle_type picked in approvalFormTipsDialog.
        byte[] data = jsonManager.getJsonNBAdminCheckNewForm(form_id, handle_type);
        jsonManager.onSendData(true, data);
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("org.work.data.JsonClient.Action".equals(intent.getAction())){
                // The type defaults to 0 when the extra is absent, and 0 matches no case.
                final int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
                String json = intent.getStringExtra("org.work.data.JsonClient.json");
                int[] ret;
                switch (type) {
                    case 383:     // 获取表单详情返回
                        mDialog.cancelDialog();
                        // Parses into the shared dataInfo first, so each refresh call after it
                        // reads the new values.
                        jsonManager.paserJsonGetReportFormsInfo(json, dataInfo);
                        nbPlusForm.onShowFormName(dataInfo.getTitle());
                        nbPlusForm.onShowFormCreatorName(dataInfo.getCreator_str());
                        nbPlusForm.onShowFormReportTime(dataInfo.getReport_time());
                        nbPlusForm.onUpdateFormList();
                        nbPlusForm.onUpdateFormAdminUser();
                        nbPlusForm.onUpdateFormNode();
                        nbPlusForm.onUpdateFormTeam();
                        break;
                    case 384:   // 提交表单审批返回
                        ret = jsonManager.paserJsonNBAdminCheckNewForm(json);
                        // ret[1] carries the form id and ret[0] the result code. A reply for
                        // another form is ignored, and this screen's dialog stays up.
                        if(ret[1] == form_id){
                            mDialog.cancelDialog();
                            // A code below 20000 counts as success: the entry is removed from the
                            // app's tips data and the screen closes. A code of 20000 or more only
                            // shows a failure toast and keeps the screen open for another try.
                            if(ret[0] < 20000){
                                toast.showToast(R.string.opreate_ok);
                                ta.getNbPulsTipsDataManager().removeNewFormData(ret[1]);
                                nbPlusForm.finish();
                            }else {
                                toast.showToast(R.string.opreate_failed);
                            }
                        }
                        break;
                }
            }
        }
    }

}
