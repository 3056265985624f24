/*
 * Passes JSON-client broadcasts of type -201 to CreateProgressLogic.onRevCreateCustomerProgress
 * and ignores every other type.
 */
package com.quadalix.cn.customer.contract;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreateProgressReceiver extends BroadcastReceiver {

    private CreateProgressLogic mLogic;

    public CreateProgressReceiver(CreateProgressLogic mLogic) {
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
            // A missing type extra defaults to 0, which matches no case, so the broadcast is
            // dropped.
            switch (intent.getIntExtra("org.work.data.JsonClient.type", 0)) {
                case -201:
                    mLogic.onRevCreateCustomerProgress(intent.getStringExtra("org.work.data.JsonClient.json"));
                    break;
            }
        }
    }
}
