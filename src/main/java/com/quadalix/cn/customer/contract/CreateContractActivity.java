/*
 * Screen for entering a new contract. It binds the form views and routes every click, text change,
 * date pick and upload event through one CreateContractListener. The values go to
 * CreateContractLogic, which holds the form data. The protected onShow and update methods only
 * write to views or the upload manager. Saving goes through mLogic.onSave, and when the upload
 * manager reports completion the listener calls onCreateContract.
 */
package com.quadalix.cn.customer.contract;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.menu.DatePickerMenu;
import com.quadalix.oa.R;

import org.talbenor.system.AndroidSystem;

public class CreateContractActivity extends MyActivity {

    private EditText contract_name_edit,
            contract_money_edit,
            contract_number_edit,
            contract_notice_edit;

    private TextView
            repay_status_text,
            contract_start_date_text,
            contract_end_date_text
    ;

    private DatePickerMenu mDatePickerMenu;
    private CreateContractLogic mLogic;
    private PicAndFileUploadManager uploadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_contract);

        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to both the logic and the upload manager.
        mLogic.onActivityResult(requestCode, resultCode, data);
        uploadManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered at the end of init before the activity is torn down.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init() {
        contract_name_edit = (EditText) findViewById(R.id.contract_name_edit);
        contract_money_edit = (EditText) findViewById(R.id.contract_money_edit);
        contract_start_date_text = (TextView) findViewById(R.id.contract_start_date_text);
        contract_end_date_text = (TextView) findViewById(R.id.contract_end_date_text);
        contract_number_edit = (EditText) findViewById(R.id.contract_number_edit);
        repay_status_text = (TextView) findViewById(R.id.repay_status_text);
        contract_notice_edit = (EditText) findViewById(R.id.contract_notice_edit);

        CreateContractListener listener = new CreateContractListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.save_text).setOnClickListener(listener);
        contract_start_date_text.setOnClickListener(listener);
        contract_end_date_text.setOnClickListener(listener);
        repay_status_text.setOnClickListener(listener);
        contract_name_edit.addTextChangedListener(listener);
        contract_money_edit.addTextChangedListener(listener);
        contract_number_edit.addTextChangedListener(listener);
        contract_notice_edit.addTextChangedListener(listener);

        mDatePickerMenu = new DatePickerMenu(this, listener);

        // The logic is built before the upload manager, which takes the logic's image and file
        // path lists.
        mLogic = new CreateContractLogic(this);

        uploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file), 4,
                3, mLogic.getImageUrls(), 20, mLogic.getFilePaths(), listener, false, false, true);

        // Focus starts on the name field, so typing there is routed to onInputName by the shared
        // text watcher.
        contract_name_edit.setFocusableInTouchMode(true);
        contract_name_edit.requestFocus();

        mLogic.onRegisterReceiver();

    }

    /**
     * One listener serves all four edit fields, the clickable views, the date picker and the
     * upload manager.
     */
    class CreateContractListener implements View.OnClickListener, TextWatcher, DatePickerMenu.OnDateTimeListener,
            PicAndFileUploadManager.UploadInterface {

        @Override
        public void onClick(View v) {
            // Every click first hides the soft keyboard before its own action.
            AndroidSystem.getIntent().onHideInputKeyboard(CreateContractActivity.this, contract_name_edit);
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.save_text:
                    mLogic.onSave();
                    break;
                case R.id.contract_start_date_text:
                    // The tag passed here comes back in onDate and decides whether the start or
                    // the end date is set.
                    mDatePickerMenu.onShowMenu("start",mLogic.getStartTime());
                    break;
                case R.id.contract_end_date_text:
                    mDatePickerMenu.onShowMenu("end",mLogic.getEndTime());
                    break;
                case R.id.repay_status_text:
                    mLogic.onGotStatus();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher cannot tell which field changed, so the focused field decides which
            // input handler gets the text. Changes made while none of the four fields has focus
            // are dropped.
            String str = s.toString();
            if (contract_name_edit.hasFocus()) {
                mLogic.onInputName(str, contract_name_edit);
            } else if (contract_money_edit.hasFocus()) {
                mLogic.onInputMoney(str, contract_money_edit);
            } else if (contract_number_edit.hasFocus()) {
                mLogic.onInputNumber(str, contract_number_edit);
            } else if (contract_notice_edit.hasFocus()) {
                mLogic.onInputNote(str, contract_notice_edit);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onUploadComplete() {
            mLogic.onCreateContract();
        }

        @Override
        public void onDate(String tag,int Year, int Month, int Day) {
            // Tags other than start and end set nothing, but the menu is dismissed in every case.
            if(tag.equals("start")) {
                mLogic.onSetStart(Year, Month, Day);
            }else if(tag.equals("end")){
                mLogic.onSetEnd(Year, Month, Day);
            }
            mDatePickerMenu.dismissMenu();
        }
    }

    protected void onShowStartDate(String start_date){
        contract_start_date_text.setText(start_date);
    }

    protected void onShowEndDate(String end_date){
        contract_end_date_text.setText(end_date);
    }

    protected void onShowStatus(String status){
        repay_status_text.setText(status);
    }

    protected void onCancelDialog() {
        uploadManager.cancelDialog();
    }

    /**
     * Starts the upload; its completion arrives as onUploadComplete, which creates the contract.
     */
    protected void onSendTaskMsg() {
        uploadManager.onUploadFile();
    }

    protected void updatePicShow() {
        uploadManager.updatePicShow();
    }

    protected void updateFileShow() {
        uploadManager.updateFileShow();
    }
}
