/*
 * Screen where the user types feedback and sends it. init wires one listener to the back button,
 * the send button and text edits. It then creates SetFeedBackLogic, whose constructor restores a
 * saved draft into the edit box, and registers that logic's receiver, which onDestroy unregisters.
 * Text edits go to the logic for checks, and those checks call back onShowSubmit to allow or block
 * sending. Leaving by the back key or the back button saves the current text as a draft.
 */
package com.quadalix.cn.help;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

public class SetFeedBackActivity extends MyActivity{

	private SetFeedBackLogic mLogic;

	private EditText feedback_edit;
	private TextView feedback_submit;
	
	private boolean isSubmit;//是否允许提交
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Saves the current text as the draft, then lets the superclass handle the key as
			// usual.
			mLogic.editorUIState(feedback_edit.getText().toString());
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		feedback_edit = (EditText) findViewById(R.id.content_edit);
		feedback_submit = (TextView) findViewById(R.id.send_text);
		SetHelpListener listener = new SetHelpListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		feedback_submit.setOnClickListener(listener);
		feedback_edit.addTextChangedListener(listener);
		mLogic = new SetFeedBackLogic(this);
		mLogic.onRegisterReceiver();
		// Runs after the draft has been restored. A restored non-empty draft can be sent without
		// changing the text again.
		onShowSubmit(feedback_edit.getText().toString().trim().length() > 0);
	}
	
	protected void onShowSubmit(boolean isSubmit){
		this.isSubmit = isSubmit;
	}
	
	/**
	 * The hint is visible only while the box is empty, which is the case that blocks sending.
	 */
	protected void onShowContentHint(){
		feedback_edit.setHint("请输入内容");
		feedback_edit.setHintTextColor(Color.RED);
	}
	
	protected void onShowContent(String Content){
		feedback_edit.setText(Content);
	}
	
	
	
	class SetHelpListener implements View.OnClickListener, TextWatcher{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
					mLogic.editorUIState(feedback_edit.getText().toString());
				SetFeedBackActivity.this.finish();
				break;
			case R.id.send_text:
				// Sends only when the last check found non-blank text. Otherwise a red hint asks
				// for content.
				if(isSubmit){
					mLogic.onProblemReport(feedback_edit.getText().toString());
				}else{
					onShowContentHint();
				}
				break;

			default:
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
			// Only changes made while the box has focus are checked, so text set without focus
			// skips the checks.
			if(feedback_edit.hasFocus()){
				mLogic.inputFeedback(feedback_edit, s.toString());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
		
	}


}
