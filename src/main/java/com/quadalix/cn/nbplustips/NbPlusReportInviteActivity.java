/*
 * Screen for a joint-report invite, built on NbPlusAdminUserActivity. It sets the title and the
 * bottom button texts, creates the logic and registers its receiver on create, and unregisters on
 * destroy. Each bottom button goes through the logic's confirm dialog, with type 2 to refuse and
 * type 1 to agree.
 */
package com.quadalix.cn.nbplustips;

import android.os.Bundle;

import com.quadalix.oa.R;

/**
 *  联合上报邀请审批
 */
public class NbPlusReportInviteActivity extends NbPlusAdminUserActivity {

    private NbPlusReportInviteLogic logic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onSetTitleText("联合上报邀请");
        onSetBottomLeftBtn(0, R.string.join_not);
        onSetBottomRightBtn(0, R.string.join_report);

        // The logic reads the intent and the json manager from this activity, so it is created
        // after super.onCreate.
        logic = new NbPlusReportInviteLogic(this);
        logic.registerReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that no reply reaches the logic after the activity
        // is gone.
        logic.unregisterReceiver();
        super.onDestroy();
    }

    @Override
    protected void onClickBottmLeftBtn() {
        // 2: 拒绝加入
        logic.opreateInviteTipsDialog(2);
    }

    @Override
    protected void onClickBottmRightBtn() {
        // 1: 同意加入
        logic.opreateInviteTipsDialog(1);
    }
}
