/*
 * Opens the company news list from its work tile, opens one news item and checks its web view. The
 * test waits for the last URL the web view loaded, takes the file name after the final slash and
 * reads that file from the test server, expecting the news text in it.
 */
package com.quadalix.cn.pubnews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.quadalix.cn.CollabJobs;
import com.quadalix.oa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** Read company news from its work tile. */
@RunWith(RobolectricTestRunner.class)
public class CompanyNewsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void readNews() {
		app = CollabJobs.start();
		CollabJobs.openMoreItem(app, R.string.company_news_text, "com.quadalix.cn.pubnews.NewsListActivity");
		CollabJobs.clickText(app, "Summer party");
		CollabJobs.waitFor(app, "com.quadalix.cn.pubnews.NewsInfoActivity");
		// The news page is loaded from the address the server gave, which serves its text.
		WebView web = (WebView) app.top().findViewById(R.id.info_webView);
		// The web view loads its page asynchronously, so the URL is polled until the shadow
		// records one.
		app.until("the news page is loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		// With a URL ending in /n.html, the substring gives n.html as the server's file name.
		String page = new String(app.server.file(url.substring(url.lastIndexOf('/') + 1)));
		assertTrue(page, page.contains("Friday at six"));
	}
}
