/*
 * Tells the user that a related account is out of date. Its one button opens AddRelationActivity
 * in verify mode for that account. The dialog is created lazily and reused.
 */
package com.quadalix.cn.relation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.data.UserInfo;

class AccExpiredDialog {
	
	private MyDialog dialog;
	private Context context;
	private UserInfo userInfo;
	
	protected AccExpiredDialog(Context context) {
		this.context = context;
	}
	
	protected void showDialog(UserInfo userInfo) {
		// Stored here rather than bound when the dialog is created, so the button uses whichever
		// account the last showDialog call supplied.
		this.userInfo = userInfo;
		if(dialog == null){
			dialog = new MyDialog(context);
		}
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
	
	private class MyDialog extends Dialog {

		public MyDialog(Context context) {
			super(context, R.style.MYdialog);
			this.setContentView(R.layout.dialog_exist_prompt);
			init();
		}
		
		private void init(){
			((TextView) findViewById(R.id.dialog_prompt_text))
					.setText(R.string.account_outofdate);
			
			findViewById(R.id.dialog_text).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AddRelationActivity.class);
					intent.putExtra(AddRelationActivity.Data_Key_Verify, true);
					// The team id and account fill the fields that AddRelationActivity locks when
					// Verify is true.
					intent.putExtra(AddRelationActivity.Data_Key_TeamId, userInfo.getTeamId());
					intent.putExtra(AddRelationActivity.Data_Key_Email, userInfo.getAccount());
					context.startActivity(intent);
					cancel();
				}
			});
		}
	}

}
