/*
 * Displays one notice's details: title, creation time, read count, an attached-file list and a web
 * view for the body. NewsPublicNoticeInfoLogic sends the request and, from its broadcast receiver,
 * calls back into loadUrl and finish, and when the web view reports that loading is complete, the
 * logic fills the title, time, read-count and file fields. The constants are shared with the list
 * screen, which passes the ids in with request_Code; this screen returns them with result_Code
 * when the notice turns out to be deleted. Tapping the read count opens NewsPublicNoticeNum, and
 * the count it returns updates the label.
 */
package com.quadalix.cn.pubnotice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.file.FileInfoListInfo;
import com.quadalix.oa.R;
import com.quadalix.view.MyListView;
import com.quadalix.view.MyWebView;

public class NewsPublicNoticeInfo extends MyActivity {
	
	// 返回参数
	public static final String Value_MsgId = "Value_MsgId";
	public static final String Value_RowId = "Value_RowId";
	public static final int request_Code = 0xffd1;
	public static final int result_Code = 0xffd2;
	
	private ScrollView scrollView;
	
	private ProgressDialog mProgressDialog;
	
	private MyWebView myWebView;
	
	private NewsPublicNoticeInfoLogic mLogic;
	
	private TextView info_title, info_time, info_num, delete_text, file_size;
	
	private LinearLayout file_include;
	
	private FileInfoListInfo fileInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_pubnotice_info);
		init();
	}
	
	@Override
	protected void onDestroy() {
		mLogic.unregisterReceiver();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The read-count screen is started with 2721 and must answer with 2721. A missing or zero
		// count (default 0) leaves the label unchanged.
		if (requestCode == 2721 && resultCode == 2721 && data != null) {
			int readNum = data.getIntExtra("Value_ReadNum", 0);
			if (readNum > 0) {
				mLogic.updateReadNum(readNum);
			}
		}
	}
	
	private void init() {
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		
		info_title = (TextView) findViewById(R.id.info_title);
		info_time = (TextView) findViewById(R.id.info_time);
		info_num = (TextView) findViewById(R.id.info_num);
		delete_text = (TextView) findViewById(R.id.delete_text);
		
		ProgressBar loading_probar = (ProgressBar) findViewById(R.id.loading_probar);
		
		WebView info_webView = (WebView) findViewById(R.id.info_webView);
		
		file_include = (LinearLayout) findViewById(R.id.file_list_include);
		
		file_size = (TextView) findViewById(R.id.file_size);
		
		MyListView fileList = (MyListView) findViewById(R.id.file_list);
		
		MyListener listener = new MyListener();

		findViewById(R.id.back_image).setOnClickListener(listener);info_num.setOnClickListener(listener);
		delete_text.setOnClickListener(listener);
		
		// The logic is built before FileInfoListInfo, which reads file rows through it. The
		// receiver is registered before onInitData sends the detail request, so the reply
		// broadcast has a listener.
		mLogic = new NewsPublicNoticeInfoLogic(this);
		
		fileInfo = new FileInfoListInfo(this, fileList, mLogic);
		
		myWebView = new MyWebView(info_webView, loading_probar, listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		
		mLogic.registerReceiver();
		
		myWebView.startLoadData();
		
		mLogic.onInitData();
	}
	
	protected void onSetVisibility(int visibility) {
		delete_text.setVisibility(visibility);
	}
	
	protected void loadUrl(String url) {
		myWebView.loadUrl(url);
	}
	
	protected void showInfoTitle(String title) {
		info_title.setText(title);
		info_title.setVisibility(View.VISIBLE);
	}
	
	protected void showInfoTime(String time) {
		info_time.setText(time);
		info_time.setVisibility(View.VISIBLE);
	}
	
	protected void showInfoNum(String num) {
		info_num.setText(num);
		info_num.setVisibility(View.VISIBLE);
	}
	
	protected void showFileLayout(int size) {
		// The file list is refreshed before the size check. With 3 files the divider and file
		// block show and the text is formatted with 3; with 0, both are hidden.
		fileInfo.onNotifyFileData();
		if (size > 0) {
			findViewById(R.id.line_img).setVisibility(View.VISIBLE);
			file_include.setVisibility(View.VISIBLE);
			file_size.setText(getString(R.string.file_list_size, size));
		} else {
			findViewById(R.id.line_img).setVisibility(View.GONE);
			file_include.setVisibility(View.GONE);
		}
	}
	
	protected void onShowProgressDialog() {
		// Called by the logic just before the delete request is sent, with an empty title.
		mProgressDialog.showDialog("", R.string.delete_processing_prompt);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}
	
	class MyListener implements View.OnClickListener, MyWebView.DataLoadCallBack, ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.delete_text:
				mLogic.onDeleteNotice();
				break;
			case R.id.info_num:
				Intent intent  = new Intent(NewsPublicNoticeInfo.this, NewsPublicNoticeNum.class);
				intent.putExtra(Value_MsgId, mLogic.getMsgId());
				startActivityForResult(intent, 2721);
				break;
			default:
				break;
			}
		}

		@Override
		public void onLoadComplete() {
			mLogic.onLoadComplete();
			// The scroll is posted 5 ms later rather than run directly, so it happens after the
			// current message finishes.
			Handler handler = new Handler();
			// 加载完成后滚动回顶部
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					scrollView.scrollTo(0, 0);
				}
			}, 5);
		}

		@Override
		public void onCancel(String tag) {
			// Any tag closes the dialog, and nothing here withdraws a delete request already sent.
			mProgressDialog.cancelDialog();
		}
		
	}
	
}
