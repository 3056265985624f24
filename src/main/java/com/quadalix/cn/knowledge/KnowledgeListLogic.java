/*
 * Holds the state of the knowledge-base list screen: the cached folder tree in KnowledgeData, the
 * id of the folder on screen, and the two id lists the adapter reads. Requests go out through the
 * app's TCP manager, and replies come back through KnowledgeListReceiver into the onRev methods.
 * Most of those methods drop replies for another base type or another folder. onInitData must run
 * first: it registers the receiver and asks for the folder list, and that reply sets the root
 * folder and fetches its contents. Navigation, deletion, folder creation and upload then change
 * folder_id, the lists and the cache.
 */
package com.quadalix.cn.knowledge;

import android.content.Intent;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.cn.file.FileMainActivity;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.file.WordItem;
import com.quadalix.cn.main.VersionUpActivity;
import com.quadalix.file.FileItemData;
import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TransToSpellLogic;

public class KnowledgeListLogic {

	private KnowledgeListActivity mCompany;
	private TeamApplication mApplication;
	private KnowledgeJsonManager mJsonManager;
	
	private TeamToast mToast;
	
	private KnowledgeData mKnowledgeData;
	private KnowledgeListReceiver mReceiver;
	/**
	 * Filled from the chooser result in onActivityResult and sent by onUploadComplete.
	 */
	private ArrayList<FileItemData> filePaths;
	/**
	 * Holds file ids in display order, copied from the current folder's cached list; the adapter
	 * maps its positions onto these.
	 */
	private ArrayList<Integer> mFileList;
	/**
	 * Holds subfolder ids in display order; positions below this list's size are folders both here
	 * and in the adapter.
	 */
	private ArrayList<Integer> mFolderList;
	
	private final int type;// 0：公司知识库，1：个人知识库
	
	/**
	 * Stays 0 until the folder-list reply sets it to the root id; the reply handlers compare
	 * against it to decide whether a reply belongs to the folder on screen.
	 */
	private int folder_id;//文件夹id
	/**
	 * Kept between onCreateFolder and its reply, because the reply names the new folder from this
	 * field; a second create sent before the first reply overwrites it.
	 */
	private String folder_name;
	
	public KnowledgeListLogic(KnowledgeListActivity mCompany) {
		this.mCompany = mCompany;
		this.mApplication = (TeamApplication) mCompany.getApplication();
		this.mJsonManager = new KnowledgeJsonManager(mApplication);
		this.mToast = TeamToast.getToast(mCompany);
		
		this.mKnowledgeData = new KnowledgeData();
		this.filePaths = new ArrayList<FileItemData>();
		this.mFileList = new ArrayList<Integer>();
		this.mFolderList = new ArrayList<Integer>();
		// Read once from the "modify_type" extra, with 0 as the default; it picks the title, the
		// permissions and which folder-list replies are accepted.
		this.type = mCompany.getIntent().getIntExtra("modify_type", 0);
	}

	protected ArrayList<FileItemData> getFilePaths() {
		return filePaths;
	}

	protected ArrayList<Integer> getFileList() {
		return mFileList;
	}

	protected ArrayList<Integer> getFolderList() {
		return mFolderList;
	}

	protected KnowledgeData getKnowledgeData() {
		return mKnowledgeData;
	}

