/*
 * Screen of recent replies: a CustomListView shows rows drawn by NewlyReplyAdapter from
 * NewlyReplyLogic, which is created before the adapter and asked for data only once the adapter is
 * attached. Clicks on message rows go to the logic by index, while the trailing "more" row and
 * footer pulls request further data, and onRefreshComplete ends each load.
 */
package com.quadalix.cn.report.newlyreply;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

public class NewlyReplyActivity extends MyActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		OnRefreshListner {
	
	public static final int UserType_Recv = 1;		//收件人
	public static final int UserType_Mine = 2;		//自己
	public static final int UserType_Copy = 3;		//抄送人
	public static final String report_UserType = "userType";
	
	private NewlyReplyAdapter mAdapter;
	private NewlyReplyLogic mLogic;
	private CustomListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_daily);
		init();
	}
	
	private void init(){
		listView = (CustomListView)findViewById(R.id.daily_data_list);
		findViewById(R.id.back_image).setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListner(this);
		listView.setHeaderLock(true);
		
		mLogic = new NewlyReplyLogic(this);
		// A fully transparent selector, so pressed rows show no highlight.
		listView.setSelector(new ColorDrawable(0x00000000));
		mAdapter = new NewlyReplyAdapter(this,mLogic,listView);
		listView.setAdapter(mAdapter);
		mLogic.initData();
	}
	
	/**
	 * Ends a load: isFinish decides the footer lock, the list leaves its refresh state and is
	 * redrawn with the new data.
	 */
	protected void onRefreshComplete(boolean isFinish){
		listView.setFooterLock(isFinish);
		listView.onRefreshComplete();
		mAdapter.notifyDataSetChanged();
	}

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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list header occupies position 0
		int index = position - 1;
		// Position 0 is the header, so positions 1 to size are messages and anything past them is
		// the adapter's "more" row, e.g. position 6 with 5 messages. That row starts a load, shows
		// the progress footer, and zeroing the early-record count makes the adapter drop the row.
		if(position < mLogic.getNewlyMsgSize() + 1)
		{
			mLogic.onItemClick(index);
		}else{
			mAdapter.setLoadMore(true);
			listView.setFooterLock(false);
			mLogic.getLocalReplyData(1);
			mLogic.setEarlyRecordNum(0);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onFootComplete() {
		return false;
	}

	@Override
	public void onFootLoading() {
		mLogic.getLocalReplyData(1);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onHeadLoading(boolean isSlide) {
		
	}

}
