/*
 * Routes JSON client broadcasts to PoolCtmInfoLogic by their integer type extra. Each known code
 * calls one logic method: two codes share the contract handler and two share the business handler.
 * The remove and enable responses also pass along the JSON payload. Unknown types, and a missing
 * extra (read as 0), are ignored.
 */
package com.quadalix.cn.customer.pool.ctminfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PoolCtmInfoReceiver extends BroadcastReceiver {


    private PoolCtmInfoLogic mLogic;

    /**
     * The context argument is not kept, since only the logic reference is needed for dispatch.
     */
    public PoolCtmInfoReceiver(Context context, PoolCtmInfoLogic logic) {

        this.mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Other actions are ignored even if they reach this receiver.
        if ("org.work.data.JsonClient.Action".equals(action)) {
            int temp = intent.getIntExtra("org.work.data.JsonClient.type", 0);
            switch (temp) {
                case 196:
                    mLogic.onRevGetCustomerInfo();
                    break;
                case 199:
                    mLogic.onRevGetCustomerContacterList();
                    break;
                case 267: // 合同
                case 271:
                    mLogic.onRevGetCustomerContractList();
                    break;
                case 207: // 商机
                case 222:
                    mLogic.onRevGetCustomerBusinessList();
                    break;
                case 208:
                    mLogic.onRevGetProgressIDList();
                    break;
                case 209:
                    mLogic.onRevGetDataProgressByID();
                    break;
                case 210:
                    mLogic.onRevGetDataNewlyReplyByID();
                    break;
                case 324:
                    mLogic.onGetCrmManageDepartList();
                    break;

                case 287:
                    // Only these two responses carry the JSON string, which the logic parses for
                    // its result code; a missing extra arrives as null.
                    String json1 = intent.getStringExtra("org.work.data.JsonClient.json");
                    mLogic.onRevRemovePoolCustomer(json1);
                    break;
                case 288:
                    String json2 = intent.getStringExtra("org.work.data.JsonClient.json");
                    mLogic.onRevUpdatePoolCustomerEnabled(json2);
                    break;

                default:
                    break;
            }
        }
    }

}