	protected void onRegisterReceiver() {
		mReceiver = new KnowledgeListReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// From Android 13 on, a registration must say whether the receiver is exported;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from the app itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mCompany.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mCompany.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered,
		// so call this only after onInitData.
		mCompany.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {

		onRegisterReceiver();
		if (type == 0) {
			mCompany.onShowTitle("公司知识库");
			// In the company base, users who are not system admins get the control behind
			// onShowVisibility hidden.
			if (mApplication.getUserInfo().getIs_system_admin() != 1) {
				mCompany.onShowVisibility(View.GONE);
			}
		} else {
			mCompany.onShowTitle("个人知识库");
		}
		
		mCompany.onShowProgressDialog();
		// The reply arrives as command 433 and is handled in onRevGetKnowledgeFolderList.
		byte[] data = mJsonManager.getKnowledgeFolderList(type);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevGetKnowledgeFolderList(String json) {
		int type = mJsonManager.getType(json);
		// The broadcast is shared, so a folder-list reply for the other base type is ignored.
		if (this.type == type) {
			mJsonManager.onRevGetKnowledgeFolderList(json, mKnowledgeData);
			
			// After parsing, the root folder becomes the current folder and its contents are
			// requested; this also sends the view back to the root.
			folder_id = mKnowledgeData.getFolder_id();
			onGetKnowledgeFolderFileList();
		}
	}

	private void onGetKnowledgeFolderFileList() {
		// The title comes from the cached folder at once, before its contents arrive.
		FolderItem mFolderItem = mKnowledgeData.getFolderMap(folder_id);
		mCompany.onShowTitle(mFolderItem.getFname());
		mCompany.onShowProgressDialog();
		byte[] data = mJsonManager.getKnowledgeFolderFileList(folder_id);
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	protected void onRevGetKnowledgeFolderFileList(String json) {
		int folder_id = mJsonManager.getFolder_id(json);
		// Only the reply for the folder on screen is applied, so contents for a folder the user
		// has already left are dropped.
		if (this.folder_id == folder_id) {
			mCompany.onCancelProgressDialog();
			mJsonManager.onRevGetKnowledgeFolderFileList(json, mKnowledgeData);
			FolderItem mFolderItem = mKnowledgeData.getFolderMap(folder_id);
			try {
				// Comparator mode 1 sorts files and mode 0 sorts folders. Sorting the cached lists
				// in place keeps that order for onBack, which copies them without sorting. If a
				// sort throws, the unsorted order is kept.
				Collections.sort(mFolderItem.getFileList(), new KnowledgeComparator(mKnowledgeData, 1));
			} catch (Exception e) {}
			mFileList.clear();
			mFileList.addAll(mFolderItem.getFileList());
			
			try {
				Collections.sort(mFolderItem.getFolderList(), new KnowledgeComparator(mKnowledgeData, 0));
			} catch (Exception e) {}
			mFolderList.clear();
			mFolderList.addAll(mFolderItem.getFolderList());
			mCompany.onNotifyDataSetChanged();
		}
	}

	protected void onItemClick(int position) {
		
		// Same split as the adapter: a folder position opens that folder by fetching its contents,
		// and a file position starts FileRecvCheck with the file's url, size and name.
		if (mFolderList.size() > position) {
			folder_id = mFolderList.get(position);
			onGetKnowledgeFolderFileList();
		} else {
			
			FileItem mFileItem = mKnowledgeData.getFileMap(mFileList.get(position - mFolderList.size()));
			
			Intent intent = new Intent(mCompany,FileRecvCheck.class);
			intent.putExtra("File_url", mFileItem.getFurl());
			intent.putExtra("File_size", mFileItem.getFsize());
			intent.putExtra("File_name", mFileItem.getFname());
			
			mCompany.startActivity(intent);
		}
		
	}

	protected boolean onItemLongClick(int position) {
		
		boolean isTure = false;
		
		// Deleting is allowed for every item in the personal base (type 1), and in the company
		// base only for system admins. Returning true consumes the long click.
		if (type == 1 || mApplication.getUserInfo().getIs_system_admin()==1) {
			
			isTure = true;
			
			if (mFolderList.size() > position) {
				FolderItem mFolderItem = mKnowledgeData.getFolderMap(mFolderList.get(position));
				// The dialog tag "folder:<id>" or "file:<id>" is what onDetele parses back.
				mCompany.onShowDialog("folder:" + mFolderItem.getFolder_id(), "将彻底删除文件夹及文件夹中所有文件,是否删除文件夹："+ mFolderItem.getFname() + "?");
			} else {
				FileItem mFileItem = mKnowledgeData.getFileMap(mFileList.get(position - mFolderList.size()));
				mCompany.onShowDialog("file:" + mFileItem.getFile_id(), "确定删除文件：" + mFileItem.getFname() + "?");
			}
		}
		return isTure;
	}

	protected void onDetele(String tag) {

		try {
			if (tag.startsWith("file:")) {
				
				// The offsets 5 and 7 strip "file:" and "folder:", so "folder:42" becomes 42. A
				// tag whose rest is not an integer sends no request at all.
				String str = tag.substring(5, tag.length());
				int file_id = Integer.valueOf(str);
				
				mCompany.onShowProgressDialog();
				byte[] data = mJsonManager.getDeleteKnowledgeFolderFile(file_id);
				mApplication.getTcpManager().onAddSendData(true, data);
				
			} else if (tag.startsWith("folder:")) {
				
				String str = tag.substring(7, tag.length());
				int folder_id = Integer.valueOf(str);
				mCompany.onShowProgressDialog();
				byte[] data = mJsonManager.getDeleteKnowledgeFolder(folder_id);
				mApplication.getTcpManager().onAddSendData(true, data);
			}
		} catch (NumberFormatException e) {
			
		}
		
	}

	protected void onRevDeleteKnowledgeFolderFile(String json) {
		
		int result = mJsonManager.getJsonResult(json);
		mCompany.onCancelProgressDialog();
		// Throughout this class, a result below 20000 counts as success.
		if (result < 20000) {

			mToast.showToast(R.string.delete_ret_ok);
			
			int file_id = mJsonManager.getFile_id(json);
			
			// The cast to Integer makes this remove the id by value; remove(int) would remove by
			// position.
			mFileList.remove((Integer)file_id);
			// The file is also removed from the cached entry of the folder on screen, so onBack
			// won't bring it back.
			mKnowledgeData.getFolderMap(folder_id).removeFileList(file_id);
			mCompany.onNotifyDataSetChanged();
		} else {
			mToast.showToast(R.string.delete_ret_failed);
		}
		
	}

	protected void onRevDeleteKnowledgeFolder(String json) {
		
		int result = mJsonManager.getJsonResult(json);
		mCompany.onCancelProgressDialog();
		if (result < 20000) {
			
			mToast.showToast(R.string.delete_ret_ok);
			
			int folder_id = mJsonManager.getFolder_id(json);
			mFolderList.remove((Integer)folder_id);
			// The deleted folder's id is removed from the child list of the folder on screen.
			mKnowledgeData.getFolderMap(this.folder_id).removeFolderList(folder_id);
			mCompany.onNotifyDataSetChanged();
		} else {
			mToast.showToast(R.string.delete_ret_failed);
		}
		
	}

	protected void onBack() {
		
		
		// At the root the screen closes. Otherwise it moves to the parent using only the cache,
		// with no request, and shows that folder's lists, which were already sorted.
		if (folder_id == mKnowledgeData.getFolder_id()) {
			
			mCompany.finish();
			
		} else {
			
			folder_id = mKnowledgeData.getFolderMap(folder_id).getParent_fid();
			FolderItem mFolderItem = mKnowledgeData.getFolderMap(folder_id);
			
			mCompany.onShowTitle(mFolderItem.getFname());
			mFileList.clear();
			mFileList.addAll(mFolderItem.getFileList());
			mFolderList.clear();
			mFolderList.addAll(mFolderItem.getFolderList());
			mCompany.onNotifyDataSetChanged();
		}
	}

	protected void onSendFile() {
		
		// For team pay type 10, VersionUpActivity opens instead of the file chooser.
		if (mApplication.getUserInfo().getTeam_pay_type() == 10) {
			
			mCompany.startActivity(new Intent(mCompany, VersionUpActivity.class));
			
		} else {
			
			Intent intent = new Intent(mCompany, FileMainActivity.class);
			
			// 1024 * 1024 * 200 = 209,715,200 bytes, held as a long.
			long maxSize = 1024 * 1024 * 200L;//200M
			
			intent.putExtra("MaxSize", maxSize);
			intent.putExtra("isNews", false);
			// The result comes back to onActivityResult, which checks only the result code, not
			// this request code of 1.
			mCompany.startActivityForResult(intent, 1);
		}
	}

	protected void onCreateFolder(String str) {
		
		if (!TextUtils.isEmpty(str)) {
			
			folder_name = str;
			
			mCompany.onShowProgressDialog();
			// The new folder is requested under the folder on screen and in this base type; the
			// reply is command 431.
			byte[] data = mJsonManager.getCreateKnowledgeFolder(type,folder_id,str);
			mApplication.getTcpManager().onAddSendData(true, data);	
		}
		
	}

	protected void onRevCreateKnowledgeFolder(String json) {
		
		// On success the cache is updated before the folder check, so the parent gets its new child
		// even when another folder is on screen.
		int parent_fid = mJsonManager.getParent_fid(json);
		int folder_id = mJsonManager.getFolder_id(json);
		int result = mJsonManager.getJsonResult(json);
		
		// The parent comes from the reply's parent id, not from folder_id.
		FolderItem mFolderItem = mKnowledgeData.getFolderMap(parent_fid);
		if (result < 20000) {
			mFolderItem.addFolderList(folder_id);
			FolderItem mNewFolderItem = mKnowledgeData.getFolderMap(folder_id);
			mNewFolderItem.setParent_fid(parent_fid);
			mNewFolderItem.setFname(folder_name);
			// The second spelling entry is stored as the folder's spell before the parent's folder
			// list is sorted.
			String [] spells = TransToSpellLogic.getInstance().getSpells(folder_name);
			mNewFolderItem.setSpell(spells[1]);
		
			try {
				Collections.sort(mFolderItem.getFolderList(), new KnowledgeComparator(mKnowledgeData, 0));
			} catch (Exception e) {
			}
		}
		
		// The dialog and the lists change only when the new folder's parent is the folder on
		// screen.
		if (parent_fid == this.folder_id) {
			
			mCompany.onCancelProgressDialog();
			if (result < 20000) {
				mToast.showToast(R.string.team_create_save_ok_pepole);
				mFolderList.clear();
				mFolderList.addAll(mFolderItem.getFolderList());
				mCompany.onNotifyDataSetChanged();
			} else {
				mToast.showToast(R.string.team_create_save_failed_pepole);
			}
		}
	}

	protected void onUploadComplete() {
		
		// The upload goes to the folder on screen, and the reply is matched against folder_id.
		byte[] data = mJsonManager.getUploadFileToKnowledgeFolder(folder_id,filePaths);
		mApplication.getTcpManager().onAddSendData(true, data);	
	}
	
	protected void onRevUploadFileToKnowledgeFolder(String json) {

		int result = mJsonManager.getJsonResult(json);
		int folder_id =  mJsonManager.getFolder_id(json);
		if (this.folder_id == folder_id) {
			mCompany.onCancelDialog();
			if (result <20000) {
				mToast.showToast(R.string.update_file_success);
				// On success, the folder's contents are fetched again rather than patched locally.
				onGetKnowledgeFolderFileList();
			} else {
				mToast.showToast(R.string.update_file_failed);
			}
		}
	}

	protected void onRevOnlineInfoChange(String json) {

		int info_type = mJsonManager.getJsonChangeInfoType(json);
		
		// 1040: knowledge base changed, reload the folder list
		if (info_type == 1040) {
			
			// The reply goes through onRevGetKnowledgeFolderList, which resets folder_id to the
			// root, so the view returns to the root folder.
			byte[] data = mJsonManager.getKnowledgeFolderList(type);
			mApplication.getTcpManager().onAddSendData(true, data);
		}
		
	}
	
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100211 carries the chosen files as WordItem entries. Each one is copied into
		// a FileItemData, and filePaths is cleared first so only the latest selection is uploaded
		// before onUpload is called.
		if (resultCode == 100211 && data != null) {

			ArrayList<WordItem> list = data.getParcelableArrayListExtra("paths");
			if (list != null && list.size() > 0) {
				filePaths.clear();
				for (int i = 0; i < list.size(); i++) {
					WordItem word = list.get(i);
					FileItemData itemData = new FileItemData();
					itemData.setFilePath(word.path);
					itemData.setFileSize(word.size);
					itemData.setFileType(word.file_type);
					itemData.setFileName(word.name);
					filePaths.add(itemData);
				}
				mCompany.onUpload();
			}
		} 
	}

	
}
