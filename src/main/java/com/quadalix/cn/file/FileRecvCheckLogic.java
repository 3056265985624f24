/*
 * Backs the file-preview screen FileRecvCheck: reads the URL, name and size from the launching
 * intent, decides whether the file is already on disk, and otherwise attaches to the shared
 * FileRecvCheckLoader and listens for its broadcasts. isDownLoad, isDownLoading, tempProgress and
 * filePath are the state the screen reads; MyReceiver updates them as broadcasts arrive and calls
 * back into the screen. checkFile opens the local file in another app, and onDestroy must run to
 * drop the receiver.
 */
package com.quadalix.cn.file;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quadalix.oa.R;

import java.io.File;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

class FileRecvCheckLogic {

	private FileRecvCheck check;
	private TeamToast toast;
	private TeamApplication ta;
	/**
	 * File to open: the URL itself when it is a path, the recorded path, or the path sent with a
	 * completion broadcast; null when no record exists.
	 */
	private String filePath = "";

	private boolean isDownLoad;
	private boolean isDownLoading;
	private int tempProgress;
	private FileRecvCheckLoader checkLoader;
	private MyReceiver myReceiver;
	private LinkedHashMap<String, String> fileConfigMap;

	private final String fileUrl;
	private final String fileName;

	public FileRecvCheckLogic(FileRecvCheck check) {

		this.check = check;
		this.toast = TeamToast.getToast(check);
		this.ta = (TeamApplication) check.getApplication();
		this.fileConfigMap = new FileDataConfig().readXML_MD5Path();

		Intent intent = check.getIntent();
		fileUrl = intent.getStringExtra("File_url");
		fileName = intent.getStringExtra("File_name");
		long fileSize = intent.getLongExtra("File_size", 0);
		String size = new FileLogic().getFormetFileSize(fileSize);

		judgeFileIsDownLoad();

		check.showFileName(fileName);
		check.showFileSize(size);
		check.showFileLogo(getFileLogo());
	}

	/**
	 * Type codes 0 to 3 from getFileType pick the four known logos; any other code keeps the
	 * default.
	 */
	private int getFileLogo() {
		int logo = R.drawable.file_type_logo_other2;
		int type = new FileLogic().getFileType(fileName);
		switch (type) {
		case 0:
			logo = R.drawable.file_type_logo_doc2;
			break;
		case 1:
			logo = R.drawable.file_type_logo_xls2;
			break;
		case 2:
			logo = R.drawable.file_type_logo_ppt2;
			break;
		case 3:
			logo = R.drawable.file_type_logo_pdf2;
			break;
		}
		return logo;
	}

	/**
	 * URLs starting with / count as local files without an existence check, and a null URL also
	 * leaves isDownLoad true; otherwise the recorded path for the URL's MD5 must exist on disk.
	 */
	private void judgeFileIsDownLoad() {

		isDownLoading = false;
		isDownLoad = true;

		if (fileUrl != null) {

			if (fileUrl.startsWith("/")) {
				filePath = fileUrl;

			} else {

				filePath = fileConfigMap.get(TextLogic.getIntent().getMD5(fileUrl));

				if (filePath == null || filePath.trim().length() == 0) {
					isDownLoad = false;

				} else {

					if (new File(filePath).exists()) {
						isDownLoad = true;
					} else {
						isDownLoad = false;
					}
				}

				if (!isDownLoad) {
					// Only this branch sets checkLoader and registers the receiver, so
					// downLoadFile and downloadCancel need isDownLoad false. getIntence also makes
					// this URL the one whose events are broadcast.
					checkLoader = FileRecvCheckLoader.getIntence(ta, fileUrl);

					// Any value but -1, including 0 for a queued task, means a download started
					// earlier is still under way.
					tempProgress = checkLoader.isDownLoadProgress(fileUrl);
					if(tempProgress != -1){
						isDownLoading = true;
					}
					
					myReceiver = new MyReceiver();
					IntentFilter filter = new IntentFilter(FileRecvCheckLoader.LoaderAction);
					check.registerReceiver(myReceiver, filter);
				}

			}

		}

	}

	public boolean isDownLoad() {
		return isDownLoad;
	}

	public boolean isDownLoading() {
		return isDownLoading;
	}
	
	public int getTempProgress(){
		return tempProgress;
	}

	/**
	 * Marks downloading before any broadcast; execute ignores a URL already queued.
	 */
	public void downLoadFile() {
		isDownLoading = true;
		checkLoader.execute(fileUrl, fileName);
	}

	public void downloadCancel() {
		checkLoader.downloadCancel(fileUrl);
	}

	public void checkFile() {
		if (filePath != null) {
			if ((new File(filePath)).exists()) {
				checkForThree();
			} else {
				toast.showToast(R.string.file_no_exists);
			}
		} else {
			toast.showToast(R.string.file_no_exists);
		}
	}

	/**
	 * Tries the type-specific viewer intent, then the generic one; a null intent and a missing
	 * handler both end in the same toast.
	 */
	private void checkForThree() {
		Intent intent = FileRecvCheckIntent.getFileIntent(check, filePath);
		if(intent == null){
			intent = FileRecvCheckIntent.getDefaultFileIntent(check, filePath);
		}
		if(intent != null){
			try {
				check.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				toast.showToast(R.string.no_app_can_check);
			}
		}else{
			toast.showToast(R.string.no_app_can_check);
		}
	}

	public void onDestroy() {
		if (myReceiver != null) {
			check.unregisterReceiver(myReceiver);
		}
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals(FileRecvCheckLoader.LoaderAction)) {

				// A missing extra gives 0, which matches no case and is ignored.
				int ret = intent.getIntExtra(FileRecvCheckLoader.LoaderValue_RET, 0);

				switch (ret) {
				case FileRecvCheckLoader.LoaderRet_Complete:
					isDownLoading = false;
					isDownLoad = true;
					toast.showToast(R.string.download_complete);
					check.downLoadFileOver();
					// The loader's path replaces the looked-up one, so checkFile opens the newly
					// written file.
					filePath = intent.getStringExtra(FileRecvCheckLoader.LoaderValue_FilePath);
					break;
				case FileRecvCheckLoader.LoaderRet_Failed:
					isDownLoading = false;
					isDownLoad = false;
					boolean isCancel = intent.getBooleanExtra(FileRecvCheckLoader.LoaderValue_Flag, false);
					if(isCancel){
						toast.showToast(R.string.download_cancel);
					}else{
						toast.showToast(R.string.download_failed);
					}
					check.downLoadFileOver();
					break;
				case FileRecvCheckLoader.LoaderRet_FileNotExists:
					isDownLoading = false;
					isDownLoad = false;
					toast.showToast(R.string.download_failed_404);
					check.downLoadFileOver();
					break;
				case FileRecvCheckLoader.LoaderRet_Progress:
					isDownLoading = true;
					int progress = intent.getIntExtra(FileRecvCheckLoader.LoaderValue_Progress, 0);
					check.setDownProgress(progress);
					break;
				}
			}
		}
	}
}
