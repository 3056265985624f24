/*
 * Screen for composing a task: title, content, executors, end time, an urgency flag, and attached
 * pictures and files. The inner CreateTaskListener receives every click, text change, picked date
 * and upload completion, and forwards each one to CreateTaskLogic, which writes back through the
 * protected onShow* methods. onSendTaskMsg starts the attachment upload, and the upload manager's
 * completion callback hands the current title and content to mLogic.onCreateTask. A draft is saved
 * whenever the user leaves through the back key or the back image. The logic registers a receiver
 * in init that is paired with unregistering in onDestroy.
 */
package com.quadalix.cn.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.menu.DateTimePickerMenu;
import com.quadalix.oa.R;

import org.talbenor.system.AndroidSystem;

public class CreateTaskActivity extends MyActivity {

	private CreateTaskLogic mLogic;

	private CreateTaskListener listener;

	private TextView executors_text;

	private TextView end_time_text;

	private EditText task_title_text;

	private ImageView acute_check_image;

	private EditText task_content_edit;

	private PicAndFileUploadManager uploadManager;

	/**
	 * Request and result codes used for the executor picker; onActivityResult sends a result to
	 * the logic only when both codes match.
	 */
	public static final int REQUEST_CREATETASK_USER = 100;

	public static final int RESULT_CREATETASK_USER = 101;

	public static final String CREATETASK_STAFF = "STAFF";

	public static final String CREATETASK_GOT = "Got";

	private DateTimePickerMenu mDateTimePickerMenu;

	private View mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = View.inflate(this, R.layout.activity_create_task, null);
		setContentView(mView);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every other result, including a cancelled executor pick, goes to the upload manager to
		// handle picture or file selection.
		if (requestCode == REQUEST_CREATETASK_USER && resultCode == RESULT_CREATETASK_USER) {
			mLogic.onActivityResult(requestCode, resultCode, data);
		} else {
			uploadManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saves the draft before the default handling closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mLogic.saveTaskCache(task_title_text.getText().toString(), task_content_edit.getText().toString());
		}
		return super.onKeyDown(keyCode, event);
	}

	class CreateTaskListener implements View.OnClickListener, TextWatcher, DateTimePickerMenu.OnDateTimeListener,
			PicAndFileUploadManager.UploadInterface {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				hideInput();
				// Draft is saved before finish so that the text typed so far can be restored next
				// time by getTaskCache.
				mLogic.saveTaskCache(task_title_text.getText().toString(), task_content_edit.getText().toString());
				finish();
				break;
			case R.id.create_text:
				hideInput();
				mLogic.onSend(task_title_text.getText().toString(), task_content_edit.getText().toString());
				break;
			case R.id.executors_text:
				hideInput();
				mLogic.onGotExecutors();
				break;
			case R.id.end_time_text:
				hideInput();
				// Passes an empty tag; onDateTime ignores the tag and forwards only the time.
				mDateTimePickerMenu.onShowMenu("");
				break;
			case R.id.acute_layout:
				mLogic.onSetAcute();
				break;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// One watcher serves both fields, so focus decides which field the text belongs to; a
			// change made while neither field has focus is ignored.
			if (task_title_text.hasFocus()) {
				mLogic.inputTitle(task_title_text, s.toString());
			} else if (task_content_edit.hasFocus()) {
				mLogic.inputContent(task_content_edit, s.toString());
			}
		}

		@Override
		public void onDateTime(String tag, long time) {
			mLogic.onDateTime(time);
		}

		@Override
		public void onUploadComplete() {
			// Reads the fields when the upload finishes, not when send was pressed, so edits made
			// during the upload are included.
			mLogic.onCreateTask(task_title_text.getText().toString(), task_content_edit.getText().toString());
		}

	}

	private void init() {
		listener = new CreateTaskListener();
		
		executors_text = (TextView) findViewById(R.id.executors_text);
		end_time_text = (TextView) findViewById(R.id.end_time_text);
		task_title_text = (EditText) findViewById(R.id.task_title_text);
		
		acute_check_image = (ImageView) findViewById(R.id.acute_check_image);
		task_content_edit = (EditText) findViewById(R.id.task_content_edit);

		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		findViewById(R.id.acute_layout).setOnClickListener(listener);

		executors_text.setOnClickListener(listener);
		task_title_text.addTextChangedListener(listener);
		task_content_edit.addTextChangedListener(listener);
		end_time_text.setOnClickListener(listener);

		// Created after the views are bound and before the upload manager, which is constructed
		// from the logic's image URL and file path lists.
		mLogic = new CreateTaskLogic(this);

		uploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file), 4,
				3, mLogic.getImageUrls(), 20, mLogic.getFilePaths(), listener, true, true, true);

		mDateTimePickerMenu = new DateTimePickerMenu(this, listener);

		// Registration is undone in onDestroy; the cached draft is loaded last, after every view
		// and helper it may update exists.
		mLogic.onRegisterReceiver();
		mLogic.getTaskCache();
	}

	protected void onShowExecutors(String text) {
		executors_text.setText(text);
	}

	protected void onShowEndTime(String time) {
		end_time_text.setText(time);
	}

	protected void onShowTitle(String text) {
		task_title_text.setText(text);
	}

	protected void onShowContent(String text) {
		task_content_edit.setText(text);
	}

	protected void onShowAcuteCheck(int mResource) {
		acute_check_image.setImageResource(mResource);
	}

	protected void onCancelDialog() {
		uploadManager.cancelDialog();
	}

	protected void onSendTaskMsg() {
		uploadManager.onUploadFile();
	}

	protected void hideInput() {
		// Hides the keyboard using the content field's window token.
		AndroidSystem.getIntent().onHideInputKeyboard(this, task_content_edit);
	}

	protected void updatePicShow() {
		uploadManager.updatePicShow();
	}

	protected void updateFileShow() {
		uploadManager.updateFileShow();
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy so that it is not left registered
		// after the activity is gone.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

}
