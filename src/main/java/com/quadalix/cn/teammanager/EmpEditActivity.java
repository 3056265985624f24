/*
 * Hosts a single-line editor for one field of one staff member, chosen by the intent extras keyed
 * below, and hands every decision to EmpEditLogic. The activity only owns views and dialogs. The
 * logic calls back into the on... methods to set the title, text and input type, and to show or
 * close the progress dialog. One listener object serves the back and save clicks, every text
 * change and the progress dialog's cancel.
 */
package com.quadalix.cn.teammanager;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.ProgressDialog.CancelListener;
import com.quadalix.oa.R;

public class EmpEditActivity extends MyActivity {

	/**
	 * Field codes passed under Key_Edit_Type; the logic falls back to 1 (name) when the extra is
	 * missing.
	 */
	public static final int Edit_Type_Name = 1;
	public static final int Edit_Type_Position = 2;
	public static final int Edit_Type_Phone = 3;
	public static final int Edit_Type_Tel = 4;
	public static final int Edit_Type_Email = 5;
	
	public static final String Key_Edit_Type = "editType";
	public static final String Key_Edit_UserId = "userId";
	
	private EditText content_edit;
	private TextView title_text;
	
	private EmpEditLogic mLogic;
	
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_feedback);
		init();
	}

	@Override
	protected void onDestroy() {
		// The logic registers its broadcast receiver during initData, so it must be unregistered
		// here before the activity goes away.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		title_text = (TextView) findViewById(R.id.news_title_text);
		TextView send_text = (TextView) findViewById(R.id.send_text);
		send_text.setText(R.string.save_text);

		content_edit = (EditText) findViewById(R.id.content_edit);
		content_edit.setSingleLine(true);
		content_edit.setGravity(Gravity.CENTER_VERTICAL);

		EmpEditListener listener = new EmpEditListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		send_text.setOnClickListener(listener);
		
		// The watcher is attached before the logic loads the initial value, so that first setText
		// also reaches onInputContent and seeds the edited copy.
		content_edit.addTextChangedListener(listener);
		
		mProgressDialog = new ProgressDialog(this,listener);
		
		mLogic = new EmpEditLogic(this);
		mLogic.initData();
	}
	
	protected void onShowTitle(int title){
		title_text.setText(title);
	}
	
	protected void onShowContent(String content){
		content_edit.setText(content);
		// Moves the caret to the end of the text; a 7-character value leaves it at index 7.
		content_edit.setSelection(content_edit.getText().length());
	}
	
	protected void onSetInputType(int type){
		content_edit.setInputType(type);
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
	
	class EmpEditListener implements OnClickListener, TextWatcher, CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;

			case R.id.send_text:
				mLogic.onSave();
				break;

			default:
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();
			mLogic.onInputContent(str,content_edit);
		}

		@Override
		public void afterTextChanged(Editable s) {}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
		
	}

}
