/*
 * Screen for filling in and submitting a new apply. CreateApplyLogic builds the form into the
 * container and holds its data, PicAndFileUploadManager handles attached pictures and files, and
 * this activity keeps the chosen approver and the note. Submitting checks the approver and the
 * note through the logic and starts the upload. The upload callback then passes the approver id,
 * the approver name and the note to mLogic.submit. Leaving through the back image or the back key
 * first saves the note to the logic's cache.
 */
package com.quadalix.cn.apply.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.cn.apply.selectuser.ApplySelectUserActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;
import com.quadalix.view.MyScrollView;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

public class CreateApplyActivity extends MyActivity {

	/**
	 * Results for this request code go to CreateApplyLogic; request code 100 is used for the
	 * approver picker.
	 */
	public static final int requestCode = 0x00ff0af1;
	public static final String TEMPLATE_TYPE_STRING = "template_type";

	private CreateApplyLogic mLogic;
	private PicAndFileUploadManager uploadManager;

	private ImageView note_top_line;
	private MyScrollView myScroll;
	private TextView apply_title;
	private TextView approvalNameTv;
	private EditText item_notice_edit;
	private TeamToast toast;

	private int approval;
	/**
	 * Caps the note length at 500 unless the logic sets another value; zero or less turns the
	 * check off.
	 */
	private int noteMaxLen = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mView = View.inflate(this, R.layout.activity_apply_create, null);
		setContentView(mView);
		init(mView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The order of these checks matters: a request of 100 with any result other than 101 falls
		// through to the upload manager, as does every other request code.
		if (CreateApplyActivity.requestCode == requestCode) {
			mLogic.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 100 && resultCode == 101) {
			if (data != null) {
				int userId = data.getIntExtra("StaffId", 0);
				// A missing or zero StaffId leaves the current approver unchanged.
				if (userId != 0) {
					showSuperior(userId);
				}
			}
		} else {
			uploadManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registerReceiver call made in init.
		mLogic.unregisterReceiver();
		super.onDestroy();
	}

	private void init(View mView){

		apply_title = (TextView) findViewById(R.id.apply_title);
		// Focus goes to the title rather than the note field; the approver click repeats this
		// before hiding the keyboard.
		apply_title.setFocusableInTouchMode(true);
		apply_title.requestFocus();
		approvalNameTv = (TextView) findViewById(R.id.apply_approval_superior);
		LinearLayout container = (LinearLayout) findViewById(R.id.container);
		myScroll = (MyScrollView)findViewById(R.id.myScroll);
		item_notice_edit = (EditText) findViewById(R.id.item_notice_edit);
		note_top_line = (ImageView) findViewById(R.id.top_line);

		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		approvalNameTv.setOnClickListener(listener);
		item_notice_edit.addTextChangedListener(listener);

		toast = TeamToast.getToast(this);
		// The logic must exist before the upload manager, which is built from the logic's image
		// url list and file path list.
		mLogic = new CreateApplyLogic(this, container);
		uploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file), 4, 9,
				mLogic.getImageUrls(), 20, mLogic.getFilePaths(), listener, true, true, true);
		mLogic.registerReceiver();
		mLogic.init();
	}

	protected void showSuperior(int userId) {
		// A positive id is stored as the approver and shown by its staff name, or by the id itself
		// when the name is blank; any other value clears both.
		if(userId > 0){
			approval = userId;
			TeamApplication ta = (TeamApplication) getApplication();
			StaffItem si = ta.getDepartData().getStaffMap(userId);
			String name = si.getUserName();
			if(name == null || name.trim().length() == 0){
				name = "" + userId;
			}
			approvalNameTv.setText(name);
		}else{
			approval = 0;
			approvalNameTv.setText("");
		}
	}

	protected int getSuperiorId() {
		return approval;
	}

	protected void setScrollStatus(boolean isScroll){
		myScroll.isTouchEvent = isScroll;
	}

	protected void showTitle(String title) {
		apply_title.setText(title);
	}

	protected void showNoteHint(String hint) {
		item_notice_edit.setHint(hint);
	}

	protected void setNoteMaxLen(int noteMaxLen) {
		this.noteMaxLen = noteMaxLen;
	}

	protected void showNoteText(String text) {
		item_notice_edit.setText(text);
	}

	protected void showNoteVisiableGone(){
		findViewById(R.id.item_notice_layout).setVisibility(View.GONE);
	}

	protected void showNoteIsTopPadding(boolean isTopPadding) {
		if(!isTopPadding){
			note_top_line.setVisibility(View.GONE);
		}
	}

	protected void onSubmitApplyRet() {
		uploadManager.cancelDialog();
	}
	
	private void hideKeyBoard(){
		AndroidSystem.getIntent().onHideInputKeyboard(CreateApplyActivity.this, approvalNameTv);
	}

	protected void updatePicShow() {
		uploadManager.updatePicShow();
	}

	protected void updateFileShow() {
		uploadManager.updateFileShow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The back key saves the trimmed note to the cache, then the default handling runs.
			mLogic.saveApplyCache(item_notice_edit.getText().toString().trim());
		}
		return super.onKeyDown(keyCode, event);
	}

	private class MyListener implements View.OnClickListener, PicAndFileUploadManager.UploadInterface, TextWatcher {

		@Override
		public void onUploadComplete() {
			mLogic.submit(approval, approvalNameTv.getText().toString().trim(), 
					item_notice_edit.getText().toString().trim());
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_image:
					mLogic.saveApplyCache(item_notice_edit.getText().toString().trim());
					finish();
					break;
				case R.id.submit_text:
					hideKeyBoard();
					// The upload starts only when the logic accepts the approver name and the
					// note; the submission itself waits for onUploadComplete.
					if(mLogic.isNotNull(approvalNameTv.getText().toString().trim(), 
							item_notice_edit.getText().toString().trim())){
						uploadManager.onUploadFile();
					}
					break;
				case R.id.apply_approval_superior:
					apply_title.setFocusableInTouchMode(true);
					apply_title.requestFocus();
					hideKeyBoard();
					Intent intent = new Intent(CreateApplyActivity.this, ApplySelectUserActivity.class);
					intent.putExtra("Type", 0);
					intent.putExtra("title_text", getString(R.string.apply_select_user));
					// The current approver id goes along as StaffId; a reply under request 100
					// with result 101 is read in onActivityResult.
					intent.putExtra("StaffId", approval);
					startActivityForResult(intent, 100);
					break;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();
			// Text that is too long is cut and written back. With the default 500, pasting text up
			// to 520 characters keeps the first 500, puts the cursor at the end and shows the
			// limit toast. The setText call runs this method again, but the shorter text no longer
			// passes the check.
			if (noteMaxLen > 0 && str.length() > noteMaxLen) {
				str = str.substring(0, noteMaxLen);
				item_notice_edit.setText(str);
				item_notice_edit.setSelection(str.length());
				toast.showToast(R.string.input_limit_tips);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

}
