/*
 * Shows the detail page of one repayment and offers confirm, return or delete actions, depending
 * on the user's role. A RepayInfoLogic created in init loads the data and is given this activity,
 * and the protected show methods fill the screen. Taps on the bottom buttons and the contract row
 * are passed back to that logic, with the type constants telling onCheckRepay which action was
 * taken. The public keys and codes are shared with other classes for intent extras and activity
 * results.
 */
package com.quadalix.cn.customer.repay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

public class RepayInfoActivity extends MyActivity {

    /**
     * Intent extra keys; of these, only KEY_FROM_CONTRACT is read in this class.
     */
    public static final String KEY_REPAY_ID = "KEY_REPAY_ID";
    public static final String KEY_DEAL_TYPE = "KEY_DEAL_TYPE";
    public static final String KEY_FROM_CONTRACT = "KEY_FROM_CONTRACT";

    public static final int result_Code = 2722;
    public static final int request_Code = 2721;

    /**
     * Action codes; this class passes TYPE_REPAY_OK or TYPE_REPAY_NOT to onCheckRepay.
     */
    public static final int TYPE_REPAY_OK = 1; // 确认回款
    public static final int TYPE_REPAY_NOT = 2; // 退回回款
    public static final int TYPE_REPAY_DELETE = 3; // 删除回款


    private TextView invoice_title_text;
    private TextView repay_title_text;
    private TextView repay_money_text;
    private TextView repay_status_text;
    private TextView invoice_number_text;
    private TextView invoice_money_text;
    private TextView repay_con_text;
    private TextView repay_creator_text;
    private TextView repay_checker_text;
    private TextView repay_time_text;
    private TextView repay_paytype_text;
    private TextView repay_invoice_text;
    private TextView repay_note_text;
    private TextView confirm_btn_text;

    private boolean isFromContract;

    private RepayInfoLogic logic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay_info);
        init();
    }

    @Override
    protected void onDestroy() {
        logic.unregisterReceiver();
        super.onDestroy();
    }

    private void init() {
        repay_title_text = (TextView) findViewById(R.id.title_text);
        // The info section is forced visible whatever the layout declares.
        findViewById(R.id.info_layout).setVisibility(View.VISIBLE);
        // Money and status appear in views whose layout ids are leader_name_text and
        // follow_time_text.
        repay_money_text = (TextView) findViewById(R.id.leader_name_text);
        repay_status_text = (TextView) findViewById(R.id.follow_time_text);
        repay_con_text = (TextView) findViewById(R.id.repay_con_text);
        repay_creator_text = (TextView) findViewById(R.id.repay_creator_text);
        repay_checker_text = (TextView) findViewById(R.id.repay_checker_text);
        repay_time_text = (TextView) findViewById(R.id.repay_time_text);
        repay_paytype_text = (TextView) findViewById(R.id.repay_paytype_text);
        repay_invoice_text = (TextView) findViewById(R.id.repay_invoice_text);
        invoice_title_text = (TextView) findViewById(R.id.invoice_title_text);
        invoice_money_text = (TextView) findViewById(R.id.invoice_money_text);
        invoice_number_text = (TextView) findViewById(R.id.invoice_number_text);
        repay_note_text = (TextView) findViewById(R.id.repay_note_text);
        confirm_btn_text = (TextView) findViewById(R.id.confirm_text);
        // Defaults to false when the extra is absent, which allows the action bar logic below to
        // run.
        isFromContract = getIntent().getBooleanExtra(KEY_FROM_CONTRACT, false);

        MyListener listener = new MyListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        confirm_btn_text.setOnClickListener(listener);
        findViewById(R.id.back_text).setOnClickListener(listener);
        findViewById(R.id.repay_con_layout).setOnClickListener(listener);

        logic = new RepayInfoLogic(this);
        // The receiver is registered before loading and unregistered in onDestroy.
        logic.registerReceiver();
        logic.initData();
    }

    protected void showRepay_title(String title) {
        repay_title_text.setText(title);
    }

    protected void showRepay_money(String money) {
        repay_money_text.setText(money);
    }

    protected void showRepay_status(int status, boolean isCreator, boolean isChecker) {
        // When the screen was opened from a contract, the action bar is left untouched by this
        // method, at whatever state the layout gives it.
        if (!isFromContract) {
            // A checker sees the action bar only while the status is 0 (pending).
            if (isChecker) {
                if (status == 0) {
                    findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                }
            }
            // This runs after the checker branch, so a user who is both creator and checker gets
            // the bar with the delete button; for example, status 1 with both flags still shows
            // delete.
            if (isCreator) {
                findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.back_btn_layout).setVisibility(View.GONE);
                confirm_btn_text.setText(R.string.repay_delete_text);
            }
        }
        // The status label is set whether or not the screen came from a contract.
        if (status == 0) {// 待审批
            if (isChecker) {
                repay_status_text.setText("待确认");
            } else {
                repay_status_text.setText("确认中");
            }
        } else if (status == 1) {// 已确认
            repay_status_text.setText("已确认");
        } else if (status == 2) {// 拒绝
            repay_status_text.setText("财务退回");
        }
    }

    protected void showRepay_con(String con) {
        repay_con_text.setText(con);
    }

    protected void showRepay_creator(String name) {
        repay_creator_text.setText(name);
    }

    protected void showRepay_checker(String name) {
        repay_checker_text.setText(name);
    }

    protected void showRepay_time(String time) {
        repay_time_text.setText(time);
    }

    protected void showRepay_paytype(String paytype) {
        repay_paytype_text.setText(paytype);
    }

    protected void showRepay_invoice(int is_invoice, String invoice_title, String invoice_money, String invoice_number) {
        // An is_invoice value of 0 means no invoice; any other value reveals the invoice block,
        // which this method never hides again.
        if (is_invoice == 0) {
            repay_invoice_text.setText("否");
        } else {
            repay_invoice_text.setText("是");
            findViewById(R.id.repay_invoice_layout).setVisibility(View.VISIBLE);
            invoice_title_text.setText(invoice_title);
            invoice_money_text.setText(invoice_money);
            invoice_number_text.setText(invoice_number);
        }
    }

    protected void showRepay_note(String note) {
        repay_note_text.setText(note);
    }

    class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.confirm_text:
                    // The same button deletes for the creator and confirms otherwise, matching the
                    // label set in showRepay_status.
                    if (logic.isCreator()) {
                        logic.onDeleteRepay();
                    } else {
                        logic.onCheckRepay(TYPE_REPAY_OK);
                    }
                    break;
                case R.id.back_text:
                    // The back_text button returns the repayment using TYPE_REPAY_NOT.
                    logic.onCheckRepay(TYPE_REPAY_NOT);
                    break;
                case R.id.repay_con_layout:
                    logic.onCheckConInfo();
                    break;
            }
        }
    }
}
