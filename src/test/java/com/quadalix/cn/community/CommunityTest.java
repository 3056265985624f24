package com.quadalix.cn.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadalix.cn.CollabJobs;
import com.quadalix.oa.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;
import teamstub.Store;

/** Post a topic to a board section, then open it and reply. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
	private static final String PKG = "com.quadalix.cn.community.";
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void postAndReply() throws Exception {
		app = CollabJobs.start();
		CollabJobs.openMoreItem(app, R.string.community_text, PKG + "CommunityListActivty");
		CollabJobs.shows(app, "Notice board");
		app.click(R.id.create_text);
		CollabJobs.waitFor(app, PKG + "CommunityCreateActivty");
		// Without a title nothing is posted.
		app.click(R.id.submit_text);
		assertTrue(app.server.received(312).isEmpty());
		app.type(R.id.title_edit, "Bike rack");
		app.type(R.id.content_edit, "Where can we put one?");
		app.click(R.id.submit_text);
		app.until("the topic is posted", () -> app.server.store().table("bbs_posts").length() == 1);
		JSONObject post = app.server.store().table("bbs_posts").getJSONObject(0);
		assertEquals("Bike rack", Store.dec(post.getString("title")));
		String url = Store.dec(post.getString("content_url"));
		assertTrue(new String(app.server.file(url.substring(url.lastIndexOf('/') + 1)), "UTF-8").contains("Where can we put one?"));

		CollabJobs.waitFor(app, PKG + "CommunityListActivty");
		CollabJobs.shows(app, "Bike rack");
		CollabJobs.clickText(app, "Bike rack");
		CollabJobs.waitFor(app, PKG + "CommunityInfoActivty");
		CollabJobs.pageLoaded(app, R.id.info_webView);
		app.type(R.id.msg_content_edit, "Behind the shop");
		app.click(R.id.send_text);
		app.until("the reply is stored", () -> app.server.store().table("bbs_replies").length() == 1);
		JSONArray replies = app.server.store().table("bbs_replies");
		assertEquals("Behind the shop", Store.dec(replies.getJSONObject(0).getString("reply_content")));
	}

	/** A topic left with the back button is kept as a draft and shown again on the next post. */
	@Test
	public void draftKeptOnBack() throws Exception {
		app = CollabJobs.start();
		CollabJobs.openMoreItem(app, R.string.community_text, PKG + "CommunityListActivty");
		app.click(R.id.create_text);
		CollabJobs.waitFor(app, PKG + "CommunityCreateActivty");
		app.type(R.id.title_edit, "Bike rack");
		app.type(R.id.content_edit, "Where can we put one?");
		app.click(R.id.back_image);
		CollabJobs.waitFor(app, PKG + "CommunityListActivty");
		app.click(R.id.create_text);
		CollabJobs.waitFor(app, PKG + "CommunityCreateActivty");
		assertEquals("Bike rack", ((android.widget.TextView) app.top().findViewById(R.id.title_edit)).getText().toString());
		assertEquals("Where can we put one?", ((android.widget.TextView) app.top().findViewById(R.id.content_edit)).getText().toString());
	}
}
