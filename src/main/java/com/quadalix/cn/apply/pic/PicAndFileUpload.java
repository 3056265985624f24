/*
 * Uploads a form's pictures and then its files, one after another, with a progress dialog, and
 * tells the UploadInterface when all are done. Pictures go in one batch through UpFileLogic. Files
 * go one at a time through UpFileAsyncTask, each upload chained from the previous one's
 * completion. After each file uploads, its local path is replaced by the returned URL. The
 * cancelUpload flag is set from the dialog's cancel button and is checked between steps to stop
 * the chain.
 */
package com.quadalix.cn.apply.pic;

import android.app.Activity;

import com.quadalix.dialog.RoundProgressDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.file.OnUpFileListener;
import com.quadalix.file.UpFileAsyncTask;
import com.quadalix.file.UpFileLogic;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class PicAndFileUpload {
	
	private Activity activity;
	private UpFileLogic mUpFileLogic;
	private ArrayList<ImageUrlItem> picUrls;
	private ArrayList<FileItemData> filePaths;
	private PicListener picListener;
	private FileListener fileListener;
	private RoundProgressDialog mDialog;
	private TeamToast toast;
	
	private PicAndFileUploadManager.UploadInterface picInterface;
	/**
	 * The task for the file being uploaded now, kept so that disConnect can stop it.
	 */
	private UpFileAsyncTask asyncTask;
	
	private boolean cancelUpload;

	public PicAndFileUpload(Activity activity, ArrayList<ImageUrlItem> picUrls,
                            ArrayList<FileItemData> filePaths, PicAndFileUploadManager.UploadInterface pInter) {
		this.activity = activity;
		this.picInterface = pInter;
		this.picUrls = picUrls;
		this.filePaths = filePaths;
		toast = TeamToast.getToast(activity);
		mUpFileLogic = new UpFileLogic((TeamApplication) activity.getApplication());
		picListener = new PicListener();
		fileListener = new FileListener();
		mDialog = new RoundProgressDialog(activity, fileListener);
		new ArrayList<String>();
		new ArrayList<String>();
	}
	
	/**
	 * With no pictures and no files, it goes straight to the "submitting" dialog and reports
	 * completion.
	 */
	public void onUpload() {
		cancelUpload = false;
		if (picUrls != null && picUrls.size() > 0) {
			uploadPic();
		} else if (filePaths != null && filePaths.size() > 0) {
			uploadFile(0);
		} else {
			mDialog.onShowDialog(activity.getString(R.string.submit_text_doing));
			if (picInterface != null) {
				picInterface.onUploadComplete();
			}
		}
	}
	
	private void uploadPic() {
		mUpFileLogic.onStartUp(picUrls, picListener);
	}
	
	public void disConnect() {
		if (asyncTask != null) {
			asyncTask.disConnect();
		}
	}
	
	/**
	 * Walks filePaths from fileIdx. Only paths starting with "/" are uploaded; any other path is
	 * skipped. For example, ["/a.jpg", "x", "/b.pdf"] uploads index 0, skips index 1, uploads
	 * index 2, and completes after index 2.
	 */
	private void uploadFile(int fileIdx) {
		String path = filePaths.get(fileIdx).getFilePath();
		if (path.startsWith("/")) {
			if (!cancelUpload && !activity.isFinishing()) {
				mDialog.showDialog("", activity.getString(R.string.upload_file_num, (fileIdx + 1)));
				// The file index is passed as the task's row id, and the callbacks return it as
				// rowId to find the next entry.
				asyncTask = new UpFileAsyncTask(activity, new String[] { path }, fileIdx, 50, fileListener);
				asyncTask.execute();
			} else {
				disConnect();
			}
		} else {
			// A skipped entry that is the last one ends the chain, so completion is reported even
			// when the final path needs no upload.
			if (fileIdx == filePaths.size() - 1) {
				mDialog.onShowDialog(activity.getString(R.string.submit_text_doing));
				if (picInterface != null) {
					picInterface.onUploadComplete();
				}
			} else {
				uploadFile(fileIdx + 1);
			}
		}
	}
	
	private class PicListener implements OnUpFileListener {

		@Override
		public void onStarted() {
			mDialog.showDialog("", activity.getString(R.string.upload_pic_num, 1));
		}

		@Override
		public void onFailed() {
			mDialog.cancelDialog();
			toast.showToast(R.string.upload_ret_failed);
		}

		@Override
		public void onComplete() {
			// If the user cancelled while pictures were uploading, the file phase and the
			// completion callback do not start.
			if (cancelUpload) {
				return;
			}
			if (filePaths != null && filePaths.size() > 0) {
				uploadFile(0);
			} else {
				if (!activity.isFinishing()) {
					mDialog.onShowDialog(activity.getString(R.string.submit_text_doing));
				}
				if (picInterface != null) {
					picInterface.onUploadComplete();
				}
			}
		}

		@Override
		public void onProgress(int index, int sendLen, long rateTime) {
			// The index is zero-based, so the text shows index + 1.
			mDialog.onSetProgress(sendLen, activity.getString(R.string.upload_pic_num, (index + 1)));
		}
	}
	
	private class FileListener implements UpFileAsyncTask.OnUpFileListener, RoundProgressDialog.CancelListener {

		@Override
		public void onFailed(long rowId, String[] path) {
			if (!activity.isFinishing()) {
				if (cancelUpload){
					toast.showToast(R.string.upload_cancel);
				}else{
					mDialog.cancelDialog();
					toast.showToast(R.string.upload_ret_failed);
				}
			}
		}

		@Override
		public void onComplete(long rowId, String[] path, String[] url) {
			int idx = (int) rowId;
			// Only the first URL is used, because each task is given exactly one path.
			filePaths.get(idx).setFilePath(url[0]);
			if (idx == filePaths.size() - 1) {
				mDialog.onShowDialog(activity.getString(R.string.submit_text_doing));
				if (picInterface != null) {
					picInterface.onUploadComplete();
				}
			} else {
				uploadFile(idx + 1);
			}
		}

		@Override
		public void onProgress(long rowId, String[] path, int sendLen, long rateTime) {
			mDialog.onSetProgress(sendLen, activity.getString(R.string.upload_file_num, (1 + (int) rowId)));
		}

		@Override
		public void onCancel(String tag) {
			// The flag is set before disconnecting, so the failure callback that follows shows the
			// cancel message rather than the failure message.
			cancelUpload = true;
			disConnect();
			cancelDialog();
		}
	}
	
	public void cancelDialog(){
		mDialog.cancelDialog();
	}

}
