/*
 * Holds the news list state for NewsListActivity: an ordered id list copied from the
 * PubNewsDataManager that the database query receives. initData loads the cache with isInit set. A
 * refresh sends a type 315 request. When the reply packet with is_finish_pkt 1 arrives, isInit is
 * cleared, the cache is queried again and the refresh header is closed. A deletion removes the
 * database row and the id, then copies the ids again.
 */
package com.quadalix.cn.pubnews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

class NewsListLogic {

	private MyReceiver receiver;
	private NewsListActivity news;
	
	private TeamApplication ta;
	
	private NewsJsonManager jsonManager;
	
	/**
	 * True from initData until the final list packet arrives. While it is true, the activity
	 * leaves the empty-list hint untouched.
	 */
	private boolean isInit;
	
	private ArrayList<Integer> newsIdList;
	
	private PubNewsDataManager manager;
	
	public NewsListLogic(NewsListActivity news) {
		this.news = news;
		ta = (TeamApplication) news.getApplication();
		manager = new PubNewsDataManager();
		jsonManager = new NewsJsonManager(news);
		newsIdList = new ArrayList<Integer>();
	}
	
	public boolean isInit() {
		return isInit;
	}

	public void registerReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			news.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			news.registerReceiver(receiver, filter);
		}
	}

	public void unregisterReceiver() {
		news.unregisterReceiver(receiver);
	}
	
	public void initData(){
		isInit = true;
		getPubNewsData();
	}
	
	private void getPubNewsData(){
		manager.clearNewsIdList();
		ta.getSQLiteHelper().queryPubNewsList(news, ta.getUserInfo()
				.getTeamId(), manager);
		initNewsList();
	}
	
	private void initNewsList(){
		newsIdList.clear();
		// The ids are copied, so the adapter reads newsIdList while the manager's own list is
		// cleared and refilled by the next query.
		newsIdList.addAll(manager.getNewsIdList());
		news.notifyAdapter();
	}
	
	public int getNewSize(){
		return newsIdList.size();
	}
	
	public int getNewsId(int index){
		int newsId = 0;
		// An out-of-range index gives 0 instead of throwing.
		if(index >= 0 && index < newsIdList.size()){
			newsId = newsIdList.get(index);
		}
		return newsId;
	}
	
	public PubNewsData getNewsData(int newsId){
		return manager.getNewsData(newsId);
	}
	
	public void getNewsListFromServer(){
		int update_time = 0;
		if(newsIdList.size() > 0){
			// Uses the update time of the item at index 0, or 0 for an empty list, as the
			// update_time of the list request.
			update_time = manager.getNewsData(newsIdList.get(0)).getUpdateTime();
		}
		byte[] data = jsonManager.getJsonGetNewsList(update_time);
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	public void deletePubNewsData(int msgId,long rowId){
		ta.getSQLiteHelper().deletePubNewsData(news, rowId);
		manager.getNewsIdList().remove(Integer.valueOf(msgId));
		initNewsList();
	}
	
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("org.work.data.JsonClient.Action")) {
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				switch (type) {
				case 315:
					int finish = jsonManager.paserJsonGetNewsList(json);

					// 1 marks the last packet of the list
					if (finish == 1) {
						isInit = false;

						getPubNewsData();
						news.onRefreshComplete();
					}
					break;

				default:
					break;
				}
			}
		}

	}

	
	
}
