/*
 * Drives a group chat screen by keeping the in-memory message list (NewsData) in step with the
 * SQLite store and the TCP sender, and telling GroupNewsActivity what to redraw. initData must run
 * first, because it reads GroupId from the intent and loads the first page. Each send method
 * inserts a database row, appends it to the list after any time separator from onAddMsgTime, and
 * transmits only while the user is still in the group. GroupNewsReceiver passes server events back
 * into the onRev methods, which match them by group id or by row id. The list holds row ids, and a
 * negative id is the time separator for the message with the matching positive id.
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

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.WordItem;
import com.quadalix.cn.group.GroupInfoActivity;
import com.quadalix.cn.news.recent.RecentNewsItem;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.oa.R;

import java.io.File;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;

public class GroupNewsLogic {

	/**
	 * Read from the intent extra in initData; it stays 0 until then, and also when the extra is
	 * absent.
	 */
	private int GroupId;
	/**
	 * Holds the group name, or the intent's Title when that name is empty; it is passed to
	 * insertNews with each message sent.
	 */
	private String title;

	private NewJsonManager mJsonManager;
	private GroupNewsActivity mGroupNews;
	private TeamApplication mApplication;
	private NewsData mNewsData;
	
	private FileLogic mFileLogic;
	
	private GroupNewsReceiver mReceiver;

	private ClipboardManager cmb;
	
	private TeamToast mToast;
	/**
	 * Holds this chat's saved draft state, loaded from the database on open and reloaded after a
	 * delete.
	 */
	private RecentNewsItem mRecentNewsItem;

	public GroupNewsLogic(GroupNewsActivity mGroupNews) {
		this.mGroupNews = mGroupNews;
		mNewsData = new NewsData();
		mApplication = (TeamApplication) mGroupNews.getApplication();
		mJsonManager = new NewJsonManager(mApplication);
		cmb = (ClipboardManager) mGroupNews.getSystemService(Context.CLIPBOARD_SERVICE);
		mToast = TeamToast.getToast(mGroupNews);
		mFileLogic = new FileLogic();
		mApplication.getSQLiteHelper().updateNewsRead(mApplication, mApplication.getUserInfo().getTeamId(),	mApplication.getUserInfo().getUserId(), 0, GroupId);
	}
	
	/**
	 * Visibility follows membership: VISIBLE while the group list contains GroupId, GONE once it
	 * doesn't. It is rechecked after info-change and kick-out events.
	 */
	protected void onShowVisibility(){
		if(mApplication.getGroupData().containsGroupList(GroupId)){
			mGroupNews.onShowVisibility(View.VISIBLE);
		}else{
			mGroupNews.onShowVisibility(View.GONE);
		}
	}
	
	protected int getGroupId(){
		return GroupId;
	}
	
	protected void onRestart(){
		mGroupNews.onShowTitle(mApplication.getGroupData().getGroupMap(GroupId).getGroupName());
		mGroupNews.onNotifyDataSetChanged();
	}
	
	/**
	 * Handles type 122 events for this group: refreshes the title from group data and appends the
	 * event's row, loaded from the database, to the end of the list.
	 */
	protected void updateTitle(String json, long RowId) {
		if (mJsonManager.getJsonGroupId(json) == GroupId) {
			title = mApplication.getGroupData().getGroupMap(GroupId).getGroupName();
			mGroupNews.onShowTitle(mApplication.getGroupData().getGroupMap(GroupId).getGroupName());
			NewsItem item = mNewsData.getNewsMap(RowId);
			mApplication.getSQLiteHelper().queryNewsItem(mApplication, RowId, item);
			onAddMsgTime(item);
			mNewsData.addNewsList(RowId);
			mGroupNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
		}
	}

	/**
	 * From Android 13 the export flag can be passed, and RECEIVER_NOT_EXPORTED keeps other apps'
	 * broadcasts out of the two actions below.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new GroupNewsReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		filter.addAction("org.work.data.File.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mGroupNews.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mGroupNews.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * Must pair with onRegisterReceiver, since unregisterReceiver throws IllegalArgumentException
	 * for a receiver that was never registered.
	 */
	protected void onUnRegisterReceiver(){
		mGroupNews.unregisterReceiver(mReceiver);
	}

	/**
	 * Saves the draft with type 0 when audio input was active and 1 otherwise. initData reads it
	 * back as type == 0 to restore audio mode, and restores the text from the sequence.
	 */
	protected void onDestroy(boolean isSendAudio, String content){
		mApplication.getSQLiteHelper().updateNewsRead(mApplication, mApplication.getUserInfo().getTeamId(),	mApplication.getUserInfo().getUserId(), 0, GroupId);
		mApplication.getSQLiteHelper().updateRecentNewsKey(mApplication, mApplication.getUserInfo().getTeamId(),	mApplication.getUserInfo().getUserId(), 0, GroupId, isSendAudio ? 0 : 1, content);
	}

	protected void initData() {
		GroupId = mGroupNews.getIntent().getIntExtra("GroupId", 0);
		title = mApplication.getGroupData().getGroupMap(GroupId).getGroupName();
		if(TextUtils.isEmpty(title))
			title = mGroupNews.getIntent().getStringExtra("Title");
		mGroupNews.onShowTitle(title);
		mRecentNewsItem = mApplication.getSQLiteHelper().queryRecentNewsItem(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), 0, GroupId);
		if(mRecentNewsItem != null){
			mGroupNews.onSwitchSendAudio(mRecentNewsItem.getType() == 0, mRecentNewsItem.getSequence());
		}else{
			mGroupNews.onSwitchSendAudio(true, "");
		}
		// Clears the list, then loads the first page using the list size as offset, and scrolls to
		// the end so the newest message shows.
		mNewsData.clearNewsList();
		mApplication.getSQLiteHelper().queryNews(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), 0, GroupId, mNewsData, mNewsData.getNewsListSize());
		mGroupNews.onNotifyDataSetChanged();
		mGroupNews.onSetSelection(mNewsData.getNewsListSize());
		onShowVisibility();
	}
	
	/**
	 * Loads the next page only when no query is running, offset by the current size. The selection
	 * moves to the count of added entries, e.g. 20 before and 35 after gives 15.
	 */
	protected void onRefresh(){
		if(!mNewsData.isQuery()){
			int size = mNewsData.getNewsListSize();
			mApplication.getSQLiteHelper().queryNews(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), 0, GroupId, mNewsData, mNewsData.getNewsListSize());
			mGroupNews.onNotifyDataSetChanged();
			mGroupNews.onSetSelection(mNewsData.getNewsListSize() - size);
		}
	}
	
	protected NewsData getNewsData() {
		return mNewsData;
	}

	/**
	 * Opens the group info screen with request code 1 only for members; otherwise shows a
	 * left-group toast.
	 */
	protected void onGetToInfo() {
		if (mApplication.getGroupData().containsGroupList(GroupId)) {
			Intent intent = new Intent(mGroupNews, GroupInfoActivity.class);
			intent.putExtra("GroupId", GroupId);
			mGroupNews.startActivityForResult(intent, 1);
		} else {
			mToast.showToast(R.string.leave_group_text);
		}
	}

	/**
	 * Type 10 is text, and the sequence holds the face-replaced form that copy option 4 later
	 * uses. IsSend starts at 0 while the server reply is awaited, or at 2 for a non-member, whose
	 * message is never transmitted.
	 */
	protected void onSendMsg(String content) {
		NewsItem item = new NewsItem();
		item.setGroupId(GroupId);
		item.setSendId(mApplication.getUserInfo().getUserId());
		item.setType(10);
		item.setContent(content);
		item.setSequence(FaceInfo.getInstance(mGroupNews).replaceString(mGroupNews, content));
		item.setTime(mApplication.getCurrSystermTime());
		item.setIsRead(1);
		if (mApplication.getGroupData().containsGroupList(GroupId))
			item.setIsSend(0);
		else
			item.setIsSend(2);
		// The database row id becomes the map key and the list entry. onAddMsgTime must run before
		// addNewsList so that the separator lands ahead of the message.
		long rowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), title, item);
		item.setRowId(rowId);
		mNewsData.putNewsMap(rowId, item);
		onAddMsgTime(item);
		mNewsData.addNewsList(rowId);
		mGroupNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
		// The row id, cast to int, is sent with the message, and onRevSendGroupChatMessage looks
		// up rows by the reply's client flag.
		sendTextMsg(content, (int) item.getRowId());
	}

	protected void sendTextMsg(String content, int _id) {
		if (mApplication.getGroupData().containsGroupList(GroupId)) {
			byte[] data = mJsonManager.getSendGroupChatMessageJson(GroupId,	content, 10, _id, 0, 0, 0, "", "", "", "");
			mApplication.getTcpManager().onAddSendData(true, data);
		}
	}

	/**
	 * Type 20 is a picture: path[0] is stored as the small image and path[1] as the large one, so
	 * path needs at least two entries. sendFileMsg hands the upload to the activity.
	 */
	protected void onSendPic(String[] path) {
		NewsItem item = new NewsItem();
		item.setGroupId(GroupId);
		item.setSendId(mApplication.getUserInfo().getUserId());
		item.setType(20);
		item.setSmall_pic(path[0]);
		item.setBig_pic(path[1]);
		item.setTime(mApplication.getCurrSystermTime());
		item.setIsRead(1);
		if (mApplication.getGroupData().containsGroupList(GroupId))
			item.setIsSend(0);
		else
			item.setIsSend(2);
		long rowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), title, item);
		item.setRowId(rowId);
		mNewsData.putNewsMap(rowId, item);
		onAddMsgTime(item);
		mNewsData.addNewsList(rowId);
		mGroupNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
		sendFileMsg(item);
	}
	
	protected void sendFileMsg(NewsItem item) {
		if (mApplication.getGroupData().containsGroupList(GroupId)) {
			mGroupNews.onSendFileMsg(item);
		}
	}
	
	/**
	 * Type 30 audio needs a duration of at least 2; a duration of 0 or 1 only shows a toast and
	 * stores nothing. New items get play flag 1, which onRevDownFile resets to 0.
	 */
	protected void onSendAudio(String path, int time) {
		if (time >= 2) {
			NewsItem item = new NewsItem();
			item.setGroupId(GroupId);
			item.setSendId(mApplication.getUserInfo().getUserId());
			item.setType(30);
			item.setContent(path);
			item.setAudioTime(time);
			item.setAudioPaly(1);
			item.setTime(mApplication.getCurrSystermTime());
			item.setIsRead(1);
			if (mApplication.getGroupData().containsGroupList(GroupId))
				item.setIsSend(0);
			else
				item.setIsSend(2);
			long rowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), title, item);
			item.setRowId(rowId);
			mNewsData.putNewsMap(rowId, item);
			onAddMsgTime(item);
			mNewsData.addNewsList(rowId);
			mGroupNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
			sendFileMsg(item);
		} else {
			TeamToast.getToast(mGroupNews).showToast("录音不能低于1秒");
		}
	}

	/**
	 * Type 40 is a location, with the address name as content. The coordinates travel in the JSON
	 * built by onSendLocationMsg, which runs here before the list is redrawn.
	 */
	protected void onSendLocation(double latitude, double longitude, String addressName) {
		NewsItem item = new NewsItem();
		item.setGroupId(GroupId);
		item.setSendId(mApplication.getUserInfo().getUserId());
		item.setType(40);
		item.setContent(addressName);
		item.setLatitude(latitude);
		item.setLongitude(longitude);
		item.setTime(mApplication.getCurrSystermTime());
		item.setIsRead(1);
		if (mApplication.getGroupData().containsGroupList(GroupId))
			item.setIsSend(0);
		else
			item.setIsSend(2);
		long rowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(),	mApplication.getUserInfo().getUserId(), title, item);
		item.setRowId(rowId);
		mNewsData.putNewsMap(rowId, item);
		onAddMsgTime(item);
		mNewsData.addNewsList(rowId);
		onSendLocationMsg((int)item.getRowId(), latitude, longitude, addressName);
		mGroupNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
	}
	
	/**
	 * Type 50 is a file, and a path that doesn't exist is skipped with no feedback. Adding index
	 * to the time gives each file in a batch a distinct later time, e.g. three files at 5000 get
	 * 5000, 5001 and 5002.
	 */
	protected void onSendFile(WordItem mWordItem, int index) {
		File mFile = new File(mWordItem.path);
		if (mFile.exists()) {
			NewsItem item = new NewsItem();
			item.setGroupId(GroupId);
			item.setSendId(mApplication.getUserInfo().getUserId());
			item.setType(50);
			item.setContent(mWordItem.path);
			item.setTitle(mWordItem.name);
			item.setFile_size(mWordItem.size);
			item.setFile_type(mFileLogic.getFileType(mWordItem.name));
			item.setTime(mApplication.getCurrSystermTime() + index);
			item.setIsRead(1);
			if (mApplication.getGroupData().containsGroupList(GroupId))
				item.setIsSend(0);
			else
				item.setIsSend(2);
			long rowId = mApplication.getSQLiteHelper().insertNews(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), title, item);
			item.setRowId(rowId);
			mNewsData.putNewsMap(rowId, item);
			onAddMsgTime(item);
			mNewsData.addNewsList(rowId);
			// When the staff id equals the sender id, no upload is started; instead the item is
			// marked sent (1) at once, both in memory and in the database.
			if (item.getStaffId() != item.getSendId()) {
				sendFileMsg(item);
			}else{
				item.setIsSend(1);
				mApplication.getSQLiteHelper().updateNewsSend(mApplication, item.getRowId(), 1);
			}
			mGroupNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
		}
	}

	protected void onSendLocationMsg(int RowId, double latitude, double longitude, String addressName){
		if (mApplication.getGroupData().containsGroupList(GroupId)) {
			byte[] data = mJsonManager.getSendGroupChatMessageJson(GroupId,	addressName, 40, RowId, 0, latitude, longitude, "", "", "", "");
			mApplication.getTcpManager().onAddSendData(true, data);
		}
	}

	/**
	 * Only file rows (type 50) have these views, found by tags built from a prefix, the content
	 * path and the row id. The lookups return null when the row isn't on screen, and then nothing
	 * changes.
	 */
	protected void onFailed(ListView news_data_list, long RowId) {
		NewsItem item = mNewsData.getNewsMap(RowId);
		if (item.getType() == 50) {
			ProgressBar sendBar = (ProgressBar) news_data_list.findViewWithTag("File_probar_"+item.getContent() + "_" + item.getRowId());
			ImageView reSendImg = (ImageView) news_data_list.findViewWithTag("file_failed_"+item.getContent() + "_" + item.getRowId());
			TextView failed_text = (TextView) news_data_list.findViewWithTag("file_failed_text_"+item.getContent() + "_" + item.getRowId());
			if (sendBar != null && reSendImg != null && failed_text != null) {
				sendBar.setVisibility(View.INVISIBLE);
				reSendImg.setVisibility(View.VISIBLE);
				failed_text.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Moves the progress bar of a visible file row to offset; rows off screen are skipped.
	 */
	public void onProgress(ListView news_data_list, long RowId, int offset,
			long len) {
		NewsItem item = mNewsData.getNewsMap(RowId);
		if (item.getType() == 50) {
			ProgressBar item_sending_probar = (ProgressBar) news_data_list.findViewWithTag("File_probar_"+item.getContent() + "_" + item.getRowId());
			if (item_sending_probar != null) {
				item_sending_probar.setProgress(offset);
			}
		}
	}

	/**
	 * Handles type 119: a message for this group is loaded from the database into the map entry
	 * for RowId and appended. Messages for other groups are ignored.
	 */
	protected void onRevOnlineGroupMessage(String json, long RowId) {
		if (mJsonManager.getJsonGroupId(json) == GroupId) {
			NewsItem item = mNewsData.getNewsMap(RowId);
			mApplication.getSQLiteHelper().queryNewsItem(mApplication, RowId, item);
			onAddMsgTime(item);
			mNewsData.addNewsList(RowId);
			mGroupNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);

		}
	}

	/**
	 * Works like a received message, then rechecks membership because the group info may have
	 * changed.
	 */
	protected void onRevGroupChatInfoChanged(String json, long RowId) {
		if (mJsonManager.getJsonGroupId(json) == GroupId) {
			NewsItem item = mNewsData.getNewsMap(RowId);
			mApplication.getSQLiteHelper().queryNewsItem(mApplication, RowId, item);
			onAddMsgTime(item);
			mNewsData.addNewsList(RowId);
			mGroupNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
			onShowVisibility();
		}
	}
	
	/**
	 * Appends the kick-out notice row, then rechecks membership, which hides the view once the
	 * user is out of the group.
	 */
	protected void onRevKickOutGroupChanged(String json, long RowId){
		if (mJsonManager.getJsonGroupId(json) == GroupId) {
			NewsItem item = mNewsData.getNewsMap(RowId);
			mApplication.getSQLiteHelper().queryNewsItem(mApplication, RowId, item);
			onAddMsgTime(item);
			mNewsData.addNewsList(RowId);
			mGroupNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
			onShowVisibility();
		}
	}

	/**
	 * Only redraws the last row; json is not read.
	 */
	protected void onRevGetHandleGroupChatLogList(String json) {
		mGroupNews.onNotifyDataChanged(mNewsData.getNewsListSize() - 1);
	}

	/**
	 * The reply's client flag is taken as a row id, and a result below 20000 marks the row sent
	 * (1) while any other result marks it failed (2). Replies for rows not in the loaded list are
	 * ignored.
	 */
	protected void onRevSendGroupChatMessage(String json) {
		long RowId = mJsonManager.getJsonClientFlag(json);
		if (mNewsData.containsNewsList(RowId)) {
			NewsItem item = mNewsData.getNewsMap(RowId);
			if (mJsonManager.getJsonResult(json) < 20000) {
				item.setIsSend(1);
			} else {
				item.setIsSend(2);
			}
			mGroupNews.onNotifyDataSetChanged();
		}
	}

	/**
	 * Runs on a file broadcast: for a loaded row it stores the audio duration and clears the play
	 * flag.
	 */
	protected void onRevDownFile(long RowId, int time) {
		if (mNewsData.containsNewsList(RowId)) {
			NewsItem item = mNewsData.getNewsMap(RowId);
			item.setAudioTime(time);
			item.setAudioPaly(0);
			mGroupNews.onNotifyDataSetChanged();
		}
	}
	
	/**
	 * Offers copy (4) only for text messages and delete (1) for every message. The dialog title is
	 * the sender's name, taken from the depart data.
	 */
	protected void onItemLongClick(NewsItem item){
		ListDialogData data = new ListDialogData();
		StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(item.getSendId());
		data.setTitle(mStaffItem.getUserName());
		if(item.getType() == 10){
			data.addNameList(4);
		}
		data.addNameList(1);
		mGroupNews.onShowDialog(item.getRowId(), data);
	}
	
	/**
	 * type is the chosen option: 5 dials and 6 texts the number in title when title is not empty,
	 * 7 copies title, 4 copies the text's sequence, and 1 deletes the message.
	 */
	protected void onListItemDialog(long RowId, int type, String title){
		switch(type){
		case 5:
			if(!TextUtils.isEmpty(title)){
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + title));  
				mGroupNews.startActivity(intent);
			}
			break;
		case 6:
			if(!TextUtils.isEmpty(title)){
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + title));
				mGroupNews.startActivity(intent);
			}
			break;
		case 7:
			cmb.setText(title);
			break;
		case 4:
			cmb.setText(mNewsData.getNewsMap(RowId).getSequence());
			break;
		case 1:
			// Stops playback before deleting, then removes the database row and any stored file,
			// and for pictures also the cached URL entry.
			mGroupNews.onStopPlayer();
			mApplication.getSQLiteHelper().deleteNews(mApplication, RowId);
			NewsItem mNewsItem = mNewsData.getNewsMap(RowId);
			NewFileAsyncLogic.getInstance(mGroupNews).onRemoveFile(mNewsItem);
			if(mNewsItem.getType() == 20)
				mApplication.getSQLiteHelper().deleteUrlToPic(mApplication, mApplication.getUserInfo().getTeamId(),	mApplication.getUserInfo().getUserId(), mNewsItem.getSmall_pic());
			// The list, its separators and the recent entry change only when the index is above 0.
			int index = mNewsData.indexOfNewsListItem(RowId);
			if(index > 0){
				mNewsData.removeNewsList(RowId);
				// drop the time separator (negative row id) left without a following message
				if(index == mNewsData.getNewsListSize()){
					// For the list [-5, 5, -9, 9], deleting 9 makes index 3 equal to the new size
					// 3, so the -9 at index 2 is dropped, leaving [-5, 5].
					long lRowId = mNewsData.getNewsListItem(index - 1);
					if(lRowId < 0)
						mNewsData.removeNewsList(lRowId);
				}else{
					// For the list [-5, 5, -9, 9], deleting 5 leaves [-5, -9, 9]; index 1 holds -9
					// and index 0 holds -5, so -5 is dropped, giving [-9, 9].
					if(mNewsData.getNewsListItem(index) < 0){
						long tRowId = mNewsData.getNewsListItem(index - 1);
						if(tRowId < 0)
							mNewsData.removeNewsList(tRowId);
					}
				}
				
				// The recent entry is reset to the new last list item, or to the map entry for 0
				// when the list is empty, and then saved.
				mRecentNewsItem = mApplication.getSQLiteHelper().queryRecentNewsItem(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), 0, GroupId);
				if(mNewsData.getNewsListSize() > 0){
					long nRowId = mNewsData.getNewsListItem(mNewsData.getNewsListSize() - 1);
					NewsItem item = mNewsData.getNewsMap(nRowId);
					mRecentNewsItem.setItem(item);
				}else{
					mRecentNewsItem.setItem(mNewsData.getNewsMap(0));
				}
				mApplication.getSQLiteHelper().updateRecentNews(mApplication, mRecentNewsItem, false);
			}
			mGroupNews.onNotifyDataSetChanged();
			break;
		}
	}

	// Adds a time separator entry (keyed by the negated row id) before a message
	// that starts the list or follows the previous one by more than 300.
	protected void onAddMsgTime(NewsItem item) {
		// Compares against the last list entry, which may itself be a separator carrying its
		// message's time. For a last entry at 1000, a message at 1301 gets separator -rowId and
		// one at 1300 doesn't. getNewsMap is relied on to return an item for the negative key,
		// which is then filled in.
		if (mNewsData.getNewsListSize() > 0) {
			long rowId = mNewsData.getNewsListItem(mNewsData.getNewsListSize() - 1);
			NewsItem mItem = mNewsData.getNewsMap(rowId);
			if ((item.getTime() - mItem.getTime()) > 300) {
				NewsItem mNewsItem = mNewsData.getNewsMap(-item.getRowId());
				mNewsItem.setTime(item.getTime());
				mNewsItem.setType(1);
				mNewsData.addNewsList(-item.getRowId());
			}
		} else {
			NewsItem mNewsItem = mNewsData.getNewsMap(-item.getRowId());
			mNewsItem.setTime(item.getTime());
			mNewsItem.setType(1);
			mNewsData.addNewsList(-item.getRowId());
		}
	}

}
