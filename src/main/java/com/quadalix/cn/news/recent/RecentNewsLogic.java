/*
 * Loads and changes the recent-conversation data that lives in TeamApplication, and keeps the
 * fragment's list and badges up to date. Reads go through SQLiteHelper.queryRecentNews, which
 * reports back to RecentNewsListener. That listener copies the ordered row ids into list and tells
 * the fragment to redraw. Clicks, long-presses and dialog choices look up a row id by index in the
 * shared recent-news data, then get the item from its map by that id. Pull-to-refresh sends a
 * request through the application's TCP manager instead of reading the database.
 */
package com.quadalix.cn.news.recent;

import android.content.Intent;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.main.MainFragmentActivity;
import com.quadalix.cn.news.GroupNewsActivity;
import com.quadalix.cn.news.NewJsonManager;
import com.quadalix.cn.news.StaffNewsActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.sql.SQLiteHelper;

public class RecentNewsLogic {

	private TeamApplication mApplication;
	private MainFragmentActivity mActivity;
	private RecentNewsFragment mFragment;
	private NewJsonManager mJsonManager;
	/**
	 * The row ids of the conversations in display order. It is rebuilt from the application's
	 * recent-news data after every query and every dialog action.
	 */
	private ArrayList<Long> list;

	private RecentNewsListener listener;

	public RecentNewsLogic(RecentNewsFragment mFragment) {
		super();
		this.mFragment = mFragment;
		this.mActivity = (MainFragmentActivity) mFragment.getActivity();
		this.mApplication = (TeamApplication) mActivity.getApplication();
		this.mJsonManager = new NewJsonManager(mApplication);
		this.list = new ArrayList<Long>();
		this.listener = new RecentNewsListener();
	}

	protected ArrayList<Long> getList() {
		return list;
	}

	/**
	 * Counts the rows shown before the conversations: 1 fixed row, plus 1 when the nb count is
	 * above zero, plus 1 when the join count is above zero. Example: nb=0 and join=5 give 2.
	 */
	protected int getNewlySize(){
		int size = 1;
		int nbSize = mActivity.getNbNewlySize();
		if(nbSize > 0){
			size = size + 1;
		}
		int joinSize = mActivity.getJoinNewlySize();
		if(joinSize > 0){
			size = size + 1;
		}
		return size;
	}

	protected void onResume(){
		onQueryRecentNews();
	}

	protected void onHeadLoading(){
		// Asks for up to 20 offline messages for the current user and queues the packet on the TCP
		// connection.
		byte[] data = mJsonManager.getOfflineMessageListJson(mApplication.getUserInfo().getUserId(),20);
		mApplication.getTcpManager().onAddSendData(true,data);
	}

	protected void onItemClick(int index){
		long RowId = mApplication.getRecentNewsData().getRecentNewsListItem(index);
		RecentNewsItem item = mApplication.getRecentNewsData().getRecentNewsMap(RowId);
		Intent intent = new Intent();
		// A group id of 0 marks a one-to-one conversation. It opens StaffNewsActivity by staff id,
		// while a group opens GroupNewsActivity with its id and title.
		if(item.getItem().getGroupId() == 0){
			intent.putExtra("StaffId", item.getItem().getStaffId());
			intent.setClass(mFragment.getActivity(), StaffNewsActivity.class);
		}else{
			intent.putExtra("GroupId", item.getItem().getGroupId());
			intent.putExtra("Title", item.getTitle());
			intent.setClass(mFragment.getActivity(), GroupNewsActivity.class);
		}
		mFragment.startActivity(intent);
	}

	protected void onItemLongClick(int index){
		long RowId = mApplication.getRecentNewsData().getRecentNewsListItem(index);
		RecentNewsItem item = mApplication.getRecentNewsData().getRecentNewsMap(RowId);
		ListDialogData data = new ListDialogData();
		if(item.getItem().getGroupId() == 0){
			// The staff ids 10000 and 10001 get fixed string titles. Any other staff id takes its
			// user name from the department data.
			if(item.getItem().getStaffId() == 10000){
				data.setTitle(mFragment.getString(R.string.administrator_text));
			}else if(item.getItem().getStaffId() == 10001){
				data.setTitle(mFragment.getString(R.string.nb_plus_msg_tips));
			}else{
				StaffItem mStaffItem = mApplication.getDepartData().getStaffMap(item.getItem().getStaffId());
				data.setTitle(mStaffItem.getUserName());
			}
		}else{
			data.setTitle(mFragment.getString(R.string.group_text));
		}
		data.addNameList(1);
		// The dialog receives the item's own row id, and the user's choice comes back with it
		// through onListItemDialog.
		mFragment.onShowDialog(item.getRowId(), data);
	}

	protected void onListItemDialog(long RowId,int type){
		RecentNewsItem item = mApplication.getRecentNewsData().getRecentNewsMap(RowId);
		// Type 1 deletes the conversation from the database and from memory. Type 2 marks it read
		// and sets the unread count to 0. Type 3 marks the item's underlying news row unread,
		// using the NewsItem's row id and not the recent-list key, and sets the count to 1. Any
		// other type changes no data but still refreshes.
		switch (type) {
		case 1:
			mApplication.getSQLiteHelper().deleteRecentNews(mApplication, mApplication.getUserInfo().getTeamId(),
					mApplication.getUserInfo().getUserId(), item.getItem().getStaffId(), item.getItem().getGroupId());
			mApplication.getRecentNewsData().removeRecentNewsList(RowId);
			break;
		case 2:
			mApplication.getSQLiteHelper().updateNewsRead(mApplication, mApplication.getUserInfo().getTeamId(),
					mApplication.getUserInfo().getUserId(), item.getItem().getStaffId(), item.getItem().getGroupId());
			item.setReadSzie(0);
			break;
		case 3:
			mApplication.getSQLiteHelper().updateNewsSetRead(mApplication,item.getItem().getRowId());
			item.setReadSzie(1);
			mApplication.getRecentNewsData().gotRecentNewsFristList(RowId);
			break;
		}
		list.clear();
		list.addAll(mApplication.getRecentNewsData().getRecentNewsList());
		// Redraws the list, then has the activity recount the unread badge, since every branch
		// above can change it.
		mFragment.onNotifyDataSetChanged();
		((MainFragmentActivity) mFragment.getActivity()).setNewlyMsgSize();
	}

	protected void onRevTeamEmployeeList(String json){
		onQueryRecentNews();
	}

	protected void onRevOfflineMessage() {
		onQueryRecentNews();
	}

	protected void onRevGetHandleGroupChatLogList() {
		onQueryRecentNews();
	}

	public void onRevGetUserJoinTeamRequestList() {
		mFragment.onNotifyDataSetChanged();
	}

	/**
	 * Runs in the background through SQLiteHelper, filling the application's recent-news data for
	 * the current team and user. The result reaches the view only through listener.
	 */
	protected void onQueryRecentNews(){
		mApplication.getSQLiteHelper().queryRecentNews(mApplication, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(),
				mApplication.getRecentNewsData(), listener);
	}

	class RecentNewsListener implements SQLiteHelper.OnSqlHelperListener {

		@Override
		public void onSqlHelper(Object object) {
			list.clear();
			list.addAll(mApplication.getRecentNewsData().getRecentNewsList());
			mFragment.onNotifyDataSetChanged();
		}

	}

}
