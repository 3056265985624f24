/*
 * Checks the opportunity follow-up feed and its new-reply notice. The server is started and seeded
 * before the app logs in: a customer and one of my follow-ups that already carries a reply from
 * another user. The app must then show the follow-up in the feed, a notice counting one new reply
 * and the reply itself, after which the server marks that reply as fetched.
 */
package com.quadalix.cn.customer.business.progress;

import static org.junit.Assert.assertTrue;

import com.quadalix.oa.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;
import teamstub.Server;
import teamstub.Store;

/** The opportunity feed and the new replies to my follow-ups. */
@RunWith(RobolectricTestRunner.class)
public class BusProgressJobsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	/**
	 * Builds a follow-up row with a fresh id, a creation time of now minus 60 and empty location
	 * and voice fields; replies start empty for the caller to fill.
	 */
	private static JSONObject followUp(int ctm, int bus, int creator, String content) throws Exception {
		return new JSONObject().put("pro_log_id", Store.nextId()).put("ctm_id", ctm).put("business_id", bus).put("creator", creator)
				.put("create_time", Store.now() - 60).put("title", "Visit").put("content", content).put("longitude", "")
				.put("latitude", "").put("detailed_address", "").put("voice_url", "").put("vseconds", 0).put("replies", new JSONArray());
	}

	@Test
	public void feedAndNewReplies() throws Exception {
		// Before login: Anna's follow-up on a customer got a reply from Ben.
		Server server = Server.start();
		JSONArray customers = server.store().table("customers");
		int ctm = Store.nextId();
		customers.put(new JSONObject().put("ctm_id", ctm).put("ctm_name", "Acme Ltd").put("leader_id", 1001).put("pool_id", 0)
				.put("create_time", Store.now()).put("update_time", Store.now()).put("joined", new JSONArray()).put("marks", new JSONArray()));
		JSONArray progress = server.store().table("ctm_progress");
		JSONObject mine = followUp(ctm, 0, 1001, "Crane demo planned");
		// reply_time of now minus 30 puts the reply after the follow-up's now minus 60.
		mine.getJSONArray("replies").put(new JSONObject().put("reply_id", Store.nextId()).put("reply_uid", 1002).put("receiver_id", 0)
				.put("reply_type", 0).put("reply_time", Store.now() - 30).put("reply_content", "Looks good"));
		progress.put(mine);

		app = App.start();
		BusProgressActivity feed = app.openWorkItem(R.string.crm_sale_chance_dynamic, BusProgressActivity.class);
		// Not a CRM manager: the feed shows Anna's own follow-ups.
		app.until("the feed lists the follow-up", () -> app.shows("Crane demo planned"));
		// The notice text is the newlymsg_num_tips string formatted with a count of 1.
		String newly = feed.getString(R.string.newlymsg_num_tips, 1);
		app.until("the new reply notice", () -> app.shows(newly));
		app.clickText(newly);
		app.waitFor(BusProgressNewlyReply.class);
		app.until("the new reply is listed", () -> app.shows("Looks good"));
		// A reply is handed out once.
		assertTrue(mine.getJSONArray("replies").getJSONObject(0).getJSONArray("fetched_by").length() == 1);
	}
}
