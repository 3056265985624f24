/*
 * A one-button prompt dialog. The owner builds it with a listener, and showDialog fills the
 * message and button text and remembers a tag. A tap on the button or the Back key passes that tag
 * to the listener, which decides whether to close the dialog. Both showDialog overloads hide the
 * soft keyboard 100 ms after the call.
 */
package com.quadalix.cn.login;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quadalix.oa.R;

class ExistDialog {
	private Context mContext;
	private MyDialog mDialog;
	private TextView dialog_prompt_text, dialog_text;
	private OnExistListener mListener;
	/**
	 * Tag of the prompt last shown; it is handed back on a button tap or Back.
	 */
	private String tag;
	public ExistDialog(Context mContext, OnExistListener mListener){
		this.mContext = mContext;
		this.mListener = mListener;
		initView();
	}
	
	private void initView(){
		mDialog = new MyDialog(mContext, R.style.MYdialog);		
		View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_exist_prompt, null);
		dialog_prompt_text = (TextView)mView.findViewById(R.id.dialog_prompt_text);
		dialog_text = (TextView)mView.findViewById(R.id.dialog_text);
		
		// This local object only routes clicks; the OnExistListener given to the constructor stays
		// in the field and is what PromptListener calls.
		PromptListener mListener = new PromptListener();
		dialog_text.setOnClickListener(mListener);

		mDialog.setContentView(mView);
	}
	
	public void cancelDialog(){
		mDialog.cancel();
	}

	public void showDialog(String tag, String promt, int left){
		// The keyboard hide is posted even when the dialog is already showing, after a 100 ms
		// delay.
		dialog_text.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						dialog_text.getWindowToken(), 0);
			}
		}, 100);
		// If a prompt is already showing, the new text and tag are dropped, not queued.
		if (!mDialog.isShowing()) {
			this.tag = tag;
			dialog_prompt_text.setText(promt);
			// left is a string resource id, so setText looks up the button text.
			dialog_text.setText(left);
			mDialog.show();
		}
	}

	/**
	 * Same as the String overload, except the message is also a string resource id.
	 */
	public void showDialog(String tag, int promt, int left){
		dialog_text.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						dialog_text.getWindowToken(), 0);
			}
		}, 100);
		if (!mDialog.isShowing()) {
			this.tag = tag;
			dialog_prompt_text.setText(promt);
			dialog_text.setText(left);
			mDialog.show();
		}
	}

	class PromptListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_text:
				if (mListener != null) {
					mListener.onExistLeftListener(tag);
				}
				break;
			default:
				break;
			}
		}
		
	}

	class MyDialog extends Dialog{
		public MyDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event){
			// Back notifies the listener, then still falls through to the default Dialog key
			// handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (mListener != null) {
					mListener.onExistLeftListener(tag);
				}
			}
			return super.onKeyDown(keyCode, event);
		}	
	}

	public interface OnExistListener{
		void onExistLeftListener(String tag);
	}

}
