/*
 * Drives the news detail screen. The constructor reads the news and row ids from the launching
 * intent into one PubNewsData. onInitData passes that object to the database query, then sends a
 * type 316 request through the TCP manager. The reply arrives as a JsonClient broadcast, and
 * MyReceiver parses it into the same PubNewsData. Depending on the result, the receiver either
 * loads the content URL or shows a toast and closes the activity. The header is filled from that
 * object only after the web view reports that the page has loaded.
 */
package com.quadalix.cn.pubnews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

class NewsInfoLogic {
	
	private MyReceiver receiver;
	
	private NewsJsonManager jsonManager;
	
	private PubNewsData newsData;
	
	private NewsInfoActivity info;
	private TeamApplication ta;
	
	private TeamToast toast;
	
	private final int newsId;
	
	public NewsInfoLogic(NewsInfoActivity info) {
		this.info = info;
		ta = (TeamApplication) info.getApplication();
		jsonManager = new NewsJsonManager(info);
		newsData = new PubNewsData();
		toast = TeamToast.getToast(info);
		Intent intent = info.getIntent();
		// Both extras default to 0 when missing, so a screen opened without them requests news id
		// 0.
		newsId = intent.getIntExtra(NewsInfoActivity.Value_NewsId, 0);
		long rowId = intent.getLongExtra(NewsInfoActivity.Value_RowId, 0);
		newsData.setNewsId(newsId);
		newsData.setRowId(rowId);
	}

	public void registerReceiver(){
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			info.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			info.registerReceiver(receiver, filter);
		}
	}
	
	public void unregisterReceiver(){
		info.unregisterReceiver(receiver);
	}
	
	public void onInitData(){
		ta.getSQLiteHelper().queryPubNewsInfo(info, newsData);
		
		byte[] data = jsonManager.getJsonGetNewsInfo(newsId);
		ta.getTcpManager().onAddSendData(true, data);
	}
	
	public void onLoadComplete(){
		info.showInfoTitle(newsData.getTitle());
		
		int time = newsData.getCreateTime();
		DateLogic dateLogic = new DateLogic(info);
		// The stored time is scaled by 1000 as a long. In int arithmetic, 1700000000 * 1000 would
		// overflow; as a long it gives 1700000000000.
		String timeStr = dateLogic.getTimeYMDHM(time * 1000L);
		info.showInfoTime(timeStr);
		
		info.showInfoCreator(newsData.getCreatorName());
	}
	
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("org.work.data.JsonClient.Action")){
				String json = intent.getStringExtra("org.work.data.JsonClient.json");
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				switch (type) {
				// 316 is the same type onInitData sends, so only the reply to the detail request
				// is handled here.
				case 316:
					int ret = jsonManager.paserJsonGetNewsInfo(json, newsData);
					// 20047: the news has been deleted; results from 20000 up are failures
					if(ret == 20047){
						Intent result = new Intent();
						result.putExtra(NewsInfoActivity.Value_NewsId, newsData.getNewsId());
						result.putExtra(NewsInfoActivity.Value_RowId, newsData.getRowId());
						info.setResult(NewsInfoActivity.result_Code, result);
						toast.showToast(R.string.data_deleted);
						info.finish();
					}else if(ret >= 20000){
						toast.showToast(R.string.data_load_error);
						info.finish();
					}else{
						String url = newsData.getContentUrl();
						// A null, empty or whitespace-only URL counts as a failed load. The break
						// leaves the switch before loadUrl runs.
						if(TextUtils.isEmpty(url) || url.trim().length() <= 0 ){
							toast.showToast(R.string.data_load_error);
							info.finish();
							break;
						}
						info.loadUrl(url);
					}
					break;

				default:
					break;
				}
			}
		}
		
	}
	
	
}
