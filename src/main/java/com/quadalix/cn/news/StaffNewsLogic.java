/*
 * Runs a one-to-one chat screen with a single staff member. It loads stored messages through the
 * app's SQLite helper into a NewsData model, and builds, stores and sends outgoing text, picture,
 * audio, location and file messages: text and location go straight to the TCP manager, while
 * pictures, audio and files go back to the activity for upload. NewsData keeps items in a map
 * keyed by row id and an ordered list of row ids that the activity renders; negative row ids in
 * that list are time-divider entries from onAddMsgTime. initData must run before any send so the
 * staff id is set, and receiver registration and unregistration come in pairs around the
 * broadcasts that StaffNewsReceiver forwards here.
 */
package com.quadalix.cn.news;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.WordItem;
import com.quadalix.cn.news.recent.RecentNewsItem;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.oa.R;

import java.io.File;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;

public class StaffNewsLogic {

	private StaffNewsActivity mStaffNews;

	private TeamApplication mApplication;
	private NewJsonManager mJsonManager;
	private NewsData mNewsData;
	private RecentNewsItem mRecentNewsItem;

	private StaffNewsReceiver mReceiver;
	
	private ClipboardManager cmb;
	private FileLogic mFileLogic;
	
	/**
	 * The suppression covers the deprecated android.text.ClipboardManager, which the copy actions
	 * in onListItemDialog use.
	 */
	@SuppressWarnings("deprecation")
	public StaffNewsLogic(StaffNewsActivity mStaffNews) {
		this.mStaffNews = mStaffNews;
		mNewsData = new NewsData();
		mApplication = (TeamApplication) mStaffNews.getApplication();
		mJsonManager = new NewJsonManager(mApplication);
		cmb = (ClipboardManager)mStaffNews.getSystemService(StaffNewsActivity.CLIPBOARD_SERVICE);
		mFileLogic = new FileLogic();
		mApplication.getSQLiteHelper().updateNewsRead(mApplication, 
				mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), 
				mNewsData.getStaffId(), 0);
	}

	protected void onRegisterReceiver() {
		mReceiver = new StaffNewsReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		filter.addAction("org.work.data.File.Action");
		// From Android 13 on, the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mStaffNews.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mStaffNews.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * Must pair with an earlier onRegisterReceiver, since Android throws IllegalArgumentException
	 * when unregistering a receiver that is not registered.
	 */
	protected void onUnRegisterReceiver() {
		mStaffNews.unregisterReceiver(mReceiver);
	}

	/**
	 * Saves the input state for the next visit: type 0 is stored when audio mode was active and 1
	 * otherwise, and initData turns type 0 back into audio mode and restores the content as the
	 * draft.
	 */
	protected void onDestroy(boolean isSendAudio, String content) {

		mApplication.getSQLiteHelper().updateNewsRead(mApplication, 
				mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), 
				mNewsData.getStaffId(), 0);
		mApplication.getSQLiteHelper().updateRecentNewsKey(mApplication, 
				mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), 
				mNewsData.getStaffId(), 0, isSendAudio ? 0 : 1, content);
	}

	
	protected void initData() {
		// A missing extra gives staff id 0. Ids 10000 and 10001 are fixed senders that get a
		// string-resource title and a hidden view, and every other id is looked up in the
		// department data for its user name.
		int staffId = mStaffNews.getIntent().getIntExtra("StaffId", 0);
		mNewsData.setStaffId(staffId);
		
		if(staffId == 10000) {
			mStaffNews.onShowTitle(mApplication.getString(R.string.administrator_text));
			mStaffNews.onSetVisibility(View.GONE);
		}else if(staffId == 10001) {
			mStaffNews.onShowTitle(mApplication.getString(R.string.nb_plus_msg_tips));
			mStaffNews.onSetVisibility(View.GONE);
		}else {
			mStaffNews.onShowTitle(mApplication.getDepartData().getStaffMap(staffId).getUserName());
		}
	
		mRecentNewsItem = mApplication.getSQLiteHelper().queryRecentNewsItem(mApplication, 
				mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), 
				staffId, 0);
		
		if (mRecentNewsItem != null) {
			mStaffNews.onSwitchSendAudio(mRecentNewsItem.getType() == 0, mRecentNewsItem.getSequence());
		}else {
			mStaffNews.onSwitchSendAudio(true, "");
		}
		
		// After the clear the size is 0, so the first query starts from an empty list, and the
		// selection then jumps to the end.
		mNewsData.clearNewsList();
		mApplication.getSQLiteHelper().queryNews(mApplication, 
				mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), 
				staffId, 0,
			 	mNewsData, mNewsData.getNewsListSize());
		
		mStaffNews.onNotifyDataSetChanged();
		mStaffNews.onSetSelection(mNewsData.getNewsListSize());
	}
	
	protected void onRefresh() {
		
		// Skipped while NewsData reports a query in progress. Selecting the number of rows just
		// added keeps the previously first row in view when the new rows are placed ahead of it;
		// for example, 20 rows growing to 40 selects position 20.
		if(!mNewsData.isQuery()) {
			int size = mNewsData.getNewsListSize();
			mApplication.getSQLiteHelper().queryNews(mApplication, 
					mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), 
					mNewsData.getStaffId(), 0, 
					mNewsData, mNewsData.getNewsListSize());
			mStaffNews.onNotifyDataSetChanged();
			mStaffNews.onSetSelection(mNewsData.getNewsListSize() - size);
		}
	}
	
	public NewsData getNewsData(){
		return mNewsData;
	}
	
	protected void onGotStaffInfo() {
		StaffItem item = mApplication.getDepartData().getStaffMap(mNewsData.getStaffId());
		Intent intent = new Intent(mStaffNews,StaffInfoActivity.class);
		intent.putExtra("StaffItem", item);
		intent.putExtra("StartType", true);
		intent.putExtra("StaffId", item.getUserId());
		mStaffNews.startActivity(intent);
	}
	
	//发表文本信息
	protected void onSendMsg(String content) {

		// Type 10 is text. The sequence holds the content after FaceInfo.replaceString, and that
		// sequence is what the copy action in onListItemDialog puts on the clipboard.
		NewsItem item = new NewsItem();
		item.setStaffId(mNewsData.getStaffId());
		item.setGroupId(0);
		item.setSendId(mApplication.getUserInfo().getUserId());
		item.setType(10);
		item.setContent(content);
		item.setSequence(FaceInfo.getInstance(mStaffNews).replaceString(mStaffNews, content));
		item.setTime(mApplication.getCurrSystermTime());
		item.setIsRead(1);
		item.setIsSend(0);
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mNewsData.getStaffId());
		// The database insert comes first because its row id keys the map entry, the list entry,
		// the divider id and the client flag sent over the network.
		long rowId = mApplication.getSQLiteHelper().insertNews(mApplication,
						mApplication.getUserInfo().getTeamId(), 
						mApplication.getUserInfo().getUserId(), 
						mItem.getUserName(), item);
		item.setRowId(rowId);
		
		mNewsData.putNewsMap(rowId, item);
		// Must run before addNewsList, because onAddMsgTime compares against the entry that is
		// currently last.
		onAddMsgTime(item);
		mNewsData.addNewsList(rowId);
		
		// A message to oneself is not sent over the network; it is marked sent (1) at once. 0
		// means pending, and onRevSendChatMessage later sets 1 or 2.
		if(item.getStaffId() != item.getSendId()) {
			// The row id, cast to int, travels as the client flag that the server echoes back, and
			// onRevSendChatMessage uses it to find this item.
			sendTextMsg(content,(int) item.getRowId());
		}else {
			item.setIsSend(1);
			mApplication.getSQLiteHelper().updateNewsSend(mApplication, item.getRowId(), 1);
		}
		// Only the newly appended last position is refreshed.
		mStaffNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
	}

	protected void sendTextMsg(String content, int _id) {

		// Type 10 with no coordinates and empty extra fields; the data is queued on the TCP
		// manager rather than sent inline.
		byte[] data = mJsonManager.getSendMessageJson(mNewsData.getStaffId(), content, 
				10, _id, 0, 0.0, 0.0, "", "", "", "");
		mApplication.getTcpManager().onAddSendData(true,data);
	}
	
	//发表图片信息
	protected void onSendPic(String[] path) {

		NewsItem item = new NewsItem();
		item.setStaffId(mNewsData.getStaffId());
		item.setSendId(mApplication.getUserInfo().getUserId());
		item.setType(20);
		// path needs at least two elements: index 0 is the small picture and index 1 the big one.
		item.setSmall_pic(path[0]);
		item.setBig_pic(path[1]);
		item.setTime(mApplication.getCurrSystermTime());
		item.setIsRead(1);
		item.setIsSend(0);
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mNewsData.getStaffId());
		long rowId = mApplication.getSQLiteHelper().insertNews(mApplication,
						mApplication.getUserInfo().getTeamId(), 
						mApplication.getUserInfo().getUserId(), 
						mItem.getUserName(), item);
		item.setRowId(rowId);
		
		mNewsData.putNewsMap(rowId, item);
		onAddMsgTime(item);
		mNewsData.addNewsList(rowId);
		
		if(item.getStaffId() != item.getSendId()) {
			sendFileMsg(item);
		}else {
			item.setIsSend(1);
			mApplication.getSQLiteHelper().updateNewsSend(mApplication, item.getRowId(), 1);
		}
		mStaffNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
	}
	
	/**
	 * Uploading is left to the activity, which receives the whole item.
	 */
	protected void sendFileMsg(NewsItem item) {
		mStaffNews.onSendFileMsg(item);
	}
	
	//发表录音信息
	protected void onSendAudio(String path, int audioTime) {

		// Recordings with audioTime below 2 are not stored and only raise a toast.
		if(audioTime >= 2){
			NewsItem item = new NewsItem();
			item.setStaffId(mNewsData.getStaffId());
			item.setSendId(mApplication.getUserInfo().getUserId());
			item.setType(30);
			item.setContent(path);
			item.setAudioTime(audioTime);
			item.setAudioPaly(1);
			item.setTime(mApplication.getCurrSystermTime());
			item.setIsRead(1);
			item.setIsSend(0);
			StaffItem mItem = mApplication.getDepartData().getStaffMap(mNewsData.getStaffId());
			long rowId = mApplication.getSQLiteHelper().insertNews(mApplication,
							mApplication.getUserInfo().getTeamId(), 
							mApplication.getUserInfo().getUserId(), 
							mItem.getUserName(), item);
			item.setRowId(rowId);
			
			mNewsData.putNewsMap(rowId, item);
			onAddMsgTime(item);
			mNewsData.addNewsList(rowId);
			
			if(item.getStaffId() != item.getSendId()) {
				sendFileMsg(item);
			}else {
				item.setIsSend(1);
				mApplication.getSQLiteHelper().updateNewsSend(mApplication, item.getRowId(), 1);
			}
			mStaffNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
		}else {
			TeamToast.getToast(mStaffNews).showToast(R.string.recording_time_minlimit);
		}
	}
	
	//发表位置信息
	protected void onSendLocation(double mLatitude, double mLongitude, String addressName) {

		NewsItem item = new NewsItem();
		item.setStaffId(mNewsData.getStaffId());
		item.setSendId(mApplication.getUserInfo().getUserId());
		item.setType(40);
		item.setContent(addressName);
		item.setLatitude(mLatitude);
		item.setLongitude(mLongitude);
		item.setTime(mApplication.getCurrSystermTime());
		item.setIsRead(1);
		item.setIsSend(0);
		StaffItem mItem = mApplication.getDepartData().getStaffMap(mNewsData.getStaffId());
		long rowId = mApplication.getSQLiteHelper().insertNews(mApplication,
						mApplication.getUserInfo().getTeamId(), 
						mApplication.getUserInfo().getUserId(), 
						mItem.getUserName(), item);
		item.setRowId(rowId);
		
		mNewsData.putNewsMap(rowId, item);
		onAddMsgTime(item);
		mNewsData.addNewsList(rowId);
		
		if(item.getStaffId() != item.getSendId()) {
			onSendLocationMsg((int)item.getRowId(), mLatitude, mLongitude, addressName);
		}else {
			item.setIsSend(1);
			mApplication.getSQLiteHelper().updateNewsSend(mApplication, item.getRowId(), 1);
		}
		mStaffNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
	}
	
	//发表文件信息
	protected void onSendFile(WordItem mWordItem, int index) {

		File mFile = new File(mWordItem.path);
		// A path that no longer exists is dropped silently, with no item and no toast.
		if(mFile.exists()){
			NewsItem item = new NewsItem();
			item.setStaffId(mNewsData.getStaffId());
			item.setSendId(mApplication.getUserInfo().getUserId());
			item.setType(50);
			item.setContent(mWordItem.path);
			item.setTitle(mWordItem.name);
			item.setFile_size(mWordItem.size);
			item.setFile_type(mFileLogic.getFileType(mWordItem.name));
			// Adding the batch index gives each file its own increasing time; three files picked
			// at time T get T, T+1 and T+2.
			item.setTime(mApplication.getCurrSystermTime() + index);
			item.setIsRead(1);
			item.setIsSend(0);
			StaffItem mItem = mApplication.getDepartData().getStaffMap(mNewsData.getStaffId());
			long rowId = mApplication.getSQLiteHelper().insertNews(mApplication,
							mApplication.getUserInfo().getTeamId(), 
							mApplication.getUserInfo().getUserId(), 
							mItem.getUserName(), item);
			item.setRowId(rowId);
			
			mNewsData.putNewsMap(rowId, item);
			onAddMsgTime(item);
			mNewsData.addNewsList(rowId);
			
			if(item.getStaffId() != item.getSendId()) {
				sendFileMsg(item);
			}else {
				item.setIsSend(1);
				mApplication.getSQLiteHelper().updateNewsSend(mApplication, item.getRowId(), 1);
			}
			mStaffNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
		}
	}

	protected void onSendLocationMsg(int RowId, double mLatitude, double mLongitude, String addressName) {

		// Type 40 carries the address as content and the coordinates in their own slots.
		byte[] data = mJsonManager.getSendMessageJson(mNewsData.getStaffId(), addressName, 
					40,
					RowId, 0, mLatitude, mLongitude, "", "", "", "");
		mApplication.getTcpManager().onAddSendData(true,data);
	}
	
	protected void onSendFileMsg(int RowId, String url, String file_size, String title) {

		// Type 50 carries the uploaded url as content, with the size and title in the last two
		// slots.
		byte[] data = mJsonManager.getSendMessageJson(mNewsData.getStaffId(), url, 
					50,
					RowId, 0, 0.0, 0.0, "", "", file_size, title);
		mApplication.getTcpManager().onAddSendData(true,data);
	}

	//数据发送失败
	protected void onFailed(ListView news_data_list, long RowId) {

		// Only file messages (type 50) have the progress and resend views. The tags join the
		// content path and row id to match the views in that message's row, and findViewWithTag
		// returns null when the row is off screen, so nothing changes then.
		NewsItem item = mNewsData.getNewsMap(RowId); 
		int type = item.getType();
		if (type == 50) {
			ProgressBar sendBar = (ProgressBar) news_data_list.findViewWithTag("File_probar_"+item.getContent()+"_"+item.getRowId());
			ImageView reSendImg = (ImageView) news_data_list.findViewWithTag("file_failed_"+item.getContent()+"_"+item.getRowId());
			TextView failed_text = (TextView) news_data_list.findViewWithTag("file_failed_text_"+item.getContent()+"_"+item.getRowId());
			if (sendBar!=null && reSendImg != null && failed_text != null) {
				sendBar.setVisibility(View.INVISIBLE);
				reSendImg.setVisibility(View.VISIBLE);
				failed_text.setVisibility(View.VISIBLE);
			}
		}
	}

	//数据发送进度
	public void onProgress(ListView news_data_list,long RowId, int offset, long len) {

		NewsItem item = mNewsData.getNewsMap(RowId); 
		int type = item.getType();
		if (type == 50) {
			ProgressBar item_sending_probar = (ProgressBar) 
				news_data_list.findViewWithTag("File_probar_"+item.getContent()+"_"+item.getRowId());
			if (item_sending_probar!=null) {
				// The offset is set on the bar unchanged, so the bar's maximum must use the same
				// units.
				item_sending_probar.setProgress(offset);
			}
		}
	}
	
	//接收在线数据
	protected void onRevOnlineMessage(String json, long RowId) {

		// Messages from anyone other than the open chat's staff id are ignored here. For a match,
		// the row is reloaded from the database into its map entry, then given a divider and
		// appended.
		if (mJsonManager.getJsonSendId(json) == mNewsData.getStaffId()) {
			NewsItem item = mNewsData.getNewsMap(RowId);
			mApplication.getSQLiteHelper().queryNewsItem(mApplication, RowId, item);
			
			onAddMsgTime(item);
			mNewsData.addNewsList(RowId);
			mStaffNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
		}
	}
	
	// 接收NB消息
	protected void onRevOnlineNbMessage(long RowId) {

		// A row id of -1 is skipped.
		if(RowId != -1){
			NewsItem item = mNewsData.getNewsMap(RowId);
			mApplication.getSQLiteHelper().queryNewsItem(mApplication, RowId, item);
			
			onAddMsgTime(item);
			mNewsData.addNewsList(RowId);
			mStaffNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
		}
	}
	
	//发送结果
	protected void onRevSendChatMessage(String json) {

		long RowId = mJsonManager.getJsonClientFlag(json);
		// Results for rows not in this chat's list are ignored. A result code below 20000 marks
		// the item sent (1), and anything else marks it failed (2).
		if(mNewsData.containsNewsList(RowId)){
			NewsItem item = mNewsData.getNewsMap(RowId);
			if (mJsonManager.getJsonResult(json) < 20000) {
				item.setIsSend(1);
			} else {
				item.setIsSend(2);
			}
			mStaffNews.onNotifyDataSetChanged();
		}
	}
	
	//信息列表长按弹出对话框
	protected void onItemLongClick(NewsItem item) {

		ListDialogData data = new ListDialogData();
		// The sender ids 10000 and 10001 get fixed titles; any other sender is looked up in the
		// department data. Option 4 (copy) is offered only for text, and option 1 (delete) for
		// every item; the numbers match the cases in onListItemDialog.
		if(item.getSendId() == 10000) {
			data.setTitle(mStaffNews.getString(R.string.administrator_text));
		}else if(item.getSendId() == 10001) {
			data.setTitle(mStaffNews.getString(R.string.nb_plus_msg_tips));
		}else {
			StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(item.getSendId());
			data.setTitle(mStaffItem.getUserName());
		}
		if(item.getType() == 10){
			data.addNameList(4);
		}

		data.addNameList(1);
		mStaffNews.onShowDialog(item.getRowId(), data);
	}
	
	//信息列表长按对话框事件
	@SuppressWarnings("deprecation")
	protected void onListItemDialog(long RowId, int type, String title) {

		switch (type) {
		case 4:
			cmb.setText(mNewsData.getNewsMap(RowId).getSequence());
			break;

		case 5:
			// Cases 5, 6 and 7 treat title as a phone number to call, a number to text, or text to
			// copy.
			if (!TextUtils.isEmpty(title)) {
				Intent intent = new Intent("android.intent.action.CALL",Uri
						.parse("tel:" + title));
				mStaffNews.startActivity(intent);
			}
			break;

		case 6:
			if (!TextUtils.isEmpty(title)) {
				Intent intent = new Intent("android.intent.action.SENDTO", Uri
						.parse("smsto:" + title));
				mStaffNews.startActivity(intent);
			}
			break;

		case 7:
			cmb.setText(title);
			break;

		case 1:
			
			// Playback stops before the row is deleted, so audio from the removed message does not
			// keep playing.
			mStaffNews.onStopPlayer();
			
			mApplication.getSQLiteHelper().deleteNews(mApplication, RowId);
			NewsItem mNewsItem = mNewsData.getNewsMap(RowId);
			NewFileAsyncLogic.getInstance(mStaffNews).onRemoveFile(mNewsItem);
			
			// Pictures also drop their url-to-picture record, keyed by the small picture path.
			if(mNewsItem.getType() == 20) {
				mApplication.getSQLiteHelper().deleteUrlToPic(mApplication, 
						mApplication.getUserInfo().getTeamId(), 
						mApplication.getUserInfo().getUserId(), 
						mNewsItem.getSmall_pic());
			}
			
			// After the message is removed, the divider just before it is removed too when it
			// would end the list or sit right before another divider. For [-5, 5, -9, 9], deleting
			// 9 leaves -9 last, so it goes and the list is [-5, 5]. Deleting 5 instead leaves [-5,
			// -9, 9]; -9 now sits at index 1, so -5 goes and the list is [-9, 9].
			int index = mNewsData.indexOfNewsListItem(RowId);
			if (index > 0) {
				mNewsData.removeNewsList(RowId);
				if(index == mNewsData.getNewsListSize()){
					long lRowId = mNewsData.getNewsListItem(index - 1);
					if(lRowId<0)
						mNewsData.removeNewsList(lRowId);
				}else{
					if(mNewsData.getNewsListItem(index)<0){
						long tRowId = mNewsData.getNewsListItem(index-1);
						if(tRowId<0)
							mNewsData.removeNewsList(tRowId);
					}
				}
				
				mRecentNewsItem = mApplication.getSQLiteHelper().queryRecentNewsItem(mApplication, 
						mApplication.getUserInfo().getTeamId(), 
						mApplication.getUserInfo().getUserId(), 
						mNewsData.getStaffId(), 0);
				// The recent-chat record is rebuilt from the entry now last, or from the map entry
				// for row id 0 when the list is empty.
				if(mNewsData.getNewsListSize()>0){
					long nRowId = mNewsData.getNewsListItem(mNewsData.getNewsListSize() - 1);
					NewsItem item = mNewsData.getNewsMap(nRowId);
					mRecentNewsItem.setItem(item);
				}else{
					mRecentNewsItem.setItem(mNewsData.getNewsMap(0L));
				}
				mApplication.getSQLiteHelper().updateRecentNews(mApplication, mRecentNewsItem, false);
			}
			mStaffNews.onNotifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	//文件下载完成，更新录音时长
	protected void onRevDownFile(long RowId, int time) {

		// Updates only rows in this chat's list. The downloaded length replaces the audio time and
		// clears the audioPaly flag.
		if (mNewsData.containsNewsList(RowId)) {
			NewsItem item = mNewsData.getNewsMap(RowId);
			item.setAudioTime(time);
			item.setAudioPaly(0);
			mStaffNews.onNotifyDataSetChanged();
		}
	}

	// 与上一条消息相隔超过5分钟时插入时间条目
	protected void onAddMsgTime(NewsItem item){
		// Times are in seconds, so the limit is 300. With the previous entry at 1000, a message at
		// 1400 (gap 400) gets a divider, and one at 1300 (gap exactly 300) does not. The divider
		// is the map entry at the negated row id, set to type 1 and the message's time, so each
		// message has at most one divider. The first entry of an empty list always gets one.
		if(mNewsData.getNewsListSize()>0){
			long rowId = mNewsData.getNewsListItem(mNewsData.getNewsListSize()-1);
			NewsItem mItem = mNewsData.getNewsMap(rowId);
			if ((item.getTime() - mItem.getTime()) > 5 * 60) {
				NewsItem mNewsItem = mNewsData.getNewsMap(-item.getRowId());
				mNewsItem.setTime(item.getTime());
				mNewsItem.setType(1);
				mNewsData.addNewsList(-item.getRowId());
			}
		}else{
			NewsItem mNewsItem = mNewsData.getNewsMap(-item.getRowId());
			mNewsItem.setTime(item.getTime());
			mNewsItem.setType(1);
			mNewsData.addNewsList(-item.getRowId());
		}
	}
}
