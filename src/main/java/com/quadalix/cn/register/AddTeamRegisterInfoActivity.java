/*
 * Second step of joining a team: it collects a phone account, a display name and a password for
 * the team chosen on the previous screen and hands them to AddTeamRegisterInfoLogic. The logic
 * reads team_id and team_name from this activity's intent while it is being constructed and calls
 * onShowTeamName back at once. One inner listener serves clicks, password text changes and dialog
 * cancellation, while isChecked tracks whether the password is shown as plain text.
 */
package com.quadalix.cn.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

/**
 * 注册界面_加入团队
 */
public class AddTeamRegisterInfoActivity extends MyActivity {

    private AddTeamRegisterInfoLogic mLogic;
    private ProgressDialog mProgressDialog;

    private EditText account_edit, user_name_edit, pwd_edit;
    private ImageView set_pwd_image;
    private TextView team_name_text;

    /**
     * Password visibility state, where false means masked; each tap on set_pwd_image flips it.
     */
    private boolean isChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_team_info);
        init();
    }

    @Override
    protected void onDestroy() {
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){
        set_pwd_image = (ImageView) findViewById(R.id.set_pwd_image);
        team_name_text = (TextView) findViewById(R.id.team_name_text);
        account_edit = (EditText) findViewById(R.id.account_edit);
        user_name_edit = (EditText) findViewById(R.id.user_name_edit);
        pwd_edit = (EditText) findViewById(R.id.pwd_edit);

        // Starts masked, and the matching input type and icon are applied before any listener is
        // attached.
        isChecked = false;
        onSetPwdVisible(isChecked);

        RegisterInfoAddTeamListener listener = new RegisterInfoAddTeamListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.register_text).setOnClickListener(listener);
        set_pwd_image.setOnClickListener(listener);
        pwd_edit.addTextChangedListener(listener);

        mProgressDialog = new ProgressDialog(this, listener);

        // Created after the views are bound because its constructor calls onShowTeamName, which
        // needs team_name_text.
        mLogic = new AddTeamRegisterInfoLogic(this);
        mLogic.onRegisterReceiver();
    }

    protected void onShowTeamName(String team_name){
        team_name_text.setText(team_name);
    }

    protected void onShowProgressDialog(){
        mProgressDialog.showDialog("", R.string.register_processing_prompt);
    }

    protected void onCancelProgressDialog(){
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing(){
        return mProgressDialog.isShowing();
    }

    /**
     * Switches pwd_edit between a visible-password input type and a masked text-password type and
     * swaps the icon to match.
     */
    protected void onSetPwdVisible(boolean isChecked){
        if(isChecked){
            pwd_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            set_pwd_image.setImageResource(R.drawable.set_pwd);
        }else{
            pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            set_pwd_image.setImageResource(R.drawable.set_not_pwd);
        }
    }

    class RegisterInfoAddTeamListener implements View.OnClickListener, TextWatcher, ProgressDialog.CancelListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    finish();
                    break;
                case R.id.set_pwd_image:
                    isChecked = !isChecked;
                    onSetPwdVisible(isChecked);
                    break;
                case R.id.register_text:
                    // The logic validates all three values, and on the first failure it shows a
                    // toast and sends nothing.
                    mLogic.getUserRequestJoinInGroup(
                            account_edit.getText().toString(), user_name_edit.getText().toString(), pwd_edit.getText().toString());
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Only edits made while pwd_edit has focus are checked. The logic posts its check and may
         * reset the field to the last accepted password, and that reset runs this method again.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(pwd_edit.hasFocus()){
                mLogic.inputPassword(pwd_edit, s.toString());
            }
        }

        @Override
        public void onCancel(String tag) {
            // Drops the TCP connection through the logic before the dialog is dismissed.
            mLogic.onCancelDialog();
            mProgressDialog.cancelDialog();
        }
    }
}
