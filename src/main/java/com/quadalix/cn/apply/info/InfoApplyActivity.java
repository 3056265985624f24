/*
 * Shows the detail of one application in a pull-to-refresh list, with option buttons below it, and
 * routes user actions to InfoApplyLogic. init builds the logic object and registers its receiver,
 * which onDestroy unregisters. It then attaches the adapter and the option buttons, runs the first
 * info and reply queries, and starts a header refresh. A single MyListener handles every click and
 * refresh callback, while the protected methods update the title, the list and the refresh header.
 */
package com.quadalix.cn.apply.info;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.ApplyLogic;
import com.quadalix.cn.apply.reply.ApplyReplyActivity;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.OnRefreshListner;

public class InfoApplyActivity extends MyActivity{
	
	public static final String TEMPLATE_TYPE_STRING = "template_type";
	
	private TextView apply_title;
	private CustomListView listView;
	private InfoApplyAdapter adapter;
	
	private InfoApplyLogic logic;
	
	private ApplyOptionBtn optionBtn;
	
	public static final int request_code = 43777;
	public static final int result_code = 43778;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_info_detail);
		init();
	}

	@Override
	protected void onDestroy() {
		logic.unregisterReceiver();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2817 is the request code gotoOption uses. On result 2818 both the application and its
		// replies are queried again, and the buttons are recomputed from the logic's data.
		if (requestCode == 2817 && resultCode == 2818) {
			logic.queryApplyInfoData();
			logic.queryApplyReplyData();
			showOptionBtn();
		} else if (requestCode == 100 && resultCode == 1001) {
			logic.queryApplyReplyData();
		}
	}

	private void init() {
		apply_title = (TextView) findViewById(R.id.apply_title);
		listView = (CustomListView) findViewById(R.id.apply_data_list);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		
		listView.setOnRefreshListner(listener);

		logic = new InfoApplyLogic(this);
		logic.registerReceiver();

		adapter = new InfoApplyAdapter(this, logic, listView);
		listView.setAdapter(adapter);

		// created before queryApplyInfoData so the option buttons exist when the data is shown
		optionBtn = new ApplyOptionBtn(this, findViewById(R.id.apply_reply_layout), listener);
		logic.queryApplyInfoData();
		showOptionBtn();
		logic.queryApplyReplyData();
		// Starts the list's header refresh. onGetApplyDetail closes it by calling
		// onRefreshComplete.
		listView.onRefreshHeadView(true);
	}

	protected void showOptionBtn(){
		optionBtn.onShowData(logic.getApplyData(), logic.isOnlyCopy());
	}

	protected void shwoTitle(String title){
		apply_title.setText(title);
	}
	protected void notifyDataSetChanged(){
		adapter.notifyDataSetChanged();
	}
	protected void onGetApplyDetail(){
		listView.onRefreshComplete();
	}
	/**
	 * Opens ApplyReplyActivity with status 1 from the ok button or 2 from the back button, plus
	 * the current row id, and waits for a result under request code 2817.
	 */
	private void gotoOption(int optionStatus){
		Intent intent = new Intent(this,ApplyReplyActivity.class);
		intent.putExtra("status", optionStatus);
		intent.putExtra("rowId", logic.getRowId());
		startActivityForResult(intent, 2817);
	}
	/**
	 * One instance listens for clicks on the back image and all four option buttons, and also for
	 * the list's refresh events. Pulling the header requests the detail again through
	 * getApplyDetailInfo.
	 */
	class MyListener implements View.OnClickListener,OnRefreshListner{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.back_layout:
				gotoOption(2);
				break;
			case R.id.ok_layout:
				gotoOption(1);
				break;
			case R.id.cc_layout:
				// Copy is delegated to the shared ApplyLogic with only this activity and the row
				// id.
				ApplyLogic.gotoCC(InfoApplyActivity.this, logic.getRowId());
				break;
			case R.id.delete_layout:
				logic.onDeleteApply();
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onHeadLoading(boolean isRoot) {
			logic.getApplyDetailInfo();
		}
		
		@Override
		public void onFootLoading() {}
		
		@Override
		public boolean onFootComplete() {
			return false;
		}
		
	}
	
}
