/*
 * Screen for writing a reply to a task with optional pictures. Text is capped at 140 characters as
 * it is typed, and the draft is handed to ReplyTaskLogic for caching whenever the user leaves by
 * the back key or the back image. Sending goes through the logic with the trimmed text; when
 * PicAndFileUploadManager reports the upload done, the logic is called again to send the message.
 * The logic calls back into the protected methods here to show the empty-content hint, start
 * uploads, restore text and refresh the picture row.
 */
package com.quadalix.cn.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

public class ReplyTaskActivity extends MyActivity {

	/***
	 * 屏蔽按钮点击时间
	 */
	public static final long Time_Click = 1000;
    /**上次按钮的点击时间*/
	public long lastClick;
	/**
	 * Maximum reply length in characters; longer input is cut back in onTextChanged.
	 */
	private final int maxLen = 140;

	private ReplyTaskListener listener;
	private ReplyTaskLogic mLogic;

	private EditText task_content_edit;

	private View mView;
	
	private PicAndFileUploadManager uploadManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = View.inflate(this, R.layout.activity_reply_task, null);
		setContentView(mView);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All activity results are forwarded to the upload manager.
		uploadManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The draft is cached before the default back handling finishes the activity.
			mLogic.saveTaskReplyCache(task_content_edit.getText().toString());
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	protected void onDestroy() {
		// Unregisters the logic's receiver before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		listener = new ReplyTaskListener();

		task_content_edit = (EditText) findViewById(R.id.task_content_edit);
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.complete_text).setOnClickListener(listener);
		task_content_edit.addTextChangedListener(listener);

		// The logic is created before the upload manager, which takes the logic's image URL list.
		// initData runs last, once the manager exists.
		mLogic = new ReplyTaskLogic(this);
		
		uploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file),
				4, 3, mLogic.getImageUrls(), 0, null, listener, true, true,false);
		uploadManager.onSetSelectedInterface(listener);
		mLogic.initData();
	}

	protected void onCancelDialog() {
		uploadManager.cancelDialog();
	}

	protected void hideInput() {
		AndroidSystem.getIntent().onHideInputKeyboard(this, task_content_edit);
	}

	/**
	 * Clears the field and shows the empty-reply prompt in red.
	 */
	protected void onShowContentHint() {
		task_content_edit.setText("");
		task_content_edit.setHint(R.string.reply_input_null_prompt);
		task_content_edit.setHintTextColor(Color.RED);
	}

	protected void onUploadFile() {
		uploadManager.onUploadFile();
	}

	protected void onShowContent(String content) {
		task_content_edit.setText(content);
	}

	public void onNotifyDataSetAddChanged() {
		uploadManager.updatePicShow();
	}

	private class ReplyTaskListener implements View.OnClickListener, ImageLoadingListener, TextWatcher,
		PicAndFileUploadManager.UploadInterface, PicAndFileUploadManager.SelectedInterface{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				mLogic.saveTaskReplyCache(task_content_edit.getText().toString());
				finish();
				break;
			case R.id.complete_text:
				// lastClick starts at 0, so the first press always passes. Later presses within
				// 1000 ms of the last accepted one are ignored.
				if (System.currentTimeMillis() - lastClick > Time_Click) {
					lastClick = System.currentTimeMillis();
					mLogic.onSend(task_content_edit.getText().toString().trim());
				}
				break;

			default:
				break;
			}
		}
		
		@Override
		public void onLoadingStarted(String Tag) {
		}

		@Override
		public void onLoadingFailed(String Tag) {
		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap mBitmap) {
			ImageView imageView = (ImageView) mView.findViewWithTag(Tag);
			if (imageView != null) {
				imageView.setImageBitmap(mBitmap);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int position, int length) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			String str = s.toString();
			// Example: pasting 150 characters keeps the first 140. setText fires this callback
			// again with 140 characters, which passes the check, so it does not loop. The cursor
			// then moves to the end.
			if(str.length() > maxLen){
				str = str.substring(0, maxLen);
				task_content_edit.setText(str);
				task_content_edit.setSelection(str.length());
				TeamToast.getToast(ReplyTaskActivity.this).showToast(R.string.input_limit_tips);
			}
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onUploadComplete() {
			// Unlike onSend, this passes the text untrimmed.
			mLogic.onSendTaskMsg(task_content_edit.getText().toString());
		}

		@Override
		public void onPicSelectedFull(boolean isFull) {
			// The add-picture entry is hidden while the selection is full and shown again once
			// there is room.
			if(isFull){
				uploadManager.onHideUpload();
			}else{
				uploadManager.onShowUpload();
			}
		}
		@Override
		public void onFileSelectedFull(boolean isFull) {
			
		}
	}

}
