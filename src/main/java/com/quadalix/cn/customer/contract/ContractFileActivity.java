/*
 * Screen for editing the files and pictures attached to one contract. Saving starts the upload
 * manager's file upload, and when the upload reports completion the logic sends the contract
 * update. The server's reply arrives by broadcast, closes the dialog and, on success, ends the
 * screen.
 */
package com.quadalix.cn.customer.contract;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.oa.R;

public class ContractFileActivity extends MyActivity {

	private ContractFileLogic mLogic;

	private PicAndFileUploadManager uploadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_file);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from pickers started by the upload manager are passed on to it so it can add the
		// chosen pictures or files.
		uploadManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that init registered, before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		ContractFileListener listener = new ContractFileListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.save_text).setOnClickListener(listener);
		// The logic has to exist before the upload manager is built, because the manager is given
		// the logic's image and file lists to show and edit.
		mLogic = new ContractFileLogic(this);
		uploadManager = new PicAndFileUploadManager(this,
				findViewById(R.id.include_pic_file),
				4, 3,
				mLogic.getImageUrls(), 20,
				mLogic.getFilePaths(), listener, false, false, true);
		// Registered after the upload manager exists, so a reply handled by the logic can already
		// close the manager's dialog.
		mLogic.onRegisterReceiver();
	}

	protected void onCancelDialog() {
		uploadManager.cancelDialog();
	}

	protected void onSendTaskMsg() {
		uploadManager.onUploadFile();
	}

	protected void updatePicShow() {
		uploadManager.updatePicShow();
	}

	protected void updateFileShow() {
		uploadManager.updateFileShow();
	}

	class ContractFileListener implements View.OnClickListener, PicAndFileUploadManager.UploadInterface {

		/**
		 * Called by the upload manager once the uploads finish, and only then is the update
		 * request sent.
		 */
		@Override
		public void onUploadComplete() {
			mLogic.onContract();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.save_text:
				mLogic.onSave();
				break;
			default:
				break;
			}
		}
	}
}
