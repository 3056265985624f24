/*
 * Runs the create-notice screen. Submitting checks the title, body and recipients, then the
 * activity uploads attachments. onUploadComplete then builds and uploads an HTML file from the
 * body and picture URLs, and onCompleteHtml sends the create request through the TCP manager. The
 * reply arrives through NoticeCreateReceiver, and onRevCreatePublicNotice stores the notice and
 * closes the screen. The title and content URL are held in fields between the send and the reply.
 */
package com.quadalix.cn.pubnotice;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.file.FileItemData;
import com.quadalix.file.UpFileAsyncTask;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;

public class NoticeCreateLogic {
	
	private NoticeCreateActivity mActivity;
	private NoticeCreateReceiver mReceiver;
	private TeamApplication mApp;
	private TeamToast mToast;
	private PublicNoticeJsonManager mJsonManager;
	
	/**
	 * Recipient ids. This is empty until onActivityUser copies in a selection, and submit is
	 * refused while it is empty.
	 */
	private ArrayList<Integer> mUserList;
	/**
	 * title and content_url are set in onCompleteHtml and read in onRevCreatePublicNotice, so the
	 * reply must follow a send from this instance.
	 */
	private String title;
	private String content_url;
	private ArrayList<ImageUrlItem> picUrls;
	private ArrayList<FileItemData> filePaths;
	
	public NoticeCreateLogic(NoticeCreateActivity activity) {
		
		this.mActivity = activity;
		this.mApp = (TeamApplication)activity.getApplication();
		mToast = TeamToast.getToast(activity);
		
		mJsonManager = new PublicNoticeJsonManager(mApp);
		
		picUrls = new ArrayList<ImageUrlItem>();
		filePaths = new ArrayList<FileItemData>();
		mUserList = new ArrayList<Integer>();
		
	}
	
	protected ArrayList<ImageUrlItem> getImageUrls() {
		return picUrls;
	}
	
	protected ArrayList<FileItemData> getFilePaths() {
		return filePaths;
	}
	
	/**
	 * onUnregisterReceiver uses the mReceiver created here, so this must be called first.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new NoticeCreateReceiver(this);
		IntentFilter filter = new IntentFilter();
		// 设置广播的Action
		filter.addAction("org.work.data.JsonClient.Action");
		// 注册广播接收器
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnregisterReceiver() {
		// 注销广播接收器
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * The checks run in order and stop at the first failure with a toast. The upload starts only
	 * when the title, body and at least one recipient are present.
	 */
	protected void onClickSubmit(String title, String summary) {
		if (TextUtils.isEmpty(title)) {
			mToast.showToast("请输入标题");
			return;
		}
		if (TextUtils.isEmpty(summary)) {
			mToast.showToast("请输入正文");
			return;
		}
		if (mUserList.size() == 0) {
			mToast.showToast("请选择发送范围");
			return;
		}
		mActivity.onUploadFile();
	}
	
	protected void onUploadComplete(String content, UpFileAsyncTask.OnUpFileListener listener) {
		FileLogic manager = new FileLogic();
		String path = manager.createHtml(mApp, picUrls, content);
		// A null or empty path means createHtml made no file, so the dialog is closed and failure
		// is shown instead of starting an upload.
		if (!TextUtils.isEmpty(path)) {
			UpFileAsyncTask upTask = new UpFileAsyncTask(mActivity, new String[]{path}, 0L, 60, listener);
			upTask.execute();
		} else {
			mActivity.onCancelDialog();
			mToast.showToast(R.string.send_ret_failed);
		}
	}
	
	protected void onFailed() {
		mActivity.onCancelDialog();
		mToast.showToast(R.string.send_ret_failed);
	}
	
	protected void onCompleteHtml(String title, String path) {
		this.title = title;
		content_url = path;
		byte[] buff = mJsonManager.getJsonCreatePublicNotice(title, path, mUserList, picUrls, filePaths);
		mApp.getTcpManager().onAddSendData(true, buff);
	}
	
	protected void onRevCreatePublicNotice(String json) {
		int result = 0;
		NoticeData item = new NoticeData();
		result = mJsonManager.paserJsonCreatePublicNotice(json, item);
		mActivity.onCancelDialog();
		// 小于20000表示发送成功
		if (result < 20000) {
			mToast.showToast(R.string.send_ret_success);
			// Only on success is the parsed item completed with the stored title, URL, files and
			// current user. It is then saved to SQLite and result code 12017 is returned.
			item.setContentUrl(content_url);
			item.setTitle(title);
			item.addFileList(filePaths);
			item.setCreatorId(mApp.getUserInfo().getUserId());
			item.setCreatorUserName(mApp.getUserInfo().getNick_name());
			mApp.getSQLiteHelper().insertPubNoticeList(mApp, mApp.getUserInfo().getUserId(), mApp.getUserInfo().getTeamId(), item);
			mActivity.setResult(12017);
			mActivity.finish();
		} else {
			mToast.showToast(R.string.send_ret_failed);
		}
	}
	
	protected void onGotUserSelect() {
		Intent intent = new Intent(mActivity, NoticeCreateUserActivity.class);
		// The current selection is passed so the picker can show it. The picker returns its result
		// under the same key, and onActivityUser reads it.
		intent.putIntegerArrayListExtra("SelectList", mUserList);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onActivityUser(Intent data) {
		ArrayList<Integer> list = data.getIntegerArrayListExtra("SelectList");
		if (list != null) {
			// Builds a comma-joined name label, so two ids give "A,B". A null list leaves both the
			// label and mUserList unchanged.
			String names = "";
			for (int i = 0; i < list.size(); i++) {
				int uid = list.get(i);
				StaffItem item = mApp.getDepartData().getStaffMap(uid);
				if (i > 0) {
					names = names + "," + item.getUserName();
				} else {
					names = item.getUserName();
				}
			}
			mActivity.onShowUser(names);
			mUserList.clear();
			mUserList.addAll(list);
		}
	}
}
