/*
 * Confirms the removal of a related account. showDialog remembers the row index and shows a single
 * dialog that is created lazily. The right button passes that index to the AccDeleteInterface, and
 * the left button only closes the dialog.
 */
package com.quadalix.cn.relation;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quadalix.oa.R;

class AccCancelDialog {
	
	private int deleteIdx;
	private MyDialog dialog;
	private Context context;
	private AccDeleteInterface deleteInterface;
	
	protected AccCancelDialog(Context context, AccDeleteInterface deleteInterface) {
		this.context = context;
		this.deleteInterface = deleteInterface;
	}
	
	protected int getDeleteIdx() {
		return deleteIdx;
	}

	protected void showDialog(int deleteIdx) {
		// The index is overwritten even while the dialog is already up, so the confirm button
		// reports the index from the latest call.
		this.deleteIdx = deleteIdx;
		if(dialog == null){
			dialog = new MyDialog(context);
		}
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
	
	protected interface AccDeleteInterface{
		void onDeleteAcc(int index);
	}
	
	private class MyDialog extends Dialog implements View.OnClickListener {

		public MyDialog(Context context) {
			super(context, R.style.MYdialog);
			this.setContentView(R.layout.dialog_prompt);
			init();
		}
		
		private void init(){
			((TextView) findViewById(R.id.dialog_prompt_text))
					.setText(R.string.account_cancel_tips);
			
			findViewById(R.id.dialog_left_text).setOnClickListener(this);
			findViewById(R.id.dialog_right_text).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_left_text:
				cancel();
				break;
			case R.id.dialog_right_text:
				// The dialog closes before the callback runs, and with a null interface the button
				// only closes it.
				cancel();
				if(deleteInterface != null){
					deleteInterface.onDeleteAcc(deleteIdx);
				}
				break;
			}
		}
	}
}
