/*
 * Final confirmation screen after a join request. It shows the team name, phone and user name that
 * AddTeamRegisterInfoLogic passed as extras, and it is left through the login button, which
 * finishes the activity.
 */
package com.quadalix.cn.register;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quadalix.SystemBarActivity;
import com.quadalix.oa.R;

/**
 * 注册界面_加入团队_登入
 */
public class AddTeamRegisteredActivity extends SystemBarActivity {

    private TextView team_name_text, login_account_text, login_uesr_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_team);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init(){
        team_name_text = (TextView) findViewById(R.id.team_name_text);
        login_uesr_text = (TextView) findViewById(R.id.login_uesr_text);
        login_account_text = (TextView) findViewById(R.id.login_account_text);

        RegisteredListener listener = new RegisteredListener();
        findViewById(R.id.login_text).setOnClickListener(listener);

        // A missing extra comes back null and leaves its text view empty.
        String team_name = getIntent().getStringExtra("team_name");
        String phone = getIntent().getStringExtra("phone");
        String name = getIntent().getStringExtra("user_name");

        team_name_text.setText(team_name);
        login_account_text.setText(phone);
        login_uesr_text.setText(name);
    }

    class RegisteredListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // The login button only finishes this activity.
                case R.id.login_text:
                    finish();
                    break;
            }
        }
    }
}
