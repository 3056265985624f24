/*
 * Screen for starting a new collaboration with a title, content, the user shown in user_text, and
 * attached pictures and files. Submitting needs a non-blank title. The upload manager then uploads
 * the attachments, and through onUploadComplete the title and content are passed to
 * MicroCollaborationCreateLogic to create the item. Text watchers cap the title at 20 characters
 * and the content at 500.
 */
package com.quadalix.cn.micro_collaboration;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.oa.R;

import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

public class MicroCollaborationCreate extends MyActivity{
	
	/**
	 * The request and result codes for this screen are 40961 and 40962 (1024 × 40 plus 1 and plus
	 * 2).
	 */
	public static final int request_Code = 1024 * 40 + 1;
	public static final int result_Code = 1024 * 40 + 2;
	
	private EditText title_edit,content_edit;
	
	private TextView user_text;
	
	private MicroCollaborationCreateLogic logic;

	private PicAndFileUploadManager uploadManager;
	
	private TeamToast toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_collaboration_create);
		init();
	}

	@Override
	protected void onDestroy() {
		logic.unregisterReceiver();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logic.onActivityResult(requestCode, resultCode, data);
	}

	private void init(){
		this.title_edit = (EditText) findViewById(R.id.title_edit);
		this.user_text = (TextView) findViewById(R.id.user_text);
		this.content_edit = (EditText) findViewById(R.id.content_edit);
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		user_text.setOnClickListener(listener);
		title_edit.addTextChangedListener(new MyTextWather(title_edit, 20));
		content_edit.addTextChangedListener(new MyTextWather(content_edit, 500));
		toast = TeamToast.getToast(this);
		logic = new MicroCollaborationCreateLogic(this);
		uploadManager = new PicAndFileUploadManager(this,findViewById(R.id.include_pic_file), 
				4, 9, logic.getPicUrls(), 
				20, logic.getFilePaths(), 
				listener, true, true, true);
		logic.registerReceiver();
		
	}
	
	
	class MyListener implements View.OnClickListener, PicAndFileUploadManager.UploadInterface{

		@Override
		public void onClick(View v) {
			// Runs for every click before the switch, so the keyboard closes on back, submit and
			// user selection alike.
			hideKeyBoard();
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.submit_text:
				String title = title_edit.getText().toString();
				
				// A title of only spaces counts as empty and shows the tip instead of uploading.
				if (title.trim().length() > 0) {
					uploadManager.onUploadFile();
				}else{
					toast.showToast(R.string.micro_collaboration_create_tips_title_no);
				}
				
				break;
			case R.id.user_text:
				logic.onSelectedUser();
				break;
			default:
				break;
			}
			
		}
		private void hideKeyBoard(){
			AndroidSystem.getIntent().onHideInputKeyboard(MicroCollaborationCreate.this, content_edit);
		}
		@Override
		public void onUploadComplete() {
			
			// The title and content are read when the upload finishes, so edits made during the
			// upload are included.
			String title = title_edit.getText().toString();
			
			String content = content_edit.getText().toString();
			
			logic.onCreateMicro(title,content);	
		}
		
	}
	
protected void onShowSelectedUser(String name){
	user_text.setText(name);
	}
	
	protected	void cancelDialog(){
		uploadManager.cancelDialog();
	}
	
	/**
	 * Forwards picker results to the upload manager, which holds the picture and file selection.
	 */
	protected void onPicSelectedResult(int requestCode, int resultCode, Intent data) {
		uploadManager.onActivityResult(requestCode, resultCode, data);
	}

	 class MyTextWather implements TextWatcher{

			private EditText et;
			
			private int maxLen;
			
			public MyTextWather(EditText et , int maxLen) {
				this.et = et;
				this.maxLen = maxLen;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				final String str = s.toString();
				// The check runs in a post to the view's queue rather than inside the callback, so
				// setText does not change the text while the watcher is still being notified. The
				// second change that setText causes has length maxLen and passes the check.
				et.post(new Runnable() {
					
					@Override
					public void run() {
						// With a limit of 20, a 21-character title shows the limit tip, is cut to
						// its first 20 characters and gets the cursor at its end.
						if (str.length() > maxLen) {
							toast.showToast(R.string.input_limit_tips);
							et.setText(str.substring(0,maxLen));
							et.setSelection(et.getText().length());
						}
					}
				});
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		}
}
