/*
 * Shows a pull-to-refresh list of rules whose data lives in RuleListLogic. The logic loads rule
 * ids from the local database, asks the server for rules when the list header refreshes, and calls
 * back notifyAdapter and onRefreshComplete on this activity. Tapping a row opens RuleInfoActivity
 * for a result, and a matching result makes the logic delete that rule locally. The logic's
 * broadcast receiver is registered in init and must be unregistered in onDestroy.
 */
package com.quadalix.cn.rulemanager;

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

public class RuleListActivity extends MyActivity {
	
	private CustomListView listView;
	private TextView rule_no_ret;
	
	private RuleListAdapter adapter;
	private RuleListLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule_list);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before the activity goes away, so the receiver registered in init does not
		// outlive this context.
		mLogic.unregisterReceiver();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request code, which onItemClick uses, together with this result code, causes a
		// deletion. The rule id and row id are read from the returned extras and default to 0 when
		// missing.
		if (requestCode == 65473 && resultCode == 65474) {
			if (data != null) 
				mLogic.deleteRuleManager(data.getIntExtra("Value_RuleId", 0), data.getLongExtra("Value_RowId", 0));
		}
	}
	
	private void init() {
		listView = (CustomListView) findViewById(R.id.listView);
		rule_no_ret = (TextView) findViewById(R.id.rule_no_ret);
		
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		listView.setOnRefreshListner(listener);
		listView.setOnItemClickListener(listener);
		// A ColorDrawable with color 0 is fully transparent, so pressed rows show no selector
		// highlight.
		listView.setSelector(new ColorDrawable(0));
		
		mLogic = new RuleListLogic(this);
		adapter = new RuleListAdapter(this, mLogic);
		listView.setAdapter(adapter);
		
		// The receiver is registered before any loading or refresh starts, so server replies that
		// arrive later reach RuleListLogic.
		mLogic.registerReceiver();
		// initData loads from the database with isInit set to true, so showNewsNoTips leaves the
		// empty-list tip alone on this first pass.
		mLogic.initData();
		listView.onRefreshHeadView(true);
	}
	
	protected void notifyAdapter() {
		adapter.notifyDataSetChanged();
		showNewsNoTips();
	}
	
	private void showNewsNoTips() {
		// The tip is only updated after a reload that is not the initial one, such as the one
		// after a server reply. At that point it is shown when the adapter has no rows and hidden
		// otherwise.
		if (!mLogic.isInit()) {
			if (adapter.getCount() > 0) {   
				rule_no_ret.setVisibility(View.GONE);
			}else {
				rule_no_ret.setVisibility(View.VISIBLE);
			}
		}
	}
	
	protected void onRefreshComplete() {
		listView.onRefreshComplete();
	}
	
	class MyListener implements View.OnClickListener, OnRefreshListner, AdapterView.OnItemClickListener {

		@Override
		public void onHeadLoading(boolean refreshAble) {
			mLogic.getRuleListFromServer();
		}

		@Override
		public void onFootLoading() {
			
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position 0 is the list header
			if ((position - 1) >= 0) {
				// Adapter positions are shifted by one because of the header. getRuleData returns
				// an empty RuleData for an index outside the list.
				RuleData rData = mLogic.getRuleData(position - 1);
				Intent intent = new Intent(RuleListActivity.this, RuleInfoActivity.class);
				intent.putExtra("Value_RowId", rData.getRowId());
				intent.putExtra("Value_RuleId", rData.getRuleId());
				// The detail screen's answer arrives in onActivityResult under this same request
				// code.
				startActivityForResult(intent, 65473);
			}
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
	}
}
