/*
 * Shows a dialog with a report's notified and copied user names. One inner dialog is built when
 * the wrapper is created and then reused, so each showDialog call only rewrites the two text views
 * and shows the dialog if it is not already visible.
 */
package com.quadalix.cn.report;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;

public class DailyUserDialog {

	private MyDialog myDialog;

	public DailyUserDialog(Context context){
		myDialog = new MyDialog(context);
	}

	public void showDialog(String userName, String copyUserName){
		// The text is set before the visibility check, so a dialog that is already open also shows
		// the new names.
		myDialog.setText(userName, copyUserName);
		if(!myDialog.isShowing()){
			myDialog.show();
		}
	}

	private class MyDialog extends Dialog{

		private TextView send_user_text, //通知人
		copy_user_text; //抄送人

		public MyDialog(Context context) {
			super(context, R.style.MYdialog);
			this.setCanceledOnTouchOutside(true);
			this.setContentView(R.layout.dialog_daily_user_detail);

			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			LinearLayout dialog_frame = (LinearLayout) findViewById(R.id.dialog_frame);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialog_frame.getLayoutParams();
			// Width is the screen width minus an 11dp margin on each side, rounded to pixels. At
			// density 2 that is 22 px per side, so a 720 px screen gives 676. Height is half the
			// screen height.
			params.width = dm.widthPixels - (int)(11 * dm.density + 0.5f) * 2;
			params.height = dm.heightPixels / 2;

			dialog_frame.setLayoutParams(params);

			send_user_text = (TextView) findViewById(R.id.send_user_text);
			copy_user_text = (TextView) findViewById(R.id.copy_user_text);

			dialog_frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});

		}

		private void setText(String userName, String copyUserName){
			send_user_text.setText(userName);
			copy_user_text.setText(copyUserName);
		}

	}

}
