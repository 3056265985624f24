/*
 * Lets the user edit one text property of a business opportunity: its name, estimated amount, or
 * description. BusinessInfoEditLogic decides which property is shown, checks each keystroke, and
 * saves. The logic calls back into the protected methods here to set the title and text, switch to
 * a numeric keyboard, and show or hide the progress dialog. The nested listener sends back and
 * save clicks and every text change to the logic. In init, the logic is created and its initData
 * runs before the text watcher is attached.
 */
package com.quadalix.cn.customer.business;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import org.talbenor.system.AndroidSystem;

/**
 * 客户商机名称/商机描述/预计金额/编辑界面
 */
public class BusinessInfoEditActivity extends MyActivity {

    /**商机id*/
    public static final String BUSINESS_ID_STRING ="Business_id";

    private TextView title_text;
    private EditText content_edit;
    private BusinessInfoEditLogic mLogic;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        init();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the receiver registration done in the logic's initData, which init always
        // triggers, so the receiver is registered by the time this runs.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init() {
        title_text = (TextView) findViewById(R.id.news_title_text);
        TextView send_text = (TextView) findViewById(R.id.send_text);
        send_text.setText(R.string.save_text);
        content_edit = (EditText) findViewById(R.id.content_edit);
        CustomerDataEditListener listener = new CustomerDataEditListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        send_text.setOnClickListener(listener);
        mLogic = new BusinessInfoEditLogic(this);
        mProgressDialog = new ProgressDialog(this, listener);
        mLogic.initData();
        // The watcher is attached only after initData has filled the field, so the initial setText
        // is not passed to onInputData and does not trigger the length or amount checks.
        content_edit.addTextChangedListener(listener);
    }
    /**输入类型-数字*/
    protected void setInputTypeNum() {
        // Only the amount edit type calls this; it allows digits and a single decimal point.
        content_edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        content_edit.setGravity(Gravity.CENTER_VERTICAL);
    }

    protected void onShowTitle(int resid) {
        title_text.setText(resid);
    }

    protected void onShowContent(String content) {
        content_edit.setText(content);
        // Puts the cursor at the end so that typing appends to the existing value.
        content_edit.setSelection(content_edit.getText().length());
    }

    protected void onShowProgressDialog() {
        mProgressDialog.showDialog("", R.string.audir_processing_prompt);
    }

    protected void onCancelProgressDialog() {
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing() {
        return mProgressDialog.isShowing();
    }
    /**隐藏输入键盘*/
    private void onHideInputKeyboard() {
        AndroidSystem.getIntent().onHideInputKeyboard(this, content_edit);
    }

    class CustomerDataEditListener implements View.OnClickListener,TextWatcher,ProgressDialog.CancelListener{
        @Override
        public void onClick(View v) {
            // Runs for every click, back included, so the keyboard closes before the screen
            // finishes or saves.
            onHideInputKeyboard();
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.send_text:
                    mLogic.onSave();
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String str = s.toString();
            // The logic may call setText on this same field to revert or correct the input, which
            // runs this callback again with the corrected text.
            mLogic.onInputData(str, content_edit);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void onCancel(String tag) {
            mProgressDialog.cancelDialog();
        }
    }
}
