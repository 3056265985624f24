/*
 * Shows one news item: a header with title, time and creator, and the item's body in a web view.
 * init builds the views and a NewsInfoLogic, registers the logic's receiver, puts the web view
 * into its loading state, and asks the logic to query cached data and send a request. The logic
 * later calls loadUrl. When the page finishes, MyListener calls back into the logic, which fills
 * the header through the show methods. The receiver registered in init is unregistered in
 * onDestroy.
 */
package com.quadalix.cn.pubnews;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;
import com.quadalix.view.MyWebView;

public class NewsInfoActivity extends MyActivity {
	
	
	public static final String Value_RowId = "Value_RowId";
	public static final String Value_NewsId = "Value_NewsId";
	
	/**
	 * NewsListActivity starts this screen with request_Code. result_Code comes back only when the
	 * item turns out to be deleted, and it carries both Value_ extras so the list can drop that
	 * item.
	 */
	public static final int request_Code = 0xffe1;
	public static final int result_Code = 0xffe2;
	
	private NewsInfoLogic mLogic;
	
	private TextView info_title;
	private TextView info_time;
	private TextView info_creator;
	
	private MyWebView myWebView;
	private ScrollView scrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_info);
		init();
	}

	protected void onDestroy() {
		mLogic.unregisterReceiver();
		super.onDestroy();
	}

	private void init(){
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		info_title = (TextView)findViewById(R.id.info_title);
		info_time = (TextView)findViewById(R.id.info_time);
		info_creator = (TextView)findViewById(R.id.info_creator);
		
		ProgressBar loading_probar = (ProgressBar)findViewById(R.id.loading_probar);
		WebView info_webView = (WebView)findViewById(R.id.info_webView);
		
		MyListener listener = new MyListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		
		mLogic = new NewsInfoLogic(this);
		myWebView = new MyWebView(info_webView, loading_probar, listener);
		
		// The reply to the request sent in onInitData comes back as a broadcast, so the receiver
		// has to be registered before that call.
		mLogic.registerReceiver();
		myWebView.startLoadData();
		
		mLogic.onInitData();
	}
	
	protected void loadUrl(String url){
		myWebView.loadUrl(url);
	}
	
	protected void showInfoTitle(String text){
		info_title.setText(text);
		info_title.setVisibility(View.VISIBLE);
	}
	
	protected void showInfoTime(String text){
		info_time.setText(text);
		info_time.setVisibility(View.VISIBLE);
	}
	
	protected void showInfoCreator(String text){
		// The creator line is the publish_text string followed directly by the name, with nothing
		// added between them.
		info_creator.setText(getString(R.string.publish_text) + text);
		info_creator.setVisibility(View.VISIBLE);
	}
	
	class MyListener implements View.OnClickListener,MyWebView.DataLoadCallBack{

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
		public void onLoadComplete() {
			mLogic.onLoadComplete();
			// scroll back to the top once the page content has been laid out
			new Handler().postDelayed(new Runnable() {     
			    public void run() {    
			    	scrollView.scrollTo(0, 0);        
			   }      
			}, 5);
		}
		
	}
	
}
