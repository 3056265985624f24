/*
 * Collects a phone number and an SMS code and drives the guest trial login through
 * VerifyExperienceLogic, which does the checks, the requests and the reply handling. The activity
 * keeps the view state and offers startCount, the progress dialog helpers and isShowing for the
 * logic to call back. Creating the logic in init registers its broadcast receiver, and onDestroy
 * unregisters it. One inner listener serves three roles: click handler, countdown callback and
 * dialog-cancel callback. The countdown re-enables the code button when it ends, and cancelling
 * the dialog tears down the TCP connection.
 */
package com.quadalix.cn.experience;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.CountTime_Thread;

public class VerifyExperienceActivity extends MyActivity {

    private EditText phone_edit, verify_edit;
    private TextView get_verify_code_text;

    private CountTime_Thread time_Thread;
    private ProgressDialog mProgressDialog;
    private VerifyExperienceLogic mLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);

        init();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration made in init, which always runs from
        // onCreate, so mLogic is set by this point.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init() {

        phone_edit = (EditText) findViewById(R.id.phone_edit);
        verify_edit = (EditText) findViewById(R.id.verify_edit);
        get_verify_code_text = (TextView) findViewById(R.id.get_verify_code_text);
        VerifyExperienceListener listener = new VerifyExperienceListener();

        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.login_text).setOnClickListener(listener);
        get_verify_code_text.setOnClickListener(listener);

        // Both helpers report to the same listener object, which implements their callback
        // interfaces.
        time_Thread = new CountTime_Thread(new Handler(), listener);
        mProgressDialog = new ProgressDialog(VerifyExperienceActivity.this, listener);

        // The constructor reads the "user_type" extra from this activity's intent, and registering
        // right away lets replies reach the logic as soon as a request goes out.
        mLogic = new VerifyExperienceLogic(this);
        mLogic.onRegisterReceiver();
    }

    /**
     * Puts the code button back into its clickable, white-on-blue state once the countdown
     * finishes.
     */
    private void onGetVerfyCode() {
        get_verify_code_text.setText(R.string.regist_info_verify_code_get);
        get_verify_code_text.setClickable(true);
        get_verify_code_text.setFocusable(true);
        get_verify_code_text.setTextColor(0xFFFFFFFF);
        get_verify_code_text.setBackgroundColor(0xFF129CFF);
    }

    protected void startCount() {
        get_verify_code_text.setClickable(false);
        get_verify_code_text.setFocusable(false);
        get_verify_code_text.setTextColor(0xFFA0A0A0);
        // The label shows 60, and the same 60 is passed to the countdown, so the text and the
        // timer start together; count then rewrites the text on each tick.
        get_verify_code_text.setText(getString(R.string.regist_info_verify_code_reget, 60));
        get_verify_code_text.setBackgroundColor(0xFFCCCCCC);
        time_Thread.startCount(60);
    }

    protected void onShowProgressDialog(int resId){
        // The first argument is always empty here; only the resource passed in varies between
        // callers.
        mProgressDialog.showDialog("", resId);
    }

    protected void onCancelProgressDialog(){
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing(){
        return mProgressDialog.isShowing();
    }

    class VerifyExperienceListener implements View.OnClickListener, CountTime_Thread.CountTime_Thread_CallBack,
            ProgressDialog.CancelListener{
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.login_text:
                    // Both fields are passed as raw text, even when empty, because all checks
                    // happen in the logic.
                    mLogic.getGuestUserTryRequest(phone_edit.getText().toString(), verify_edit.getText().toString());
                    break;
                case R.id.get_verify_code_text:
                    mLogic.onGetMobilephoneVerifyCode(phone_edit.getText().toString());
                    break;
            }
        }

        @Override
        public void count(int i) {
            // The greyed colours are applied again on every tick along with the new seconds value.
            get_verify_code_text.setText(getString(R.string.regist_info_verify_code_reget, i));
            get_verify_code_text.setBackgroundColor(0xFFCCCCCC);
            get_verify_code_text.setTextColor(0xFFA0A0A0);
        }

        @Override
        public void isOver() {
            onGetVerfyCode();
        }

        /**
         * Cancelling the wait closes the application's TCP connection before dismissing the
         * dialog.
         */
        @Override
        public void onCancel(String s) {
            ((TeamApplication)getApplication()).getTcpManager().onDestroyTcp();
            mProgressDialog.cancelDialog();
        }
    }

}
