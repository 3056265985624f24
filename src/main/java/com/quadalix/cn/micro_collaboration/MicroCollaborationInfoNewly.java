/*
 * Activity that shows the newly-item list for one collaboration, with a back button that closes
 * it. init binds the list view to an adapter built over MicroCollaborationInfoNewlyLogic,
 * registers the logic's receiver, and loads the data. onDestroy unregisters that receiver.
 */
package com.quadalix.cn.micro_collaboration;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

public class MicroCollaborationInfoNewly extends MyActivity {

	/**
	 * Matches the "mic_id" extra key that MicroCollaborationInfoLogic reads and returns.
	 */
	public static final String KEY_MIC_ID = "mic_id";
	
	private MicroCollaborationInfoNewlyLogic logic;
	private MicroCollaborationInfoNewlyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_collaboration_info_newly);
		init();
	}

	@Override
	protected void onDestroy() {
		// init always registers in onCreate, so this unregister is paired with that call and runs
		// before the activity is torn down.
		logic.unregisterReceiver();
		super.onDestroy();
	}

	private void init() {
		
		ListView data_ListView = (ListView) findViewById(R.id.data_listView);
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);

		logic = new MicroCollaborationInfoNewlyLogic(this);
		adapter = new MicroCollaborationInfoNewlyAdapter(this, logic, data_ListView);
		data_ListView.setAdapter(adapter);
		
		// The receiver is registered before getShowData starts the load.
		logic.registerReceiver();
		logic.getShowData();
	}
	
	/**
	 * Redraws the list from the logic object the adapter was given.
	 */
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
			}
		}
	}
}
