/*
 * Shows one rule: its title, time, intro, a web view with the rule body, and a list of attached
 * files. init wires the views, creates RuleInfoLogic, registers its receiver and then sends the
 * info request. The text fields are filled only after the web page reports that loading is
 * complete. Tapping a file opens FileRecvCheck with its path, size and name, and the back image
 * closes the screen.
 */
package com.quadalix.cn.rulemanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.file.FileInfoListInfo;
import com.quadalix.file.FileItemData;
import com.quadalix.oa.R;
import com.quadalix.view.MyListView;
import com.quadalix.view.MyWebView;

public class RuleInfoActivity extends MyActivity {

	private RuleInfoLogic mLogic = null;
	private FileInfoListInfo fileInfo = null;

	public static final String Value_RuleId = "Value_RuleId";
	public static final String Value_RowId = "Value_RowId";
	public static final int request_Code = 0x0000ffc1;
	public static final int result_Code = 0x0000ffc2;

	private TextView info_title, info_time, info_intro, file_size;

	private MyWebView myWebView = null;

	private LinearLayout file_include = null;
	
	private ScrollView scrollView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule_info);

		init();
	}

	@Override
	protected void onDestroy() {
		// Removes the receiver registered in init. mLogic is set there, so this relies on onCreate
		// having completed.
		mLogic.unregisterReceiver();
		super.onDestroy();
	}

	private void init() {
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		info_title = (TextView) findViewById(R.id.info_title);
		info_time = (TextView) findViewById(R.id.info_time);
		info_intro = (TextView) findViewById(R.id.info_intro);
		ProgressBar loading_probar = (ProgressBar) findViewById(R.id.loading_probar);
		WebView info_webView = (WebView) findViewById(R.id.info_webView);
		file_include = (LinearLayout) findViewById(R.id.file_list_include);
		file_size = (TextView) findViewById(R.id.file_size);
		MyListView fileList = (MyListView)findViewById(R.id.file_list);

		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);

		mLogic = new RuleInfoLogic(this);

		// FileInfoListInfo reads the file count and items through mLogic, which implements its
		// interface.
		fileInfo = new FileInfoListInfo(this, fileList, mLogic);
		
		myWebView = new MyWebView(info_webView, loading_probar, listener);
		// Registering before onInitData sends the request means even a quick answer reaches
		// MyReceiver.
		mLogic.registerReceiver();
		myWebView.startLoadData();
		mLogic.onInitData();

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

	protected void showInfoIntro(String intro) {
		info_intro.setText(intro);
		info_intro.setVisibility(View.VISIBLE);
	}

	/**
	 * Refreshes the file list, then shows the divider, the file section and the count only when
	 * size is positive. A size of 0 hides both the divider and the section.
	 */
	protected void showFileLayout(int size) {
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

	class MyListener implements View.OnClickListener, AdapterView.OnItemClickListener, MyWebView.DataLoadCallBack {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(RuleInfoActivity.this, FileRecvCheck.class);
			FileItemData data = mLogic.getFileItem(position);
			intent.putExtra("File_url", data.getFilePath());
			intent.putExtra("File_size", data.getFileSize());
			intent.putExtra("File_name", data.getFileName());
			startActivity(intent);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			}
		}

		/**
		 * Runs when the web view finishes. The header text is filled first. The scroll to the top
		 * is posted with a 5 ms delay, so it runs after this callback has returned rather than
		 * during it.
		 */
		@Override
		public void onLoadComplete() {
			mLogic.onLoadComplete();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					scrollView.scrollTo(0, 0);
				}
			}, 5);
		}

	}

}
