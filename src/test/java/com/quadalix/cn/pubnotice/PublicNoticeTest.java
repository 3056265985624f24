/*
 * Two flows around public notices. The first seeds a notice for users 1001 and 1003 with one
 * attachment, then opens it and its readers screen and checks that both receivers are listed and
 * that only 1001 is now in read. The second publishes a notice as a manager. A submit with empty
 * fields must send nothing, then receivers come back through a simulated activity result and a
 * document written to the phone's storage is attached. The stored notice's title, receivers,
 * uploaded content page and attachment bytes are then checked.
 */
package com.quadalix.cn.pubnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.quadalix.cn.CollabJobs;
import com.quadalix.oa.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.talbenor.logic.FileLogic;

import teamstub.App;
import teamstub.Server;
import teamstub.Store;

/**
 * Read a notice, its attachment and who has read it. A notice manager publishes one.
 * It carries a document from the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicNoticeTest {
	/**
	 * Prefix shared by the notice activities' class names passed to waitFor.
	 */
	private static final String PKG = "com.quadalix.cn.pubnotice.";
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void readNoticeAndReaders() throws Exception {
		Store st = Server.start().store();
		// The read list starts empty, so any entry in it after the test comes from the app opening
		// the notice.
		st.table("notices").put(new JSONObject().put("msg_id", Store.nextId()).put("creator", 1002)
				.put("title", Store.enc("Holiday plan")).put("content_url", Server.downloadUrl() + "none.html")
				.put("receivers", new JSONArray().put(1001).put(1003)).put("read", new JSONArray())
				.put("create_time", Store.now() - 60).put("added_file_list", new JSONArray().put(new JSONObject()
						.put("file_name", Store.enc("plan.pdf")).put("file_url", Store.enc(Server.downloadUrl() + "plan.pdf"))
						.put("file_size", Store.enc("100")))));
		app = CollabJobs.start();
		CollabJobs.openWorkItem(app, R.string.administrator_notice_text, PKG + "NewsPublicNotice");
		CollabJobs.clickText(app, "Holiday plan");
		CollabJobs.waitFor(app, PKG + "NewsPublicNoticeInfo");
		// The attachment name is checked only after the content page has loaded.
		CollabJobs.pageLoaded(app, R.id.info_webView);
		CollabJobs.shows(app, "plan.pdf");
		app.click(R.id.info_num);
		CollabJobs.waitFor(app, PKG + "NewsPublicNoticeNum");
		// The readers screen's groups (unread, read) open as the user taps them.
		android.widget.ExpandableListView groups = (android.widget.ExpandableListView) app.top().findViewById(R.id.ex_listView);
		app.until("both groups are listed", () -> groups.getExpandableListAdapter() != null
				&& groups.getExpandableListAdapter().getGroupCount() == 2);
		// Both groups are expanded so that their child rows are laid out and can be found by text.
		groups.expandGroup(0);
		groups.expandGroup(1);
		CollabJobs.shows(app, "Anna Berg");
		CollabJobs.shows(app, "Cara Diaz");
		// put appends, so the seeded notice is the last row of the notices table.
		assertEquals("[1001]", st.table("notices").getJSONObject(st.table("notices").length() - 1).getJSONArray("read").toString());
	}

	@Test
	public void publishNotice() throws Exception {
		app = CollabJobs.start();
		CollabJobs.openWorkItem(app, R.string.administrator_notice_text, PKG + "NewsPublicNotice");
		// The test waits until create_text is shown, because clicking it before then would not
		// open the create screen.
		app.until("the manager may publish", () -> app.top().findViewById(R.id.create_text).isShown());
		app.click(R.id.create_text);
		Activity create = CollabJobs.waitFor(app, PKG + "NoticeCreateActivity");
		// Without title, text and people nothing is sent.
		app.click(R.id.submit_text);
		// Clicking submit with empty fields must leave nothing recorded under 452 on the server.
		assertTrue(app.server.received(452).isEmpty());

		app.type(R.id.title_edit, "Fire drill");
		app.type(R.id.content_edit, "Meet at the gate");
		app.click(R.id.user_layout);
		CollabJobs.waitFor(app, PKG + "NoticeCreateUserActivity");
		// The answer is delivered to the create screen with request code 10082 as if the people
		// picker had returned; the ids 1002 and 1003 are what the receivers assertion expects.
		CollabJobs.answer(app, create, 10082, new Intent().putIntegerArrayListExtra("SelectList",
				new ArrayList<Integer>(Arrays.asList(1002, 1003))));
		// A document from the phone goes with it.
		File doc = new File(FileLogic.FILE_RECV_FILE, "drill.xls");
		doc.getParentFile().mkdirs();
		Files.write(doc.toPath(), "gate;time".getBytes("UTF-8"));
		CollabJobs.clickItem((AdapterView<?>) create.findViewById(R.id.add_grid), 0);
		// As in the picture flow, the latest popup is taken from the application shadow to reach
		// its file entry.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.file_text).performClick();
		app.idle();
		Activity files = CollabJobs.waitFor(app, "com.quadalix.cn.file.FileMainActivity");
		CollabJobs.clickText(app, "drill.xls");
		app.click(R.id.file_send_text);
		CollabJobs.returned(app, create, files);
		CollabJobs.shows(app, "drill.xls");
		app.click(R.id.submit_text);
		// The create screen finishing marks the end of publishing, so the store is read only after
		// it.
		app.until("the notice is published", () -> create.isFinishing());
		JSONArray notices = app.server.store().table("notices");
		JSONObject n = notices.getJSONObject(notices.length() - 1);
		assertEquals("Fire drill", Store.dec(n.getString("title")));
		assertEquals("[1002,1003]", n.getJSONArray("receivers").toString());
		String url = Store.dec(n.getString("content_url"));
		// The typed text is not stored inline: content_url points at a page on the server whose
		// body must contain it.
		assertTrue(new String(app.server.file(url.substring(url.lastIndexOf('/') + 1)), "UTF-8").contains("Meet at the gate"));
		JSONObject attached = n.getJSONArray("added_file_list").getJSONObject(0);
		assertEquals("drill.xls", Store.dec(attached.getString("file_name")));
		String file = Store.dec(attached.getString("file_url"));
		// The attachment's bytes on the server must equal the 9 bytes written to the phone file.
		assertEquals("gate;time", new String(app.server.file(file.substring(file.lastIndexOf('/') + 1)), "UTF-8"));
	}
}
