/*
 * Shows the list of teams involved in customer rechecks and lets the user open an add screen or go
 * back. init builds one NbPlusCtmCheckDataManager and hands it to both NbPlusCtmCheckLogic and
 * NbPlusCtmCheckAdapter, so the logic fills the data and the adapter reads it. onUpdateUI is the
 * single refresh hook the logic calls after changing the data, and results from the add screen
 * flow through onActivityResult into the logic.
 */
package com.quadalix.cn.customer.check.nbplus;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

public class NbPlusCtmCheckActivity extends MyActivity{

	private NbPlusCtmCheckAdapter adapter;
	private NbPlusCtmCheckDataManager manager;
	private NbPlusCtmCheckLogic logic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nbplus_ctm_check);
		init();
	}

	@Override
	protected void onRestart() {
		// Redraws the rows whenever the activity comes back after being stopped.
		onUpdateUI();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {

		// The receiver registered in init is removed here, or Android reports a leaked receiver
		// when the activity goes away.
		logic.unregisterReceiver();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logic.onActivityResult(requestCode, resultCode, data);
	}

	private void init(){
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setSelector(new ColorDrawable(0));
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.add_text).setOnClickListener(listener);

		manager = new NbPlusCtmCheckDataManager();
		logic = new NbPlusCtmCheckLogic(this, manager);
		adapter = new NbPlusCtmCheckAdapter(this, logic, manager);
		listView.setAdapter(adapter);
		// The receiver is registered before initData sends its request, so the reply to that
		// request is not missed.
		logic.registerReceiver();
		logic.initData();
	}

	protected void onUpdateUI() {
		adapter.notifyDataSetChanged();
	}


	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.back_image:
				finish();
				break;
			case R.id.add_text:
				Intent intent = new Intent(NbPlusCtmCheckActivity.this, NbPlusCtmCheckAddActivity.class);
				intent.putIntegerArrayListExtra("optional_team_list", manager.getTeamDataList());
				startActivityForResult(intent, NbPlusCtmCheckAddActivity.request_code);
				break;
			}
		}
	}
}
