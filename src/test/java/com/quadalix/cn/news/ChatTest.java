package com.quadalix.cn.news;

import static org.junit.Assert.assertEquals;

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

/**
 * M2: a message that came while I was away is fetched at login and its conversation listed;
 * a long press deletes the conversation.
 * M1: I answer it in the conversation; the colleague, not online, gets it later.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	static void seedMessage(String text) throws Exception {
		Store st = Server.start().store();
		st.table("offline_messages").put(new JSONObject().put("to", 1001).put("sid", 1002)
				.put("sname", Store.enc("Ben Cole")).put("spic", "").put("mtype", 10).put("scontent", Store.enc(text))
				.put("sdate", Store.now() - 30).put("voice_sec", 0).put("small_pic", "").put("big_pic", "")
				.put("latitude", "").put("longitude", "").put("title", "").put("file_size", "").put("mid", Store.nextId()));
	}

	@Test
	public void offlineMessageIsListed() throws Exception {
		seedMessage("Lunch at one?");
		app = CollabJobs.start();
		CollabJobs.shows(app, "Lunch at one?");
		CollabJobs.shows(app, "Ben Cole");
		// The conversation is deleted from the list by a long press.
		CollabJobs.longClickText(app, "Lunch at one?");
		CollabJobs.dialogClickText(app, app.top().getString(R.string.delete_chat_text));
		app.until("the conversation is gone",
				() -> CollabJobs.find(app.top().getWindow().getDecorView(), "Lunch at one?") == null);
	}

	@Test
	public void answerInConversation() throws Exception {
		seedMessage("Are you in?");
		app = CollabJobs.start();
		CollabJobs.clickText(app, "Are you in?");
		CollabJobs.waitFor(app, "com.quadalix.cn.news.StaffNewsActivity");
		CollabJobs.shows(app, "Are you in?");
		app.type(R.id.msg_content_edit, "Yes, room 2");
		app.click(R.id.send_text);
		app.until("the message is sent", () -> app.server.received(109).size() == 1);
		JSONObject sent = app.server.received(109).get(0);
		assertEquals(1002, sent.getInt("recv_id"));
		app.until("Ben gets it later", () -> app.server.store().table("offline_messages").toString()
				.contains("\"to\":1002"));
		CollabJobs.shows(app, "Yes, room 2");
	}
}
