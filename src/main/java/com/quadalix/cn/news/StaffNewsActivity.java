/*
 * Shows a chat with a staff member: a message list, a title, a details button and the input bar
 * from NewsMediaLogic. StaffNewsLogic holds the conversation; StaffNewsListener forwards list
 * touches, scrolls, dialog choices, upload progress and every send from the input bar to it. The
 * logic calls back through the protected methods here to refresh the list, scroll, set the title
 * or start audio playback. init must run before the lifecycle callbacks that use mSendLogic and
 * mLogic, and onDestroy unregisters what init registered.
 */
package com.quadalix.cn.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.file.WordItem;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.oa.R;

public class StaffNewsActivity extends MyActivity{

	/**
	 * Name of the extra holding the staff member's id.
	 */
	public static final String STAFFID_STRING = "StaffId";

	private ListView news_data_list;

	private TextView news_title_text,user_info_text;
	
	private NewsMediaLogic mSendLogic;

	private StaffNewsAdapter mAdapter;

	private StaffNewsLogic mLogic;

	private StaffNewsListener listener;

	private LongClickDialog clickDialog;

	private View include_news_sned_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All results go to the input bar, which picks out the codes it knows.
		mSendLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Guarded because the focus callback may arrive when mSendLogic is null.
		if(mSendLogic != null)
			mSendLogic.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the list every time the screen returns to the foreground.
		onNotifyDataSetChanged();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// If a panel was open, getKeyDown has just closed it and the activity stays open;
			// otherwise the input mode and draft are handed to mLogic before finishing.
			if(!mSendLogic.getKeyDown()){
				mLogic.onDestroy(mSendLogic.isSendAudio(), mSendLogic.getContent());
				finish();
				return true;
			}else{
				return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Undoes the receiver and upload listener that init registered.
		mLogic.onUnRegisterReceiver();
		mSendLogic.onDestroy();
		NewFileAsyncLogic.getInstance(this).removeUpFileListener(listener);
		super.onDestroy();
	}

	private void init() {
		include_news_sned_layout = findViewById(R.id.include_news_sned_layout);
		news_data_list = (ListView) findViewById(R.id.news_data_list);
		user_info_text = (TextView) findViewById(R.id.user_info_text);
		user_info_text.setText(R.string.data_text);
		news_title_text = (TextView) findViewById(R.id.news_title_text);
		listener = new StaffNewsListener();
		news_data_list.setOnItemClickListener(listener);
		news_data_list.setOnTouchListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		user_info_text.setOnClickListener(listener);
		news_data_list.setOnScrollListener(listener);
		
		// The input bar must exist before the listener is attached to it and before anything can
		// forward to it.
		mSendLogic = new NewsMediaLogic(this, include_news_sned_layout, news_data_list);
		mLogic = new StaffNewsLogic(this);
		clickDialog = new LongClickDialog(this, listener);

		NewFileAsyncLogic.getInstance(this).addUpFile(listener);

		mAdapter = new StaffNewsAdapter(this, mLogic, news_data_list);
		// A color of 0 is fully transparent, so tapped rows show no highlight.
		news_data_list.setSelector(new ColorDrawable(0));
		news_data_list.setAdapter(mAdapter);

		mSendLogic.setOnSendMsgListener(listener);
		// The receiver is registered before initData loads the messages.
		mLogic.onRegisterReceiver();
		mLogic.initData();
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onSetVisibility(int visibility){
		user_info_text.setVisibility(visibility);
	}
	
	/**
	 * Positions are taken as one-based: index 5 selects list row 4.
	 */
	protected void onSetSelection(int index){
		news_data_list.setSelection(index - 1);
	}
	
	protected void onNotifyDataChanged(int index){
		mAdapter.notifyDataSetChanged();
		news_data_list.setSelection(index - 1);
		// Jumps to the row, nudges the list 30 px up at once, then 5 ms later scrolls it 30 px
		// back over 300 ms.
		news_data_list.smoothScrollBy(-30, 0);
		news_data_list.postDelayed(new Runnable(){
			@Override
			public void run() {
				news_data_list.smoothScrollBy(30, 300);
			}
		}, 5);
	}
	
	/**
	 * Titles over five characters are cut: "abcdefg" becomes "abcde...".
	 */
	protected void onShowTitle(String title){
		int len = title.length();
		if(len > 5){
			StringBuffer buffer = new StringBuffer(title.substring(0,5));
			buffer.append("...");
			title = buffer.toString();
		}
		news_title_text.setText(title);
	}

	protected void onSendFileMsg(NewsItem item){
		NewFileAsyncLogic.getInstance(this).onSendFile( item);
	}

	protected void onStartPlayer(String url, int index){
		mSendLogic.startPlayer(url, index);
	}
	
	protected void onStopPlayer(){
		mSendLogic.stopPlayer();
	}
	
	protected void onSwitchSendAudio(boolean isSendAudio, CharSequence mContent){
		mSendLogic.onSwitchSendAudio(isSendAudio, mContent);
	}
	
	protected void onShowDialog(long RowId, ListDialogData data) {
		clickDialog.onShowDialog(RowId, data);
	}
	
	class StaffNewsListener implements AdapterView.OnItemClickListener, NewsMediaLogic.OnSendMsgListener,
	View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
	LongClickDialog.OnListItemDialogListener, NewFileAsyncLogic.OnUpFileListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				mSendLogic.hideInput();
				mLogic.onDestroy(mSendLogic.isSendAudio(), mSendLogic.getContent());
				finish();
				break;
			case R.id.user_info_text:
				mSendLogic.hideInput();
				onStopPlayer();
				mLogic.onGotStaffInfo();
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}

