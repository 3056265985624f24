package com.quadalix.cn.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadalix.cn.CollabJobs;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;
import teamstub.Store;

/** M9: the system admin creates a folder in the company library and opens it. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeBaseTest {
	private static final String PKG = "com.quadalix.cn.knowledge.";
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void createAndOpenFolder() throws Exception {
		app = CollabJobs.start();
		CollabJobs.openWorkItem(app, R.string.knowledge_base, PKG + "KnowledgeBaseActivity");
		app.click(R.id.company_knowledge_text);
		CollabJobs.waitFor(app, PKG + "KnowledgeListActivity");
		CollabJobs.shows(app, "Company library");
		app.click(R.id.create_folder_text);
		CollabJobs.dialogType(R.id.lebel_input, "Contracts");
		CollabJobs.dialogClick(app, R.id.lebel_ok_btn);
		CollabJobs.shows(app, "Contracts");
		JSONObject folder = null;
		for (int i = 0; i < app.server.store().table("kfolders").length(); i++)
			if ("Contracts".equals(Store.dec(app.server.store().table("kfolders").getJSONObject(i).getString("fname"))))
				folder = app.server.store().table("kfolders").getJSONObject(i);
		assertTrue(folder != null);
		assertEquals(0, folder.getInt("type"));
		CollabJobs.clickText(app, "Contracts");
		app.until("the folder is opened", () -> app.server.received(434).size() >= 2);
	}
}
