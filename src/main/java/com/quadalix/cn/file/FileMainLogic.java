/*
 * Runs a document picker screen. It reads a starting selection and size limits from the launching
 * intent, then scans a receive folder on a worker thread for Word, Excel, PowerPoint and PDF
 * files. It keeps a running byte total of the selected files. WordData holds the shared state:
 * lists of paths for each type, the group list, the selected paths and a map from path to item.
 * The scan clears and refills those lists, then posts a refresh back through the handler. The
 * selection goes back to the caller with result code 100211.
 */
package com.quadalix.cn.file;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.quadalix.oa.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;

public class FileMainLogic {

	private FileMainActivity mFileMain;
	private FileFragment mFileFragment;
	private WordFragment mWordFragment;
	
	private FileLogic mFileLogic;
	private WordData mWordData;
	private LinkedHashMap<String, String> mHashMap;
	
	private TeamToast mToast;

	/**
	 * -1 means no fragment has been shown yet. switchFragment uses it to skip repeated switches,
	 * and showFragment uses it to keep the first display off the back stack.
	 */
	private int type = -1;
	
	private Handler handler = new Handler();
	
	/**
	 * 20 * 1024 * 1024 = 20,971,520 bytes. This per-file cap applies only in isNews mode.
	 */
	private final long MaxFileSize = 20 * 1024 * 1024;
	/**
	 * The total-size cap applies only when isNews is false. Without the extra it is 0, so any
	 * addition that brings the total above zero is refused.
	 */
	private final long MaxSize;
	private final boolean isNews;
	
	/**
	 * Running total in bytes of the selection. onSelectNotify keeps it in step, and onAllSize
	 * recomputes it from disk.
	 */
	private long size;
	
	public FileMainLogic(FileMainActivity mFileMain) {
		super();
		this.mFileMain = mFileMain;
		mWordData = new WordData();
		mWordFragment = new WordFragment();
		mFileFragment = new FileFragment();
		mFileLogic = new FileLogic();
		mHashMap = new FileDataConfig().readXML_PathName();
		mToast = TeamToast.getToast(mFileMain);
		
		MaxSize = mFileMain.getIntent().getLongExtra("MaxSize", 0);
		isNews = mFileMain.getIntent().getBooleanExtra("isNews", true);
		
		// Each preselected item seeds the selection list and the path map. The total here sums the
		// sizes stored in the items, not sizes measured from disk.
		ArrayList<WordItem> paths = mFileMain.getIntent().getParcelableArrayListExtra("paths");
		if(paths != null){
			size = 0;
			mWordData.clearSelectPathList();
			for (int i = 0; i < paths.size(); i++) {
				WordItem item = paths.get(i);
				mWordData.addSelectPathList(item.path);
				mWordData.putLinkedHashMap(item.path, item);
				size += item.size;
			}
		}
		// Shown even when no paths were passed, in which case the total is 0.
		mFileMain.onShowSize(mFileLogic.getFormetFileSize(size));
		mFileMain.onShowSend(isNews, mWordData.getSelectPathListSize());
		getWordPath();
	}

	protected WordData getWordData(){
		return mWordData;
	}
	
	protected long getMaxSize(){
		return MaxSize;
	}
	
	/**
	 * Type 0 shows the word fragment and any other value shows the file fragment. Asking for the
	 * current type again does nothing. this.type is updated only after showFragment, because
	 * showFragment reads the old value for its back-stack check.
	 */
	protected void switchFragment(int type){
		if(this.type != type){
			Fragment mShowFrag,mHideFrag;
			if(type == 0){
				mShowFrag = mWordFragment;
				mHideFrag = mFileFragment;
			}else{
				mShowFrag = mFileFragment;
				mHideFrag = mWordFragment;
			}
			showFragment(mShowFrag,mHideFrag);
			this.type = type;
			mFileMain.onSwitchLayout(type);
		}
	}
	
