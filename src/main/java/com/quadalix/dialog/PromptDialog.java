/*
 * Shows a prompt message with left and right text buttons and reports which button was tapped,
 * together with the tag from the latest showDialog call. A button tap does not close the dialog,
 * so the listener or caller must call cancelDialog. Touching outside closes it without any
 * callback.
 */
package com.quadalix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quadalix.oa.R;

public class PromptDialog {

	private Context mContext;
	private Dialog mDialog;
	private TextView dialog_prompt_text,dialog_left_text,dialog_right_text;
	private OnPromptListener mListener;
	/**
	 * Tag recorded when the dialog is shown and passed back with either button tap.
	 */
	private String tag;

	public interface OnPromptListener {
		public void onPromptLeftListener(String tag);

		public void onPromptRightListener(String tag);
	}
	
	public PromptDialog(Context mContext, OnPromptListener mListener) {
		this.mContext = mContext;
		this.mListener = mListener;
		initView();
	}

	private void initView() {
		mDialog = new Dialog(mContext, R.style.MYdialog);
		View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_prompt, null);

		dialog_prompt_text = (TextView) mView.findViewById(R.id.dialog_prompt_text);
		dialog_left_text = (TextView) mView.findViewById(R.id.dialog_left_text);
		dialog_right_text = (TextView) mView.findViewById(R.id.dialog_right_text);
		
		PromptListener listener = new PromptListener();
		
		dialog_left_text.setOnClickListener(listener);
		dialog_right_text.setOnClickListener(listener);

		mDialog.setContentView(mView);
		// An outside tap cancels the dialog without calling either listener method.
		mDialog.setCanceledOnTouchOutside(true);
	}
	
	public void cancelDialog(){
		mDialog.cancel();
	}

	/**
	 * Int arguments are string resource ids; setText(int) resolves them, while the prompt here is
	 * a plain string.
	 */
	public void showDialog(String tag,String promt,int left,int right) {
		// Every overload ignores the call while the dialog is visible, so the earlier tag and
		// texts stay.
		if (!mDialog.isShowing()) {
			this.tag = tag;

			dialog_prompt_text.setText(promt);
			dialog_left_text.setText(left);
			dialog_right_text.setText(right);

			mDialog.show();
		}
	}
	
	public void showDialog(String tag,String promt,String left,String right) {
		if (!mDialog.isShowing()) {
			this.tag = tag;

			dialog_prompt_text.setText(promt);
			dialog_left_text.setText(left);
			dialog_right_text.setText(right);		
			mDialog.show();
		}
	}
	
	public void showDialog(String tag,int promt,int left,int right) {
		if (!mDialog.isShowing()) {
			this.tag = tag;

			dialog_prompt_text.setText(promt);
			dialog_left_text.setText(left);
			dialog_right_text.setText(right);
			mDialog.show();
		}
	}

	
	class PromptListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			// Neither branch closes the dialog; with a null listener a tap does nothing at all.
			switch (v.getId()) {
				case R.id.dialog_left_text:
					if(mListener != null){
						mListener.onPromptLeftListener(tag);
					}
					break;
					
				case R.id.dialog_right_text:
					if(mListener != null){
						mListener.onPromptRightListener(tag);
					}
				break;
			}
		}
		
	}
}
