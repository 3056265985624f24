/*
 * Lists the report's nodes so the user can pick one. NBNodeSelectLogic reads the report and
 * current node from the launching intent and handles taps, and the adapter draws each row from
 * that logic. The back button finishes without setting a result, so the caller never sees code
 * 12005 and keeps its node.
 */
package com.quadalix.cn.nb.history;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

public class NBNodeSelectActivity extends MyActivity {
	
	private NBNodeSelectLogic mLogic;
	private NBNodeSelectAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nb_report_node_select);
		init();
	}
	
	private void init(){
		ListView node_list = (ListView) findViewById(R.id.node_list);
		// A transparent selector hides the list's press highlight, leaving the tick image as the
		// only mark of the choice.
		node_list.setSelector(new ColorDrawable(0));
		NBNodeSelectListener listener = new NBNodeSelectListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		node_list.setOnItemClickListener(listener);
		mLogic = new NBNodeSelectLogic(this);
		mAdapter = new NBNodeSelectAdapter(this, mLogic);
		node_list.setAdapter(mAdapter);
		
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	class NBNodeSelectListener implements View.OnClickListener,
			AdapterView.OnItemClickListener {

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
			mLogic.onItemClick(position);
		}

	}

}
