/*
 * First step of joining a team. The screen reads a team ID and passes it to AddTeamRegisterLogic.
 * The logic validates the ID, shows the progress dialog through onShowProgressDialog and sends the
 * lookup request. The logic's broadcast receiver is registered in init and unregistered in
 * onDestroy, and when the reply arrives the logic closes the dialog and opens the info screen.
 */
package com.quadalix.cn.register;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

/**
 * 注册界面_加入团队
 */
public class AddTeamRegisterActivity extends MyActivity {

    private AddTeamRegisterLogic mLogic;
    private EditText team_id_edit;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_team);
        init();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so the receiver registered in init does not outlive this
        // activity.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){
        team_id_edit = (EditText) findViewById(R.id.team_id_edit);

        RegisterAddTeamListener listener = new RegisterAddTeamListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.register_text).setOnClickListener(listener);

        // The listener doubles as the dialog's cancel callback, so cancelling the dialog reaches
        // onCancel below.
        mProgressDialog = new ProgressDialog(this, listener);

        mLogic = new AddTeamRegisterLogic(this);
        mLogic.onRegisterReceiver();
    }

    protected void onShowProgressDialog(){
        mProgressDialog.showDialog("", R.string.get_processing_prompt);
    }

    protected void onCancelProgressDialog(){
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing(){
        return mProgressDialog.isShowing();
    }

    class RegisterAddTeamListener implements View.OnClickListener, ProgressDialog.CancelListener{

        @Override
        public void onCancel(String tag) {
            // Tells the logic to drop the TCP connection, then closes the dialog.
            mLogic.onCancelDialog();
            mProgressDialog.cancel();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    finish();
                    break;
                case R.id.register_text:
                    mLogic.getGroupInfo(team_id_edit.getText().toString());
                    break;
            }
        }
    }
}
