/*
 * Drives the memo flow through the stub app and server: it opens the main screen's "+" popup,
 * picks the memo entry and submits once with no text, then types a memo and checks the stored row
 * and the list. Each run starts its own app, and tearDown stops it even when an assertion failed.
 */
package com.quadalix.cn.memorandum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;

import com.quadalix.cn.CollabJobs;
import com.quadalix.oa.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import teamstub.App;
import teamstub.Store;

/** Write a memo from the main screen's "+" menu; it is saved and listed. */
@RunWith(RobolectricTestRunner.class)
public class MemoTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void writeMemo() throws Exception {
		app = CollabJobs.start();
		app.click(R.id.main_menu_show_image);
		// The "+" menu is a PopupWindow outside the activity's view tree, so its entry is reached
		// through the latest popup that Robolectric recorded.
		PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.menu_create_memorandum_layout).performClick();
		app.idle();
		CollabJobs.waitFor(app, "com.quadalix.cn.memorandum.CreateMemorandumActivity");
		// An empty memo is not sent.
		app.click(R.id.complete_text);
		// No request of type 170 must reach the stub server after the empty submit.
		assertTrue(app.server.received(170).isEmpty());
		app.type(R.id.memorandum_edit, "Call the bank");
		app.click(R.id.complete_text);
		CollabJobs.waitFor(app, "com.quadalix.cn.memorandum.MemorandumActivity");
		JSONArray notes = app.server.store().table("notes");
		assertEquals(1, notes.length());
		// Stored content is encoded, so it is decoded before it is compared with the typed text.
		assertEquals("Call the bank", Store.dec(notes.getJSONObject(0).getString("content")));
		CollabJobs.shows(app, "Call the bank");
	}
}
