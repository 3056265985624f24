/*
 * Shows a dialog where the user types a new label of at most four characters. On OK, the trimmed
 * text goes to the LebelAddListener, then the box is cleared, the keyboard is hidden and the
 * dialog is cancelled. Empty input shows a toast and keeps the dialog open. The dialog is built on
 * the first showAddDialog call and reused after that, so text left in the box when the user
 * cancels is still there the next time the dialog opens.
 */
package com.quadalix.cn.apply.model;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.cn.lebelmanager.LebelAddListener;
import com.quadalix.oa.R;

import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

class LebelAddDialog {

    private Context context;
    private LebelDialog dialog;
    private TeamToast teamToast;
    private LebelAddListener addListener;

    /**
     * addListener may be null, in which case OK still closes the dialog but the label goes
     * nowhere.
     */
    protected LebelAddDialog(Context context, LebelAddListener lebelView){
        this.context = context;
        this.addListener = lebelView;
        teamToast = TeamToast.getToast(context);
    }

    /**
     * The isShowing check stops a second show() call while the dialog is already visible.
     */
    protected void showAddDialog() {
        if (dialog == null) {
            dialog = new LebelDialog(context);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Does nothing if showAddDialog has never been called, because the dialog does not exist yet.
     */
    protected void dismissDialog(){
        if (dialog != null){
            dialog.dismiss();
        }
    }



    private class LebelDialog extends Dialog implements View.OnClickListener, TextWatcher {

        private EditText lebel_input;
        /**
         * The limit counts Java chars (UTF-16 units), so a character outside the Basic
         * Multilingual Plane uses two of the four.
         */
        private final int lebelTextMaxLen = 4;

        public LebelDialog(Context context) {

            super(context, R.style.MYdialog);
            setContentView(R.layout.dialog_lebel_add);
            init();
        }

        private void init() {
            lebel_input = (EditText) findViewById(R.id.lebel_input);
            ((TextView) findViewById(R.id.lebel_title)).setText(R.string.report_lebel_input_tips_2);

            findViewById(R.id.lebel_cancel_btn).setOnClickListener(this);
            findViewById(R.id.lebel_ok_btn).setOnClickListener(this);
            lebel_input.addTextChangedListener(this);
        }

        private void hideSoft() {
            AndroidSystem.getIntent().onHideInputKeyboard(getContext(), lebel_input);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lebel_cancel_btn:
                    hideSoft();
                    cancel();
                    break;

                case R.id.lebel_ok_btn:

                    // Trimming first means input made only of spaces counts as empty and triggers
                    // the toast instead.
                    String lebel = lebel_input.getText().toString().trim();
                    if (!TextUtils.isEmpty(lebel)) {
                        if(addListener != null)
                            addListener.onLebelAdd(lebel);
                        // The box is cleared before cancel because the same dialog instance is
                        // reused on the next show.
                        lebel_input.setText("");
                        hideSoft();
                        cancel();
                    }else {
                        teamToast.showToast(R.string.report_lebel_input_tips);
                    }
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s.toString();
            // Typing "abcde" cuts the text to "abcd" and puts the cursor at the end. The setText
            // call fires onTextChanged again with four characters, which passes this check, so the
            // cut does not repeat.
            if (str.length() > lebelTextMaxLen){
                str = str.substring(0,lebelTextMaxLen);
                lebel_input.setText(str);
                lebel_input.setSelection(str.length());
                teamToast.showToast(R.string.input_limit_tips);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