	private void showFragment(Fragment mShowFrag,Fragment mHideFrag){
		FragmentTransaction mFragementTransaction = mFileMain.getSupportFragmentManager().beginTransaction();
		// A fragment is added once; later switches only hide and show the same instances.
		if(!mShowFrag.isAdded()){
			mFragementTransaction.add(R.id.activity_layout, mShowFrag);
		}
		// Every switch after the first is pushed on the back stack, so Back undoes the last switch
		// before leaving the activity.
		if(type != -1){
			mFragementTransaction.addToBackStack(null);
		}
		if(mHideFrag != null){
			mFragementTransaction.hide(mHideFrag);
		}
		mFragementTransaction.show(mShowFrag);
		// The commit goes ahead even after the activity has saved its state, instead of throwing;
		// the change may then be lost on restore.
		mFragementTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * Shows the progress dialog and scans on a new thread. A group id is added only for a type
	 * with at least one file, in the fixed order 0 to 3. With only Word and PDF files present, the
	 * groups are [0, 3].
	 */
	protected void getWordPath(){
		mFileMain.onShowProgressDialog();
		new Thread(){
			public void run() {
				mWordData.clearWordPathList();
				mWordData.clearExcelPathList();
				mWordData.clearPptPathList();
				mWordData.clearPdfPathList();
				mWordData.clearGroupList();
				String path = FileLogic.FILE_RECV_FILE;
				File mFile = new File(path);
				getChildList(mFile);
				if(mWordData.getWordPathListSize() > 0){
					mWordData.addGroupList(0);
					Collections.sort(mWordData.getWordPathList(), new WordComparator(mWordData));
				}
				if(mWordData.getExcelPathListSize() > 0){
					mWordData.addGroupList(1);
					Collections.sort(mWordData.getExcelPathList(), new WordComparator(mWordData));
				}
				if(mWordData.getPptPathListSize() > 0){
					mWordData.addGroupList(2);
					Collections.sort(mWordData.getPptPathList(), new WordComparator(mWordData));
				}
				if(mWordData.getPdfPathListSize() > 0){
					mWordData.addGroupList(3);
					Collections.sort(mWordData.getPdfPathList(), new WordComparator(mWordData));
				}
				// Skipped when the activity is finishing, so a closed screen's dialog and list are
				// not touched.
				handler.post(new Runnable() {
					public void run() {
						if(!mFileMain.isFinishing()){
							mWordFragment.onNotifyDataSetChanged();
							mFileMain.onCancelProgressDialog();
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * Walks the tree depth-first. Hidden or unreadable entries, including whole hidden folders,
	 * are skipped, and so are empty files. listFiles can return null for an unlistable folder,
	 * which is why it is checked. Extension matching is case-sensitive, so "Report.DOCX" is
	 * ignored.
	 */
	private void getChildList(File mFile){
		if(mFile.exists() && (mFile.isDirectory() || mFile.length() > 0) && mFile.canRead() && !mFile.isHidden()){
			if(mFile.isDirectory()){
				File[] files = mFile.listFiles();
				if(files != null){
					for (File file : files) {
						getChildList(file);
					}
				}
			}else{
				if(mFile.getName().endsWith(".doc") || mFile.getName().endsWith(".docx")){
					mWordData.addWordPathList(mFile.getPath());
					// The map entry for this path is filled with type code 0 (1 Excel, 2
					// PowerPoint, 3 PDF below). A display name from the configured path-name map
					// then replaces whatever name setWordFile left.
					WordItem item = mWordData.getLinkedHashMap(mFile.getPath());
					item.setWordFile(mFileLogic, item.path,0);
					if(mHashMap.containsKey(item.path)){
						item.name = mHashMap.get(item.path);
					}
				}else if(mFile.getName().endsWith(".xls") || mFile.getName().endsWith(".xlsx")){
					mWordData.addExcelPathList(mFile.getPath());
					WordItem item = mWordData.getLinkedHashMap(mFile.getPath());
					item.setWordFile(mFileLogic,item.path, 1);
					if(mHashMap.containsKey(item.path)){
						item.name = mHashMap.get(item.path);
					}
				}else if(mFile.getName().endsWith(".ppt") || mFile.getName().endsWith(".pptx")){
					mWordData.addPptPathList(mFile.getPath());
					WordItem item = mWordData.getLinkedHashMap(mFile.getPath());
					item.setWordFile(mFileLogic,item.path, 2);
					if(mHashMap.containsKey(item.path)){
						item.name = mHashMap.get(item.path);
					}
				}else if(mFile.getName().endsWith(".pdf")){
					mWordData.addPdfPathList(mFile.getPath());
					WordItem item = mWordData.getLinkedHashMap(mFile.getPath());
					item.setWordFile(mFileLogic,item.path, 3);
					if(mHashMap.containsKey(item.path)){
						item.name = mHashMap.get(item.path);
					}
				}
			}
		}
	}
	
	/**
	 * Action 0 adds a path and any other value removes it, using the size measured on disk. In
	 * isNews mode only the 20 MiB per-file cap applies. Otherwise at most 10 files are allowed and
	 * the total must not exceed MaxSize. For example, with MaxSize at 10 MiB, 8 MiB already chosen
	 * and a 3 MiB file added, tempSize is 11 MiB, so a toast shows "10" and nothing changes.
	 */
	protected void onSelectNotify(int action,String path){
		long fileSize = mFileLogic.getFileOrFilesSize(path);
		if(action == 0){
			long tempSize = size + fileSize;
			if(isNews){
				if(fileSize >= MaxFileSize){
					mToast.showToast(mFileMain.getString(R.string.file_send_failed_all_len, 20L));
					return;
				}
				size = tempSize;
				mWordData.addSelectPathList(path);
			}else{
				// With 10 already selected, the 11th is refused before size is checked.
				if(mWordData.getSelectPathListSize() >= 10){
					mToast.showToast(R.string.file_send_failed_max_size);
					return;
				}
				if(tempSize > MaxSize){
					// Integer division gives whole mebibytes, rounded down.
					mToast.showToast(mFileMain.getString(R.string.file_send_failed_all_len, MaxSize/1024/1024));
					return;
				}
				size = tempSize;
				mWordData.addSelectPathList(path);
			}
		}else{
			mWordData.removeSelectPathList(path);
			size -= fileSize;
		}
		// Reached only after a change; refused additions return early and leave the display as it
		// was.
		mFileMain.onShowSize(mFileLogic.getFormetFileSize(size));
		mFileMain.onShowSend(isNews, mWordData.getSelectPathListSize());
	}
	
	/**
	 * Rebuilds the total from disk sizes of the current selection, for example after the selection
	 * is replaced by another screen.
	 */
	protected void onAllSize(){
		size = 0;
		for (int i = 0; i < mWordData.getSelectPathListSize(); i++) {
			String path = mWordData.getSelectPathListItem(i);
			size += mFileLogic.getFileOrFilesSize(path);
		}
		mFileMain.onShowSize(mFileLogic.getFormetFileSize(size));
		mFileMain.onShowSend(isNews,  mWordData.getSelectPathListSize());
	}
	
	/**
	 * Does nothing with an empty selection. Paths missing from the map are dropped, and the rest
	 * keep their selection order.
	 */
	protected void onSend(){
		if(mWordData.getSelectPathListSize() > 0){
			Intent data = new Intent();
			ArrayList<WordItem> paths = new ArrayList<WordItem>();
			for (int i = 0; i < mWordData.getSelectPathListSize(); i++) {
				String path = mWordData.getSelectPathListItem(i);
				if(mWordData.containsKeyMap(path)){
					paths.add(mWordData.getLinkedHashMap(path));
				}
			}
			data.putParcelableArrayListExtra("paths", paths);
			mFileMain.setResult(100211, data);
			mFileMain.finish();
		}
	}
	
	/**
	 * The request code is ignored and only the result code matters. With 100210 the selection is
	 * replaced by the returned list, and missing items are added to the map without overwriting
	 * existing ones; the total is then recomputed and the list refreshed. With 100211 the data is
	 * passed on as this screen's result and the screen closes, but only when the list is present.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == 100210 && data != null){
			ArrayList<WordItem> paths = data.getParcelableArrayListExtra("paths");
			if(paths != null){
				mWordData.clearSelectPathList();
				for (int i = 0; i < paths.size(); i++) {
					mWordData.addSelectPathList(paths.get(i).path);
					if(!mWordData.containsKeyMap(paths.get(i).path)){
						mWordData.putLinkedHashMap(paths.get(i).path, paths.get(i));
					}
				}
			}
			onAllSize();
			mWordFragment.onNotifyDataSetChanged();
		}else if(resultCode == 100211 && data != null){
			ArrayList<WordItem> paths = data.getParcelableArrayListExtra("paths");
			if(paths != null){
				mFileMain.setResult(100211, data);
				mFileMain.finish();
			}
		}
	}
	
}
