package com.quadalix.cn.pubnews;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quadalix.cn.CollabJobs;
import com.quadalix.oa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** M6: read company news from its work tile. */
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
		CollabJobs.showWorkItem(app, "saveWorkItemShowWorkNews");
		CollabJobs.openWorkItem(app, R.string.company_news_text, "com.quadalix.cn.pubnews.NewsListActivity");
		CollabJobs.clickText(app, "Summer party");
		CollabJobs.waitFor(app, "com.quadalix.cn.pubnews.NewsInfoActivity");
		app.until("the news is loaded", () -> ((TextView) app.top().findViewById(R.id.info_creator)).getText().length() > 0);
		assertEquals("Summer party", ((TextView) app.top().findViewById(R.id.info_title)).getText().toString());
	}
}
