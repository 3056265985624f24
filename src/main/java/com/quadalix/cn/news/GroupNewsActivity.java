/*
 * Chat-style screen showing a message list above a send bar. init wires the views and one inner
 * listener into NewsMediaLogic (input, media, playback), GroupNewsLogic (data), the list adapter,
 * a long-click dialog and NewFileAsyncLogic upload callbacks. Send and upload events go from the
 * listener to GroupNewsLogic, and that logic drives the screen back through the protected methods
 * that refresh the list, title, player, dialogs and links. The listener is registered with
 * NewFileAsyncLogic in init and removed in onDestroy.
 */
package com.quadalix.cn.news;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

public class GroupNewsActivity extends MyActivity {

	public static final String GROUP_STRING = "GroupId";
	public static final String TITLE_STRING = "Title";
	public static final int FINISH_STRING = 500;
	
	private GroupNewsLogic mLogic;

	private TextView news_title_text, user_info_text;
	// 发送框
	private View include_news_sned_layout;
	// 消息列表
	private ListView news_data_list;

	private LongClickDialog mLongClickDialog;
	private GroupNewsListener listener;
	private GroupNewsAdapter mAdapter;
	private NewsMediaLogic mSendLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		init();
	}
	
	/**
	 * Reloads data through the logic object before updating visibility when the screen comes back
	 * to the front.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		mLogic.onRestart();
		mLogic.onShowVisibility();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mSendLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Back only closes the screen when the send bar reports false from getKeyDown. In that case
	 * the audio mode and draft text go to mLogic.onDestroy before finish. Otherwise false is
	 * returned without calling super, so this handler does not finish the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if(!mSendLogic.getKeyDown()){
				mLogic.onDestroy(mSendLogic.isSendAudio(), mSendLogic.getContent());
				finish();
				return true;
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Unhooks the receiver, media and upload listener before super, so no callback reaches a
	 * torn-down screen.
	 */
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		mSendLogic.onDestroy();
		NewFileAsyncLogic.getInstance(this).removeUpFileListener(listener);
		super.onDestroy();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mSendLogic != null) {
			mSendLogic.onWindowFocusChanged(hasFocus);
		}
	}
	
	/**
	 * The adapter needs mLogic, so mLogic is created first. The adapter is attached before
	 * initData loads content, and the send callback is set after mSendLogic exists.
	 */
	private void init() {
		include_news_sned_layout = findViewById(R.id.include_news_sned_layout);
		news_data_list = (ListView) findViewById(R.id.news_data_list);
		user_info_text = (TextView) findViewById(R.id.user_info_text);
		user_info_text.setText(R.string.data_text);
		news_title_text = (TextView) findViewById(R.id.news_title_text);
		listener = new GroupNewsListener();
		news_data_list.setOnItemClickListener(listener);
		news_data_list.setOnTouchListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		user_info_text.setOnClickListener(listener);
		news_data_list.setOnScrollListener(listener);
		NewFileAsyncLogic.getInstance(this).addUpFile(listener);
		mSendLogic = new NewsMediaLogic(this, include_news_sned_layout, news_data_list);
		mLogic = new GroupNewsLogic(this);
		mLongClickDialog = new LongClickDialog(this, listener);
		mAdapter = new GroupNewsAdapter(this, mLogic, news_data_list);
		news_data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		news_data_list.setAdapter(mAdapter);
		mSendLogic.setOnSendMsgListener(listener);
		mLogic.onRegisterReceiver();
		mLogic.initData();
	}
	
	class GroupNewsListener implements AdapterView.OnItemClickListener, NewsMediaLogic.OnSendMsgListener, View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
	LongClickDialog.OnListItemDialogListener,NewFileAsyncLogic.OnUpFileListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int arg2,
				long arg3) {
		}

		@Override
		public void onSendMsg(String arg0) {
			mLogic.onSendMsg(arg0);
		}

		@Override
		public void onSendPic(String[] arg0) {
			mLogic.onSendPic(arg0);
		}

		@Override
		public void onSendAudio(String arg0, int arg1) {
			mLogic.onSendAudio(arg0, arg1);
		}

		@Override
		public void onSendLocation(double arg0, double arg1, String arg2) {
			mLogic.onSendLocation(arg0, arg1, arg2);
		}

		@Override
		public void onSendFile(WordItem arg0,int type) {
			mLogic.onSendFile(arg0,type);
		}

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
				mLogic.onGetToInfo();
				break;

			default:
				break;
			}
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mSendLogic.onTouch();
			return false;
		}

		/**
		 * Runs on every scroll callback while row 0 is visible, not just once on reaching the top,
		 * so onRefresh can be called repeatedly.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (mLogic != null && firstVisibleItem == 0) {
				mLogic.onRefresh();
			}
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onListItemDialog(long RowId, int position, String title) {
			mLogic.onListItemDialog(RowId, position, title);
		}

		/**
		 * Upload failure and progress are routed with the list view so the logic can update the
		 * affected row.
		 */
		@Override
		public void onFailed(long RowId) {
			mLogic.onFailed(news_data_list, RowId);
		}

		@Override
		public void onProgress(long RowId, int Progress, long FileSize) {
			mLogic.onProgress(news_data_list, RowId, Progress, FileSize);
		}
		
	}
	
	
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Selects the row one above the given position; for example, 5 selects row 4.
	 */
	protected void onSetSelection(int position) {
		news_data_list.setSelection(position - 1);
	}

	/**
	 * After refreshing and selecting the row above position, it jumps up 30px at once. After 5ms
	 * it scrolls back down 30px over 300ms, giving a short settle animation.
	 */
	protected void onNotifyDataChanged(int position) {
		mAdapter.notifyDataSetChanged();
		news_data_list.setSelection(position - 1);
		news_data_list.smoothScrollBy(-30, 0);
		news_data_list.postDelayed(new Runnable() {

			@Override
			public void run() {
				news_data_list.smoothScrollBy(30, 300);
			}
		},5L);
	}

	protected void onShowTitle(String string) {
		news_title_text.setText(string);
	}

	protected void onShowVisibility(int state) {
		user_info_text.setVisibility(state);
	}
	
	protected void onSendFileMsg(NewsItem mData) {
		NewFileAsyncLogic.getInstance(this).onSendFile(mData);
	}
	
	protected void onStartPlayer(String path, int time) {
		mSendLogic.startPlayer(path, time);
	}

	protected void onStopPlayer() {
		mSendLogic.stopPlayer();
	}

	protected void onSwitchSendAudio(boolean isSendAudio,CharSequence str) {
		mSendLogic.onSwitchSendAudio(isSendAudio,str);
	}

	protected void onAddSendText(CharSequence str) {
		mSendLogic.onAddSendText(str);
	}
	
	protected void onShowDialog(long rowId, ListDialogData data) {
		mLongClickDialog.onShowDialog(rowId, data);
	}
	
	/**
	 * Empty text shows nothing; otherwise the number becomes the dialog title with three option
	 * entries for that row.
	 */
	protected void onClickPhoneNumber(String text,long RowId) {
		if(!TextUtils.isEmpty(text)){
			ListDialogData data = new ListDialogData();
			data.setTitle(text);
			data.addNameList(5);
			data.addNameList(6);
			data.addNameList(7);
			onShowDialog(RowId, data);
		}
	}

	/**
	 * Ignored while the long-click dialog is showing. The text is parsed directly as the SENDTO
	 * data URI, so it must already carry its scheme.
	 */
	protected void onClickEmial(String text) {
		if(!mLongClickDialog.isShowing() && !TextUtils.isEmpty(text)){
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri
					.parse(text));
			startActivity(Intent.createChooser(intent, "请稍等..."));
		}
	}

	/**
	 * Tagging the intent with this package's ID lets the browser reuse one window for links opened
	 * from this app, and link taps are again ignored while the dialog is up.
	 */
	protected void onClickWebsite(String text) {
		if(!mLongClickDialog.isShowing() && !TextUtils.isEmpty(text)){
			Uri uri = Uri.parse(text);
			Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
			mIntent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
			startActivity(mIntent);
		}
	}

}
