/*
 * Logs in through CollabJobs, opens a rule's detail page, taps its attachment and downloads it on
 * the file receive screen, whose button label changes to the open text when the download is done.
 * A second tap hands the file to another app. The test reads that intent from Robolectric's record
 * of started activities and checks the file the intent points at.
 */
package com.quadalix.cn.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.quadalix.cn.CollabJobs;
import com.quadalix.oa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import teamstub.App;

/** Download a received file (a rule's attachment) from the server and open it. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void downloadAndOpenAttachment() throws Exception {
		app = CollabJobs.start();
		CollabJobs.openWorkItem(app, R.string.institution_text, "com.quadalix.cn.rulemanager.RuleListActivity");
		CollabJobs.clickText(app, "Working hours");
		CollabJobs.waitFor(app, "com.quadalix.cn.rulemanager.RuleInfoActivity");
		// The attachment link is inside the web view, so its page has to finish loading before the
		// link can be clicked.
		CollabJobs.pageLoaded(app, R.id.info_webView);
		CollabJobs.clickText(app, "hours.pdf");
		CollabJobs.waitFor(app, "com.quadalix.cn.file.FileRecvCheck");
		app.click(R.id.file_recv_btn);
		String open = app.top().getString(R.string.open_text);
		// The button's label is the only completion signal polled here; until it reads the open
		// text, a tap would not open the file.
		app.until("the file is downloaded", () -> open.contentEquals(((TextView) app.top().findViewById(R.id.file_recv_btn)).getText()));
		// The phone hands the file to a viewer app (an intent without a screen of this app).
		app.top().findViewById(R.id.file_recv_btn).performClick();
		// getNextStartedActivity returns the oldest started intent not yet read, and removes it;
		// null means nothing was started.
		Intent view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(view);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The viewer gets the downloaded copy of the server's file.
		assertEquals("%PDF-1.4 working hours", new String(java.nio.file.Files.readAllBytes(
				new java.io.File(view.getData().getPath()).toPath())));
	}
}
