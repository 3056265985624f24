/*
 * Two knowledge-base scenarios. The logged-in admin creates a folder, uploads a file from the
 * phone's received-files directory into it and deletes the file with a long press, and each step
 * is checked against the server's kfolders and kfiles tables. An ordinary account sees a seeded
 * company folder with a file, but gets no create button and its long presses are refused. Names
 * and URLs in those tables are stored encoded, so Store.enc and Store.dec convert between them and
 * plain text.
 */
package com.quadalix.cn.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadalix.cn.CollabJobs;
import com.quadalix.oa.R;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.talbenor.logic.FileLogic;

import teamstub.App;
import teamstub.Store;

/**
 * The system admin creates a folder in the company library, opens it, uploads a document
 * into it and deletes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeBaseTest {
	/**
	 * Activities are named as strings built on this package prefix.
	 */
	private static final String PKG = "com.quadalix.cn.knowledge.";
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void createFolderUploadAndDelete() throws Exception {
		app = CollabJobs.start();
		CollabJobs.openWorkItem(app, R.string.knowledge_base, PKG + "KnowledgeBaseActivity");
		app.click(R.id.company_knowledge_text);
		CollabJobs.waitFor(app, PKG + "KnowledgeListActivity");
		CollabJobs.shows(app, "Company library");
		app.click(R.id.create_folder_text);
		CollabJobs.dialogType(R.id.lebel_input, "Contracts");
		CollabJobs.dialogClick(app, R.id.lebel_ok_btn);
		CollabJobs.shows(app, "Contracts");
		// The loop keeps the last folder named Contracts; with a single folder created there is
		// just one.
		JSONObject folder = null;
		for (int i = 0; i < app.server.store().table("kfolders").length(); i++)
			if ("Contracts".equals(Store.dec(app.server.store().table("kfolders").getJSONObject(i).getString("fname"))))
				folder = app.server.store().table("kfolders").getJSONObject(i);
		assertTrue(folder != null);
		// Type 0 is also the type given to the company folder seeded in the second test.
		assertEquals(0, folder.getInt("type"));
		CollabJobs.clickText(app, "Contracts");
		// Polls the server's log of requests with code 434 until at least two have arrived, which
		// is the sign used here that the folder has been opened.
		app.until("the folder is opened", () -> app.server.received(434).size() >= 2);

		// A document from the phone goes into the folder.
		File doc = new File(FileLogic.FILE_RECV_FILE, "terms.doc");
		// The file is written under FileLogic.FILE_RECV_FILE so that the file picker lists it;
		// mkdirs creates the directory when it does not exist yet.
		doc.getParentFile().mkdirs();
		Files.write(doc.toPath(), "terms of trade".getBytes("UTF-8"));
		// Kept so the helper can check that, after sending, the picker hands back to this list
		// screen.
		Activity list = app.top();
		app.click(R.id.send_file_text);
		Activity files = CollabJobs.waitFor(app, "com.quadalix.cn.file.FileMainActivity");
		CollabJobs.clickText(app, "terms.doc");
		app.click(R.id.file_send_text);
		CollabJobs.returned(app, list, files);
		CollabJobs.shows(app, "terms.doc");
		// The uploaded row is looked up by the folder's id, which ties the file to the new folder.
		JSONObject file = CollabJobs.find(app.server.store().table("kfiles"), folder.getInt("folder_id"));
		String url = Store.dec(file.getString("furl"));
		// The server keeps the upload under the last path segment of its URL; a furl ending in
		// /abc.doc is read back as abc.doc.
		assertEquals("terms of trade", new String(app.server.file(url.substring(url.lastIndexOf('/') + 1)), "UTF-8"));

		// A long press deletes it.
		CollabJobs.longClickText(app, "terms.doc");
		CollabJobs.dialogClick(app, R.id.dialog_right_text);
		app.until("the file is gone", () -> CollabJobs.find(app.top().getWindow().getDecorView(), "terms.doc") == null);
		// An empty table shows that the delete reached the server and did not only remove the row
		// from the list.
		assertEquals(0, app.server.store().table("kfiles").length());
	}

	/** An employee reads the company library but may not add folders or delete its files. */
	@Test
	public void employeeOnlyReadsCompanyLibrary() throws Exception {
		// Seeded before the app launches, so the first listing already holds the folder and its
		// file.
		Store st = teamstub.Server.start().store();
		int root = Store.nextId();
		st.table("kfolders").put(new JSONObject().put("folder_id", root).put("type", 0).put("owner", 0)
				.put("parent_fid", 0).put("fname", Store.enc("Company library")));
		st.table("kfiles").put(new JSONObject().put("file_id", Store.nextId()).put("folder_id", root)
				.put("fname", Store.enc("rules.pdf")).put("furl", Store.enc(teamstub.Server.downloadUrl() + "rules.pdf"))
				.put("fsize", "100").put("creator", 1001).put("create_time", Store.now()));
		app = App.launch();
		// A different account from the default login, without the admin's rights.
		app.login("cara@harbour.example", "carapass");
		CollabJobs.openWorkItem(app, R.string.knowledge_base, PKG + "KnowledgeBaseActivity");
		app.click(R.id.company_knowledge_text);
		CollabJobs.waitFor(app, PKG + "KnowledgeListActivity");
		CollabJobs.shows(app, "rules.pdf");
		// isShown is false for a hidden button and also for one inside a hidden parent.
		assertTrue(!app.top().findViewById(R.id.create_folder_text).isShown());
		android.widget.ListView rows = (android.widget.ListView) app.top().findViewById(R.id.data_list);
		// The listener is called directly for the first row; returning false means the long press
		// was not handled, so no delete dialog opens.
		assertTrue(!rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0));
	}
}
