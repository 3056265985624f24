/*
 * Forwards app broadcasts to DepartEditLogic. Only the JsonClient action with type 248 is handled:
 * its JSON extra goes to onRevUpdateDepartment. Other types are ignored, and a missing type is
 * read as 0.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DepartEditReceiver extends BroadcastReceiver{

    private DepartEditLogic mLogic;

    public DepartEditReceiver(DepartEditLogic mLogic) {
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("org.work.data.JsonClient.Action".equals(intent.getAction())){
            switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)){
                case 248:
                    mLogic.onRevUpdateDepartment(intent.getStringExtra("org.work.data.JsonClient.json"));
                    break;
            }
        }
    }

}
