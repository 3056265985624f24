/*
 * Shows a modal progress dialog with a percentage label, a 0–100 bar and a cancel text button.
 * Tapping cancel or pressing back reports the tag given to the most recent showDialog call to the
 * OnCancelListener. Progress must be pushed in from outside through onShowProgress.
 */
package com.quadalix.update;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.oa.R;

public class UpdateDialog {
	
	private Context mContext;
	
	private MyDialog mDialog;
	
    private TextView dialog_prompt_text;
	
	private ProgressBar dialog_progressbar;
	
	private OnCancelListener mListener;
	
	private String tag;
	
	public UpdateDialog(Context mContext, OnCancelListener mListener)
	{
		this.mContext = mContext;
		this.mListener = mListener;
		
		initView();
	}
	
	private void initView()
	{
		mDialog = new MyDialog(mContext, R.style.MYdialog);
		
		View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_one_progressbar, null);
		
		dialog_prompt_text = (TextView) mView.findViewById(R.id.dialog_prompt_text);
		
		dialog_progressbar = (ProgressBar) mView.findViewById(R.id.dialog_progressbar);
		
		PromptListener listener = new PromptListener();
		
		TextView dialog_text = (TextView) mView.findViewById(R.id.dialog_text);
		dialog_text.setOnClickListener(listener);
		dialog_text.setText(R.string.cancel_text);
		
		// The bar's maximum is 100, so callers pass a percentage; e.g. 40 fills the bar to 40% and
		// the label reads "40%".
		dialog_progressbar.setMax(100);
		dialog_progressbar.setProgress(0);
		
		mDialog.setContentView(mView);
	}
	
	public void showDialog(String tag)
	{
		// The tag is stored only when the dialog opens, so a second call while it is visible keeps
		// the earlier tag.
		if (!mDialog.isShowing())
		{
			this.tag = tag;
			mDialog.show();
		}
		
	}
	
	public void cancelDialog()
	{
		mDialog.cancel();
	}
	
	public void onShowProgress(int progress)
	{
		dialog_prompt_text.setText(progress + "%");
		dialog_progressbar.setProgress(progress);
	}
	
	class PromptListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_text://取消
				if(mListener != null){
					mListener.onCancelListener(tag);
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	class MyDialog extends Dialog
	{
		
		public MyDialog(Context context, int theme) {
			super(context, theme);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back reports the cancel before super handles the key, which by default also
			// dismisses the dialog.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				if(mListener != null){
					mListener.onCancelListener(tag);
				}
			}
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
	public interface OnCancelListener
	{
		public void onCancelListener(String tag);
	}
}
