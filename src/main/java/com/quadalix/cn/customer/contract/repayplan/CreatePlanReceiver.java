/*
 * Passes JSON client broadcasts on to CreatePlanLogic. Only intents with the JsonClient action and
 * type 272 are handled, and their JSON extra goes to onRevCreateRepayPlan; any other type is
 * ignored.
 */
package com.quadalix.cn.customer.contract.repayplan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CreatePlanReceiver extends BroadcastReceiver {

    private CreatePlanLogic mLogic;

    public CreatePlanReceiver(CreatePlanLogic logic) {
        this.mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("org.work.data.JsonClient.Action".equals(action)) {
            // A missing type reads as 0, which matches no case.
            int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
            switch (type) {
                case 272: // 返回创建回款计划的消息
                    String json = intent.getStringExtra("org.work.data.JsonClient.json");
                    mLogic.onRevCreateRepayPlan(json);
                    break;
            }
        }
    }

}
