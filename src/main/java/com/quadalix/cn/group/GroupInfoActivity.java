/*
 * Shows one group chat: its name, a four-column grid of members and a quit or delete action, with
 * all decisions delegated to GroupInfoLogic. The activity only finds views, forwards clicks and
 * taps to the logic, and offers small onShow methods that the logic calls back to update the UI.
 * The logic's broadcast receiver is registered in init and unregistered in onDestroy, and
 * onRestart reloads the name and members whenever the screen comes back.
 */
package com.quadalix.cn.group;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;
import com.quadalix.view.MyGridView;

public class GroupInfoActivity extends MyActivity{

	/**
	 * Intent extra key for the id of the group to show; a missing extra reads as 0.
	 */
	public static final String GROUPID_STRING = "GroupId";
	private TextView group_title_text,group_name_text,drop_out_text;
	
	private MyGridView data_grid;
	private LinearLayout data_layout,group_explain_layout;
	
	private GroupInfoAdapter mAdapter;
	
	private GroupInfoLogic mLogic;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_info);
		init();
	}
	
	@Override 
	protected void onRestart() {
		super.onRestart();
		mLogic.onRestart();
	}
	
	@Override 
	protected void onDestroy() {

		// Unregisters before super.onDestroy so the receiver registered in init is released with
		// the activity.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		
		GroupInfoListener listener = new GroupInfoListener();
		
		// Views are looked up before GroupInfoLogic is built because its constructor already calls
		// onShowDrop, onVisibleGone and onShowVisibility.
		group_title_text = (TextView)findViewById(R.id.group_title_text);
		group_name_text = (TextView)findViewById(R.id.group_name_text);
		data_grid = (MyGridView)findViewById(R.id.data_grid);
		drop_out_text = (TextView)findViewById(R.id.drop_out_text);
		data_layout = (LinearLayout)findViewById(R.id.data_layout);
		group_explain_layout = (LinearLayout)findViewById(R.id.group_explain_layout);
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.group_name_layout).setOnClickListener(listener);
		drop_out_text.setOnClickListener(listener);
		data_grid.setOnItemClickListener(listener);
		data_grid.setOnTouchBlankPositionListener(listener);
		data_layout.setOnClickListener(listener);
		
		// The logic must exist before the adapter, which reads counts and staff from it.
		mLogic = new GroupInfoLogic(this);
		mAdapter = new GroupInfoAdapter(this, mLogic, data_grid);
		// A transparent selector removes the grid's default touch highlight.
		data_grid.setSelector(new ColorDrawable(0));
		data_grid.setAdapter(mAdapter);
		
		// The receiver is registered before the first load, then initData fills the member list
		// and refreshes the grid.
		mLogic.onRegisterReceiver();
		mLogic.initData();
	}
	
	class GroupInfoListener implements View.OnClickListener,AdapterView.OnItemClickListener,
		MyGridView.OnTouchBlankPositionListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.group_name_layout:
				mLogic.onGotName();
				break;
			case R.id.drop_out_text:
				mLogic.onDropOut();
				break;
			case R.id.data_layout:
				mLogic.onSizeStatus();
				break;
			
			}
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
			mLogic.onItemClick(arg2);
		}

		@Override
		public boolean onTouchBlankPosition() {
			
			// A tap on empty grid space leaves delete mode, the same as a tap on the data layout.
			mLogic.onSizeStatus();
			return false;
		}
	}
	
	protected void onShowName(String name){
		group_title_text.setText(name);
		group_name_text.setText(name);
	}
	
	protected void onShowDrop(String drop){
		drop_out_text.setText(drop);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}

	protected void onVisibleGone(){
		drop_out_text.setVisibility(View.GONE);
	}

	protected void onShowVisibility(int visibility){
		group_explain_layout.setVisibility(visibility);
	}
}
