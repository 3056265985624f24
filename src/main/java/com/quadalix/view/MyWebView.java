/*
 * Drives a ProgressBar for a WebView. Before a URL loads, a Handler ticks the bar up by one every
 * 120 ms, up to half its max; after loadUrl the page's real progress drives it. When a page
 * finishes, the bar is hidden, the WebView shown and the callback told.
 */
package com.quadalix.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class MyWebView {
	
	private final int what = 1;
	
	private final long delay = 120;
	
	private MyHanlder hanlder;
	
	private WebView info_webView;
	private ProgressBar loading_probar;
	private boolean isLoadUrl;
	private DataLoadCallBack callBack;
	
	public MyWebView(WebView info_webView, ProgressBar loading_probar, DataLoadCallBack callBack){
		this.info_webView = info_webView;
		this.loading_probar = loading_probar;
		this.callBack = callBack;

		WebSettings webSettings = info_webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		info_webView.setBackgroundColor(Color.TRANSPARENT);
		info_webView.setWebViewClient(new MyWebViewClient());
		info_webView.setWebChromeClient(new MyWebChromeClient());
	}
	
	public void startLoadData(){
		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one; the first tick is sent at once.
		hanlder = new MyHanlder();
		hanlder.sendEmptyMessage(what);
	}
	
	public void loadUrl(String load_url){
		isLoadUrl = true;
		info_webView.loadUrl(load_url);
	}
	
	/**
	 * After loadUrl the bar only moves forward, so a page progress lower than the fake ticks is
	 * ignored. Before that, updates stop at half of max: with max 100 the tick at 49 sets 50 and
	 * the next is skipped.
	 */
	private void showLoadProgress(int progress){
		int pro = loading_probar.getProgress();
		if(isLoadUrl){//show load url progress
			if(pro <= progress){
				loading_probar.setProgress(progress);
			}
		}
		else{//show tick load progress
			int max = loading_probar.getMax();
			if(pro < max/2){
				loading_probar.setProgress(progress);
			}
		}
	}
	
	public interface DataLoadCallBack{
		public void onLoadComplete();
	}
	
	class MyHanlder extends Handler{
		@Override
		public void handleMessage(Message msg) {
			int pro = loading_probar.getProgress();
			pro ++;
			showLoadProgress(pro);
			// Ticks keep posting until loadUrl is called or fake progress reaches half of max, then stop.
			if(!isLoadUrl && loading_probar.getProgress() < loading_probar.getMax()/2){
				hanlder.sendEmptyMessageDelayed(what, delay);
			}
			super.handleMessage(msg);
		}
		
	}
	
	class MyWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			showLoadProgress(newProgress);
		}
	}
	
	class MyWebViewClient extends WebViewClient{
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loading_probar.setVisibility(View.GONE);
			info_webView.setVisibility(View.VISIBLE);
			if(callBack != null){
				callBack.onLoadComplete();
			}
		}
	}
	
}
