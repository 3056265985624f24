/*
 * Drives the detail screen. It takes the message id and row id from the launching intent, sends
 * requests through the TCP manager, and handles replies that arrive as broadcasts. Parsed replies
 * fill the single NoticeData, which onLoadComplete and the file-list callbacks then read.
 * registerReceiver must precede onInitData or onDeleteNotice, and unregisterReceiver pairs with it
 * in onDestroy. A deletion, whether reported by the detail reply or confirmed by a delete reply,
 * returns both ids with result_Code and closes the screen.
 */
package com.quadalix.cn.pubnotice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.file.FileInfoListInfo;
import com.quadalix.file.FileItemData;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

class NewsPublicNoticeInfoLogic implements FileInfoListInfo.FileInfoInterface {
	
	private TeamApplication ta;
	private NewsPublicNoticeInfo info;
	private MyReceiver receiver;
	private PublicNoticeJsonManager jsonManager;
	private NoticeData noticeData;
	private TeamToast toast;
	
	private final int msgId;
	
	public NewsPublicNoticeInfoLogic(NewsPublicNoticeInfo info) {
		this.info = info;
		ta = (TeamApplication) info.getApplication();
		jsonManager = new PublicNoticeJsonManager(info);
		noticeData = new NoticeData();
		toast = TeamToast.getToast(info);
		
		Intent intent = info.getIntent(); 
		
		// A missing extra leaves the id at 0.
		msgId = intent.getIntExtra(NewsPublicNoticeInfo.Value_MsgId, 0);
		
		long rowId = intent.getLongExtra(NewsPublicNoticeInfo.Value_RowId, 0);
		
		noticeData.setMsgId(msgId);
		noticeData.setRowId(rowId);
	}
	
	@Override
	public int getFileSize() {
		return noticeData.getFileList().size();
	}

	@Override
	public FileItemData getFileItem(int position) {
		return noticeData.getFileData(position);
	}
	
	public int getMsgId() {
		return msgId;
	}
	
	/**
	 * 开启注册广播
	 */
	public void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// From API 33 the receiver is registered as not exported, so other apps cannot deliver to
		// it. Older versions use the overload without flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			info.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			info.registerReceiver(receiver, filter);
		}
	}

	/**
	 * 注销广播
	 */
	public void unregisterReceiver() {
		info.unregisterReceiver(receiver);
	}
	
	public void onInitData() {
		
		// The delete button is visible only to notice managers. The detail reply comes back as
		// type 302.
		info.onSetVisibility(ta.getUserInfo().isNoticeManager() ? View.VISIBLE : View.GONE);
		
		byte[] data = jsonManager.getJsonGetPublicNoticeInfo(msgId);
		
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	public void onLoadComplete() {
		
		info.showInfoTitle(noticeData.getTitle());
		
		int time = noticeData.getCreateTime();
		
		DateLogic date = new DateLogic(info);
		
		// Casting to long before multiplying avoids int overflow: 3,000,000 seconds times 1000 is
		// 3,000,000,000 ms, above the int maximum of 2,147,483,647.
		String timeStr = date.getTimeYMDHM((long)time * 1000);
		
		info.showInfoTime(timeStr);
		
		String numStr = info.getString(R.string.read_check_num, noticeData.getReadNum(), noticeData.getSendNum());
		
		info.showInfoNum(numStr);
		
		info.showFileLayout(getFileSize());
		
	}
	
	public void updateReadNum(int readNum) {
		
		// Only the read count changes; the send count shown beside it stays as parsed.
		noticeData.setReadNum(readNum);
		
		String numStr = info.getString(R.string.read_check_num, noticeData.getReadNum(), noticeData.getSendNum());
		
		info.showInfoNum(numStr);
	}
	
	protected void onDeleteNotice() {
		
		info.onShowProgressDialog();
		
		// The reply comes back as type 451.
		byte[] data = jsonManager.getJsonDeletePublicNotice(noticeData.getMsgId());
		
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("org.work.data.JsonClient.Action")) {

				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);

				switch (type) {
				case 302:
					// 公告详情
					int result = jsonManager.paserJsonGetPublicNoticeInfo(json, noticeData);
					// Codes below 20000 load the body, and every code other than 20047 at or above
					// 20000 shows an error and closes the screen.
					if (result == 20047) {
						// 公告已被删除
						toast.showToast(R.string.data_deleted);
						Intent dataIntent = new Intent();
						dataIntent.putExtra(NewsPublicNoticeInfo.Value_MsgId, noticeData.getMsgId());
						dataIntent.putExtra(NewsPublicNoticeInfo.Value_RowId, noticeData.getRowId());
						info.setResult(NewsPublicNoticeInfo.result_Code, dataIntent);
						info.finish();
					} else if (result < 20000) {
						String url = noticeData.getContentUrl();
						// isEmpty catches null and empty, and the trim check also rejects a string
						// of only spaces. Marking the row with flag 1 makes the list adapter show
						// it as read.
						if (!TextUtils.isEmpty(url) && url.trim().length() > 0) {
							info.loadUrl(url);
							ta.getSQLiteHelper().updatePubNoticeReadFlag(info, noticeData.getRowId(), 1);
						} else {
							toast.showToast(R.string.data_load_error);
							info.finish();
						}
					} else {
						toast.showToast(R.string.data_load_error);
						info.finish();
					}
					
					break;
					
			    case 451:
			    	// 删除公告
			    	int msg_Id = jsonManager.getNotice_id(json);
					// Replies for other notices are ignored. On failure the screen stays open, so
					// the delete can be tried again.
					if (msg_Id == noticeData.getMsgId()) {
						int ret = jsonManager.getResult(json);
						if (ret < 20000) {
							toast.showToast(R.string.delete_ret_ok);
							Intent dataIntent = new Intent();
							dataIntent.putExtra(NewsPublicNoticeInfo.Value_MsgId, noticeData.getMsgId());
							dataIntent.putExtra(NewsPublicNoticeInfo.Value_RowId, noticeData.getRowId());
							info.setResult(NewsPublicNoticeInfo.result_Code, dataIntent);
							info.finish();
						} else {
							toast.showToast(R.string.delete_ret_failed);
						}
					}
					break;
					
				default:
					break;
				}

			}
		}
	}
}
