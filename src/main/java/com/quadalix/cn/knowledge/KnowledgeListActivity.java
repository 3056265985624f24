/*
 * Screen that lists the folders and files of one knowledge base. The activity owns only views and
 * dialogs. KnowledgeListLogic holds the state and decides what to do, and it calls back into the
 * protected onShow, onUpload and onNotify helpers below to update the screen. User events, dialog
 * buttons, upload completion and the system back key are all forwarded to that logic.
 */
package com.quadalix.cn.knowledge;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUpload;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.dialog.EditDailog;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.oa.R;

public class KnowledgeListActivity extends MyActivity{
	
	private TextView create_folder_text, title_text, knowledge_null_text;
	private ImageView line_image;
	private ListView data_list;
	
	private PromptDialog mPromptDialog;
	private ProgressDialog mProgressDialog;
	private EditDailog mEditDailog;

	private KnowledgeListAdapter mAdapter;
	private KnowledgeListLogic mLogic;
	private PicAndFileUpload mUpload;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_knowledge_list);
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and given to the logic, which can move up a folder or
		// close the screen. Other keys get the default handling.
		boolean is;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mLogic.onBack();
			is = true;
		} else {
			is = super.onKeyDown(keyCode, event);
		}
		return is;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// The logic's receivers are unregistered before the activity is torn down, so no broadcast
		// reaches a destroyed screen.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		
		create_folder_text = (TextView) findViewById(R.id.create_folder_text);
		line_image = (ImageView) findViewById(R.id.line_image);
		title_text = (TextView) findViewById(R.id.title_text);
		knowledge_null_text = (TextView) findViewById(R.id.knowledge_null_text);
		data_list = (ListView) findViewById(R.id.data_list);
		// A fully transparent selector removes the list's highlight on press.
		data_list.setSelector(new ColorDrawable(0x00000000));
		
		// One listener implements every callback interface used here, so each dialog and the
		// upload helper route back through it.
		KnowledgeListListener listener = new KnowledgeListListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.send_file_text).setOnClickListener(listener);
		create_folder_text.setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		data_list.setOnItemLongClickListener(listener);
		
		mPromptDialog = new PromptDialog(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		mEditDailog = new EditDailog(this, listener, 10);
		
		mEditDailog.onShowTitle(R.string.folder_name_title);
		mEditDailog.onShowInputHint(R.string.folder_name);
		
		// The logic is created after the views and dialogs exist, and before the adapter and
		// upload helper, because both of those take it, or its file list, as input.
		mLogic = new KnowledgeListLogic(this);
		
		mAdapter = new KnowledgeListAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		
		// The upload helper is given the logic's file path list, and it reports the end of an
		// upload through onUploadComplete.
		mUpload = new PicAndFileUpload(this, null, mLogic.getFilePaths(), listener);
		
		// Data loading starts last, after every view, dialog and the adapter are ready for the
		// logic's callbacks.
		mLogic.onInitData();
	}

	class KnowledgeListListener implements View.OnClickListener, AdapterView.OnItemClickListener,
			AdapterView.OnItemLongClickListener, PromptDialog.OnPromptListener, PicAndFileUploadManager.UploadInterface,
			ProgressDialog.CancelListener, EditDailog.OnEditDailogListener{

		@Override
		public void onClick(View arg0) {
			switch(arg0.getId()){
			case R.id.back_image:
				mLogic.onBack();
				break;
			case R.id.create_folder_text:
				mEditDailog.onShowDialog("");
				break;
			case R.id.send_file_text:
				mLogic.onSendFile();
				break;
			}
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The long-click result is returned as given by the logic, and it decides whether the
			// event is consumed.
			return mLogic.onItemLongClick(arg2);
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			mLogic.onItemClick(arg2);
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			mPromptDialog.cancelDialog();
			// The dialog is closed first, and then the tag given when it was shown is handed to
			// the logic as the target of the delete.
			mLogic.onDetele(tag);
		}

		@Override
		public void onUploadComplete() {
			mLogic.onUploadComplete();
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling only closes the progress dialog. The logic is not told.
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onEditDailog(String tag, String desc) {
			// The entered text goes to the logic as the new folder's name.
			mLogic.onCreateFolder(desc);
		}
		
	}
	
	protected void onShowTitle(String title){
		title_text.setText(title);
	}
	
	/**
	 * The create-folder control and its divider are shown or hidden together.
	 */
	protected void onShowVisibility(int visibility){
		create_folder_text.setVisibility(visibility);
		line_image.setVisibility(visibility);
	}
	
	/**
	 * The tag is carried by the prompt and returned through onPromptRightListener when the user
	 * confirms.
	 */
	protected void onShowDialog(String tag, String promt){
		mPromptDialog.showDialog(tag, promt, R.string.cancel_text, R.string.ok_text);
	}
	
	protected void onUpload(){
		mUpload.onUpload();
	}
	
	protected void onCancelDialog(){
		mUpload.cancelDialog();
	}

	/**
	 * After each refresh, the empty-list text shows only when the adapter has no rows.
	 */
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
		if (mAdapter.getCount() > 0) {
			knowledge_null_text.setVisibility(View.GONE);
		} else {
			knowledge_null_text.setVisibility(View.VISIBLE);
		}
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	/**
	 * Reports only the progress dialog, not the prompt or edit dialog.
	 */
	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}
}
