/*
 * Host screen for choosing files: two title tabs numbered 0 and 1, a size summary and a send or
 * complete button showing the selection count. Work is delegated to FileMainLogic, created at the
 * end of init. It switches fragments, holds the WordData selection and calls back onShowSend,
 * onShowSize and the progress-dialog methods. Activity results are passed to the logic after
 * super, and the dialog is cancelled on destroy.
 */
package com.quadalix.cn.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyFragmentActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

public class FileMainActivity extends MyFragmentActivity {

	/**
	 * These three rely on mProgressDialog, which is assigned in init, so they only work after
	 * onCreate.
	 */
	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.get_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	private TextView file_size_text, file_send_text, file_word_title_text, all_file_title_text;
	private LinearLayout title_switch_layout;

	private FileMainLogic mLogic;

	private ProgressDialog mProgressDialog;

	/**
	 * Intent extra keys that FileFragmentLogic uses when launching StorageFileActivity.
	 */
	public static final String MAX_SIZE_STRING = "MaxSize";
	public static final String PATHS_STRING = "paths";
	public static final String IS_NEWS_STRING = "isNews";

	public static final int resultCode = 100210;
	public static final int resultCode_send = 100211;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file);

		init();
	}

	protected void onSwitchLayout(int type) {
		// Tab 0 gets the left background, dark first title and white second title; any other value
		// gets the right background and the reverse colours.
		if (type == 0) {
			this.title_switch_layout.setBackgroundResource(R.drawable.title_switch_left_bg);
			this.file_word_title_text.setTextColor(getResources().getColor(R.color.text_3b3b3b));
			this.all_file_title_text.setTextColor(getResources().getColor(R.color.white));
		} else {
			this.title_switch_layout.setBackgroundResource(R.drawable.title_switch_right_bg);
			this.file_word_title_text.setTextColor(getResources().getColor(R.color.white));
			this.all_file_title_text.setTextColor(getResources().getColor(R.color.text_3b3b3b));
		}
	}

	protected void onSelectNotify(int id, String key) {
		mLogic.onSelectNotify(id, key);
	}

	protected WordData getWordData() {
		return mLogic.getWordData();
	}

	protected long getMaxSize() {
		return mLogic.getMaxSize();
	}

	protected void onShowSend(boolean isNews, int size) {
		// The button is clickable only for a positive count; with 0 it is greyed out. With isNews
		// true and size 3 the label reads the send text followed by "(3)".
		if (size > 0) {
			this.file_send_text.setClickable(true);
			this.file_send_text.setBackgroundResource(R.drawable.botton_bg_selecteor);
		} else {
			this.file_send_text.setBackgroundResource(R.drawable.cancel_bg_default);
			this.file_send_text.setClickable(false);
		}
		if (isNews) {
			this.file_send_text.setText(getString(R.string.send_text) + "(" + size + ")");
		} else {
			this.file_send_text.setText(getString(R.string.complete_text) + "(" + size + ")");
		}
	}

	protected void onShowSize(String size) {
		this.file_size_text.setText(getString(R.string.file_size_select, size));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the activity directly and the event is not passed to super.
			finish();
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels any progress dialog before the activity is torn down.
		onCancelProgressDialog();
		super.onDestroy();
	}

	private void init() {
		this.file_size_text = (TextView) findViewById(R.id.file_size_text);
		this.file_send_text = (TextView) findViewById(R.id.file_send_text);
		this.file_word_title_text = (TextView) findViewById(R.id.file_word_title_text);
		this.all_file_title_text = (TextView) findViewById(R.id.all_file_title_text);

		this.title_switch_layout = (LinearLayout) findViewById(R.id.title_switch_layout);

		FileMainListener listener = new FileMainListener();
		findViewById(R.id.cancel_text).setOnClickListener(listener);
		this.file_send_text.setOnClickListener(listener);
		this.file_word_title_text.setOnClickListener(listener);
		this.all_file_title_text.setOnClickListener(listener);

		// The same listener serves as the dialog's cancel listener.
		this.mProgressDialog = new ProgressDialog(this, listener);

		// The logic is created only after the views and dialog are assigned, then opens tab 0.
		mLogic = new FileMainLogic(this);
		mLogic.switchFragment(0);
	}

	class FileMainListener implements View.OnClickListener, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				finish();
				break;
			case R.id.file_send_text:
				mLogic.onSend();
				break;
			case R.id.file_word_title_text:
				mLogic.switchFragment(0);
				break;
			case R.id.all_file_title_text:
				mLogic.switchFragment(1);
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling just dismisses the dialog; nothing else is signalled to the logic.
			mProgressDialog.cancelDialog();
		}
	}
}
