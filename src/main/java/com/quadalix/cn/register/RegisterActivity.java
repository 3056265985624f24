/*
 * Phone registration screen. The user enters a phone number, asks for a verification code and
 * submits that code, and RegisterLogic handles each request. startCount disables the code button
 * and starts CountTime_Thread at 60. On each update, count refreshes the label, and isOver makes
 * the button clickable again. One inner listener handles clicks, dialog cancellation and the
 * countdown callbacks, and the logic's receiver is registered in init and unregistered in
 * onDestroy.
 */
package com.quadalix.cn.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.SystemBarActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import org.talbenor.logic.CountTime_Thread;

/**
 * 注册界面
 */
public class RegisterActivity extends SystemBarActivity{

    private RegisterLogic mLogic;
    private ProgressDialog mProgressDialog;

    private EditText phone_edit, verify_edit;
    private TextView get_verify_code_text, agreement_select_text;
    /**
     * Created once in init, with the listener as its callback.
     */
    private CountTime_Thread time_Thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child activity returns result code 12013, this screen closes as well.
        if(resultCode == 12013){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before the receiver is unregistered and the activity is torn down.
        if(time_Thread != null){
            time_Thread.stopCount();
        }
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        verify_edit = (EditText) findViewById(R.id.verify_edit);
        get_verify_code_text = (TextView) findViewById(R.id.get_verify_code_text);
        agreement_select_text = (TextView) findViewById(R.id.agreement_select_text);

        RegisterListener listener = new RegisterListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.register_text).setOnClickListener(listener);
        get_verify_code_text.setOnClickListener(listener);
        agreement_select_text.setOnClickListener(listener);
        findViewById(R.id.agreement_text).setOnClickListener(listener);

        time_Thread = new CountTime_Thread(new Handler(), listener);
        mProgressDialog = new ProgressDialog(this, listener);
        mLogic = new RegisterLogic(this);
        mLogic.onRegisterReceiver();
    }

    /**
     * Makes the code button clickable again, with opaque white text on a blue background; runs
     * when the countdown ends.
     */
    private void onGetVerfyCode(){
        get_verify_code_text.setText(R.string.regist_info_verify_code_get);
        get_verify_code_text.setClickable(true);
        get_verify_code_text.setFocusable(true);
        get_verify_code_text.setTextColor(0xffffffff);
        get_verify_code_text.setBackgroundColor(0xff129cff);
    }

    /**
     * The label and colors are set before the count starts, so the grey, unclickable button
     * already shows 60 before any count callback arrives.
     */
    protected void startCount(){
        get_verify_code_text.setClickable(false);
        get_verify_code_text.setFocusable(false);
        get_verify_code_text.setTextColor(0xffa0a0a0);
        get_verify_code_text.setText(getString(R.string.regist_info_verify_code_reget, 60));
        get_verify_code_text.setBackgroundColor(0xffcccccc);
        time_Thread.startCount(60);
    }

    /**
     * Takes a string resource so that the logic chooses which prompt the dialog shows.
     */
    protected void onShowProgressDialog(int resid){
        mProgressDialog.showDialog("", resid);
    }

    protected void onCancelProgressDialog(){
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing(){
        return mProgressDialog.isShowing();
    }

    class RegisterListener implements View.OnClickListener, ProgressDialog.CancelListener, CountTime_Thread.CountTime_Thread_CallBack{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    finish();
                    break;

                case R.id.get_verify_code_text:
                    // Passes the raw phone text to the logic, which decides whether to send a code
                    // request.
                    mLogic.onGetMobilephoneVerifyCode(phone_edit.getText().toString());
                    break;

                case R.id.register_text:
                    mLogic.getVerifyMobilephoneCode(phone_edit.getText().toString(), verify_edit.getText().toString());
                    break;

                case R.id.agreement_select_text:
                    // The agreement flag lives in RegisterLogic. The icon is read back from it
                    // after the toggle, so the drawable follows the logic's value.
                    mLogic.setSelect(!mLogic.isSelect());
                    if(mLogic.isSelect()){
                        agreement_select_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selected_logo_3, 0, 0, 0);
                    }else{
                        agreement_select_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.not_selected_logo_3, 0, 0, 0);
                    }
                    break;
                case R.id.agreement_text:
                    // Opens the agreement text as a separate screen, and this one stays open
                    // underneath.
                    startActivity(new Intent(RegisterActivity.this, RegisterXieyiActivity.class));
                    break;
            }
        }

        @Override
        public void onCancel(String tag) {
            mProgressDialog.cancelDialog();
        }

        @Override
        public void count(int count) {
            // Receives each remaining count from CountTime_Thread and applies the grey colors
            // again on every update.
            get_verify_code_text.setText(getString(R.string.regist_info_verify_code_reget, count));
            get_verify_code_text.setBackgroundColor(0xffcccccc);
            get_verify_code_text.setTextColor(0xffa0a0a0);
        }

        @Override
        public void isOver() {
            // The countdown has finished, so the button is restored for a new code request.
            onGetVerfyCode();
        }
    }
}
