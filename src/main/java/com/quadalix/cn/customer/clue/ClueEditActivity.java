/*
 * A one-field editor that reuses the activity_feedback layout with its send button relabelled
 * save. ClueEditLogic drives it: initData sets the title, the content and perhaps the phone input
 * type. Every text change passes the full string and the field to onInputData, and save calls
 * onSave. The logic can also show, cancel or query the progress dialog through the protected
 * hooks.
 */
package com.quadalix.cn.customer.clue;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

import org.talbenor.system.AndroidSystem;

public class ClueEditActivity extends MyActivity{

    private TextView title_text;
    private EditText content_edit;

    private ClueEditLogic mLogic;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_feedback );
        init();
    }

    @Override
    protected void onDestroy() {
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){

        title_text = (TextView) findViewById( R.id.news_title_text );
        TextView send_text = (TextView) findViewById( R.id.send_text );
        send_text.setText( R.string.save_text );
        content_edit = (EditText) findViewById( R.id.content_edit );

        ClueEditListener listener = new ClueEditListener();
        findViewById( R.id.back_image ).setOnClickListener( listener );
        send_text.setOnClickListener( listener );
        // The logic is built after the views are found, and initData runs after the dialog exists,
        // so every hook it may call has its views ready.
        mLogic = new ClueEditLogic( this );
        mProgressDialog = new ProgressDialog( this, listener );
        mLogic.initData();

        // The watcher is added after initData, so content set through onShowContent during setup
        // does not reach onInputData.
        content_edit.addTextChangedListener( listener );
    }

    protected void onShowInputType(){
        // Switches the field to the phone keypad.
        content_edit.setInputType( InputType.TYPE_CLASS_PHONE );
    }

    protected void onShowTitle( int resid ){
        title_text.setText( resid );
    }

    protected void onShowContent( String content ){
        content_edit.setText( content );
        // Moves the cursor to the end of the loaded text, so an 11-character value gets selection
        // 11.
        content_edit.setSelection( content_edit.getText().length() );
    }

    protected void onShowProgressDialog(){
        mProgressDialog.showDialog( "", R.string.audir_processing_prompt );
    }

    protected void onCancelProgressDialog(){
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing(){
        return mProgressDialog.isShowing();
    }

    class ClueEditListener implements View.OnClickListener, TextWatcher, ProgressDialog.CancelListener{

        @Override
        public void onClick(View v) {
            // The keyboard is hidden first for both buttons, whether the screen closes or the save
            // runs.
            AndroidSystem.getIntent().onHideInputKeyboard( ClueEditActivity.this, content_edit );
            switch( v.getId() ){
                case R.id.back_image:
                    ClueEditActivity.this.finish();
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
        public void onTextChanged( CharSequence s, int start, int before,
                                   int count) {
            String str = s.toString();
            mLogic.onInputData( str, content_edit );
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onCancel(String tag) {
            // Cancelling only closes the dialog; nothing here stops a save already handed to the
            // logic.
            mProgressDialog.cancelDialog();
        }

    }

}
