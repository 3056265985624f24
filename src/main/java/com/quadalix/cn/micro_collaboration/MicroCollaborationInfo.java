/*
 * An Android activity shows one micro-collaboration: a header with title, creator, a new-message
 * badge and the first group's date, above a refreshable expandable list. init wires the views to a
 * single listener object, then builds the logic object, which the adapter also receives, registers
 * its receiver and asks it for data. The protected show and on methods write the values they are
 * given into the header and the list. The back key and the back image set the same update result
 * before the activity closes.
 */
package com.quadalix.cn.micro_collaboration;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;
import com.quadalix.view.MyTextView;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.RefreshIphoneTreeView;

public class MicroCollaborationInfo extends MyActivity {

	/**
	 * The request code and the result codes travel with activity results; result_code_update is
	 * set together with the three extras below.
	 */
	public static final int request_code = 0xF01;
	
	public static final int result_code_update = 0xF03;
	
	public static final int result_code_deleted = 0xF02;
	
	/**
	 * These are the extra keys for the collaboration id, the new count and the update-time flag in
	 * the result intent.
	 */
	public static final String KEY_MIC_ID = "mic_id";
	
	public static final String KEY_MIC_NEW_NUM = "new_num";
	
	public static final String KEY_MIC_UPDATETIME = "update_time";
	
	private LinearLayout date_layout;
	
	private MicroCollaborationInfoAdapter adapter;
	private MicroCollaborationInfoLogic logic;
	private RefreshIphoneTreeView data_ListView;
	private ProgressBar loading_probar;
	private TextView newly_text;
	private MyTextView title_text;
	private TextView userName_text;
	
