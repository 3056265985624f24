/*
 * Runs a storage browser screen for picking files to send. The constructor reads the intent
 * extras: the root choice, the size limit, the mode flag and any earlier picks. initData then
 * shows the root, and onItemClick either opens a folder or toggles a file's selection. All state
 * is shared through one WordData: its word path list holds the visible entries of the current
 * folder, its select list holds picked paths, and its map keeps one WordItem per path. initData
 * must run before the other handlers because it sets Path, which onSetback, onSetChild and onBack
 * read.
 */
package com.quadalix.cn.file;

import android.content.Intent;
import android.text.TextUtils;

import com.quadalix.oa.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;

public class StorageFileLogic {

    private final int File_type;		// 文件界面显示的类型
    private final String FilePath;		// 当前类型的根路径
    /**
     * Host screen that receives every display update: title, path, back label, size text, send
     * button and list refresh.
     */
    private StorageFileActivity mStorageFile;
    private WordData mWordData;
    private FileLogic mFileLogic;
    /**
     * Display-name overrides keyed by full path, read once from FileDataConfig; getChildList
     * renames any listed entry whose path is a key.
     */
    private LinkedHashMap<String, String> mHashMap;
    private TeamToast mToast;
    private String Path;            //当前文件夹路径

    //单个文件最大20m
    private final long MaxFileSize = 20 * 1024 * 1024;

    private final long MaxSize;		// 限制发送文件的大小
    /**
     * True when the extra is missing. True means only each file is checked against the 20 MB cap;
     * false means the running total is checked against MaxSize.
     */
    private final boolean isNews;
    private long size;				// 文件总大小

    /**
     * Takes every setting from the activity's intent, so the activity must already carry it; a
     * missing file_type gives 1, which falls to the "/" root.
     */
    public StorageFileLogic(StorageFileActivity activity) {
        mStorageFile = activity;
        mWordData = new WordData();
        mFileLogic = new FileLogic();
        mHashMap = new FileDataConfig().readXML_PathName();
        mToast = TeamToast.getToast(activity);

        isNews = activity.getIntent().getBooleanExtra("isNews", true);
        File_type = activity.getIntent().getIntExtra("file_type", 1);
        // 2: 主存储路径, 3: 外部存储目录, 其他: 根目录
        switch (File_type) {
            case 2:
                FilePath = mFileLogic.getPrimaryStoragePath();
                break;
            case 3:
                FilePath = mFileLogic.getExternalStorageDirectoryPath();
                break;
            default:
                FilePath = "/";
                break;
        }
        MaxSize = activity.getIntent().getLongExtra("MaxSize", 0);

        // Restores earlier picks: each item is put straight into the map so its stored metadata is
        // reused, and size is summed from the stored item sizes rather than reread from disk.
        ArrayList<WordItem> paths = activity.getIntent().getParcelableArrayListExtra("paths");
        if (paths != null) {
            size = 0;
            mWordData.clearSelectPathList();
            for (int i = 0; i < paths.size(); i++) {
                WordItem item = paths.get(i);
                mWordData.addSelectPathList(item.path);
                mWordData.putLinkedHashMap(item.path, item);
                size += item.size;
            }
        }
        // Runs even without picks, showing a zero size and a send count of 0.
        mStorageFile.onShowSize(mFileLogic.getFormetFileSize(size));
        mStorageFile.onShowSend(isNews, mWordData.getSelectPathListSize());
    }

    protected void initData() {
        switch (File_type) {
            case 2:
                mStorageFile.onShowTitle(R.string.file_sd_text);
                break;
            case 3:
                mStorageFile.onShowTitle(R.string.file_directory_storage_text);
                break;
            default:
                mStorageFile.onShowTitle(R.string.file_storage_text);
                break;
        }

        // Navigation always starts at the root chosen in the constructor.
        Path = FilePath;
        mStorageFile.onShowPath(Path);
        onSetback();
        onSetChild();
    }

    public WordData getWordData() {
        return mWordData;
    }

    /**
     * The label depends only on whether the current folder is the root, so it must be refreshed
     * after every change of Path.
     */
    protected void onSetback() {
        if (Path.equals(FilePath)) {
            mStorageFile.onShowBack(R.string.all_file_title_text);
        } else {
            mStorageFile.onShowBack(R.string.file_next_text);
        }
    }

    /**
     * Rebuilds the listing before notifying the screen, so the adapter never sees a half-filled
     * list.
     */
    protected void onSetChild() {
        getChildList(Path);
        mStorageFile.onNotifyDataSetChanged();
    }

