/*
 * Seeds a pending join request in the test server's store, then drives the app from the join tips
 * entry to the request's details and agrees to it with a typed position. The check is made on the
 * store afterwards: a user now exists for the requester's login account with that position, and
 * the request's state has gone from 0 to 1.
 */
package com.quadalix.cn.news.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quadalix.cn.CollabJobs;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;
import teamstub.Server;
import teamstub.Store;

/** The admin agrees to a request to join the team, from the News tab. */
@RunWith(RobolectricTestRunner.class)
public class JoinRequestTest {
	private App app;

	@After
	public void tearDown() {
		// app stays null when a test fails before start returns, so stop is only called on an app
		// that was started.
		if (app != null)
			app.stop();
	}

	@Test
	public void agreeToJoin() throws Exception {
		Store st = Server.start().store();
		// The id is kept so the same request row can be looked up again after the app has handled
		// it.
		int joinId = Store.nextId();
		st.table("join_requests").put(new JSONObject().put("join_id", joinId).put("login_account", "13800000009")
				.put("user_name", "Eva Fox").put("passwd", "evapass").put("state", 0));
		app = CollabJobs.start();
		CollabJobs.clickText(app, app.top().getString(R.string.join_tips));
		CollabJobs.waitFor(app, "com.quadalix.cn.news.recent.JoinTipsActivity");
		CollabJobs.clickText(app, "Eva Fox");
		CollabJobs.waitFor(app, "com.quadalix.cn.news.recent.JoinInfoActivity");
		CollabJobs.shows(app, "13800000009");
		// The typed position is what the job_position assertion below expects to find on the new
		// user.
		app.type(R.id.position_edit, "Clerk");
		app.click(R.id.join_agree_text);
		// Returning to the tips list is what marks the agreement as finished before the store is
		// read.
		CollabJobs.waitFor(app, "com.quadalix.cn.news.recent.JoinTipsActivity");
		JSONObject eva = st.userByAccount("13800000009");
		assertNotNull(eva);
		assertEquals("Clerk", eva.getString("job_position"));
		assertEquals(1, CollabJobs.find(st.table("join_requests"), joinId).getInt("state"));
	}
}
