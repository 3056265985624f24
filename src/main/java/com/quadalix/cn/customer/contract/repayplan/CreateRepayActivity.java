/*
 * Screen for recording a repayment against a contract, with optional invoice fields. init binds
 * the views and sends every click, text change, date pick, dialog cancel and invoice switch change
 * through one CreateRepayListener. It then creates CreateRepayLogic and registers the logic's
 * receiver, which onDestroy unregisters. The logic updates the screen through the protected onShow
 * and onHide methods and the progress-dialog helpers, and activity results are passed on to it.
 */
package com.quadalix.cn.customer.contract.repayplan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.menu.DatePickerMenu;
import com.quadalix.oa.R;
import com.quadalix.view.SlipButton;
import com.quadalix.view.SlipButtonOnChangedListener;

import org.talbenor.system.AndroidSystem;

public class CreateRepayActivity extends MyActivity {

    private ProgressDialog mProgressDialog;
    private DatePickerMenu mDatePickerMenu;
    private CreateRepayLogic mLogic;

    private TextView con_relate_text;
    private TextView con_finance_text;
    private TextView repay_date_text;
    private TextView pay_type_text;
    private EditText money_edit;
    private EditText repay_note_edit;

    private EditText invoice_title_edit;
    private EditText invoice_money_edit;
    private EditText invoice_number_edit;

    private LinearLayout repay_invoice_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repay_create);

        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the logic after the superclass has handled it.
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The receiver registered at the end of init is released before the activity is torn down.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init() {

        con_relate_text = (TextView) findViewById(R.id.con_relate_text);
        con_finance_text = (TextView) findViewById(R.id.con_finance_text);
        repay_date_text = (TextView) findViewById(R.id.repay_date_text);
        money_edit = (EditText) findViewById(R.id.money_edit);
        pay_type_text = (TextView) findViewById(R.id.pay_type_text);
        repay_note_edit = (EditText) findViewById(R.id.repay_note_edit);

        SlipButton repay_invoice = (SlipButton) findViewById(R.id.repay_invoice_slip_btn);
        repay_invoice_layout = (LinearLayout) findViewById(R.id.repay_invoice_layout);
        invoice_title_edit = (EditText) findViewById(R.id.invoice_title_edit);
        invoice_money_edit = (EditText) findViewById(R.id.invoice_money_edit);
        invoice_number_edit = (EditText) findViewById(R.id.invoice_identify_number_edit);

        // One listener instance serves every view, the date menu and the progress dialog.
        CreateRepayListener listener = new CreateRepayListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.save_text).setOnClickListener(listener);
        findViewById(R.id.con_relate_layout).setOnClickListener(listener);
        con_finance_text.setOnClickListener(listener);
        repay_date_text.setOnClickListener(listener);
        pay_type_text.setOnClickListener(listener);
        money_edit.addTextChangedListener(listener);
        repay_note_edit.addTextChangedListener(listener);
        repay_invoice.setOnChangedListener(listener);
        invoice_title_edit.addTextChangedListener(listener);
        invoice_money_edit.addTextChangedListener(listener);
        invoice_number_edit.addTextChangedListener(listener);

        // Both widgets call back into the same listener: the date menu through onDate and the
        // dialog through onCancel.
        mDatePickerMenu = new DatePickerMenu(this, listener);
        mProgressDialog = new ProgressDialog(this, listener);
        // The logic is created only after every view is bound and before the user can interact,
        // since the listener calls into it.
        mLogic = new CreateRepayLogic(this);
        mLogic.onRegisterReceiver();
    }

    protected void onHideSelectCon() {
        // Hides the contract selection row, so its click handler can no longer be reached.
        findViewById(R.id.con_relate_layout).setVisibility(View.GONE);
    }

    protected void onShowConName(String con_name) {
        con_relate_text.setText(con_name);
    }

    protected void onShowFinanceConfig(String userName) {
        con_finance_text.setText(userName);
    }

    protected void onShowPlanDate(String plan_date) {
        repay_date_text.setText(plan_date);
    }

    protected void onShowPayType(String pay_type){
        pay_type_text.setText(pay_type);
    }

    protected void onShowMoney(String money){
        money_edit.setText(money);
    }

    protected void onShowNote(String note){
        repay_note_edit.setText(note);
    }

    protected void onShowProgressDialog() {
        // The dialog is shown with an empty title and only the processing message.
        mProgressDialog.showDialog("", R.string.audir_processing_prompt);
    }

    protected void onCancelProgressDialog() {
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing() {
        return mProgressDialog.isShowing();
    }

    private void onHideInputKeyboard() {
        // The keyboard is closed against money_edit, whichever field holds focus.
        AndroidSystem.getIntent().onHideInputKeyboard(this, money_edit);
    }

    class CreateRepayListener implements View.OnClickListener, TextWatcher, DatePickerMenu.OnDateTimeListener, ProgressDialog.CancelListener, SlipButtonOnChangedListener {

        @Override
        public void onClick(View v) {
            // The keyboard is closed before any click action runs.
            onHideInputKeyboard();
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.save_text:
                    mLogic.onSave();
                    break;
                case R.id.con_relate_layout:
                    mLogic.onSetCon();
                    break;
                case R.id.con_finance_text:
                    mLogic.onFinanceConfig();
                    break;
                case R.id.repay_date_text:
                    // The picker opens on the logic's current repay time, with an empty tag.
                    mDatePickerMenu.onShowMenu("", mLogic.getRepay_time());
                    break;
                case R.id.pay_type_text:
                    mLogic.onSetPayType();
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s.toString();
            // All five fields share this watcher and s does not say which field changed, so the
            // focused field picks the handler. If no listed field has focus, the change is
            // ignored.
            if(money_edit.hasFocus()){
                mLogic.onInputMoney(str, money_edit);
            }else if(repay_note_edit.hasFocus()){
                mLogic.onInputNote(str, repay_note_edit);
            }else if(invoice_title_edit.hasFocus()){
                mLogic.onInputInvoiceTitle(str, invoice_title_edit);
            }else if(invoice_money_edit.hasFocus()){
                mLogic.onInputInvoiceMoney(str, invoice_money_edit);
            }else if(invoice_number_edit.hasFocus()){
                mLogic.onInputInvoiceIdentifyNumber(str, invoice_number_edit);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void onDate(String tag, int Year, int Month, int Day) {
            // The chosen date is handed to the logic, and only then is the menu dismissed.
            mLogic.onSetDate(Year, Month, Day);
            mDatePickerMenu.dismissMenu();
        }

        @Override
        public void onCancel(String tag) {
            // Cancelling only closes the dialog; this handler does nothing about any request
            // already sent.
            mProgressDialog.cancelDialog();
        }

        @Override
        public void OnSlipChanged(View v, boolean isLeftSelected) {
            // Left selected means no invoice: the flag is 0 and the invoice fields are hidden.
            // Right selected sets 1 and shows them.
            mLogic.setIs_open_invoice(isLeftSelected ? 0 : 1);
            if(isLeftSelected){
                repay_invoice_layout.setVisibility(View.GONE);
            }else{
                repay_invoice_layout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void OnSlipTouch(View v) {

        }
    }
}
