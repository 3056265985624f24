/*
 * Forwards JsonClient broadcasts of type 22, with their json extra, to
 * AddTeamRegisterLogic.onRevGetGroupInfo.
 */
package com.quadalix.cn.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AddTeamRegisterReceiver extends BroadcastReceiver{

    private AddTeamRegisterLogic mLogic;

    public AddTeamRegisterReceiver(AddTeamRegisterLogic mLogic){
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String Action = "org.work.data.JsonClient.Action";
        // Any other action is dropped.
        if (Action.equals(intent.getAction())) {
            // Defaults to 0 when the extra is absent, which matches no case.
            int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
            switch (type) {
                case 22:
                    mLogic.onRevGetGroupInfo(intent.getStringExtra("org.work.data.JsonClient.json"));
                    break;
            }
        }
    }
}
