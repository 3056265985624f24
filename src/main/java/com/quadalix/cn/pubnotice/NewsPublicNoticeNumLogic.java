/*
 * Holds the read and unread user ids for one notice, whose id comes from the starting intent's
 * Value_MsgId extra (0 if absent). initData queues a read-list request on the TCP manager. The
 * reply arrives as a broadcast, and MyReceiver parses it, replaces both lists, then tells the
 * activity to redraw and to stop refreshing. The adapter reads counts and ids through
 * getChildrenCount and getUserId.
 */
package com.quadalix.cn.pubnotice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

class NewsPublicNoticeNumLogic {

	private PublicNoticeJsonManager jsonManager;
	/**
	 * Parse targets; their contents are then copied into readList and unreadList, which are the
	 * lists the adapter reads.
	 */
	private ArrayList<Integer> readSrcList;
	private ArrayList<Integer> unreadSrcList;

	private ArrayList<Integer> readList;
	private ArrayList<Integer> unreadList;

	private final int msgId;

	private MyReceiver receiver;

	private TeamApplication ta;

	private NewsPublicNoticeNum readNum;

	public NewsPublicNoticeNumLogic(NewsPublicNoticeNum readNum) {
		super();
		this.readNum = readNum;
		this.jsonManager = new PublicNoticeJsonManager(readNum);
		this.ta = (TeamApplication) readNum.getApplication();
		this.msgId = readNum.getIntent().getIntExtra(NewsPublicNoticeNum.Value_MsgId, 0);

		readSrcList = new ArrayList<Integer>();
		unreadSrcList = new ArrayList<Integer>();
		readList = new ArrayList<Integer>();
		unreadList = new ArrayList<Integer>();
	}

	public void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		readNum.registerReceiver(receiver, filter);
	}

	public void unregisterReceiver() {
		readNum.unregisterReceiver(receiver);
	}

	public void initData()
	{
		byte[] data = jsonManager.getJsonGetPublicNoticeReadList(msgId);
		ta.getTcpManager().onAddSendData(true, data);
	}

	public int getChildrenCount(int groupPosition)
	{
		// Any group other than 0 is treated as the read group.
		return groupPosition == 0 ? unreadList.size() : readList.size();
	}

	public int getUserId(int groupPosition, int childPosition)
	{
		if (groupPosition == 0) {
			if (childPosition >= 0 && childPosition < unreadList.size()) {
				return unreadList.get(childPosition);
			}
		} else {
			if (childPosition >= 0 && childPosition < readList.size()) {
				return readList.get(childPosition);
			}
		}
		// An out-of-range child in either group gives 0.
		return 0;
	}

	class MyReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals("org.work.data.JsonClient.Action")) {
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				int type = intent.getIntExtra("org.work.data.JsonClient.type",0);
				switch (type)
				{
					// read / unread users of the notice
					case 303 :
						// Clearing before parsing keeps ids from an earlier reply out of this
						// result.
						readSrcList.clear();
						unreadSrcList.clear();
						jsonManager.paserJsonGetPublicNoticeReadList(json, msgId, readSrcList, unreadSrcList);

						// The display lists are replaced whole, so a repeated reply never appends
						// duplicates.
						readList.clear();
						readList.addAll(readSrcList);
						unreadList.clear();
						unreadList.addAll(unreadSrcList);
						// notifyAdapter runs after both lists are set, because it reads the unread
						// count to decide whether to expand group 0.
						readNum.notifyAdapter();
						readNum.onRefreshComplete();
						break;
				}
			}
		}

	}

}
