/*
 * Shows which users have and have not read one notice, as a two-group expandable list: group 0
 * holds unread users and group 1 holds read users. NewsPublicNoticeNumLogic holds both lists and
 * sends the request, and the adapter draws rows from it. A pull on the refresh header calls the
 * logic's initData. The logic's reply handler then calls notifyAdapter and onRefreshComplete. The
 * back button returns the read count to the caller.
 */
package com.quadalix.cn.pubnotice;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.quadalix.MyActivity;
import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.oa.R;
import com.quadalix.view.IphoneTreeView;
import com.quadalix.view.OnRefreshListner;

import org.talbenor.data.TeamApplication;

public class NewsPublicNoticeNum extends MyActivity{

	/**
	 * Sent back together with Value_ReadNum when the back button closes the screen.
	 */
	public static final int result_code = 2721;
	public static final int request_code = 2721;

	public static final String Value_MsgId = "Value_MsgId";
	public static final String Value_ReadNum = "Value_ReadNum";

	private TeamApplication ta;

	private NewsPublicNoticeNumAdapter adapter;

	private NewsPublicNoticeNumLogic mLogic;

	private IphoneTreeView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_pubnotice_num);
		init();
	}

	@Override
	protected void onRestart() {
		adapter.notifyDataSetChanged();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		mLogic.unregisterReceiver();
		super.onDestroy();
	}

	private void init()
	{
		listView = (IphoneTreeView) findViewById(R.id.ex_listView);
		listView.setGroupIndicator(null);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);

		listView.setOnRefreshListener(listener);
		listView.setOnChildClickListener(listener);

		ta = (TeamApplication) getApplication();
		// Logic and adapter are built before the receiver is registered, and the receiver before
		// the refresh header is shown, so a reply to any refresh has somewhere to go.
		mLogic = new NewsPublicNoticeNumLogic(this);
		adapter = new NewsPublicNoticeNumAdapter(this, mLogic, listView);
		listView.setAdapter(adapter);

		mLogic.registerReceiver();
		listView.onRefreshHeadView(true);
	}

	protected void onRefreshComplete()
	{
		listView.onRefreshComplete();
	}

	protected void notifyAdapter()
	{
		adapter.notifyDataSetChanged();
		// Group 0 opens only when it has unread users, e.g. 3 unread users expand it and 0 leave
		// it collapsed.
		int unreadNum = mLogic.getChildrenCount(0);
		if (unreadNum > 0) {
			listView.expandGroup(0);
		}
	}

	class MyListener implements View.OnClickListener, OnRefreshListner, ExpandableListView.OnChildClickListener
	{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_image :
					Intent intent = new Intent();
					// Group 1's size, the number of readers, is what the caller receives.
					intent.putExtra(Value_ReadNum, mLogic.getChildrenCount(1));
					setResult(result_code, intent);
					finish();
					break;
			}
		}

		@Override
		public void onHeadLoading(boolean isManual)
		{
			// Every header pull resends the read-list request.
			mLogic.initData();
		}


		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {

		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// getUserId gives 0 for an out-of-range child, and the staff lookup takes whatever id
			// it gets.
			StaffItem mItem = ta.getDepartData().getStaffMap(mLogic.getUserId(groupPosition, childPosition));
			Intent intent = new Intent(NewsPublicNoticeNum.this, StaffInfoActivity.class);
			intent.putExtra("StaffItem", mItem);
			startActivity(intent);
			return true;
		}

	}

}
