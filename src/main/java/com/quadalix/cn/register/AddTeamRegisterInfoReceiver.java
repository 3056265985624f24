/*
 * Forwards JsonClient broadcasts of type 23, with their json extra, to
 * AddTeamRegisterInfoLogic.onRevUserRequestJoinInGroup.
 */
package com.quadalix.cn.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AddTeamRegisterInfoReceiver extends BroadcastReceiver{

    private AddTeamRegisterInfoLogic mLogic;

    public AddTeamRegisterInfoReceiver(AddTeamRegisterInfoLogic mLogic){
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String Action = "org.work.data.JsonClient.Action";
        // Any other action is ignored.
        if (Action.equals(intent.getAction())) {
            // A missing type extra reads as 0, which matches no case, so the broadcast is dropped.
            int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
            switch (type) {
                case 23:
                    mLogic.onRevUserRequestJoinInGroup(intent.getStringExtra("org.work.data.JsonClient.json"));
                    break;
            }
        }
    }
}
