/*
 * Lists the user's group chats from the application's group data, using a GroupAdapter. It opens a
 * group's news screen on a row tap and CreateGroupActivity from the create button. A GroupReceiver
 * registered in init and unregistered in onDestroy calls back into the refresh methods here, which
 * only redraw the list from shared data and ignore the JSON they receive.
 */
package com.quadalix.cn.group;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadalix.MyActivity;
import com.quadalix.cn.news.GroupNewsActivity;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

public class GroupActivity extends MyActivity {

	private TeamApplication mApplication = null;
	private GroupAdapter mAdapter = null;
	private GroupReceiver mReceiver = null;

	private ListView group_list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from another screen, such as after a group is created, redraws the list so
		// groups added to the shared group data appear.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		mApplication = (TeamApplication) getApplication();

		group_list = (ListView) findViewById(R.id.group_list);

		GroupListener listener = new GroupListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_group_text).setOnClickListener(listener);

		group_list.setOnItemClickListener(listener);
		mAdapter = new GroupAdapter(this, group_list);
		// A fully transparent selector, so list rows get no highlight on press.
		group_list.setSelector(new ColorDrawable(0));
		group_list.setAdapter(mAdapter);

		onRegisterReceiver();
	}

	private void onRegisterReceiver() {
		mReceiver = new GroupReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		registerReceiver(mReceiver, filter);
	}

	private void onUnRegisterReceiver() {
		unregisterReceiver(mReceiver);
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onRevOnlineGroupChatNameChanged(String json) {
		mAdapter.notifyDataSetChanged();
	}

	protected void onRevGroupChatInfoChanged(String jaon) {
		mAdapter.notifyDataSetChanged();
	}

	class GroupListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;

			case R.id.create_group_text:
				// No GroupId extra is passed, so CreateGroupLogic reads 0 and runs in create mode.
				startActivity(new Intent(GroupActivity.this, CreateGroupActivity.class));
				break;

			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Row positions map straight onto the group data's list order, so the adapter must
			// show groups in that same order.
			int GroupId = mApplication.getGroupData().getGroupListItem(position);

			Intent intent = new Intent(GroupActivity.this, GroupNewsActivity.class);
			intent.putExtra("GroupId", GroupId);
			startActivity(intent);
		}

	}
}