	private TextView date_week;
	private TextView date_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_collaboration_info);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// The receiver registered in init is released here, so logic must already exist when the
		// activity is destroyed.
		logic.unregisterReceiver();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to the logic object, whatever its request or result code.
		logic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// A result is set only when the new count is not -1 or the update-time flag is true;
			// otherwise no result is set here.
			if(logic.getNewCount() != -1 || logic.isUpdateTime()){
				Intent intent = new Intent();
				intent.putExtra(KEY_MIC_ID, logic.getMic_id());
				intent.putExtra(KEY_MIC_NEW_NUM, logic.getNewCount());
				intent.putExtra(KEY_MIC_UPDATETIME, logic.isUpdateTime());
				setResult(result_code_update, intent);
			}
		}
		// The result is set before the default back handling runs, so it is already in place when
		// the activity closes.
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("deprecation")
	private void init(){
		
		loading_probar = (ProgressBar) findViewById(R.id.loading_probar);
		data_ListView = (RefreshIphoneTreeView) findViewById(R.id.data_listView);
		
		View headView = View.inflate(this, R.layout.refresh_list_head_item_mic, null);
		data_ListView.onSetHeadView(headView, 220);
		newly_text = (TextView) headView.findViewById(R.id.newly_text);
		title_text = (MyTextView) headView.findViewById(R.id.title_text);
		userName_text = (TextView) headView.findViewById(R.id.name_text);
		date_layout = (LinearLayout) headView.findViewById(R.id.date_layout);
		date_week = (TextView) headView.findViewById(R.id.date_week);
		date_time = (TextView) headView.findViewById(R.id.date_time);
		// The date row stays hidden until onUpdateUI finds at least one group.
		date_layout.setVisibility(View.INVISIBLE);
		
		
		// A transparent selector and a null group indicator remove the default row highlight and
		// the expand arrows.
		data_ListView.setSelector(new ColorDrawable(0));
		data_ListView.setGroupIndicator(null);
		
		MyListener listener = new MyListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		headView.findViewById(R.id.title_layout).setOnClickListener(listener);
		headView.findViewById(R.id.create_text).setOnClickListener(listener);
		newly_text.setOnClickListener(listener);
		data_ListView.setOnRefreshListener(listener);
		title_text.setCalculateLineCountCallBack(listener);
		
		// The logic is created before the adapter because the adapter takes it; its receiver is
		// registered before the first data load.
		logic = new MicroCollaborationInfoLogic(this);
		adapter = new MicroCollaborationInfoAdapter(this, logic, data_ListView);
		data_ListView.setAdapter(adapter);
		
		logic.registerReceiver();
		logic.getShowData();
	}
	
	protected void showMicName(String name) {
		title_text.setText(name);
	}
	
	protected void showCreatorName(String name) {
		userName_text.setText(name);
	}
	
	protected void showNewlyNum(int num){
		// A count of zero hides the badge; for example, 3 is shown through the format string
		// resource with 3 filled in.
		if (num == 0) {
			newly_text.setVisibility(View.GONE);
		} else {
			newly_text.setVisibility(View.VISIBLE);
			newly_text.setText(getString(R.string.newlymsg_num_tips,num));
		}
	}

	protected void onRefreshComplete(){
		loading_probar.setVisibility(View.GONE);
		data_ListView.onRefreshComplete();
	}
	
	protected void onUpdateUI(){
		
		adapter.notifyDataSetChanged();
		if(adapter.getGroupCount() > 0){
			date_layout.setVisibility(View.VISIBLE);
			
			String createDate = logic.getGroupItem(0);
			// Only a 13-character value is split: characters 0–9 go to date_time and 11–12 go to
			// date_week, skipping character 10; any other value clears both.
			if(createDate != null && createDate.length() == 13){
				date_week.setText(createDate.substring(11, createDate.length()));
				date_time.setText(createDate.substring(0, 10));
			}else{
				date_week.setText("");
				date_time.setText("");
			}
		}else{
			date_layout.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void onLockFoot(boolean isFinish){
		data_ListView.setFooterLock(isFinish);
	}
	
	/**
	 * 监听器
	 */
	class MyListener implements View.OnClickListener, OnRefreshListner, MyTextView.CalculateLineCountCallBack{

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.back_image:
				// This repeats the back-key result rule, then finishes explicitly, because a click
				// does not trigger the default back handling.
				if(logic.getNewCount() != -1 || logic.isUpdateTime()){
					Intent intent = new Intent();
					intent.putExtra(KEY_MIC_ID, logic.getMic_id());
					intent.putExtra(KEY_MIC_NEW_NUM, logic.getNewCount());
					intent.putExtra(KEY_MIC_UPDATETIME, logic.isUpdateTime());
					setResult(result_code_update, intent);
				}
				finish();
				break;
			case R.id.title_layout:
				Intent intent = new Intent(MicroCollaborationInfo.this, MicroCollaborationInfoDataActivity.class);
				intent.putExtra(KEY_MIC_ID, logic.getMic_id());
				startActivity(intent);
				break;
			case R.id.create_text:
				logic.onCreateRelate();
				break;
			case R.id.newly_text:
				// The count is reset to 0 before the newly list opens, so the badge hides and a
				// later result reports 0 rather than -1.
				logic.setNewCount(0);
				showNewlyNum(logic.getNewCount());
				Intent intent2 = new Intent(MicroCollaborationInfo.this, MicroCollaborationInfoNewly.class);
				intent2.putExtra(KEY_MIC_ID, logic.getMic_id());
				startActivity(intent2);
				break;
			default:
				break;
			}
		}

		@Override
		public void onHeadLoading(boolean flag) {
			
			// The progress bar stays visible until onRefreshComplete hides it.
			loading_probar.setVisibility(View.VISIBLE);
			logic.onRefreshData();
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {
			logic.loadReplyData();
		}

		/**
		 * A size of 0 means no shrink has run yet, so the shrink runs at most once per listener.
		 */
		private int textWidth;
		private float size;
		@Override
		public void onLineCountCallBack(MyTextView view,int width) {

			// Only the first positive width is kept; later widths are ignored.
			if (textWidth <= 0) {
				textWidth = width;
			}
			
			if(textWidth > 0 && size == 0){
				
				TextPaint tp = view.getPaint();
				String text =  view.getText().toString();
				size = changeTextSize(tp,text);
			}
		}

		/**
		 * The size drops by 1 and the method recurses until the measured bounds fit textWidth. For
		 * example, with a width of 300 and text 320 wide at size 18, it tries 17, 16 and so on,
		 * and returns the first size that fits; the given paint keeps that size.
		 */
		private float changeTextSize(TextPaint tp,String text){

			Rect rect = new Rect();
			tp.getTextBounds(text, 0, text.length(), rect);
			int len = rect.right - rect.left;
			if(len > textWidth){
				tp.setTextSize(tp.getTextSize() - 1);
				return changeTextSize(tp,text);
			}else{
				return tp.getTextSize();
			}
		}
	}
}
