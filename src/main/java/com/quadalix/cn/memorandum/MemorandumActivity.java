/*
 * Hosts the memorandum list: it connects a CustomListView to MemorandumAdapter and
 * MemorandumLogic, shows or hides an empty-state text when asked, and opens
 * CreateMemorandumActivity to create or edit items. A broadcast receiver is registered in onCreate
 * and unregistered in onDestroy, and it passes JSON replies and notice events to the logic. A row
 * id that arrives with a push intent is kept in pushRowId until the list is reloaded, then
 * scrolled to once and cleared. List positions run one ahead of data indices, so position 0 never
 * maps to an item.
 */
package com.quadalix.cn.memorandum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

public class MemorandumActivity extends MyActivity{

	private MyReceiver receiver;

	private MemorandumAdapter mAdapter;
	private MemorandumLogic mLogic;

	private CustomListView mListView;
	private TextView noDataTips;

	/**
	 * Row id to scroll to after the next data load. 0 means nothing is pending.
	 */
	private long pushRowId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		filter.addAction("com.team.memorandum.notice");
		registerReceiver(receiver, filter);

		// A missing extra gives 0, which leaves nothing pending.
		pushRowId = getIntent().getLongExtra("push_rowId", 0);

		setContentView(R.layout.activity_memorandum);
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only a non-zero id from the new intent triggers a selection, and that selection uses the
		// data already loaded.
		pushRowId = intent.getLongExtra("push_rowId", 0);
		if (pushRowId != 0) {
			selectedNotice();
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2561 reloads the data and scrolls to position 1, which is the first
		// data row.
		if (resultCode == 2561) {
			mLogic.initData();
			mListView.setSelection(1);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void init() {
		mListView = (CustomListView) findViewById(R.id.memorandum_data_list);
		noDataTips = (TextView) findViewById(R.id.memorandum_null_text);

		MemorandumListener listener = new MemorandumListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_memorandum_text).setOnClickListener(listener);
		mListView.setOnItemClickListener(listener);
		mListView.setOnRefreshListner(listener);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// The logic must exist before the adapter, because the adapter reads the logic's data in
		// getCount.
		mLogic = new MemorandumLogic(this);
		mAdapter = new MemorandumAdapter(this, mLogic, mListView);
		mListView.setAdapter(mAdapter);
		mLogic.initData();
		mListView.onRefreshHeadView(true);
	}

	/**
	 * Ends the header refresh and reloads the local data before applying any pending push
	 * selection, so the target row is looked up in the refreshed list.
	 */
	protected void onRefreshComplete() {
		mListView.onRefreshComplete();
		mLogic.initData();
		if (pushRowId != 0) {
			selectedNotice();
		}
	}

	/**
	 * Scrolls to pushRowId if it is in the id list; for example, data index 2 selects position 3.
	 * The id is cleared either way, so it is applied at most once.
	 */
	private void selectedNotice() {
		int idx = mLogic.getMemorandumData().indexOf(pushRowId);
		if (idx != -1) {
			mListView.setSelection(idx + 1);
		}
		pushRowId = 0;
	}

	/**
	 * A rowId above zero is passed on as the item to edit. The create button passes -1, so no
	 * extra is set and the editor starts empty.
	 */
	protected void onCreateOrEditMemorandum(long rowId) {

		Intent intent = new Intent(this, CreateMemorandumActivity.class);
		if (rowId > 0) {
			intent.putExtra("rowId", rowId);
		}
		startActivityForResult(intent, 1);
	}

	protected void onDeleteMemorandum(long rowId) {
		mLogic.onDeleteMemorandum(rowId);
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onSetMemorandumNull() {
		noDataTips.setVisibility(View.VISIBLE);
	}

	protected void onSetMemorandum() {
		noDataTips.setVisibility(View.GONE);
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The id comes from the RowID extra. If that extra is absent it is 0 and normally
			// matches no row.
			if ("com.team.memorandum.notice".equals(intent.getAction())) {
				onNotifyDataSetChanged();
				pushRowId = intent.getLongExtra("RowID", 0);
				selectedNotice();
			} else if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				// The type code picks the logic call: 172 reloads local data, 173 passes the JSON
				// extra to the list handler, and 171 passes it to the delete-reply handler.
				switch (type) {
				case 172:
					mLogic.initData();
					break;
				case 173:
					mLogic.onGetMemorandumInfoList(intent.getStringExtra("org.work.data.JsonClient.json"));
					break;
				case 171:
					mLogic.onDeleteMemorandumRet(intent.getStringExtra("org.work.data.JsonClient.json"));
					break;

				default:
					break;
				}
			}
		}
	}

	private class MemorandumListener implements View.OnClickListener, AdapterView.OnItemClickListener,OnRefreshListner{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.create_memorandum_text:
				onCreateOrEditMemorandum(-1);
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Position 0 is not a data row; any other position maps to data index position - 1.
			if (position > 0) {
				long rowId = mLogic.getMemorandumData().getMemorandumListItem(position - 1);
				onCreateOrEditMemorandum(rowId);
			}
		}
		@Override
		public void onHeadLoading(boolean show) {
			mLogic.loadServerData();
		}
		@Override
		public void onFootLoading() {
			
		}
		@Override
		public boolean onFootComplete() {
			return false;
		}
	
	};
}
