/*
 * Passes JSON client broadcasts on to PlanEditLogic. Only an intent with the expected action and
 * type 273 is handled, and its json extra goes to onRevUpdateRepayPlan; a missing type reads as 0
 * and, like any other type, is ignored.
 */
package com.quadalix.cn.customer.contract.repayplan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlanEditReceiver extends BroadcastReceiver {

    private PlanEditLogic mLogic;

    public PlanEditReceiver(PlanEditLogic mLogic){
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {

            int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);

            switch (type) {

                case 273:

                    mLogic.onRevUpdateRepayPlan(intent.getStringExtra("org.work.data.JsonClient.json"));
                    break;

            }
        }
    }
}
