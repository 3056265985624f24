/*
 * Receives JsonClient broadcasts and dispatches them on the integer type extra to
 * BusinessDetailLogic. Depending on the type, it reads a JSON string, an int array or an int
 * result from the intent. Other actions, and types with no case, are ignored. The context passed
 * to the constructor is not kept.
 */
package com.quadalix.cn.customer.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播
 */
class BusinessDetailReceiver extends BroadcastReceiver {

    private BusinessDetailLogic mLogic;

    protected BusinessDetailReceiver(Context context, BusinessDetailLogic logic) {
        this.mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("org.work.data.JsonClient.Action".equals(action)) {
            // When the type extra is missing it reads as 0, which matches no case.
            int cmd = intent.getIntExtra("org.work.data.JsonClient.type", 0);
            switch (cmd) {
                case 203: // 商机返回
                    String json4 = intent.getStringExtra("org.work.data.JsonClient.json");
                    mLogic.onRevGetBusinessInfo(json4);
                    break;
                case 208:// 日程ID列表信息
                    mLogic.onRevGetProgressIDList();
                    break;
                case 209:// 日程信息列表
                    mLogic.onRevGetDataProgressByID();
                    break;
                case 210:// 回复回复信息列表
                    mLogic.updateProgressDataOfNewlyReply();
                    break;
                case 212:
                    int[] body_id = intent.getIntArrayExtra("org.work.data.JsonClient.Result");
                    // Types 212 and 213 reach the same kind of handler; they differ in the array
                    // extra they read and in passing true or false for isGoneInputEdit.
                    mLogic.onRevGetReplyProgressRet(body_id, true);
                    break;
                case 213:// 创建回复信息
                    int[] progressIdArray = intent.getIntArrayExtra("org.work.data.JsonClient.array");
                    mLogic.onRevGetReplyProgress(progressIdArray, false);
                    break;
                case 201:// 创建日程
                    // A missing result reads as -1.
                    int ret = intent.getIntExtra("org.work.data.JsonClient.Result", -1);
                    mLogic.onRetCreateCustomerProgress(ret);
                    break;
                case 216:// 删除商机
                    String jsonDeleteBus = intent.getStringExtra("org.work.data.JsonClient.json");
                    mLogic.onRevDeleteBusiness(jsonDeleteBus);
                    break;
                case 223:// 关注/取消关注
                    String jsonMarkBusiness = intent.getStringExtra("org.work.data.JsonClient.json");
                    mLogic.onRevAddOrCancelMarkBusiness(jsonMarkBusiness);
                    break;
                case 267:// 合同列表
                // Types 267 and 271 are both handled as a contract list arrival.
                case 271:
                    mLogic.onRevGetCustomerContractList();
                    break;
            }
        }
    }

}
