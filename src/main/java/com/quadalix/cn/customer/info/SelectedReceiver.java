/*
 * Passes update replies from the data client to SelectedLogic. For broadcasts of the client action
 * it reads the type extra and hands the JSON of type 195 to onRevUpdateCustomerInfo, ignoring all
 * other types.
 */
package com.quadalix.cn.customer.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SelectedReceiver extends BroadcastReceiver {

    private SelectedLogic mLogic;

    public SelectedReceiver(SelectedLogic context) {
        mLogic = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
            int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
            switch (type) {
                // update customer info reply
                case 195:
                    mLogic.onRevUpdateCustomerInfo(intent.getStringExtra("org.work.data.JsonClient.json"));
                    break;
            }
        }
    }
}
