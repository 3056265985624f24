/*
 * Screen for writing a new post. The type is chosen from labels built from the application's
 * BBSTempData type list, the title and content are length-capped, and a back press saves both
 * through CommunityCreateLogic. Submitting runs in stages: the logic checks the input,
 * uploadManager uploads the attachments, onUploadComplete turns the content into an HTML file and
 * uploads it, and onComplete passes the title and that file's URL to the logic's submit. The
 * logic's receiver is registered at the end of init and unregistered in onDestroy.
 */
package com.quadalix.cn.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.cn.lebelmanager.LebelManager;
import com.quadalix.cn.lebelmanager.LebelPopup;
import com.quadalix.file.UpFileAsyncTask;
import com.quadalix.oa.R;
import com.quadalix.view.ChildGridView;
import com.quadalix.view.MyScrollView;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

public class CommunityCreateActivty extends MyActivity {
	
	private CommunityCreateLogic mLogic;
	private TeamApplication ta;
	private TeamToast toast;
	
	private TextView type_text;
	private EditText title_edit;
	private EditText content_edit;
	
	private PicAndFileUploadManager uploadManager;
	private LebelManager lebelManager;
	private LebelPopup lebelPopup;
	private MyScrollView myScroll;
	
	private String tempTitle;
	private String tempContent;
	