		@Override
		public void onSendMsg(String content) {
			mLogic.onSendMsg(content);
		}

		@Override
		public void onSendPic(String[] path) {
			mLogic.onSendPic(path);
		}

		@Override
		public void onSendAudio(String path, int time) {
			mLogic.onSendAudio(path, time);
		}

		@Override
		public void onSendLocation(double latitude, double longitude,
				String addressName) {
			mLogic.onSendLocation(latitude, longitude, addressName);
		}

		@Override
		public void onSendFile(WordItem item, int index) {
			mLogic.onSendFile(item, index);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mSendLogic.onTouch();
			return false;
		}

		@Override
		public void onFailed(long RowId) {
			mLogic.onFailed(news_data_list, RowId);
		}
		
		@Override
		public void onProgress(long RowId, int offset, long len) {
			mLogic.onProgress(news_data_list, RowId, offset, len);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Called on every scroll callback while the first row is visible, so onRefresh can run
			// many times in a row.
			if(mLogic != null){
				if(firstVisibleItem == 0){
					mLogic.onRefresh();
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onListItemDialog(long RowId, int type, String title) {
			mLogic.onListItemDialog(RowId, type, title);
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Only key-down volume presses change the media stream volume and are consumed; key-up and
		// all other keys go to the default handling.
		if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN){
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN){
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		}else{
			return super.dispatchKeyEvent(event);
		}
		return true;
	}
	
	/**
	 * Empty numbers are ignored; otherwise a dialog titled with the number offers entries 5, 6 and
	 * 7.
	 */
	protected void onClickPhoneNumber(String phone,long rowId) {
		if (TextUtils.isEmpty(phone))
			return;
		ListDialogData data = new ListDialogData();
		data.setTitle(phone);
		data.addNameList(5);
		data.addNameList(6);
		data.addNameList(7);
		onShowDialog(rowId, data);
	}
	
	protected void onClickEmial(String email) {
		// Skipped while the long-click dialog is showing, so a tap that ended a long press does
		// not also open mail.
		if (clickDialog.isShowing() || TextUtils.isEmpty(email))
			return;
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse(email));
		startActivity(Intent.createChooser(intent, "请稍等..."));
	}
	
	protected void onClickWebsite(String webSite) {
		if (clickDialog.isShowing() || TextUtils.isEmpty(webSite))
			return;
		Uri uri = Uri.parse(webSite);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Tags the view intent with this app's package name as the browser application id.
		intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
		startActivity(intent);
	}
	
}
