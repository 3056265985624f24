/*
 * Shows the pending join requests and hands user actions to JoinTipsLogic, which owns the list
 * data. init creates the logic before the adapter because the adapter reads the logic's list. It
 * then calls onInitData, which fills the list and calls back onNotifyDataSetChanged to refresh. A
 * row tap starts a detail screen for a result, and onActivityResult passes that outcome back to
 * the logic.
 */
package com.quadalix.cn.news.recent;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

public class JoinTipsActivity extends MyActivity {
	
	private JoinTipsLogic mLogic;
	private JoinTipsAdapter mAdapter;
	private TextView no_ret_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_join_tips);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	private void init(){
		this.no_ret_text = (TextView) findViewById(R.id.no_ret_text);
		ListView tips_list = (ListView) findViewById(R.id.tips_list);
		// A color of 0 is fully transparent, so pressed rows show no highlight.
		tips_list.setSelector(new ColorDrawable(0));
		JoinTipsListener listener = new JoinTipsListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		tips_list.setOnItemClickListener(listener);
		mLogic = new JoinTipsLogic(this);
		mAdapter = new JoinTipsAdapter(this, mLogic);
		tips_list.setAdapter(mAdapter);
		mLogic.onInitData();
	}
	
	/**
	 * Called by the logic after its list changes; redraws the rows and shows the empty-state text
	 * when no requests remain.
	 */
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
		if (mAdapter.getCount() > 0) {
			no_ret_text.setVisibility(View.GONE);
		}else {
			no_ret_text.setVisibility(View.VISIBLE);
		}
	}
	
	class JoinTipsListener implements View.OnClickListener, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				JoinTipsActivity.this.finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Only the row position is passed; the logic checks that it is in range.
			mLogic.onItemClick(arg2);
		}
		
	}

}
