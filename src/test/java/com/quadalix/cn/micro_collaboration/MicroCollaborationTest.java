/*
 * Walks a micro-collaboration topic through its screens: list, create, colleague picker, list
 * again, then detail and reply. The picker only has to open; the test then hands the waiting
 * screen a result holding user id 1002, the same way for the topic and for the reply. After each
 * submit the test reads the stub store's coops, coop_replies and coop_relate tables.
 */
package com.quadalix.cn.micro_collaboration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.quadalix.cn.CollabJobs;
import com.quadalix.oa.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** Start a topic with a colleague from the Work tab, open it and reply naming him. */
@RunWith(RobolectricTestRunner.class)
public class MicroCollaborationTest {
	/**
	 * Prefix of the full activity class names that waitFor matches.
	 */
	private static final String PKG = "com.quadalix.cn.micro_collaboration.";
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void startTopicAndReply() throws Exception {
		app = CollabJobs.start();
		Activity list = CollabJobs.openWorkItem(app, R.string.micro_collaboration, PKG + "MicroCollaboration");
		app.click(R.id.create_text);
		Activity create = CollabJobs.waitFor(app, PKG + "MicroCollaborationCreate");

		// An empty title is refused.
		app.click(R.id.submit_text);
		assertEquals(0, app.server.store().table("coops").length());

		// The colleague picker answers with Ben (1002).
		app.click(R.id.user_text);
		CollabJobs.waitFor(app, PKG + "MicroSeletecdUser");
		// Answers the create screen under request code 10071, with "SelectList" holding the chosen
		// ids.
		CollabJobs.answer(app, create, 10071, new Intent().putExtra("SelectList", new int[] { 1002 }));
		app.type(R.id.title_edit, "Stand fair");
		app.type(R.id.content_edit, "Who brings the table?");
		app.click(R.id.submit_text);
		CollabJobs.waitFor(app, PKG + "MicroCollaboration");
		CollabJobs.returned(app, list, create);
		JSONObject coop = app.server.store().table("coops").getJSONObject(0);
		// The members hold the signed-in user 1001 first and the picked 1002 second, and the
		// string comparison depends on that order.
		assertEquals("[1001,1002]", coop.getJSONArray("members").toString());

		// The list shows the topic; its detail screen answers with a reply that names Ben.
		app.until("the topic is listed", () -> CollabJobs.find(app.top().getWindow().getDecorView(), "Stand fair") != null);
		CollabJobs.clickText(app, "Stand fair");
		Activity info = CollabJobs.waitFor(app, PKG + "MicroCollaborationInfo");
		app.click(R.id.create_text);
		Activity relate = CollabJobs.waitFor(app, PKG + "MicroCollaborationCreateRelate");
		app.click(R.id.user_text);
		CollabJobs.waitFor(app, PKG + "MicroSeletecdUser");
		CollabJobs.answer(app, relate, 10071, new Intent().putExtra("SelectList", new int[] { 1002 }));
		app.type(R.id.content_edit, "I do");
		app.click(R.id.submit_text);
		CollabJobs.waitFor(app, PKG + "MicroCollaborationInfo");
		CollabJobs.returned(app, info, relate);
		JSONArray replies = app.server.store().table("coop_replies");
		assertEquals(1, replies.length());
		// The relate table is searched as text, so any row naming user 1002 passes.
		assertTrue(app.server.store().table("coop_relate").toString().contains("\"user_id\":1002"));
		// The reply shows its text and the colleague it names.
		CollabJobs.shows(app, "I do@Ben Cole ");
	}
}
