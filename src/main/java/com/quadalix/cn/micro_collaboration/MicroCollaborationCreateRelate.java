/*
 * Activity for posting a reply (text, optional location, @-users, pictures and files) to an
 * existing collaboration item; its decisions and server exchange live in
 * MicroCollaborationCreateRelateLogic. Submit first validates through the logic, then lets
 * PicAndFileUploadManager upload attachments, and only its onUploadComplete callback sends the
 * reply. All activity results go to the logic, which routes those it does not handle back through
 * onPicSelectedResult to the upload manager. The result code constants tell the caller whether the
 * reply was stored, the item was deleted, or fresh data must be fetched.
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

public class MicroCollaborationCreateRelate extends MyActivity {

	/**
	 * Public codes for callers; the three result codes are set by the logic once the server
	 * answers.
	 */
	public static final int request_code = 40961;
	public static final int result_code_create = 40962;
	public static final int result_code_deleted = 40963;
	public static final int result_code_needgetnew = 40964;

	private MicroCollaborationCreateRelateLogic logic;
	private EditText content_edit;
	private TextView location_text, user_text;
	private TeamToast toast;
	private PicAndFileUploadManager uploadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_collaboration_create_relate);
		init();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in init, so the broadcast receiver lives exactly as long as
		// the activity.
		logic.unregisterReceiver();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logic.onActivityResult(requestCode, resultCode, data);
	}

	private void init() {
		TextView title_text = (TextView) findViewById(R.id.title_text);
		content_edit = (EditText) findViewById(R.id.content_edit);
		location_text = (TextView) findViewById(R.id.location_text);
		user_text = (TextView) findViewById(R.id.user_text);
		title_text.setText("@");
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		// Caps the reply text at 500 characters.
		content_edit.addTextChangedListener(new MyTextWather(content_edit, 500));
		location_text.setOnClickListener(listener);
		user_text.setOnClickListener(listener);
		toast = TeamToast.getToast(this);
		// The logic must exist before the upload manager, which is given the logic's own picture
		// and file lists by reference, so the logic sends whatever ends up in them.
		logic = new MicroCollaborationCreateRelateLogic(this);
		uploadManager = new PicAndFileUploadManager(this,
				findViewById(R.id.include_pic_file), 4, 9,
				logic.getPicUrls(), 20, logic.getFilePaths(), listener, true,
				true, true);
		// Registered last, once the logic and upload manager are both ready to handle a reply.
		logic.registerReceiver();
	}

	protected void onShowSelectedLocation(String location) {
		location_text.setText(location);
	}

	protected void onShowSelectedUser(String name) {
		user_text.setText(name);
	}

	protected void cancelDialog() {
		uploadManager.cancelDialog();
	}

	protected void onPicSelectedResult(int requestCode, int resultCode,
			Intent data) {
		uploadManager.onActivityResult(requestCode, resultCode, data);
	}

	private void hideKeyBoard() {
		AndroidSystem.getIntent().onHideInputKeyboard(this, content_edit);
	}

	class MyListener implements View.OnClickListener,
			PicAndFileUploadManager.UploadInterface {

		@Override
		public void onClick(View v) {
			// The keyboard is hidden on every click, before the view is dispatched.
			hideKeyBoard();
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.submit_text:
				String content = content_edit.getText().toString();
				// Validation runs before any upload, so a reply with nothing in it never uploads;
				// the request itself is only sent from onUploadComplete.
				if (logic.judgeInput(content)) {
					uploadManager.onUploadFile();
				}
				break;
			case R.id.user_text:
				logic.onSelectedUser();
				break;
			case R.id.location_text:
				logic.onSelectedLocation();
				break;
			default:
				break;
			}
		}

		@Override
		public void onUploadComplete() {
			// The text is read again here, so edits made while uploading are what gets sent.
			String content = content_edit.getText().toString();
			logic.onCreateMicroRelate(content);
		}

	}

	class MyTextWather implements TextWatcher {
		private EditText et;
		private int maxLen;

		public MyTextWather(EditText et, int length) {
			this.et = et;
			maxLen = length;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The text is captured now and checked inside the posted runnable, which runs later on
			// the UI thread rather than inside this callback.
			final String str = s.toString();
			// truncate after the current edit has been applied
			et.post(new Runnable() {

				@Override
				public void run() {
					// E.g. pasting up to 503 characters keeps the first 500 and moves the cursor
					// to the end; setText fires this watcher again, but 500 is not over the limit,
					// so it stops there.
					if (str.length() > maxLen) {
						toast.showToast(R.string.input_limit_tips);
						et.setText(str.substring(0, maxLen));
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
