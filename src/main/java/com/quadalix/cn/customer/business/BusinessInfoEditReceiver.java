/*
 * Receives JsonClient broadcasts while the edit screen is open. It passes the JSON of type 204
 * replies, the business-info update, to BusinessInfoEditLogic and ignores every other type.
 */
package com.quadalix.cn.customer.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 客户商机名称/商机描述/预计金额/编辑界面广播接收器
 */
 class BusinessInfoEditReceiver extends BroadcastReceiver {

    private BusinessInfoEditLogic mLogic;

    public BusinessInfoEditReceiver(BusinessInfoEditLogic mLogic) {
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("org.work.data.JsonClient.Action".equals(action)) {
            // A missing type falls back to 0, which matches no case.
            int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
            switch (type) {
                // 商机信息修改
                case 204:
                    mLogic.onRevUpdateBusinessInfo(intent.getStringExtra("org.work.data.JsonClient.json"));
                    break;
            }
        }
    }
}
