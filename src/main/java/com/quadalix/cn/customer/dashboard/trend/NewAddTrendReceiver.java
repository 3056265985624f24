/*
 * Passes JSON client broadcasts on to NewAddTrendLogic. Only type 345 is handled: its JSON string
 * goes to onRevGetAddedCustomerTrendList, and other types or actions are ignored.
 */
package com.quadalix.cn.customer.dashboard.trend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NewAddTrendReceiver extends BroadcastReceiver {

    private NewAddTrendLogic mLogic;

    public NewAddTrendReceiver(NewAddTrendLogic mLogic){
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action string must match the one registered in onRegisterReceiver.
        if("org.work.data.JsonClient.Action".equals(intent.getAction())){
            int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
            switch (type) {
                // added customer trend list reply
                case 345:
                    String json = intent.getStringExtra("org.work.data.JsonClient.json");
                    mLogic.onRevGetAddedCustomerTrendList(json);
                    break;
            }
        }
    }

}
