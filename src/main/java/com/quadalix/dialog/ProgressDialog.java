/*
 * A modal progress dialog showing a message chosen by resource id or string. It records a tag at
 * each show. Pressing back reports that tag to a CancelListener but does not close the dialog, so
 * it stays up until cancelDialog is called.
 */
package com.quadalix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quadalix.oa.R;

public class ProgressDialog extends Dialog {

	private LayoutInflater mInflater;
	private CancelListener mListener;
	private TextView msg_text;
	private ProgressListener listener;
	private String tag;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mListener != null) {
				mListener.onCancel(tag);
			}
			break;

		}

		// Every key is consumed and Dialog's own handling never runs, so back does not dismiss the
		// dialog by itself.
		return true;
	}

	public interface CancelListener {
		
		public void onCancel(String tag);
	}

	public ProgressDialog(Context mContext, CancelListener mListener) {
		super(mContext, R.style.MYdialog);
		this.mListener = mListener;

		mInflater = LayoutInflater.from(mContext);
		init();
	}

	private void init() {
		View mView = mInflater.inflate(R.layout.dialog_progress, null);
		msg_text = (TextView) mView.findViewById(R.id.dialog_message_text);

		mView.setFocusableInTouchMode(false);
		// Touches outside are also ignored, so cancelDialog is the only way to close it.
		setCanceledOnTouchOutside(false);
		setContentView(mView);

		listener = new ProgressListener();
		// The dismiss listener's onDismiss is empty, so dismissal triggers no extra work.
		setOnDismissListener(listener);
	}
	
	public void cancelDialog(){
		cancel();
	}

	public void showDialog(String tag,int resid) {
		// A second show while visible is ignored, keeping the first tag and message.
		if (!isShowing()) {
			this.tag = tag;
			msg_text.setText(resid);
			show();
		}
	}

	public void showDialog(String tag,String text) {
		if (!isShowing()) {
			this.tag = tag;
			msg_text.setText(text);
			show();
		}
	}
	
	class ProgressListener implements OnDismissListener{

		@Override
		public void onDismiss(DialogInterface dialog) {
			
		}
		
	}
	
}
