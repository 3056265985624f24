/*
 * A thin view over JoinInfoLogic. The activity builds the views and routes every click, text
 * change and dialog cancel through one JoinInfoListener into the logic. It also exposes the onShow
 * and progress methods the logic calls back. The logic's receiver is registered in init and
 * unregistered in onDestroy, so that pair spans the activity's whole life. onActivityResult
 * forwards every result, leaving request codes to the logic.
 */
package com.quadalix.cn.news.recent;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;

/**
 * One request to join the team (extra "join_id"): who asks, the department and position to give,
 * and the admin's decision. A handled request returns result 12015 with its join_id.
 */
public class JoinInfoActivity extends MyActivity {

	private JoinInfoLogic mLogic;
	private TextView department_text;
	private EditText position_edit;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_info);
		init();
	}

	private void init() {
		JoinInfoListener listener = new JoinInfoListener();
		// The views and dialog are set up before JoinInfoLogic is created, so any callback the
		// logic makes during onInitData finds its fields ready.
		mProgressDialog = new ProgressDialog(this, listener);
		department_text = (TextView) findViewById(R.id.department_text);
		position_edit = (EditText) findViewById(R.id.position_edit);
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.join_agree_text).setOnClickListener(listener);
		findViewById(R.id.join_refuse_text).setOnClickListener(listener);
		department_text.setOnClickListener(listener);
		// Every keystroke passes the whole current text to the logic, so the logic always holds
		// the latest position string.
		position_edit.addTextChangedListener(listener);

		mLogic = new JoinInfoLogic(this);
		// The receiver is registered before onInitData, so it is in place before any data loading
		// starts.
		mLogic.onRegisterReceiver();
		mLogic.onInitData();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, while the activity the logic holds is still live.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Looks both views up on each call instead of caching them, as only this method uses them.
	 */
	protected void onShowJoinInfo(String userName, String account) {
		((TextView) findViewById(R.id.name_text)).setText(userName);
		((TextView) findViewById(R.id.account_text)).setText(account);
	}

	protected void onShowDepartName(String departName) {
		department_text.setText(departName);
	}

	protected void onShowProgressDialog() {
		// Uses an empty tag; onCancel receives a tag, but the listener ignores it.
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	class JoinInfoListener implements View.OnClickListener, TextWatcher, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				// Finishing here sets no result, so the caller gets no handled join_id back.
				finish();
				break;
			case R.id.department_text:
				mLogic.onSelectedDepart();
				break;
			case R.id.join_agree_text:
				// Both buttons lead to the same onHandle and differ only in the constant passed.
				mLogic.onHandle(JoinInfoLogic.HANDLE_AGREE);
				break;
			case R.id.join_refuse_text:
				mLogic.onHandle(JoinInfoLogic.HANDLE_REFUSE);
				break;
			default:
				break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// s already holds the new text at this point, which is why the before and after hooks
			// stay empty.
			mLogic.onInputPosition(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling only closes the dialog; nothing is passed to the logic.
			mProgressDialog.cancelDialog();
		}
	}
}