    /**
     * position indexes the current folder's sorted listing, so it is only valid until the next
     * getChildList call.
     */
    protected void onItemClick(int position) {
        String path = mWordData.getWordPathListItem(position);
        WordItem item = mWordData.getLinkedHashMap(path);
        if (item.isDirectory) {
            Path = path;
            mStorageFile.onShowPath(Path);
            onSetback();
            onSetChild();
        } else {
            // For a file, the size is read from disk at click time. Removing a pick subtracts this
            // fresh value, not the value added earlier.
            long num = mFileLogic.getFileOrFilesSize(path);
            if (mWordData.containsSelectPathList(path)) {
                mWordData.removeSelectPathList(path);
                size -= num;
            } else {
                // At most 10 picks: the 11th is refused while 10 are held, and a refusal returns
                // before any state or display changes.
                if (mWordData.getSelectPathListSize() >= 10) {
                    mToast.showToast(R.string.file_send_failed_max_size);
                    return;
                }
                long tempSize = size + num;
                if (isNews) {
                    // In news mode only the single file is checked: 20 * 1024 * 1024 = 20971520
                    // bytes or more is refused, whatever the total.
                    if (num >= MaxFileSize) {
                        mToast.showToast(mStorageFile.getString(R.string.file_send_failed_all_len, 20L));
                        return;
                    }
                    size = tempSize;
                    mWordData.addSelectPathList(path);
                } else {
                    // Otherwise the new total must not exceed MaxSize: with a 10 MB limit, picks
                    // of 6 MB then 5 MB give 11 MB, which is refused, and the toast shows 10
                    // (whole megabytes, rounded down).
                    if (tempSize > MaxSize) {
                        mToast.showToast(mStorageFile.getString(R.string.file_send_failed_all_len,
                                MaxSize / 1024 / 1024));
                        return;
                    }
                    size = tempSize;
                    mWordData.addSelectPathList(path);
                }
            }
            mStorageFile.onNotifyDataSetChanged();
            mStorageFile.onShowSize(mFileLogic.getFormetFileSize(size));
            mStorageFile.onShowSend(isNews, mWordData.getSelectPathListSize());
        }
    }

    /**
     * Recomputes the total from disk for every picked path instead of trusting the running value.
     */
    protected void onAllSize() {
        size = 0;
        for (int i = 0; i < mWordData.getSelectPathListSize(); i++) {
            String path = mWordData.getSelectPathListItem(i);
            size += mFileLogic.getFileOrFilesSize(path);
        }
        mStorageFile.onShowSize(mFileLogic.getFormetFileSize(size));
        mStorageFile.onShowSend(isNews, mWordData.getSelectPathListSize());
    }

    /**
     * Replaces the shared word path list with the readable, visible children of path. Folders are
     * kept even when empty, but empty files are dropped. A path that is not a directory, or whose
     * listing fails, leaves the list empty.
     */
    public void getChildList(String path) {
        File mFile = new File(path);
        mWordData.clearWordPathList();
        //路径为文件夹
        if (mFile.isDirectory()) {
            File[] mFiles = mFile.listFiles();
            if (mFiles != null) {
                for (File file : mFiles) {
                    if (file.exists() && (file.isDirectory() || file.length() > 0) && file.canRead() && !file.isHidden()) {
                        String mPath = file.getPath();
                        mWordData.addWordPathList(mPath);
                        WordItem item = mWordData.getLinkedHashMap(mPath);
                        // getLinkedHashMap creates the item on first sight, and setWordFile
                        // refreshes it from the file on every listing.
                        item.setWordFile(mFileLogic, file);
                        if (mHashMap.containsKey(item.path)) {
                            item.name = mHashMap.get(item.path);
                        }
                    }
                }
            }
            // Sorts in place: folders before files, then by name using String.compareTo, which is
            // case-sensitive, so "Zeta" sorts before "alpha".
            Collections.sort(mWordData.getWordPathList(), new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    WordItem l1 = mWordData.getLinkedHashMap(s1);
                    WordItem l2 = mWordData.getLinkedHashMap(s2);
                    if (l1.isDirectory && !l2.isDirectory) {
                        return -1;
                    } else if (!l1.isDirectory && l2.isDirectory) {
                        return 1;
                    } else {
                        return l1.name.compareTo(l2.name);
                    }
                }
            });
        }
    }

    /**
     * At the root, back ends the screen and returns the picks as WordItems in selection order with
     * result code 100210.
     */
    protected void onBack() {
        if (Path.equals(FilePath)) {
            Intent data = new Intent();
            ArrayList<WordItem> paths = new ArrayList<WordItem>();
            for (int i = 0; i < mWordData.getSelectPathListSize(); i++) {
                String path = mWordData.getSelectPathListItem(i);
                paths.add(mWordData.getLinkedHashMap(path));
            }
            data.putParcelableArrayListExtra("paths", paths);
            mStorageFile.setResult(100210, data);
            mStorageFile.finish();
        } else {
            File mFile = new File(Path);
            String last_path = mFile.getParent();
            // A folder with no parent also ends the screen the same way, since there is nowhere
            // higher to go.
            if (TextUtils.isEmpty(last_path)) {
                Intent data = new Intent();
                ArrayList<WordItem> paths = new ArrayList<WordItem>();
                for (int i = 0; i < mWordData.getSelectPathListSize(); i++) {
                    String path = mWordData.getSelectPathListItem(i);
                    paths.add(mWordData.getLinkedHashMap(path));
                }
                data.putParcelableArrayListExtra("paths", paths);
                mStorageFile.setResult(100210, data);
                mStorageFile.finish();
            } else {
                // Otherwise moves up one level and reloads that folder.
                Path = last_path;
                mStorageFile.onShowPath(Path);
                onSetback();
                onSetChild();
            }
        }
    }

    /**
     * Does nothing while no file is picked; otherwise it returns the picks with code 100211, which
     * differs from the back result.
     */
    protected void onSend() {
        if (mWordData.getSelectPathListSize() > 0) {
            Intent data = new Intent();
            ArrayList<WordItem> paths = new ArrayList<WordItem>();
            for (int i = 0; i < mWordData.getSelectPathListSize(); i++) {
                String path = mWordData.getSelectPathListItem(i);
                // Checked first because getLinkedHashMap would create a blank item for a path not
                // in the map.
                if (mWordData.containsKeyMap(path)) {
                    paths.add(mWordData.getLinkedHashMap(path));
                }
            }
            data.putParcelableArrayListExtra("paths", paths);
            mStorageFile.setResult(100211, data);
            mStorageFile.finish();
        }
    }
}
