/*
 * Forwards JsonClient broadcasts to LeaderLogic and picks which rebuild to run from the request
 * type extra.
 */
package com.quadalix.cn.customer.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LeaderReceiver extends BroadcastReceiver {

    private LeaderLogic mLogic;

    public LeaderReceiver(LeaderLogic mLogic) {
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if ("org.work.data.JsonClient.Action".equals(action)) {

            // A missing type defaults to 0 and falls to default, which ignores it. Types 102 and
            // 260 pass the json extra to onRevTeamOrganization; 324 calls
            // onRevGetCrmManageDepartList.
            int mRequest = intent.getIntExtra("org.work.data.JsonClient.type", 0);

            switch (mRequest) {
                case 102:
                case 260:
                    String json = intent.getStringExtra("org.work.data.JsonClient.json");
                    mLogic.onRevTeamOrganization(json);
                    break;
                case 324:
                    mLogic.onRevGetCrmManageDepartList();
                    break;
                default:
                    break;
            }
        }
    }
}
