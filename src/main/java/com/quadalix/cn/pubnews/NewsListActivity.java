/*
 * Lists published news with pull-to-refresh and opens a detail screen on tap. init wires the
 * listener, creates NewsListLogic and an adapter that reads from it, registers the logic's
 * receiver, loads the cached list, and puts the header into its refreshing state. A header refresh
 * asks the server for news. A tapped item opens NewsInfoActivity for a result, and a deleted-item
 * result is handed to the logic, which drops the item and refreshes the adapter.
 */
package com.quadalix.cn.pubnews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

public class NewsListActivity extends MyActivity {
	
	
	private NewsListLogic mLogic;
	private NewsListAdapter adapter;
	private CustomListView listView;
	private TextView news_no_ret;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);
		init();
	}
	
	protected void onDestroy() {
		mLogic.unregisterReceiver();
		super.onDestroy();
	};
	
	/**
	 * Acts only on result_Code, which NewsInfoActivity sets when the server reports the item
	 * deleted.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == NewsInfoActivity.request_Code){
			if(resultCode == NewsInfoActivity.result_Code){
				if(data != null){
					mLogic.deletePubNewsData(data.getIntExtra(
							NewsInfoActivity.Value_NewsId, 0), 
							data.getLongExtra(NewsInfoActivity.Value_RowId, 0));
				}
			}
		}
	};

	private void init(){
		news_no_ret = (TextView)findViewById(R.id.news_no_ret);
		listView = (CustomListView)findViewById(R.id.listView);
		
		MyListener listener = new MyListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		
		listView.setOnItemClickListener(listener);
		listView.setOnRefreshListner(listener);
		
		mLogic = new NewsListLogic(this);
		adapter = new NewsListAdapter(this, mLogic);
		listView.setAdapter(adapter);
		
		mLogic.registerReceiver();
		mLogic.initData();
		
		listView.onRefreshHeadView(true);
	}
	
	protected void notifyAdapter(){
		adapter.notifyDataSetChanged();
		showNotips();
	}
	
	protected void onRefreshComplete(){
		listView.onRefreshComplete();
	}
	
	/**
	 * The empty-list hint is changed only after the final server packet clears isInit. With just
	 * the cache loaded at startup, the hint is neither shown nor hidden.
	 */
	protected void showNotips(){
		if(!mLogic.isInit()){
			if(adapter.getCount() > 0){
				news_no_ret.setVisibility(View.GONE);
			}else{
				news_no_ret.setVisibility(View.VISIBLE);
			}
		}
	}
	
	class MyListener implements View.OnClickListener,AdapterView.OnItemClickListener,OnRefreshListner{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onHeadLoading(boolean state) {
			mLogic.getNewsListFromServer();
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {
			
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// the first row is the refresh header
			int positon = position - 1;
			if(positon >= 0){
				int newsId = mLogic.getNewsId(positon);
				PubNewsData newsData = mLogic.getNewsData(newsId);
				Intent intent = new Intent(NewsListActivity.this, 
						NewsInfoActivity.class);
				intent.putExtra(NewsInfoActivity.Value_NewsId, newsId);
				intent.putExtra(NewsInfoActivity.Value_RowId, newsData.getRowId());
				startActivityForResult(intent, NewsInfoActivity.request_Code);
			}
		}
		
	}
	
	
}