	/**
	 * Intent extra key for a preselected type index; a missing extra reads as -1, which means no
	 * preselection.
	 */
	public static final String selected_typeIdx = "typeInx";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_create);
		init();
	}

	@Override
	protected void onDestroy() {
		// Closes the upload dialog before the receiver is unregistered and the activity is torn
		// down.
		cancelDialog();
		mLogic.unregisterReceiver();
		super.onDestroy();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded, so picking pictures and files started by uploadManager is
		// completed there.
		uploadManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the back key saves the trimmed title and content; the super call still performs
			// the normal key handling.
			mLogic.saveBBSCache(title_edit.getText().toString().trim(), content_edit.getText().toString().trim());
		}
		return super.onKeyDown(keyCode, event);
	}

	private void init(){
		type_text = (TextView) findViewById(R.id.type_text);
		title_edit = (EditText) findViewById(R.id.title_edit);
		content_edit = (EditText) findViewById(R.id.content_edit);
		ImageView type_triangle = (ImageView) findViewById(R.id.type_triangle);
		LinearLayout type_lebel_layout = (LinearLayout) findViewById(R.id.type_lebel_layout);
		ChildGridView type_lebel_grid = (ChildGridView) findViewById(R.id.type_lebel_grid);
		ImageView type_arrowImg = (ImageView) findViewById(R.id.type_arrowImg);
		myScroll = (MyScrollView) findViewById(R.id.myScroll);
		
		MyListener listener = new MyListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		findViewById(R.id.type_layout).setOnClickListener(listener);
		
		type_lebel_grid.setOnChildScrollListener(listener);
		title_edit.addTextChangedListener(listener);
		content_edit.addTextChangedListener(listener);
		
		ta = (TeamApplication) getApplication();
		toast = TeamToast.getToast(this);
		// mLogic, lebelManager and ta must all exist before initLebelData, which reads the type
		// list and calls mLogic.setLebelPosition.
		mLogic = new CommunityCreateLogic(this);
		
		lebelManager = new LebelManager();
		initLebelData();
		lebelPopup = new LebelPopup(this, listener, type_triangle, type_lebel_layout, type_lebel_grid, type_arrowImg, lebelManager);
		
		// Receives the image and file lists obtained from mLogic; the listener gets its
		// UploadInterface callbacks.
		uploadManager = new PicAndFileUploadManager(this,
				findViewById(R.id.include_pic_file), 4, 9, mLogic.getImageUrls(), 20,
				mLogic.getFilePaths(), listener, true, true, true);
		
		// Registered here and unregistered in onDestroy; the cache is loaded last, once every view
		// and manager exists.
		mLogic.registerReceiver();
		mLogic.getBBSCache();
	}

	private void initLebelData(){
		lebelManager.clearLebelData();
		for (int i = 0; i < ta.getBBSTempData().getTypeListSize(); i++) {
			// Labels are added in the order of the type list, so a label index equals its type
			// index.
			lebelManager.addLebel(ta.getBBSTempData().getTypeData(i).getType_name());
		}
		
		int typeIdx = getIntent().getIntExtra(selected_typeIdx, -1);
		// For a preselected type, the label text and the logic's position are set together so they
		// agree.
		if (typeIdx != -1) {
			type_text.setText(lebelManager.getLebelStr(typeIdx));
			mLogic.setLebelPosition(typeIdx);
		}
	}
	
	/**
	 * These helpers are protected so other classes in this package can update the views.
	 */
	protected void showBBSTitle(String title){
		title_edit.setText(title);
	}
	
	protected void showBBSContent(String content){
		content_edit.setText(content);
	}
	
	protected void updatePicShow(){
		uploadManager.updatePicShow();
	}
	
	protected void updateFileShow(){
		uploadManager.updateFileShow();
	}
	
	protected void cancelDialog(){
		uploadManager.cancelDialog();
	}
	
	class MyListener implements View.OnClickListener, LebelPopup.LebelSelecteListener,PicAndFileUploadManager.UploadInterface, ChildGridView.OnChildScrollListener,TextWatcher,UpFileAsyncTask.OnUpFileListener{

		@Override
		public void onClick(View v) {
			// The keyboard is hidden before any click is handled, including the back and submit
			// buttons.
			AndroidSystem.getIntent().onHideInputKeyboard(CommunityCreateActivty.this, title_edit);
			
			switch (v.getId()) {
			case R.id.back_image:
				// Like the back key, the back button saves the draft before finishing.
				mLogic.saveBBSCache(title_edit.getText().toString().trim(), content_edit.getText().toString().trim());
				finish();
				break;
			case R.id.submit_text:
				String type = type_text.getText().toString().trim();
				String title = title_edit.getText().toString().trim();
				String content = content_edit.getText().toString().trim();
				
				// Attachments upload only when the logic accepts the input; their completion then
				// continues in onUploadComplete.
				if(mLogic.onJudgeInput(type, title, content)){
					uploadManager.onUploadFile();
				}
				break;
			case R.id.type_layout:
				lebelPopup.onShow(false);
				break;

			default:
				break;
			}
		}

		@Override
		public void onLebelSelected(int position, String lebel, boolean isLast) {
			type_text.setText(lebel);
			mLogic.setLebelPosition(position);
		}

		@Override
		public void onUploadComplete() {
			// after attachments are uploaded, upload the post content as an html file
			String htmlPath = mLogic.createHtml(content_edit.getText().toString().trim());
			// An empty path means no HTML file was produced, so the upload dialog is closed and
			// the failure toast is shown.
			if (!TextUtils.isEmpty(htmlPath)) {
				// Passing this makes onFailed and onComplete below receive the result of this
				// single-file upload.
				new UpFileAsyncTask(CommunityCreateActivty.this, new String[]{htmlPath}, 0, 60, this).execute();
			}else {
				cancelDialog();
				toast.showToast(R.string.create_posts_no);
			}
		}

		@Override
		public void onScroll(boolean isScroll) {
			// Touch handling on the outer scroll view follows the label grid only when it holds
			// more than 9 labels; for example, 12 labels while scrolling gives true, and 9 labels
			// gives false.
			myScroll.isTouchEvent = isScroll && lebelManager.getLebelSize() > 9;
		}


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();
			// One watcher serves both fields, so focus decides which field changed; text set while
			// neither has focus, such as by showBBSTitle, is neither checked nor recorded.
			if (title_edit.isFocused()) {
				// Going past 50 characters, for example pasting to 51, puts back the last accepted
				// title; that setText fires this watcher again with the shorter text, which is
				// then stored.
				if (str.length() > 50) {
					title_edit.setText(tempTitle);
					title_edit.setSelection(title_edit.getText().length());
				}else {
					tempTitle = str;
				}
			}else if (content_edit.isFocused()){
				// The content works the same way with a 2000-character cap and tempContent.
				if (str.length() > 2000) {
					content_edit.setText(tempContent);
					content_edit.setSelection(content_edit.getText().length());
				}else {
					tempContent = str;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		/* (non-Javadoc)
		 * @see com.quadalix.file.UpFileAsyncTask.OnUpFileListener#onProgress(long, java.lang.String[], int, long)
		 */
		@Override
		public void onProgress(long RowId, String[] path, int offset, long len) {
		}

		/* (non-Javadoc)
		 * @see com.quadalix.file.UpFileAsyncTask.OnUpFileListener#onFailed(long, java.lang.String[])
		 */
		@Override
		public void onFailed(long RowId, String[] path) {
			// Any failure of the HTML upload closes the dialog and shows the same failure toast as
			// a missing file.
			cancelDialog();
			toast.showToast(R.string.create_posts_no);
		}

		/* (non-Javadoc)
		 * @see com.quadalix.file.UpFileAsyncTask.OnUpFileListener#onComplete(long, java.lang.String[], java.lang.String[])
		 */
		@Override
		public void onComplete(long RowId, String[] path, String[] url) {
			// Only one path was uploaded, so url[0] is the address of the HTML content file that
			// is submitted with the title.
			mLogic.submit(title_edit.getText().toString().trim(), url[0]);
		}
	}

}
