/*
 * Shows the notice list, refreshes it on pull-down, and routes taps to the detail and create
 * screens. NewsPublicNoticeLogic holds the data and calls back into onNotifyAdapter,
 * onRefreshComplete and onSetVisibility, and the adapter reads row counts and items from the same
 * logic object. The logic's receiver is registered in init and unregistered in onDestroy. When the
 * detail screen returns result_Code with a message id and row id, deletePubNotice is called with
 * them, and returning here after the activity was stopped re-runs the list query.
 */
package com.quadalix.cn.pubnotice;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

// 公告界面
public class NewsPublicNotice extends MyActivity {

	private NewsPublicNoticeLogic mLogic;
	
	private TextView news_no_ret, create_text;
	
	private CustomListView listView;
	private NewsPublicNoticeAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_pubnotice);
		init();
	}
	
	@Override
	protected void onRestart() {
		// Re-queries the list each time the activity comes back from the stopped state.
		mLogic.queryPublicNoticeList();
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		mLogic.unregisterReceiver();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both ids default to 0 if an extra is missing. The 12017 branch tests only resultCode,
		// not the request code 1 used when opening the create screen.
		if (requestCode == NewsPublicNoticeInfo.request_Code && resultCode == NewsPublicNoticeInfo.result_Code && data != null) {
			int msg_Id = data.getIntExtra(NewsPublicNoticeInfo.Value_MsgId, 0);
			long row_Id = data.getLongExtra(NewsPublicNoticeInfo.Value_RowId, 0);
			mLogic.deletePubNotice(msg_Id, row_Id);
		} else if (resultCode == 12017) {
			// 新建公告返回，刷新列表
			mLogic.queryPublicNoticeList();
		}
	}
	
	
	private void init() {
		
		listView = (CustomListView) findViewById(R.id.listView);
		
		news_no_ret = (TextView) findViewById(R.id.news_no_ret);
		create_text = (TextView) findViewById(R.id.create_text);
		
		MyListener listener = new MyListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);create_text.setOnClickListener(listener);
	
		listView.setOnRefreshListner(listener);listView.setOnItemClickListener(listener);
		
		// Color 0 is fully transparent, so tapped rows show no highlight.
		listView.setSelector(new ColorDrawable(0));
		
		// The logic object must exist before the adapter, which takes it and reads counts from it.
		mLogic = new NewsPublicNoticeLogic(this);
		adapter = new NewsPublicNoticeAdapter(this, mLogic);
		listView.setAdapter(adapter);
		
		mLogic.registerReceiver();
		mLogic.initData();
		
		listView.onRefreshHeadView(true);
	}
	
	protected void onSetVisibility(int visibility) {
		create_text.setVisibility(visibility);
	}
	
	protected void onRefreshComplete() {
		listView.onRefreshComplete();
	}
	
	protected void onNotifyAdapter() {
		adapter.notifyDataSetChanged();
		showNewsNoTips();
	}
	
	private void showNewsNoTips() {
		// While isInit() is true, the empty-list tip keeps whatever visibility it had. Afterwards
		// it shows only when the adapter has zero rows.
		if (!mLogic.isInit()) {
			if (adapter.getCount() > 0) {
				news_no_ret.setVisibility(View.GONE);
			} else {
				news_no_ret.setVisibility(View.VISIBLE);
			}
		}
	}
	
	class MyListener implements View.OnClickListener, OnRefreshListner, AdapterView.OnItemClickListener {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.create_text:
				startActivityForResult(new Intent(NewsPublicNotice.this, NoticeCreateActivity.class), 1);
				break;
			default:
				break;
			}
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {
			
		}

		@Override
		public void onHeadLoading(boolean state) {
			// The state flag is ignored, and every pull-down calls the same unread-list request.
			mLogic.getPublicNoticeUnReadListFromServer();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// 列表第一项为下拉刷新头
			if (position - 1 >= 0) {
				
				// Position 3 maps to list index 2. The message id found there then looks up the
				// NoticeData whose row id is passed to the detail screen with it.
				int msg_id = mLogic.getMsgId(position - 1);
				
				NoticeData mData = mLogic.getNoticeData(msg_id);
				
				Intent intent = new Intent(NewsPublicNotice.this, NewsPublicNoticeInfo.class);
				
				intent.putExtra(NewsPublicNoticeInfo.Value_MsgId, msg_id);
				intent.putExtra(NewsPublicNoticeInfo.Value_RowId, mData.getRowId());
				
				startActivityForResult(intent, NewsPublicNoticeInfo.request_Code);
				
			}
			
		}
		
	}
	
}
