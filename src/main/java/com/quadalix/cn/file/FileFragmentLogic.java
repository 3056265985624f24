/*
 * Launches StorageFileActivity for one of three sources, set as "file_type" 1, 2 or 3. Each launch
 * also passes the host activity's size limit, the selected items and the isNews flag. The selected
 * items are rebuilt from the activity's WordData by looking up each selected path in order. The
 * three launch methods differ only in file_type, and each starts the activity for a result with
 * request code 1.
 */
package com.quadalix.cn.file;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import org.talbenor.logic.FileLogic;

public class FileFragmentLogic {

	private FileFragment mFileFragment;
	private FileLogic mFileLogic;
	private FileMainActivity mActivity;

	public FileFragmentLogic(FileFragment mFileFragment) {
		this.mFileFragment = mFileFragment;
		this.mFileLogic = new FileLogic();
		// Taken at construction, which happens in the fragment's onCreateView while it is
		// attached; the cast fails if the host is not FileMainActivity.
		this.mActivity = (FileMainActivity) mFileFragment.getActivity();
	}

	protected void initData() {
		String path = mFileLogic.getExternalStorageDirectoryPath();

		// A null or empty external storage path hides the directory row with GONE; otherwise it is
		// VISIBLE.
		int type = TextUtils.isEmpty(path) ? View.GONE : View.VISIBLE;
		mFileFragment.onSetDirectory(type);
	}

	protected void onGotStorage() {
		Intent intent = new Intent(mActivity, StorageFileActivity.class);
		intent.putExtra("file_type", 1);
		intent.putExtra(FileMainActivity.MAX_SIZE_STRING, mActivity.getMaxSize());
		ArrayList<WordItem> paths = new ArrayList<WordItem>();
		// Each selected path is turned into its WordItem, keeping selection order, so the list can
		// be sent as a parcelable extra.
		for (int i = 0; i < mActivity.getWordData().getSelectPathListSize(); i++) {
			String path = mActivity.getWordData().getSelectPathListItem(i);
			paths.add(mActivity.getWordData().getLinkedHashMap(path));
		}
		intent.putParcelableArrayListExtra(FileMainActivity.PATHS_STRING, paths);
		// Forwards isNews from the intent that opened the host activity, defaulting to true when
		// absent.
		intent.putExtra(FileMainActivity.IS_NEWS_STRING, mActivity.getIntent().getBooleanExtra(FileMainActivity.IS_NEWS_STRING, true));
		mFileFragment.startActivityForResult(intent, 1);
	}

	protected void onGotSd() {
		Intent intent = new Intent(mActivity, StorageFileActivity.class);
		intent.putExtra("file_type", 2);
		intent.putExtra(FileMainActivity.MAX_SIZE_STRING, mActivity.getMaxSize());
		ArrayList<WordItem> paths = new ArrayList<WordItem>();
		for (int i = 0; i < mActivity.getWordData().getSelectPathListSize(); i++) {
			String path = mActivity.getWordData().getSelectPathListItem(i);
			paths.add(mActivity.getWordData().getLinkedHashMap(path));
		}
		intent.putParcelableArrayListExtra(FileMainActivity.PATHS_STRING, paths);
		intent.putExtra(FileMainActivity.IS_NEWS_STRING, mActivity.getIntent().getBooleanExtra(FileMainActivity.IS_NEWS_STRING, true));
		mFileFragment.startActivityForResult(intent, 1);
	}

	protected void onGotDirectory() {
		Intent intent = new Intent(mActivity, StorageFileActivity.class);
		intent.putExtra("file_type", 3);
		intent.putExtra(FileMainActivity.MAX_SIZE_STRING, mActivity.getMaxSize());
		ArrayList<WordItem> paths = new ArrayList<WordItem>();
		for (int i = 0; i < mActivity.getWordData().getSelectPathListSize(); i++) {
			String path = mActivity.getWordData().getSelectPathListItem(i);
			paths.add(mActivity.getWordData().getLinkedHashMap(path));
		}
		intent.putParcelableArrayListExtra(FileMainActivity.PATHS_STRING, paths);
		intent.putExtra(FileMainActivity.IS_NEWS_STRING, mActivity.getIntent().getBooleanExtra(FileMainActivity.IS_NEWS_STRING, true));
		mFileFragment.startActivityForResult(intent, 1);
	}

}
