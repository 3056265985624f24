/*
 * Drives the public notice list screen. It loads the current user's notices for the current team
 * from the local SQLite store into a NoticeDataManager, and copies their message ids into msgList
 * for the adapter. Requests for updates go to the server through the TCP manager, and the replies
 * come back as broadcasts on a single action. MyReceiver dispatches those broadcasts by type: the
 * unread-id reply writes unread flags to the database and then asks for the list, and a finished
 * list reply reloads the local list and ends the refresh. registerReceiver has to run before any
 * request, or the replies are missed.
 */
package com.quadalix.cn.pubnotice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

class NewsPublicNoticeLogic {

	private NoticeDataManager dataManager;
	private PublicNoticeJsonManager mJsonManager;
	/**
	 * Snapshot of dataManager's id list in display order; the adapter reads only this copy, so it
	 * changes only through initMsgList.
	 */
	private ArrayList<Integer> msgList;
	/**
	 * Filled by the unread-id parser; only a parser return of 1 is treated as complete, so the
	 * flags are written only once the list is whole.
	 */
	private ArrayList<Integer> unreadList;

	/**
	 * True from initData until a complete list reply arrives, when the receiver clears it.
	 */
	private boolean isInit;

	private MyReceiver receiver;

	private TeamApplication ta;

	private NewsPublicNotice notice;

	public NewsPublicNoticeLogic(NewsPublicNotice notice) {
		super();
		this.notice = notice;
		this.ta = (TeamApplication) notice.getApplication();
		this.dataManager = new NoticeDataManager();
		this.mJsonManager = new PublicNoticeJsonManager(notice);

		msgList = new ArrayList<Integer>();
		unreadList = new ArrayList<Integer>();
	}

	public void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		// From API 33 a context-registered receiver must state its export mode;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts sent from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			notice.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			notice.registerReceiver(receiver, filter);
		}
	}

	public void unregisterReceiver() {
		// receiver is assigned only in registerReceiver, so this must follow that call.
		notice.unregisterReceiver(receiver);
	}

	public final boolean isInit() {
		return isInit;
	}

	public void initData()
	{
		isInit = true;

		queryPublicNoticeList();
		// The manager-only view is shown just for notice managers and removed from layout for
		// everyone else.
		notice.onSetVisibility(ta.getUserInfo().isNoticeManager() ? View.VISIBLE : View.GONE);
	}

	public void queryPublicNoticeList()
	{
		int userId = ta.getUserInfo().getUserId();
		int teamId = ta.getUserInfo().getTeamId();
		// The helper fills dataManager with this user's notices for this team, and msgList is
		// rebuilt from it afterwards.
		ta.getSQLiteHelper().queryPubNoticeList(notice, userId, teamId, dataManager);

		initMsgList();
	}

	private void initMsgList()
	{
		// Clearing first replaces the contents instead of appending, so repeated queries never
		// duplicate ids.
		msgList.clear();
		msgList.addAll(dataManager.getMsgIdList());
		notice.onNotifyAdapter();
	}

	public int getMsgListSize()
	{
		return msgList.size();
	}

	public int getMsgId(int position)
	{
		// Out-of-range positions give 0, e.g. position 0 on an empty list.
		if (position >= 0 && position < msgList.size()) {
			return msgList.get(position);
		}
		return 0;
	}

	public NoticeData getNoticeData(int msgId)
	{
		return dataManager.getNoticeData(msgId);
	}

	public void getPublicNoticeUnReadListFromServer()
	{
		byte[] data = mJsonManager.getJsonGetUnReadPublicMsgIdList();
		ta.getTcpManager().onAddSendData(true, data);
	}

	public void getPublicNoticeListFromServer()
	{
		// The notice at position 0 supplies the create time that both request builders take.
		NoticeData mData = getNoticeData(getMsgId(0));
		byte[] data;
		if (ta.getUserInfo().isNoticeManager()) {
			data = mJsonManager.getJsonGetAllPublicNoticeList(mData.getCreateTime());
		} else {
			data = mJsonManager.getJsonGetPublicNoticeList(mData.getCreateTime());
		}

		ta.getTcpManager().onAddSendData(true, data);
		// The unread counter is zeroed as soon as the request is queued, and again when a complete
		// list reply arrives.
		ta.getUserInfo().setUnread_pubnotice_count(0);
	}

	public void deletePubNotice(int msgId, long rowId)
	{
		ta.getSQLiteHelper().deletePubNotice(notice, rowId);
		// The cast makes this remove(Object), which drops the id value; a plain int would call
		// remove(int) and remove by index instead.
		dataManager.getMsgIdList().remove((Integer)msgId);
		initMsgList();
	}

	class MyReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{

			String action = intent.getAction();
			if (action.equals("org.work.data.JsonClient.Action")) {
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				int type = intent
						.getIntExtra("org.work.data.JsonClient.type",0);
				switch (type)
				{
					// unread notice ids
					case 299 :
						// Any return other than 1 leaves the database untouched and sends no list
						// request for this reply.
						int is_finish_pkt = mJsonManager.paserJsonGetUnReadPublicMsgIdList(json, unreadList);
						if (is_finish_pkt == 1) {
							int userId = ta.getUserInfo().getUserId();
							int teamId = ta.getUserInfo().getTeamId();
							ta.getSQLiteHelper().updatePublicNoticeUnreadFlag(notice, userId, teamId, unreadList);
							// Flags are written before the list is requested, so the reload that
							// follows the list reply already sees them.
							getPublicNoticeListFromServer();
						}
						break;
					// notice list
					case 300 :
						is_finish_pkt = mJsonManager.paserJsonGetPublicNoticeList(json);
						if (is_finish_pkt == 1) {
							// Reloads from the local store, then stops the refresh indicator and
							// zeroes the unread counter.
							isInit = false;
							queryPublicNoticeList();
							notice.onRefreshComplete();
							ta.getUserInfo().setUnread_pubnotice_count(0);
						}
						break;
					case 301:
						// Starts a list request directly, without the unread-flag update.
						getPublicNoticeListFromServer();
						break;
					// full notice list for notice managers
					case 453:
						// Handled exactly like the regular list reply.
						is_finish_pkt = mJsonManager.paserJsonGetPublicNoticeList(json);
						if (is_finish_pkt == 1) {
							isInit = false;
							queryPublicNoticeList();
							notice.onRefreshComplete();
							ta.getUserInfo().setUnread_pubnotice_count(0);
						}
						break;
				}
			}
		}

	}

}
